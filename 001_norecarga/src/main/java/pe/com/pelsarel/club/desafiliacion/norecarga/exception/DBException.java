/*
 * Checked exception for database failures, extending BaseException; every constructor passes only
 * the message and cause upward.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.exception;

public class DBException extends BaseException {

	private static final long serialVersionUID = 1L;

	public DBException(Exception exception) {
		super(exception);
	}

	public DBException(String codigoError, String mensajeError, Exception exception) {
		super(codigoError, mensajeError, exception);
	}

	/**
	 * The procedure and database names are accepted but not stored.
	 */
	public DBException(String codError, String msjError, String nombreSP, String nombreBD, Exception exception) {
		super(codError, msjError, exception);
	}

}
