/*
 * Batch entry point that expires points. main reads the properties path from the second argument
 * and builds the object, whose constructor takes the service, DAO and mail client from a Spring
 * context. inicioVencimiento then runs a fixed sequence: it checks the tracking table through
 * validarTmpVencidas, loads expired lines when nothing is pending, categorizes them, and hands
 * block-parallel identification to LineaVencidaService. A failing step logs, may send an alert
 * mail through enviarCorreo, and throws BaseException to skip the later steps; the enclosing catch
 * only logs it. The finally block logs the elapsed milliseconds.
 */
package pe.com.pelsarel.club.vencimiento.punto.main;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoTmpVencidas;
import pe.com.pelsarel.club.vencimiento.punto.dao.ClaroClubDao;
import pe.com.pelsarel.club.vencimiento.punto.dao.ClaroClubDaoImpl;
import pe.com.pelsarel.club.vencimiento.punto.exception.BaseException;
import pe.com.pelsarel.club.vencimiento.punto.service.LineaVencidaService;
import pe.com.pelsarel.club.vencimiento.punto.service.LineaVencidaServiceImp;
import pe.com.pelsarel.club.vencimiento.punto.util.Constantes;
import pe.com.pelsarel.club.vencimiento.punto.util.Util;
import pe.com.pelsarel.club.vencimiento.punto.util.UtilEAI;
import pe.com.pelsarel.club.vencimiento.punto.wsclient.EnvioMailWSClient;
import pe.com.pelsarel.club.vencimiento.punto.wsclient.EnvioMailWSClientImpl;
import pe.com.pelsarel.eai.messagingservices.mail.enviomail.EnvioMailResponse;

public class InicioVencimientoPuntoMain {
	
	private final Logger logger = Logger.getLogger(getClass().getName());
	
	@Autowired
	private static LineaVencidaService objLineaVencidaService;
	
	@Autowired
	private static ClaroClubDao claroClubDao;
	
	@Autowired
	private UtilEAI utilEAI ;
	
    ResultadoBaseDatos objIdentificarLineasVencidas;
    
    /**
     * The context is built as a field initializer, so it already exists when the constructor body
     * reads beans from it.
     */
    ApplicationContext context = new ClassPathXmlApplicationContext("./spring/applicationContext.xml");
    
    @Autowired
    private EnvioMailWSClient envioMailWSClientImpl;
    
    /**
     * Fills the service, DAO and mail client fields straight from the context by implementation
     * class, and the later steps use these references.
     */
    public InicioVencimientoPuntoMain() {
        
        objLineaVencidaService = context.getBean(LineaVencidaServiceImp.class);
        claroClubDao = context.getBean(ClaroClubDaoImpl.class);
        envioMailWSClientImpl = context.getBean(EnvioMailWSClientImpl.class);
        
        objIdentificarLineasVencidas = null;
    }
	
	public static void main(String[] argumentos)
    {
        // Index 0 is the transaction id and index 1 the properties path, as inicioVencimiento
        // reads them. The system property is set before the constructor creates the Spring
        // context.
        String vRutaProperties = argumentos[1];
        System.setProperty(Constantes.cLARO_PROPERTIES, vRutaProperties);
        
        InicioVencimientoPuntoMain objMain = new InicioVencimientoPuntoMain();
        objMain.inicioVencimiento(argumentos);
    }


