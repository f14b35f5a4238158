/*
 * Declares two database operations: categorizing the records of a named file for a thread count
 * and date, and disaffiliating those records for a user and process number. Each returns a result
 * bean and reports failures as DBException or BaseException.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.dao;

import java.util.Date;

import pe.com.pelsarel.club.desafiliacion.norecarga.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.desafiliacion.norecarga.bean.ResultadoDesafiliarRegistros;
import pe.com.pelsarel.club.desafiliacion.norecarga.exception.BaseException;
import pe.com.pelsarel.club.desafiliacion.norecarga.exception.DBException;

public interface ClaroClubDao {
	public ResultadoBaseDatos categorizarRegistros(String mensajeLog, int k_hilos, String k_nombrearch,  Date k_fecha) throws DBException, BaseException;

	public ResultadoDesafiliarRegistros desafiliarRegistros(String mensajeLog, String k_nomarch, String k_usuario, int k_proces) throws DBException, BaseException;

}
