/*
 * Calls two stored procedures in one database package through Spring's SimpleJdbcCall. One
 * categorizes the records of a file for a given thread count and date, and the other disaffiliates
 * them and reports record counts. Both methods build the file name from the caller's prefix, the
 * current year and month, and a fixed extension. They run the procedure with explicitly declared
 * parameters and copy its outputs into a result bean as strings. Failures are logged and rethrown
 * as DBException, with the code chosen by whether a SQL timeout lies in the cause chain.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.dao;

import java.sql.SQLTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.NestedRuntimeException;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;

import pe.com.pelsarel.club.desafiliacion.norecarga.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.desafiliacion.norecarga.bean.ResultadoDesafiliarRegistros;
import pe.com.pelsarel.club.desafiliacion.norecarga.exception.BaseException;
import pe.com.pelsarel.club.desafiliacion.norecarga.exception.DBException;
import pe.com.pelsarel.club.desafiliacion.norecarga.util.Constantes;

@Repository
public class ClaroClubDaoImpl implements ClaroClubDao {
	private final Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Injected data source chosen by its bean qualifier; every procedure call in this class runs
	 * against it.
	 */
	@Autowired
	@Qualifier("dataSourceCLAROCLUBDB")
	private DataSource dsCLAROCLUBDB;

	/**
	 * Holds the call object built by the latest invocation; each method assigns a new
	 * SimpleJdbcCall before executing, so no configuration carries over from an earlier call.
	 */
	private SimpleJdbcCall objJdbcCall;
	
	@Override
	public ResultadoBaseDatos categorizarRegistros(String mensajeLog, int k_hilos, String k_nombrearch,
			Date k_fecha) throws DBException, BaseException {
		logger.info(mensajeLog + "[INICIO] - METODO: [categorizarRegistros] - DAO ");
		String men = mensajeLog + "[categorizarRegistros] -";

		String OWNER = "";
		String PAQUETE = "";
		String PROCEDURE = "";
		// Captured before the try so the finally block can log the total elapsed milliseconds even
		// when an exception is rethrown.
		long tiempoInicio = System.currentTimeMillis();
		ResultadoBaseDatos resultado = new ResultadoBaseDatos();
		try {
			logger.info(men + "DATA SOURCE (JDBC): [" + Constantes.CLAROCLUBDBJDBC + "]");
			OWNER = Constantes.CLAROCLUBDBSCHEMA;
			PAQUETE = Constantes.CLAROCLUBDB_PACKAGE_GENERAL;
			PROCEDURE = Constantes.SP_CATEGORIZAR_REGISTROS;
			
			String formatoFecha = obtenerFecha();
			// The name is prefix plus the current yyyyMM plus the extension; e.g. prefix "ARCH_"
			// gives "ARCH_" followed by six digits and the extension. The month comes from the
			// server clock, not from k_fecha.
			String nombreArchivo = k_nombrearch+formatoFecha+Constantes.EXTENSION_ARCHIVO;
			logger.info(men + "Schema : " + Constantes.CLAROCLUBDBSCHEMA);
			logger.info(men + "Package : " + Constantes.CLAROCLUBDB_PACKAGE_GENERAL);
			logger.info(men + "Store Procedure : " + Constantes.SP_CATEGORIZAR_REGISTROS);
			
			logger.info(men + "PARAMETROS [INPUT]: ");
			logger.info(men + "K_HILOS: [" + k_hilos + "]");
			logger.info(men + "K_NOMBREARCH: [" + nombreArchivo + "]");
			logger.info(men + "K_FECHA: [" + k_fecha + "]");
			
			// Values are bound by name with explicit SQL types, so these names must match the
			// parameters declared for the call below.
			SqlParameterSource objParametrosIN = new MapSqlParameterSource()
					  .addValue("K_HILOS", k_hilos,java.sql.Types.INTEGER)
					  .addValue("K_NOMBREARCH", nombreArchivo,java.sql.Types.VARCHAR)
					  .addValue("K_FECHA",k_fecha,java.sql.Types.DATE);
			objJdbcCall = new SimpleJdbcCall(dsCLAROCLUBDB);
			
			// Metadata lookup is turned off, so only the parameters declared here are sent and
			// read back, and their names and types must match the procedure's signature. The
			// schema and package name qualify the procedure name. The returned map is keyed by the
			// OUT parameter names.
			Map<String, Object> objParametrosOUTPUT = objJdbcCall.withoutProcedureColumnMetaDataAccess().withSchemaName(OWNER).withCatalogName(PAQUETE)
					.withProcedureName(PROCEDURE).declareParameters(
															new SqlParameter("K_HILOS", java.sql.Types.INTEGER),
														    new SqlParameter("K_NOMBREARCH", java.sql.Types.VARCHAR),
														    new SqlParameter("K_FECHA", java.sql.Types.DATE),
															new SqlOutParameter("K_CODERROR", java.sql.Types.INTEGER),
															new SqlOutParameter("K_DESCERROR", java.sql.Types.VARCHAR)
															)
				.execute(objParametrosIN);
			logger.info(men + "PARAMETROS [OUPUT][K_CODERROR]:" + (objParametrosOUTPUT.get("K_CODERROR")));
			logger.info(men + "PARAMETROS [OUPUT][K_DESCERROR]:" + (objParametrosOUTPUT.get("K_DESCERROR")));
			
			// The int cast unboxes the output, so a null K_CODERROR throws NullPointerException,
			// which the generic catch turns into the IDT3 DBException. The code is stored as its
			// decimal string, e.g. 0 becomes "0".
			resultado.setP_resultado( Integer.toString((int) objParametrosOUTPUT.get("K_CODERROR")));
			resultado.setP_mensaje((String) objParametrosOUTPUT.get("K_DESCERROR"));
			
			return resultado;
		} catch (NestedRuntimeException e) {
			logger.error(men + "ERROR: [NestedRuntimeException] - [" + e.getMessage() + "] ", e);
			if (e.contains(SQLTimeoutException.class)) {
				throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT2_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT2_MENSAJE,
						e);
			} else {
				throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT1_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT1_MENSAJE,
						e);
			}
		} catch (Exception e) {
			logger.error(men + "ERROR: [Exception] - [" + e.getMessage() + "] ", e);
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT3_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT3_MENSAJE, e);
		} finally {
			logger.info(men + "Tiempo TOTAL Proceso: [" + (System.currentTimeMillis() - tiempoInicio) + " milisegundos ]");
			logger.info(men + "[FIN] - METODO: [obtenerLineasVencidas - DAO] ");
		}
	}

	/**
	 * Follows the same call pattern as categorizarRegistros. It sends the file name, user and
	 * process number, and reads back the total, valid and error record counts plus an error code
	 * and description.
	 */
	@Override
	public ResultadoDesafiliarRegistros desafiliarRegistros(String mensajeLog, String k_nomarch, String k_usuario,
			int k_proces) throws DBException, BaseException {
		logger.info(mensajeLog + "[INICIO] - METODO: [desafiliarRegistros] - DAO ");
		String men = mensajeLog + "[desafiliarRegistros] -";

		String OWNER = "";
		String PAQUETE = "";
		String PROCEDURE = "";
		long tiempoInicio = System.currentTimeMillis();
		
		try {
			logger.info(men + "DATA SOURCE (JDBC): [" + Constantes.CLAROCLUBDBJDBC + "]");
			OWNER = Constantes.CLAROCLUBDBSCHEMA;
			PAQUETE = Constantes.CLAROCLUBDB_PACKAGE_GENERAL;
			PROCEDURE = Constantes.SP_DESAFILIAR_REGISTROS;
			
			String formatoFecha = obtenerFecha();
			// Built the same way as in categorizarRegistros: the prefix, the current yyyyMM and
			// the fixed extension. k_proces plays no part in the name.
			String nombreArchivo = k_nomarch+formatoFecha+Constantes.EXTENSION_ARCHIVO;
			
			logger.info(men + "Schema : " + Constantes.CLAROCLUBDBSCHEMA);
			logger.info(men + "Package : " + Constantes.CLAROCLUBDB_PACKAGE_GENERAL);
			logger.info(men + "Store Procedure : " + Constantes.SP_DESAFILIAR_REGISTROS);
			
			logger.info(men + "PARAMETROS [INPUT]: ");
			logger.info(men + "K_NOMARCH: [" + nombreArchivo + "]");
			logger.info(men + "K_USUARIO: [" + k_usuario + "]");
			logger.info(men + "K_PROCES: [" + k_proces + "]");
			SqlParameterSource objParametrosIN = new MapSqlParameterSource()
					  .addValue("K_NOMARCH", nombreArchivo,java.sql.Types.VARCHAR)
					  .addValue("K_USUARIO", k_usuario,java.sql.Types.VARCHAR)
					  .addValue("K_PROCES",k_proces,java.sql.Types.INTEGER);
			objJdbcCall = new SimpleJdbcCall(dsCLAROCLUBDB);
			
			// Five OUT parameters are declared. Each one read below must be listed here, because
			// metadata access is off and undeclared outputs do not appear in the returned map.
			Map<String, Object> objParametrosOUTPUT = objJdbcCall.withoutProcedureColumnMetaDataAccess().withSchemaName(OWNER).withCatalogName(PAQUETE)
					.withProcedureName(PROCEDURE).declareParameters(
															new SqlParameter("K_NOMARCH", java.sql.Types.VARCHAR),
															new SqlParameter("K_USUARIO", java.sql.Types.VARCHAR),
															new SqlParameter("K_PROCES", java.sql.Types.INTEGER),
															new SqlOutParameter("K_NUMREGTOT", java.sql.Types.INTEGER),
															new SqlOutParameter("K_NUMREGVAL", java.sql.Types.INTEGER),
															new SqlOutParameter("K_NUMREGERR", java.sql.Types.INTEGER),
															new SqlOutParameter("K_OCODERROR", java.sql.Types.INTEGER),
															new SqlOutParameter("K_ODESCERROR", java.sql.Types.VARCHAR)
															)
				.execute(objParametrosIN);
			logger.info(men + "PARAMETROS [OUPUT][K_NUMREGTOT]:" + (objParametrosOUTPUT.get("K_NUMREGTOT")));
			logger.info(men + "PARAMETROS [OUPUT][K_NUMREGVAL]:" + (objParametrosOUTPUT.get("K_NUMREGVAL")));
			logger.info(men + "PARAMETROS [OUPUT][K_NUMREGERR]:" + (objParametrosOUTPUT.get("K_NUMREGERR")));
			logger.info(men + "PARAMETROS [OUPUT][K_OCODERROR]:" + (objParametrosOUTPUT.get("K_OCODERROR")));
			logger.info(men + "PARAMETROS [OUPUT][K_ODESCERROR]:" + (objParametrosOUTPUT.get("K_ODESCERROR")));
			
			// The bean is built only after the procedure returns; on any exception the caller gets
			// a DBException instead of a bean.
			ResultadoDesafiliarRegistros resultado = new ResultadoDesafiliarRegistros();
			
			// Every numeric output is unboxed with an int cast, so a null code or count ends in
			// the IDT3 DBException; e.g. a K_NUMREGTOT of 120 is stored as "120".
			resultado.setCodError( Integer.toString((int) objParametrosOUTPUT.get("K_OCODERROR")));
			resultado.setDescError((String) objParametrosOUTPUT.get("K_ODESCERROR"));
			resultado.setK_numregerr( Integer.toString((int) objParametrosOUTPUT.get("K_NUMREGERR")));
			resultado.setK_numregtot( Integer.toString((int) objParametrosOUTPUT.get("K_NUMREGTOT")));
			resultado.setK_numregval( Integer.toString((int) objParametrosOUTPUT.get("K_NUMREGVAL")));
			
			return resultado;
		} catch (NestedRuntimeException e) {
			logger.error(men + "ERROR: [NestedRuntimeException] - [" + e.getMessage() + "] ", e);
			if (e.contains(SQLTimeoutException.class)) {
				throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT2_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT2_MENSAJE,
						e);
			} else {
				throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT1_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT1_MENSAJE,
						e);
			}
		} catch (Exception e) {
			logger.error(men + "ERROR: [Exception] - [" + e.getMessage() + "] ", e);
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT3_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT3_MENSAJE, e);
		} finally {
			logger.info(men + "Tiempo TOTAL Proceso: [" + (System.currentTimeMillis() - tiempoInicio) + " milisegundos ]");
			logger.info(men + "[FIN] - METODO: [obtenerLineasVencidas - DAO] ");
		}
	}
	
	/**
	 * Formats the current time as a four-digit year followed by a two-digit month, six digits in
	 * total. A new SimpleDateFormat is created per call, so no formatter instance is shared
	 * between calls.
	 */
	public String obtenerFecha(){
		SimpleDateFormat fecha = new SimpleDateFormat("yyyyMM");
		String formatoFecha=fecha.format(new Date());
		return formatoFecha;
	}

}