	public void inicioVencimiento(String[] argumentos) {
    	    
    	
		long tiempoInicial = System.currentTimeMillis();
		
		String vTransaccion = "";
	    String vRutaProperties = "";
	    ResultadoTmpVencidas resul = new ResultadoTmpVencidas();	
	    
	    // With no arguments, the transaction id falls back to the current epoch milliseconds as
	    // text, and the properties path stays empty.
	    if(argumentos.length > 0)
	    {
	        vTransaccion = argumentos[0];
	        vRutaProperties = argumentos[1];
	    }
	    else
	    {
	        vTransaccion = new Date().getTime() + "";
	        vRutaProperties = "";
	    }	 
	    String cadenaTransaccion = "[txId " + vTransaccion + "] "; 
		try
        {																																			
			// CARGAR PROPIEDADES		    
		    Constantes.cargarPropiedades(vRutaProperties);
		    // Log4j is configured only after the properties load, because its configuration path
		    // comes from Constantes.
		    PropertyConfigurator.configure(Constantes.vLOG4JDIR);
		    Date fecha = new Date();
		    String kFecha = "";
		    // Formatting and then re-parsing with FORMATO_FECHA drops any part of the current time
		    // that the pattern does not print, so every later step receives the same normalized
		    // date. Either helper returns null if its step fails.
		    kFecha = this.getDateToStringWithFomat(fecha,Constantes.FORMATO_FECHA);		    
		    fecha = this.getStringToDateWithFomat(kFecha, Constantes.FORMATO_FECHA);
		    String respuestaCategorización = "";						
		    logger.info(cadenaTransaccion + "###################### 'InicioVencimientoPuntosPrepagoMain' [INICIO] ######################");				
		    logger.info(cadenaTransaccion + "1. Validar si las lineas se encuentran vencidas.."); 
		    try {
                // Step 1 decides the branch. A count of zero leads to a fresh load followed by
                // categorization. A non-zero count resumes with the pending rows, and categorizes
                // first only when countCat is non-zero.
                resul = this.claroClubDao.validarTmpVencidas(cadenaTransaccion);
				// When codError is not the success code, the else branch only logs and mails, and
				// steps 2 to 4 are skipped.
				if (resul.getCodError().equalsIgnoreCase(Constantes.CODIGO_ESTANDAR_EXITO)) {
					// Se consultan los registros de la tabla de seguimiento.
					if (resul.getCount().equalsIgnoreCase(Constantes.VALOR_CERO)) {
						logger.info(cadenaTransaccion
								+ "No se encontraron inconvenientes. Se procederá a cargar los registros vencidos a la tabla ADMPT_TMP_VENCIMIENTO_PUNTOS.");
						logger.info(cadenaTransaccion + "2. Cargar registros vencidos");
						
						logger.info(cadenaTransaccion + "Inicio de Obtencion de lineas que se encuentran vencidas.");
						
                        // Loads the lines expired as of the normalized date. A failed load mails
                        // and throws before any categorization.
                        ResultadoBaseDatos resulBD = this.claroClubDao.obtenerLineasVencidas(cadenaTransaccion, fecha);
						logger.info(cadenaTransaccion + "FIN de Obtencion de lineas que se encuentran vencidas.");		
												
						if (resulBD.getP_resultado().equalsIgnoreCase(Constantes.CODIGO_ESTANDAR_EXITO)) {
							logger.info(cadenaTransaccion
									+ "El proceso de carga termino de manera satisfactoria.");
							
									// Categorization follows a successful load. Any result other
									// than success throws, so identification never runs after a
									// failed categorization.
									respuestaCategorización = categorizarLineas(cadenaTransaccion, vTransaccion);
									if (!respuestaCategorización.equalsIgnoreCase(Constantes.CODIGO_ESTANDAR_EXITO)) {
										throw new BaseException();
									}
							
						} else {
							logger.info(cadenaTransaccion
									+ "Ocurrio el siguiente error al realizar la carga de lineas vencidas: "
									+ resulBD.getP_mensaje());							
							enviarCorreo(cadenaTransaccion, vTransaccion);
							throw new BaseException();
						}
					} else {
						// Existen registros aún por procesar.
						logger.info(cadenaTransaccion + "Se encontro registros pendientes de procesar vencimiento de la fecha.");										
						
						if (resul.getCountCat().equalsIgnoreCase(Constantes.VALOR_CERO)){
							logger.info(cadenaTransaccion + "No existen registros pendientes de categorizacion, se procedera a continuar con el proceso de vencimiento de puntos.");
						}else{
							logger.info(cadenaTransaccion + "Existen lineas pendientes de categorizacion.");
							respuestaCategorización = categorizarLineas(cadenaTransaccion, vTransaccion);
							if (!respuestaCategorización.equalsIgnoreCase(Constantes.CODIGO_ESTANDAR_EXITO)) {
								throw new BaseException();
							}
						}													
					}					
						// Step 4 runs after either branch above once neither has thrown. A failure
						// result from the service only triggers a mail. An Exception that is not a
						// BaseException escapes to the outer catch.
						try {							
							logger.info(cadenaTransaccion + "4. Identificar lineas vencidas");
                            objIdentificarLineasVencidas = objLineaVencidaService.identificarLineasVencidas(
                                    claroClubDao, fecha, cadenaTransaccion);
							if (Constantes.CODIGO_ESTANDAR_EXITO
									.equalsIgnoreCase(objIdentificarLineasVencidas.getP_resultado())) {
								logger.info(
										cadenaTransaccion
												+ "Se termina de ejecutar el procedimiento de identificacion de lineas vencidas con exito");
							} else {
								logger.info(cadenaTransaccion
										+ "ERROR en la ejecucion del procedure de vencimiento de puntos");								
								enviarCorreo(cadenaTransaccion, vTransaccion);
							}
						} catch (BaseException e) {						
							logger.error(cadenaTransaccion + "Lanzando... [DBException]" + e);
						}					
				} else {
					logger.info(
							cadenaTransaccion + "La tabla ADMPT_TMP_VENCIMIENTO_PUNTOS se encuentra con todos sus registros procesados.");
					logger.info(cadenaTransaccion + "Fin del proceso padre.");					
					enviarCorreo(cadenaTransaccion, vTransaccion);
				}				
            } catch (BaseException e) {
                // Every BaseException thrown above to stop the run ends here and is only logged,
                // so the method returns normally.
                logger.error(cadenaTransaccion + "Lanzando... [DBException]" + e, e);
            }
	    } catch (Exception e) {
	        // Any other exception, including those from the identification service, is logged with
	        // its full stack trace.
	        String texto_error = Util.getStackTraceFromException(e);
            logger.error(cadenaTransaccion + "Se ha producido un error definido como:" + "\n" + texto_error + e, e);
		} finally {			
			logger.info(cadenaTransaccion
					+ "###################### 'InicioVencimientoPuntosPrepagoMain' [FIN]. Tiempo transcurrido: "
					+ (System.currentTimeMillis() - tiempoInicial) + " (ms) ######################");
		}
	}
    
