/*
 * Declares the database contract for the expired-lines work: every operation takes a log message
 * string and may fail with DBException or BaseException, and the fetching and processing
 * operations also take a reference date.
 */
package pe.com.pelsarel.club.vencimiento.punto.dao;

import java.util.Date;

import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoProcesarLineas;
import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoTmpVencidas;
import pe.com.pelsarel.club.vencimiento.punto.exception.BaseException;
import pe.com.pelsarel.club.vencimiento.punto.exception.DBException;

public interface ClaroClubDao {

	public ResultadoBaseDatos obtenerLineasVencidas(String mensajelog, Date kFecha) throws DBException, BaseException;
	
	public ResultadoTmpVencidas validarTmpVencidas(String mensajelog) throws DBException, BaseException;

	public ResultadoBaseDatos categorizarLineasVencidas(String mensajelog) throws DBException, BaseException;

	/**
	 * Unlike the other operations, this one also takes an int category and returns a
	 * ResultadoProcesarLineas.
	 */
	public ResultadoProcesarLineas procesarLineasVencidas(String mensajelog, Date kFecha, int kCategoria)
			throws DBException, BaseException;

}
