/*
 * Disaffiliates the categorized records in parallel: it creates one worker thread per block, named
 * BLO-1 to BLO-n with process numbers 1 to n, starts them all, waits for each to finish, and
 * reports success only if none flagged an error. The DAO and transaction prefix are passed
 * unchanged to every worker.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pe.com.pelsarel.club.desafiliacion.norecarga.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.desafiliacion.norecarga.dao.ClaroClubDao;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.Constantes;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.UtilEAI;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.UtilTheadParalelo;

@Service
public class DesafiliacionNoRecargaServiceImp implements DesafiliacionNoRecargaService {

	private final Logger logger = Logger.getLogger(this.getClass().getName());

	@Autowired
	private UtilEAI utilEAI;

	@Override
	public ResultadoBaseDatos desafiliarRegistros(ClaroClubDao claroClubDao, String cadenaTransaccion) throws Exception {
		
		ResultadoBaseDatos objDataBaseValidatorBean = new ResultadoBaseDatos();
		
		try {

			Integer numBloques = Constantes.numeroBloques;
			
			logger.info(cadenaTransaccion + "Total Bloques: [" + numBloques + "]");
			logger.info(cadenaTransaccion + "----------- 'MODO PROCESO: [PARALELO]' -----------");

			List<UtilTheadParalelo> listaHilosParalelos = new ArrayList<UtilTheadParalelo>();

			String k_usuario = Constantes.K_USUARIO;
			String k_nomarch = Constantes.CATEGORIZAR_NOM_ARCHIVO;
			

			// Process numbers are 1-based: with numeroBloques = 3 the workers get k_proces 1, 2
			// and 3. A block count of zero creates no threads and the method reports success.
			for (int i = 0; i < numBloques.intValue(); i++) {
				int k_proces = i + 1;

				String nombreBloque = "BLO-" + k_proces;
				UtilTheadParalelo objHiloBloque = new UtilTheadParalelo(cadenaTransaccion, nombreBloque,claroClubDao, k_nomarch, k_usuario, k_proces);

				listaHilosParalelos.add(objHiloBloque);
			}

			// All threads start before any join, so the blocks run concurrently rather than one
			// after another.
			for (int i = 0; i < listaHilosParalelos.size(); i++) {
				UtilTheadParalelo objHiloBloque = listaHilosParalelos.get(i);
				objHiloBloque.start();
			}
			
			logger.info("");
			UtilTheadParalelo objClaseHilo = null;
			// Joins in list order; a slow first block delays the later log lines but not the other
			// threads, and the error flags below are read only after every thread has ended.
			for (int i = 0; i < listaHilosParalelos.size(); i++) {
				objClaseHilo = listaHilosParalelos.get(i);
				String nombreBloque = objClaseHilo.getNombreHilo();
				
				// Espera a que termine el hilo del bloque
				objClaseHilo.join();
				logger.info(cadenaTransaccion + "LIMPIANDO " + nombreBloque);
			}

			boolean flagOcurrioError = false;
			for (int i = 0; i < listaHilosParalelos.size(); i++) {
				objClaseHilo = listaHilosParalelos.get(i);
				if (objClaseHilo.isOcurrioError()) {
					flagOcurrioError = true;
					break;
				}
			}
			
			// On error p_resultado is not set to the success code, which the caller treats as
			// failure and answers with a mail.
			if (flagOcurrioError == true) {
				logger.info(cadenaTransaccion + "Ocurrio un error al desafiliar los registros");
			} else {
				logger.info(cadenaTransaccion + "Se desafiliaron los registros satisfactoriamente.");
				objDataBaseValidatorBean.setP_resultado(Constantes.CODIGO_ESTANDAR_EXITO);
			}

		} catch (Exception e) {
			// Any failure, including an interrupted join, is logged and rethrown as a plain
			// Exception, not a BaseException.
			logger.error(cadenaTransaccion ,e);
			throw new Exception(cadenaTransaccion ,e);
		}
		return objDataBaseValidatorBean;
	}

}
