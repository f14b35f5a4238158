/*
 * Checked exception base that keeps a message and/or a cause; every constructor forwards only
 * those two to Exception.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.exception;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The error code and queue name are accepted but not stored, so getMessage returns
	 * mensajeError.
	 */
	public BaseException(String codigoError, String mensajeError, String nombreQueue, Exception exception) {
		super(mensajeError, exception);
	}

	public BaseException(String mensaje) {
		super(mensaje);
	}

	public BaseException(Exception exception) {
		super(exception);
	}

	public BaseException(String mensaje, Exception exception) {
		super(mensaje, exception);
	}

	public BaseException(String codigoError, String mensajeError, Exception exception) {
		super(mensajeError, exception);
	}

}
