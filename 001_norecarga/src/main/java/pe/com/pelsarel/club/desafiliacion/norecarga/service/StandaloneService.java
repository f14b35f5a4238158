package pe.com.pelsarel.club.desafiliacion.norecarga.service;

import pe.com.pelsarel.club.desafiliacion.norecarga.dao.ClaroClubDao;

public interface StandaloneService {
	/**
	 * Ejecuta la desafiliacion de registros de un bloque.
	 * 
	 * @param k_nomarch
	 * @param k_usuario
	 * @param k_proces
	 */
	public void procesoMain(String cadenaTransaccion, ClaroClubDao claroClubDao,String k_nomarch,String k_usuario,int k_proces) throws Exception;
}
