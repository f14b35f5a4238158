/*
 * One entry operation that takes the DAO, a date, a transaction string and a thread name and
 * number, and returns nothing.
 */
package pe.com.pelsarel.club.vencimiento.punto.service;

import java.util.Date;

import pe.com.pelsarel.club.vencimiento.punto.dao.ClaroClubDao;

public interface StandaloneService {
	
	void procesoMain(ClaroClubDao claroClubDao, Date kFecha, String cadenaTransaccion,
			String nombreHilo, int numeroHilo) throws Exception;
}
