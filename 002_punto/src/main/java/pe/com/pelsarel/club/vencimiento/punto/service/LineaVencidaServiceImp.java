/*
 * Splits expired-line processing into Constantes.numeroBloques blocks, each run by its own
 * UtilTheadParalelo thread that shares the DAO and date. All threads are created first, then all
 * are started, then all are joined, and only after that are their error flags read, so the result
 * reflects finished work.
 */
package pe.com.pelsarel.club.vencimiento.punto.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.vencimiento.punto.dao.ClaroClubDao;
import pe.com.pelsarel.club.vencimiento.punto.util.Constantes;
import pe.com.pelsarel.club.vencimiento.punto.util.UtilEAI;
import pe.com.pelsarel.club.vencimiento.punto.util.UtilTheadParalelo;

@Service
public class LineaVencidaServiceImp implements LineaVencidaService {

	private final Logger logger = Logger.getLogger(getClass().getName());

	@Autowired
	private UtilEAI utilEAI;

	@Override
	public ResultadoBaseDatos identificarLineasVencidas(ClaroClubDao claroClubDao, Date kFecha,
			String cadenaTransaccion) throws Exception {
		ResultadoBaseDatos objDataBaseValidatorBean = new ResultadoBaseDatos();

		try {
			Integer numBloques = Constantes.numeroBloques;
			logger.info(cadenaTransaccion + "Total Bloques: [" + numBloques + "]");

			logger.info(cadenaTransaccion + "----------- 'MODO PROCESO: [PARALELO]' -----------");

			List<UtilTheadParalelo> listaHilosParalelos = new ArrayList<UtilTheadParalelo>();
			int ordenBloque = 0;
			// Block numbers start at 1. With 3 blocks the threads are BLO-1, BLO-2 and BLO-3, with
			// orders 1, 2 and 3. With zero blocks no thread starts and the method reports success.
			for (int i = 0; i < numBloques; i++) {
				ordenBloque = (i + 1);
				String nombreBloque = "BLO-" + ordenBloque;
				UtilTheadParalelo objHiloBloque = new UtilTheadParalelo(cadenaTransaccion, nombreBloque,
						ordenBloque, claroClubDao, kFecha);
				listaHilosParalelos.add(objHiloBloque);
			}

			for (int i = 0; i < listaHilosParalelos.size(); i++) {
				UtilTheadParalelo objHiloBloque = listaHilosParalelos.get(i);
				objHiloBloque.start();
			}

			logger.info("");
			UtilTheadParalelo objClaseHilo = null;
			for (int i = 0; i < listaHilosParalelos.size(); i++) {
				objClaseHilo = listaHilosParalelos.get(i);
				String nombreBloque = objClaseHilo.getNombreHilo();
				logger.info(cadenaTransaccion + "LIMPIANDO " + nombreBloque);
				// join waits for each thread in list order. Because all threads were started
				// first, they still run concurrently. join also makes each thread's error flag
				// visible to this thread.
				objClaseHilo.join();
			}

			boolean flagOcurrioError = false;
			for (int i = 0; i < listaHilosParalelos.size(); i++) {
				objClaseHilo = listaHilosParalelos.get(i);
				if (objClaseHilo.isOcurrioError()) {
					flagOcurrioError = true;
					break;
				}
			}

			// One failed block is enough. The returned bean keeps p_resultado unset, and the
			// caller treats that as a failure.
			if (flagOcurrioError) {
				logger.info(cadenaTransaccion + "Ocurrio un error al procesar las lineas.");
				return objDataBaseValidatorBean;
			}

			logger.info(cadenaTransaccion + "Se procesaron las lineas correctamente.");
			objDataBaseValidatorBean.setP_resultado(Constantes.CODIGO_ESTANDAR_EXITO);
			return objDataBaseValidatorBean;

		} catch (Exception e) {
			logger.error(cadenaTransaccion, e);
			// An interruption or any other error is logged and rethrown wrapped, with the
			// transaction prefix as its message.
			throw new Exception(cadenaTransaccion, e);
		}

	}

}
