/*
 * Adds no state or logic: each constructor passes its arguments unchanged to a BaseException
 * constructor.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.exception;

public class ConexionException extends BaseException {

	private static final long serialVersionUID = 1L;

	public ConexionException(String vMensajeError, Exception ex) {
		super(vMensajeError, ex);
	}

	/**
	 * Takes a procedure name and a database name instead of a message.
	 */
	public ConexionException(String vNombreSP, String vNombreBD, Exception ex) {
		super(vNombreSP, vNombreBD, ex);
	}

	public ConexionException(Exception ex) {
		super(ex);
	}

	public ConexionException(String vMensajeError) {
		super(vMensajeError);
	}

}
