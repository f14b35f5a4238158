/*
 * Runs one block of expired-line processing, called with the block's thread number. procesoMain
 * opens its own Spring context for the call, replaces the given DAO with the bean from that
 * context, and closes the context when the block ends. procesarFlujoStandaloneEAI calls the DAO
 * for the date and block. It turns a missing or non-success result into a DBException carrying the
 * owner schema name, so a failure reaches the caller as an exception rather than as a return code.
 */
package pe.com.pelsarel.club.vencimiento.punto.service;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoProcesarLineas;
import pe.com.pelsarel.club.vencimiento.punto.dao.ClaroClubDao;
import pe.com.pelsarel.club.vencimiento.punto.dao.ClaroClubDaoImpl;
import pe.com.pelsarel.club.vencimiento.punto.exception.BaseException;
import pe.com.pelsarel.club.vencimiento.punto.exception.DBException;
import pe.com.pelsarel.club.vencimiento.punto.util.Constantes;
import pe.com.pelsarel.club.vencimiento.punto.util.UtilEAI;

@Service
public class StandaloneServiceImp implements StandaloneService {
	
	private final Logger logger = Logger.getLogger(getClass().getName());
	
	@Autowired
	private UtilEAI utilEAI ;
	
	/**
	 * These four fields are set only on the failure path, just before they are passed to the
	 * DBException constructor.
	 */
	private String codError;
	private String msjError;
	private String nombreSP;
	private String nombreBD;

	@Override
	public void procesoMain(ClaroClubDao claroClubDao, Date kFecha,
			String cadenaTransaccion, String nombreHilo, int numeroHilo) throws Exception {
			
		   
			// try-with-resources closes this context even when the block fails. Any exception,
			// checked or unchecked, is rewrapped as a plain Exception.
			try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("./spring/applicationContext.xml"))
			{  
				claroClubDao = context.getBean(ClaroClubDaoImpl.class);
				procesarFlujoStandaloneEAI(claroClubDao, kFecha,  cadenaTransaccion, nombreHilo, numeroHilo);	
			}
			catch (Exception e)
			{ 
				throw new Exception(e);
			}
		
	}
	
	public void procesarFlujoStandaloneEAI(ClaroClubDao claroClubDao, Date kFecha,String cadenaTransaccion,String nombreHilo,int numeroBloque) 
			throws Exception{
				
				String cadenaMensaje = cadenaTransaccion + "[procesarFlujoStandaloneEAI] ";
				logger.info(cadenaMensaje + "------------------ 'procesarFlujoStandaloneEAI' - [INICIO] ------------------");				
				ResultadoProcesarLineas objDataBaseValidatorActualizaBean = null;
			    String vCodigoOUT = "";
			    String vMensageOUT = "";
				try{
						try
						{
							logger.info(cadenaMensaje + "Se procede a ejecutar el SP pROCESAR lineas vencidas");  
							objDataBaseValidatorActualizaBean = claroClubDao.procesarLineasVencidas(
									cadenaMensaje, kFecha, numeroBloque);
							// A null bean also counts as a failure, so vCodigoOUT below is read
							// only from a successful result.
							if(objDataBaseValidatorActualizaBean == null || 
									!Constantes.CODIGO_ESTANDAR_EXITO.equalsIgnoreCase(objDataBaseValidatorActualizaBean.getCodError())){
								throw new BaseException("idt5"); 
							}		

						}
						catch (BaseException e)
						{
							logger.error(cadenaMensaje + "Lanzando... [DBException]");
							codError = "";
							msjError = e.getMessage();
							nombreSP = "" ;
							// The DBException names the database by the club owner constant and
							// leaves the code and procedure name empty. Its message comes from the
							// BaseException.
							nombreBD = Constantes.CLAROCLUB_OWNER ;
							throw new DBException (codError, msjError, nombreSP, nombreBD, e);
						}	
							
						 vCodigoOUT = objDataBaseValidatorActualizaBean.getCodError();
						 vMensageOUT = objDataBaseValidatorActualizaBean.getDescError();	
	            		logger.info(cadenaMensaje + "vCodigoOUT: [" + vCodigoOUT+ "], vMensageOUT: [" + vMensageOUT + "]");           
		
					
			 }catch (DBException e)
		      {
		        logger.error(cadenaMensaje + "Exception [DBException] " +e);
		        // A DBException from the inner catch is wrapped again. Anything else, such as a
		        // runtime error inside the DAO, becomes a BaseException.
		        throw new DBException(e); 
		      }
		      catch (Exception eGen)
		      {
		    	  logger.error(cadenaMensaje + "Exception [Exception] " + eGen);        
		    	  throw new BaseException (eGen);
		      }
		      finally
		      {
		    	  // The end marker is logged on success and on every failure path.
		    	  logger.info(cadenaMensaje + "------------------ 'procesarFlujoStandaloneEAI' - [FIN] ------------------");
		      }
		
	  
	}
	

}
