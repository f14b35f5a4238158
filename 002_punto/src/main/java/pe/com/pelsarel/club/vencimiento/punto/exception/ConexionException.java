/*
 * An exception type built on BaseException, whose four constructors each pass their arguments
 * straight to the matching BaseException constructor, adding no state of their own.
 */
package pe.com.pelsarel.club.vencimiento.punto.exception;

public class ConexionException extends BaseException 
{

	private static final long serialVersionUID = 1L;
	
	public ConexionException(String message,Exception exception){
		super(message, exception);
	}
	
    /**
     * Takes a separate error code and message along with the cause.
     */
    public ConexionException(String codigoError, String mensajeError, Exception exception) {
		super(codigoError, mensajeError, exception);
	}
    
    public ConexionException(Exception exception) 
    {
        super(exception);
    }

    public ConexionException(String mensaje) {
        super(mensaje);
    }
    

}
