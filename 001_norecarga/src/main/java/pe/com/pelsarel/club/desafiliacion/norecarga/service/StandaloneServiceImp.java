/*
 * Runs the disaffiliation stored-procedure call for one block. procesoMain opens its own Spring
 * context for the call, replaces the DAO argument with that context's DAO bean and closes the
 * context once procesarFlujoStandaloneEAI returns. That method treats a null result or a
 * non-success code from the DAO as an error, turns it into a DBException and logs the start and
 * end around the call.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.service;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

import pe.com.pelsarel.club.desafiliacion.norecarga.bean.ResultadoDesafiliarRegistros;
import pe.com.pelsarel.club.desafiliacion.norecarga.dao.ClaroClubDao;
import pe.com.pelsarel.club.desafiliacion.norecarga.dao.ClaroClubDaoImpl;
import pe.com.pelsarel.club.desafiliacion.norecarga.exception.BaseException;
import pe.com.pelsarel.club.desafiliacion.norecarga.exception.DBException;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.Constantes;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.UtilEAI;

@Service
public class StandaloneServiceImp implements StandaloneService {

	private final Logger logger = Logger.getLogger(this.getClass().getName());

	@Autowired
	private UtilEAI utilEAI;

	/**
	 * Error details are written to these instance fields just before the DBException is built, so
	 * they hold the values of the most recent failure.
	 */
	private String codError;
	private String msjError;
	private String nombreSP;
	private String nombreBD;

	@Override
	public void procesoMain(String cadenaTransaccion,ClaroClubDao claroClubDao,String k_nomarch,String k_usuario,int k_proces) throws Exception {
		
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(new String[] { "./spring/applicationContext.xml" })) {
			
			// The claroClubDao argument is replaced by the bean from this fresh context, and
			// try-with-resources closes the context after the block finishes.
			claroClubDao = context.getBean(ClaroClubDaoImpl.class);
			
			procesarFlujoStandaloneEAI(claroClubDao, cadenaTransaccion, k_nomarch,k_usuario,k_proces);
			
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	public void procesarFlujoStandaloneEAI(ClaroClubDao claroClubDao,String cadenaTransaccion,String k_nomarch,String k_usuario,int k_proces)throws Exception {
		
		String cadenaMensaje = cadenaTransaccion + "[procesarFlujoStandaloneEAI] ";
		logger.info(cadenaMensaje + "------------------ 'procesarFlujoStandaloneEAI' - [INICIO] ------------------");

		ResultadoDesafiliarRegistros objDataBaseValidatorActualizaBean = null;
		String vCodigoOUT = "";
		String vMensageOUT = "";
	
		try {
			
				try {
					//Desafiliar registros
					logger.info(cadenaMensaje + "Se procede a ejecutar el SP Desafiliar registros");
	
					objDataBaseValidatorActualizaBean = claroClubDao.desafiliarRegistros(cadenaMensaje,k_nomarch,k_usuario,k_proces);
	
					// A null result and a code other than the success code are handled the same
					// way, ending in a DBException with the schema owner as the database name.
					if (objDataBaseValidatorActualizaBean == null || !Constantes.CODIGO_ESTANDAR_EXITO.equalsIgnoreCase(objDataBaseValidatorActualizaBean.getCodError())) {
						throw new BaseException("idt5");
					}
					
				} catch (BaseException e) {
					logger.error(cadenaMensaje + "Lanzando... [DBException]");
					codError = "";
					msjError = e.getMessage();
					nombreSP = "";
					nombreBD = Constantes.CLAROCLUB_OWNER;
					throw new DBException(this.codError, this.msjError, this.nombreSP, this.nombreBD, e);
				}
	
				vCodigoOUT = objDataBaseValidatorActualizaBean.getCodError();
				vMensageOUT = objDataBaseValidatorActualizaBean.getDescError();
	
				logger.info(cadenaMensaje + "vCodigoOUT: [" + vCodigoOUT + "], vMensageOUT: [" + vMensageOUT + "]");

			
		} catch (DBException e) {
			// The DBException from the inner catch lands here and is wrapped again; any other
			// error, such as a runtime failure in the DAO, is wrapped in a BaseException. Either
			// way procesoMain wraps it once more in a plain Exception.
			logger.error(cadenaMensaje + "Exception [DBException] " + e);
			throw new DBException(e);
		} catch (Exception e) {
			logger.error(cadenaMensaje + "Exception [Exception] " + e);
			throw new BaseException(e);
		} finally {
			logger.info(cadenaMensaje + "------------------ 'procesarFlujoStandaloneEAI' - [FIN] ------------------");
		}
	}
}
