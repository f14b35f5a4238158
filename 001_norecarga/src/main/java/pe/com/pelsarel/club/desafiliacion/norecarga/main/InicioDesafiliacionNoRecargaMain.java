/*
 * Runs the non-recharge disaffiliation batch as a standalone program. main publishes the
 * properties path as a system property, the constructor builds the Spring context and takes the
 * service, DAO and mail client beans from it, and inicioDesafiliacion drives the run. The run
 * loads the properties and log4j setup, asks the DAO to categorize the records into blocks, and
 * only on a success code hands the DAO to the service to disaffiliate them. Failures that reach
 * enviarCorreo notify the administrator through the mail web service.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.main;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pe.com.pelsarel.club.desafiliacion.norecarga.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.desafiliacion.norecarga.dao.ClaroClubDao;
import pe.com.pelsarel.club.desafiliacion.norecarga.dao.ClaroClubDaoImpl;
import pe.com.pelsarel.club.desafiliacion.norecarga.exception.BaseException;
import pe.com.pelsarel.club.desafiliacion.norecarga.exception.DBException;
import pe.com.pelsarel.club.desafiliacion.norecarga.service.DesafiliacionNoRecargaService;
import pe.com.pelsarel.club.desafiliacion.norecarga.service.DesafiliacionNoRecargaServiceImp;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.Constantes;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.Util;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.UtilEAI;
import pe.com.pelsarel.club.vencimiento.punto.wsclient.EnvioMailWSClient;
import pe.com.pelsarel.club.vencimiento.punto.wsclient.EnvioMailWSClientImpl;
import pe.com.pelsarel.eai.messagingservices.mail.enviomail.EnvioMailResponse;

public class InicioDesafiliacionNoRecargaMain {

	private final Logger logger = Logger.getLogger(this.getClass().getName());

	@Autowired
	private static DesafiliacionNoRecargaService objDesafiliaService;

	@Autowired
    private static ClaroClubDao claroClubDao;

	@SuppressWarnings("unused")
	@Autowired
	private UtilEAI utilEAI;
	private ApplicationContext context;
	ResultadoBaseDatos objDesafiliarRegistros = null;
	
	@Autowired
	private EnvioMailWSClient envioMailWSClientImpl;
	
	/**
	 * Fills the static service and DAO fields and the mail client from the XML context, so every
	 * later method depends on this constructor having run; a context or bean lookup failure
	 * surfaces here, before log4j is configured.
	 */
	public InicioDesafiliacionNoRecargaMain() {
		
		context = new ClassPathXmlApplicationContext(new String[] {"./spring/applicationContext.xml"});
		objDesafiliaService = context.getBean(DesafiliacionNoRecargaServiceImp.class);
		claroClubDao = context.getBean(ClaroClubDaoImpl.class);
		envioMailWSClientImpl = context.getBean(EnvioMailWSClientImpl.class);
		objDesafiliarRegistros = null;
		
	}
	
	/**
	 * argumentos[1] becomes the claro.properties system property before the constructor builds the
	 * context; the whole array, with the transaction id in argumentos[0], is passed on.
	 */
	public static void main(String[] argumentos) {
		String vRutaProperties = argumentos[1];
		System.setProperty("claro.properties", vRutaProperties);
		InicioDesafiliacionNoRecargaMain objMain = new InicioDesafiliacionNoRecargaMain();
		objMain.inicioDesafiliacion(argumentos);	
	}	
	
	public void inicioDesafiliacion(String[] argumentos) {
		String vTransaccion="";
        String vRutaProperties="";
		ResultadoBaseDatos resul = new ResultadoBaseDatos();
		// With arguments, argumentos[0] is the transaction id and argumentos[1] the properties
		// path; with none, the current time in milliseconds becomes the id and the path is empty.
		if(argumentos.length > 0) {
			vTransaccion = argumentos[0];
			vRutaProperties = argumentos[1];
		}else {
			vTransaccion = new Date().getTime() + "";
			vRutaProperties = "";
		}
		String cadenaTransaccion = "[txId " + vTransaccion + "] ";
		try {
				
			Constantes.cargarPropiedades(vRutaProperties);
			PropertyConfigurator.configure(Constantes.vLOG4JDIR);
				
			Date fecha = new Date();
            String kFecha = "";
			// Formatting and reparsing with FORMATO_FECHA keeps only the fields that pattern
			// holds, so a date-only pattern would drop the time of day; if parsing fails, fecha
			// ends up null because the helper swallows the error.
			kFecha = getDateToStringWithFomat (fecha, Constantes.FORMATO_FECHA);
			fecha = getStringToDateWithFomat (kFecha, Constantes.FORMATO_FECHA);
											
			logger.info(cadenaTransaccion+"3. Realizar categorización de los registros..");
			
			// The service also creates one thread per numeroBloques, so categorization and
			// disaffiliation use the same block count.
			try {
				//Realizo la Categorización de registros para ser desafiliados
				resul = claroClubDao.categorizarRegistros(cadenaTransaccion, Constantes.numeroBloques , Constantes.CATEGORIZAR_NOM_ARCHIVO, fecha);
				if (resul.getP_resultado().equalsIgnoreCase(Constantes.CODIGO_ESTANDAR_EXITO)) {
					logger.info(cadenaTransaccion+"El proceso de Categorizacion culminó satisfactoriamente.");
				
					// Realizo la desafialción de los registros.
					
						try {
							logger.info(cadenaTransaccion + "4. Se procede a la desafiliación.");
							
							objDesafiliarRegistros = objDesafiliaService.desafiliarRegistros(claroClubDao,cadenaTransaccion);
		
							// The service sets p_resultado to the success code only when no block
							// thread reported an error, so any block failure lands in the else
							// branch and sends the mail.
							if(Constantes.CODIGO_ESTANDAR_EXITO.equalsIgnoreCase(objDesafiliarRegistros.getP_resultado())) {
								logger.info(cadenaTransaccion + "Se termina de ejecutar el procedimiento de identificacion de lineas vencidas con exito");
							}else {
								logger.info(cadenaTransaccion + "ERROR en la ejecucion del procedure de vencimiento de puntos");
								enviarCorreo(cadenaTransaccion, vTransaccion);
							}
							
						} catch (BaseException e) {
							// The service throws a plain Exception, which skips this catch and
							// reaches the outer handler, where the mail is sent.
							logger.error(cadenaTransaccion + "Lanzando... [DBException]" + e);
						}
					
				} else {
					logger.info(cadenaTransaccion+"Error: Ocurrió un error al categorizar los registros."
					+ "Contacte al administrador.");
					enviarCorreo(cadenaTransaccion, vTransaccion);
				}
				
			} catch (BaseException e) {
				logger.error(cadenaTransaccion + "Lanzando... [DBException]");
				// Rethrown as DBException so the outer catch logs the stack trace and sends the
				// mail.
				throw new DBException("", e.getMessage(), "", Constantes.CLAROCLUB_OWNER, e);
			}
			
		} catch (Exception e) {
			String texto_error = Util.getStackTraceFromException(e);
			logger.error(cadenaTransaccion + "Se ha producido un error definido como:" + "\n" + texto_error + e, e);
			enviarCorreo(cadenaTransaccion, vTransaccion);
		}
			
		}
	
	/**
	 * Sends the fixed sender, recipient, subject and body from Constantes through the mail web
	 * service with the transaction id, and logs success only when the audit error code equals the
	 * success code.
	 */
	public void enviarCorreo(String cadenaTransaccion, String vTransaccion) {
	    
		logger.info(cadenaTransaccion+"Se procedera a enviar un correo al administrador para informar el error.");
		EnvioMailResponse response;
		String usrApp = Constantes.ENVIOMAIL_USUARIO_APLICACION; 
	    String remitente = Constantes.ENVIOMAIL_REMITENTE; 
	    String destinatario = Constantes.ENVIOMAIL_DESTINATARIO;
	    int flagHTML = Constantes.ENVIOMAIL_FLAGHTML;
	    String asunto = Constantes.ENVIOMAIL_ASUNTO;
	    String mensaje = Constantes.ENVIOMAIL_MENSAJE;
	
	    response = envioMailWSClientImpl.enviarNotificacionMail(cadenaTransaccion, vTransaccion, usrApp, remitente, destinatario, asunto, mensaje, flagHTML);

	    if (Constantes.CODIGO_ESTANDAR_EXITO.equalsIgnoreCase(response.getAudit().getErrorCode())) {
	        logger.info(cadenaTransaccion+"Se envió el correo satisfactoriamente");
	    } else {
	        logger.info(cadenaTransaccion+"Ocurrio un error al enviar el correo");
	    }
	}

	/**
	 * Returns null instead of throwing when the pattern is invalid or date is null, since every
	 * exception is swallowed.
	 */
	public String getDateToStringWithFomat(Date date, String formatFecha) {
		String fecha = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(formatFecha, Locale.getDefault());
			fecha = formatter.format(date);
		} catch (Exception e) {
		}
		return fecha;
	}

	/**
	 * Returns null when the text does not match the pattern, because ParseException and any other
	 * error are swallowed.
	 */
	public Date getStringToDateWithFomat(String date, String formatFecha) {
		Date fecha = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(formatFecha, Locale.getDefault());
			fecha = formatter.parse(date);
		} catch (Exception e) {
		}
		return fecha;
	}
}