    /**
     * All mail parameters come from Constantes. The outcome is judged by the audit error code of
     * the response and only logged, so a failed mail does not stop the run.
     */
    public void enviarCorreo(String cadenaTransaccion, String vTransaccion) {
        logger.info(cadenaTransaccion + "Se procedera a enviar un correo al administrador para informar el error.");
                
        String usrApp = Constantes.ENVIOMAIL_USUARIO_APLICACION;
        String remitente = Constantes.ENVIOMAIL_REMITENTE;
        String destinatario = Constantes.ENVIOMAIL_DESTINATARIO;
        int flagHTML = Constantes.ENVIOMAIL_FLAGHTML;
        String asunto = Constantes.ENVIOMAIL_ASUNTO;
        String mensaje = Constantes.ENVIOMAIL_MENSAJE;

        //llamada de envio de correo
        EnvioMailResponse response = envioMailWSClientImpl.enviarNotificacionMail(cadenaTransaccion, vTransaccion,
                usrApp, remitente, destinatario, asunto, mensaje, flagHTML);

        if (Constantes.CODIGO_ESTANDAR_EXITO.equalsIgnoreCase(response.getAudit().getErrorCode())) {
            logger.info(cadenaTransaccion + "Se envio el correo satisfactoriamente");
        } else {
            logger.info(cadenaTransaccion + "Ocurrio un error al enviar el correo");
        }
    }

		
	/**
	 * Returns the DAO's p_resultado, or an empty string when the DAO throws BaseException. On a
	 * non-success result it mails and then throws a plain Exception. The empty catch below absorbs
	 * that exception, so the caller still receives the failure code and decides whether to stop.
	 */
	public  String categorizarLineas(String  cadenaTransaccion,  String vTransaccion){
    
		String respuesta ="";
    
		logger.info(cadenaTransaccion + "3. Categorizar lineas vencidas");
		
		try {          
		    logger.info(cadenaTransaccion + "Inicio de categorizacion de lineas vencidas");		                       
		    ResultadoBaseDatos resultado = claroClubDao.categorizarLineasVencidas(cadenaTransaccion);
		    respuesta= resultado.getP_resultado();
		    
			if (!resultado.getP_resultado().equalsIgnoreCase(Constantes.CODIGO_ESTANDAR_EXITO)) {
				
				logger.info(cadenaTransaccion+ "Ocurrio un problema con la categorización : "+ resultado.getP_mensaje());							
				enviarCorreo(cadenaTransaccion, vTransaccion);
                throw new Exception();
				
			} else {
				logger.info(cadenaTransaccion + "Se concluyo la categorizacion satisfactoriamente.");
				} 
		
		} catch (BaseException e) {
			// Mails here as well, so a DAO exception is reported even though respuesta stays
			// empty.
			logger.error(cadenaTransaccion + "Ocurrio un problema con la categorización : " + e.getMessage(), e);
			enviarCorreo(cadenaTransaccion, vTransaccion);
		} catch (Exception e) {
		                
		}
		
		return respuesta;
	   }
	
	
    /**
     * Builds a new SimpleDateFormat per call with the default locale. Returns null instead of
     * throwing when the pattern or date is invalid.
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
     * Counterpart of the formatter above. Returns null when the text does not parse with the
     * pattern.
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
