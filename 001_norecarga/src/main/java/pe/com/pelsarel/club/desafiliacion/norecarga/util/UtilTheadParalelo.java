/*
 * Runs one processing block on its own thread. run builds a new StandaloneServiceImp and passes it
 * the shared DAO, file name, user and process number. No exception escapes run: any failure sets
 * ocurrioError, which the starter reads after the thread ends.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.util;

import org.apache.log4j.Logger;

import pe.com.pelsarel.club.desafiliacion.norecarga.dao.ClaroClubDao;
import pe.com.pelsarel.club.desafiliacion.norecarga.service.StandaloneService;
import pe.com.pelsarel.club.desafiliacion.norecarga.service.StandaloneServiceImp;

public class UtilTheadParalelo extends Thread {

	private final Logger logger = Logger.getLogger(this.getClass().getName());
	private String cadenaTransaccion;
	private String nombreHilo;
	/**
	 * Stays false unless run catches an exception; the field is not volatile, so read it after
	 * join.
	 */
	private boolean ocurrioError;
	private ClaroClubDao claroClubDao;
	private String k_nomarch;
	private String k_usuario;
	private int k_proces;

	public UtilTheadParalelo(final String cadenaTransaccionParam, final String nombreHilo,
			final ClaroClubDao claroClubDao, final String k_nomarch, final String k_usuario, final int k_proces) {
		this.cadenaTransaccion = cadenaTransaccionParam;
		this.nombreHilo = nombreHilo;
		this.claroClubDao = claroClubDao;
		this.k_nomarch = k_nomarch;
		this.k_usuario = k_usuario;
		this.k_proces = k_proces;
	}

	public String getNombreHilo() {
		return nombreHilo;
	}

	public boolean isOcurrioError() {
		return ocurrioError;
	}

	@Override
	public void run() {

		this.logger.info(this.cadenaTransaccion + "----------- DENTRO DE: [run] -----------");
		StandaloneService objEAIService = null;
		// Tags the block's log lines: a prefix "TX1 " and thread name "3" give "TX1 [3] ".
		final String cadenaTransaccionNew = this.cadenaTransaccion + "[" + this.nombreHilo + "] ";

		try {
			this.logger.info(this.cadenaTransaccion + "PROCESO 'BLOQUE'#: [" + this.nombreHilo + "]");

			// Each run creates its own service instance; the DAO is the caller's instance, shared
			// with any other thread given it.
			objEAIService = new StandaloneServiceImp();
			objEAIService.procesoMain(cadenaTransaccionNew, this.claroClubDao, this.k_nomarch, this.k_usuario, this.k_proces);

		} catch (final Exception e) {
			this.ocurrioError = true;
			this.logger.error("ERROR (run) " + this.nombreHilo + ": " + e);
		}

	}

}
