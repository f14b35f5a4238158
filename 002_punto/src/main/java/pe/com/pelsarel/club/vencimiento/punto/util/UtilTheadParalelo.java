/*
 * Runs one block of the process on its own thread. run builds a new StandaloneServiceImp and
 * passes it the DAO, date, thread name and number given at construction, with the log prefix
 * extended by the thread name. Any exception from that call is caught, logged and recorded in
 * ocurrioError instead of escaping the thread, so the launching code learns of failures through
 * isOcurrioError; reading it after join() sees the value, since join orders the thread's writes
 * before the read.
 */
package pe.com.pelsarel.club.vencimiento.punto.util;

import java.util.Date;

import org.apache.log4j.Logger;

import pe.com.pelsarel.club.vencimiento.punto.dao.ClaroClubDao;
import pe.com.pelsarel.club.vencimiento.punto.service.StandaloneService;
import pe.com.pelsarel.club.vencimiento.punto.service.StandaloneServiceImp;

public class UtilTheadParalelo extends Thread {
	
	private final Logger logger = Logger.getLogger(this.getClass().getName());
	private String cadenaTransaccion;
	private String nombreHilo;
	private int numeroHilo;
	private boolean ocurrioError;
	private ClaroClubDao claroClubDao;
	private Date kFecha;
	
	/**
	 * Leaves claroClubDao and kFecha null and numeroHilo 0, and run passes those values on
	 * unchanged.
	 */
	public UtilTheadParalelo(String cadenaTransaccionParam, String nombreHilo) {
		this.cadenaTransaccion = cadenaTransaccionParam;
		this.nombreHilo = nombreHilo;
	}
	
	public UtilTheadParalelo(final String cadenaTransaccionParam, final String nombreHilo, final int numeroHilo, final ClaroClubDao claroClubDao, Date kFecha) {
		this.cadenaTransaccion = cadenaTransaccionParam;
		this.nombreHilo = nombreHilo;
		this.numeroHilo = numeroHilo;
		this.claroClubDao = claroClubDao;
		this.kFecha = kFecha;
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
		// For example, prefix "TX1 " and name "B2" give "TX1 [B2] ".
		final String cadenaTransaccionNew = this.cadenaTransaccion + "[" + this.nombreHilo + "] ";

		try {
			this.logger.info(this.cadenaTransaccion+ "PROCESO 'BLOQUE'#: [" + this.nombreHilo + "]");
			
			objEAIService = new StandaloneServiceImp();
			objEAIService.procesoMain(this.claroClubDao, this.kFecha, cadenaTransaccionNew, nombreHilo, numeroHilo);
			
			//SI NO HAY ERROR EN EL LLAMADO AL PROCEDURE NO HACER NADA.

		} catch (final Exception e) {
			this.ocurrioError = true;
			this.logger.error("ERROR (run) " + this.nombreHilo + ": " + e);
		}

	}

}
