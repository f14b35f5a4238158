/*
 * Single-method contract: an implementation gets the DAO to use plus a transaction string and
 * returns a ResultadoBaseDatos.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.service;

import pe.com.pelsarel.club.desafiliacion.norecarga.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.desafiliacion.norecarga.dao.ClaroClubDao;

public interface DesafiliacionNoRecargaService {
	/**
	 * Declares plain Exception, so every caller must catch or rethrow it.
	 */
	public ResultadoBaseDatos desafiliarRegistros(ClaroClubDao claroClubDao,String cadenaTransaccion)throws Exception;
}
