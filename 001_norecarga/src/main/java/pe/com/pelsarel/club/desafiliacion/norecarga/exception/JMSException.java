/*
 * Exception subtype whose four constructors only delegate to BaseException, letting callers attach
 * an error code, message, queue name and cause in different combinations.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.exception;

public class JMSException extends BaseException {

	private static final long serialVersionUID = -4938556715670828963L;

	public JMSException(Exception objException) {
        super(objException);
    }

    public JMSException(String msjError) {
        super(msjError);
    }

    public JMSException(String codError, String msjError, Exception objException) {
        super(codError, msjError, objException);
    }
    
    /**
     * Same as the three-argument form, plus the queue name.
     */
    public JMSException(String codError, String msjError, String nombreQueue, Exception objException) {
        super(codError, msjError, nombreQueue, objException);
    }
}
