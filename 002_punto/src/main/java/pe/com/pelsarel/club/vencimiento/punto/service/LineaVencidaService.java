/*
 * One operation that takes the DAO from its caller with a date and a transaction string, and
 * returns a ResultadoBaseDatos.
 */
package pe.com.pelsarel.club.vencimiento.punto.service;

import java.util.Date;

import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.vencimiento.punto.dao.ClaroClubDao;

public interface LineaVencidaService {

    ResultadoBaseDatos identificarLineasVencidas(ClaroClubDao claroClubDao, Date kFecha, String cadenaTransaccion) throws Exception;
}
