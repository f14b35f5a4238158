/*
 * Runs four stored procedures from one package in the database schema, each through a Spring
 * SimpleJdbcCall built on the injected data source, and copies their OUT parameters into result
 * beans as strings. Every method follows the same steps. It logs the schema, package, procedure
 * and inputs, declares all parameters by hand, executes the call, logs the outputs and then
 * converts them. Failures are turned into DBException with one of three code/message pairs from
 * Constantes: timeout, other Spring data-access error, or any other exception. A finally block
 * always logs the elapsed time.
 */
package pe.com.pelsarel.club.vencimiento.punto.dao;

import java.sql.SQLTimeoutException;
import java.sql.Types;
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

import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoBaseDatos;
import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoProcesarLineas;
import pe.com.pelsarel.club.vencimiento.punto.bean.ResultadoTmpVencidas;
import pe.com.pelsarel.club.vencimiento.punto.exception.BaseException;
import pe.com.pelsarel.club.vencimiento.punto.exception.DBException;
import pe.com.pelsarel.club.vencimiento.punto.util.Constantes;

@Repository
public class ClaroClubDaoImpl implements ClaroClubDao {

	/**
	 * The logger is named after the runtime class, so subclasses would log under their own name.
	 */
	private final Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Selected by bean name from among several possible DataSource beans; every method builds a
	 * fresh SimpleJdbcCall against it.
	 */
	@Autowired
	@Qualifier("dataSourceCLAROCLUBDB")
	private DataSource dsCLAROCLUBDB;

	/**
	 * Reassigned on every call to obtenerLineasVencidas and procesarLineasVencidas; the other two
	 * methods use a local call object instead. The field only ever holds the most recently built
	 * call.
	 */
	private SimpleJdbcCall objJdbcCall;
	
	/**
	 * Sends kFecha to the procedure as an SQL DATE and returns only the procedure's error code and
	 * description. The code is stored as text in p_resultado.
	 */
	@Override
	public ResultadoBaseDatos obtenerLineasVencidas(String mensajelog, Date kFecha) throws DBException, BaseException {

		logger.info(mensajelog + "[INICIO] - METODO: [obtenerLineasVencidas] - DAO ");

		// This prefix is prepended to every log line of the method, so lines from one run can be
		// grouped under the caller's mensajelog.
		String men = mensajelog + "[obtenerLineasVencidas] -";

		// Parametro de Arquitectura
		String OWNER = "";
		String PAQUETE = "";
		String PROCEDURE = "";
		
		// Read again in the finally block, so the logged duration covers both failed and
		// successful calls.
		long tiempoInicio = System.currentTimeMillis();
		ResultadoBaseDatos resultado = new ResultadoBaseDatos();

		try {

			// Parametro de Arquitectura
			logger.info(men + "DATA SOURCE (JDBC): [" + Constantes.CLAROCLUBDBJDBC + "]");
			OWNER = Constantes.CLAROCLUBDBSCHEMA;
			PAQUETE = Constantes.CLAROCLUBDB_PACKAGE_GENERAL;
			PROCEDURE = Constantes.SP_OBTENER_LINEAS_VENCIDAS;

			logger.info(men + "Schema : " + Constantes.CLAROCLUBDBSCHEMA);
			logger.info(men + "Package : " + Constantes.CLAROCLUBDB_PACKAGE_GENERAL);
			logger.info(men + "Store Procedure : " + Constantes.SP_OBTENER_LINEAS_VENCIDAS);

			// Parametros IN
			logger.info(men + "PARAMETROS [INPUT]: ");
			logger.info(men + "K_FECHA : " + kFecha);
			
			// The IN value is typed explicitly as Types.DATE, because metadata lookup is switched
			// off below and Spring cannot infer the type.
			SqlParameterSource objParametrosIN = new MapSqlParameterSource().addValue("K_FECHA", kFecha, Types.DATE);

			// Creamos el objeto SimpleJdbcCall
			objJdbcCall = new SimpleJdbcCall(dsCLAROCLUBDB);

			// Parametros OUT
			Map<String, Object> objParametrosOUTPUT = objJdbcCall.withoutProcedureColumnMetaDataAccess()
					.withSchemaName(OWNER)
					.withCatalogName(PAQUETE)
					.withProcedureName(PROCEDURE)
					.declareParameters(new SqlParameter("K_FECHA", Types.DATE),
							new SqlOutParameter("K_CODERROR", Types.INTEGER),
							new SqlOutParameter("K_DESCERROR", Types.VARCHAR)
							).execute(objParametrosIN);

			logger.info(men + "PARAMETROS [OUPUT][K_CODERROR]:" + objParametrosOUTPUT.get("K_CODERROR"));
			logger.info(men + "PARAMETROS [OUPUT][K_DESCERROR]:" + objParametrosOUTPUT.get("K_DESCERROR"));

			// The OUT code is cast to Integer and rendered as text, so 0 becomes "0". A null code
			// throws NullPointerException, which the generic catch turns into the IDT3 error.
			resultado.setP_resultado(Integer.toString((Integer) objParametrosOUTPUT.get("K_CODERROR")));
			resultado.setP_mensaje((String) objParametrosOUTPUT.get("K_DESCERROR"));

			return resultado;
			
		} catch (NestedRuntimeException e) {
			logger.error(men + "ERROR: [NestedRuntimeException] - [" + e.getMessage() + "] ", e);
			if (e.contains(SQLTimeoutException.class)) {
				 throw  new DBException(Constantes.VENCIMIENTOPUNTO_IDT2_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT2_MENSAJE, e);
			}
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT1_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT1_MENSAJE, e);
		} catch (Exception e) {
			logger.error(men + "ERROR: [Exception] - [" + e.getMessage() + "] ", e);
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT3_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT3_MENSAJE, e);
		} finally {
			// Runs after the return or the throw, so the duration is logged on every path.
			logger.info(men + "Tiempo TOTAL Proceso: [" + (System.currentTimeMillis() - tiempoInicio) + " milisegundos ]");
			logger.info(men + "[FIN] - METODO: [obtenerLineasVencidas - DAO] ");
		}
		
	}
	
	/**
	 * Calls a procedure that takes no inputs and returns five OUT values. These are the error
	 * code, its description, a date as text and two counts, all packed into a
	 * ResultadoTmpVencidas.
	 */
	@Override
	public ResultadoTmpVencidas validarTmpVencidas(String mensajelog) throws DBException, BaseException {
		
		logger.info(mensajelog + "[INICIO] - METODO: [validarTmpVencidas] - DAO ");

		String men = mensajelog + "[validarTmpVencidas] -";

		// Parametro de Arquitectura
		String OWNER = "";
		String PAQUETE = "";
		String PROCEDURE = "";
		
		long tiempoInicio = System.currentTimeMillis();
		ResultadoTmpVencidas resTmpVencidas = new ResultadoTmpVencidas();

		try {

			// Parametro de Arquitectura
			logger.info(men + "DATA SOURCE (JDBC): [" + Constantes.CLAROCLUBDBJDBC + "]");
			OWNER = Constantes.CLAROCLUBDBSCHEMA;
			PAQUETE = Constantes.CLAROCLUBDB_PACKAGE_GENERAL;
			PROCEDURE = Constantes.SP_VALIDAR_TMP_VENCIDAS;

			logger.info(men + "Schema : " + Constantes.CLAROCLUBDBSCHEMA);
			logger.info(men + "Package : " + Constantes.CLAROCLUBDB_PACKAGE_GENERAL);
			logger.info(men + "Store Procedure : " + Constantes.SP_VALIDAR_TMP_VENCIDAS);

			// Parametros IN
			logger.info(men + "PARAMETROS [INPUT]: ");
			logger.info(men + "No existen parametros de entrada");
			
			// Despite its name, this variable is the call object itself, not its output. Because
			// it is a local variable, this method never touches the shared objJdbcCall field.
			SimpleJdbcCall objParametrosOUTPUT = new SimpleJdbcCall(dsCLAROCLUBDB)
					.withoutProcedureColumnMetaDataAccess().withSchemaName(OWNER)
					.withCatalogName(PAQUETE)
					.withProcedureName(PROCEDURE)
					.declareParameters(new SqlOutParameter("K_CODERROR", Types.INTEGER),
									   new SqlOutParameter("K_DESCERROR", Types.VARCHAR),
									   new SqlOutParameter("K_FECHA", Types.VARCHAR),
									   new SqlOutParameter("K_COUNT", Types.INTEGER),
									   new SqlOutParameter("K_COUNT_CAT", Types.INTEGER));
			
			
			// execute() with no arguments works here only because every declared parameter is an
			// OUT parameter.
			Map<String, Object> resultMap = objParametrosOUTPUT.execute();

			logger.info(men + "PARAMETROS [OUPUT][K_CODERROR]:" + resultMap.get("K_CODERROR"));
			logger.info(men + "PARAMETROS [OUPUT][K_DESCERROR]:" + resultMap.get("K_DESCERROR"));
			// K_FECHA is declared as VARCHAR here, so it is read back as text in whatever format
			// the procedure produces. Elsewhere in this class K_FECHA is sent as a DATE.
			logger.info(men + "PARAMETROS [OUPUT][K_FECHA]:" + resultMap.get("K_FECHA"));
			logger.info(men + "PARAMETROS [OUPUT][K_COUNT]:" + resultMap.get("K_COUNT"));
			logger.info(men + "PARAMETROS [OUPUT][K_COUNT_CAT]:" + resultMap.get("K_COUNT_CAT"));

			// All three integer OUT values go through the same cast and toString. A null in any
			// one of them ends the method with the IDT3 error, even if the procedure reported
			// success.
			resTmpVencidas.setCodError(Integer.toString((Integer) resultMap.get("K_CODERROR")));
			resTmpVencidas.setDescError((String) resultMap.get("K_DESCERROR"));
			resTmpVencidas.setFecha((String) resultMap.get("K_FECHA"));
			resTmpVencidas.setCount(Integer.toString((Integer) resultMap.get("K_COUNT")));
			resTmpVencidas.setCountCat(Integer.toString((Integer) resultMap.get("K_COUNT_CAT")));

			return resTmpVencidas;
			
		} catch (NestedRuntimeException e) {
			logger.error(men + "ERROR: [NestedRuntimeException] - [" + e.getMessage() + "] ", e);
			if (e.contains(SQLTimeoutException.class)) {
				 throw  new DBException(Constantes.VENCIMIENTOPUNTO_IDT2_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT2_MENSAJE, e);
			}
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT1_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT1_MENSAJE, e);
		} catch (Exception e) {
			logger.error(men + "ERROR: [Exception] - [" + e.getMessage() + "] ", e);
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT3_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT3_MENSAJE, e);
		} finally {
			logger.info(men + "Tiempo TOTAL Proceso: [" + (System.currentTimeMillis() - tiempoInicio) + " milisegundos ]");
			logger.info(men + "[FIN] - METODO: [validarTmpVencidas - DAO] ");
		}
		
	}

	/**
	 * Calls a procedure with no inputs and returns only its error code and description, in the
	 * same ResultadoBaseDatos shape that obtenerLineasVencidas uses.
	 */
	@Override
	public ResultadoBaseDatos categorizarLineasVencidas(String mensajelog) throws DBException, BaseException {

		logger.info(mensajelog + "[INICIO] - METODO: [categorizarLineasVencidas] - DAO ");

		String men = mensajelog + "[categorizarLineasVencidas] -";

		// Parametro de Arquitectura
		String OWNER = "";
		String PAQUETE = "";
		String PROCEDURE = "";
		
		long tiempoInicio = System.currentTimeMillis();
		ResultadoBaseDatos resultado = new ResultadoBaseDatos();

		try {

			// Parametro de Arquitectura
			logger.info(men + "DATA SOURCE (JDBC): [" + Constantes.CLAROCLUBDBJDBC + "]");
			OWNER = Constantes.CLAROCLUBDBSCHEMA;
			PAQUETE = Constantes.CLAROCLUBDB_PACKAGE_GENERAL;
			PROCEDURE = Constantes.SP_CATEGORIZAR_LINEAS;

			logger.info(men + "Schema : " + Constantes.CLAROCLUBDBSCHEMA);
			logger.info(men + "Package : " + Constantes.CLAROCLUBDB_PACKAGE_GENERAL);
			logger.info(men + "Store Procedure : " + Constantes.SP_CATEGORIZAR_LINEAS);

			// Parametros IN
			logger.info(men + "PARAMETROS [INPUT]: ");
			logger.info(men + "No existen parametros de entrada");
			
			SimpleJdbcCall objParametrosOUTPUT = new SimpleJdbcCall(dsCLAROCLUBDB)
					.withoutProcedureColumnMetaDataAccess().withSchemaName(OWNER)
					.withCatalogName(PAQUETE)
					.withProcedureName(PROCEDURE)
					.declareParameters(new SqlOutParameter("K_CODERROR", Types.INTEGER),
									   new SqlOutParameter("K_DESCERROR", Types.VARCHAR));	
			
			Map<String, Object> resultMap = objParametrosOUTPUT.execute();

			logger.info(men + "PARAMETROS [OUPUT][K_CODERROR]:" + resultMap.get("K_CODERROR"));
			logger.info(men + "PARAMETROS [OUPUT][K_DESCERROR]:" + resultMap.get("K_DESCERROR"));

			// As in obtenerLineasVencidas, a null K_CODERROR fails the cast-and-convert step and
			// becomes the IDT3 error.
			resultado.setP_resultado(Integer.toString((Integer) resultMap.get("K_CODERROR")));
			resultado.setP_mensaje((String) resultMap.get("K_DESCERROR"));

			return resultado;
			
		} catch (NestedRuntimeException e) {
			// Same mapping as the other methods: IDT2 if a SQLTimeoutException appears anywhere in
			// the cause chain, IDT1 otherwise.
			logger.error(men + "ERROR: [NestedRuntimeException] - [" + e.getMessage() + "] ", e);
			if (e.contains(SQLTimeoutException.class)) {
				 throw  new DBException(Constantes.VENCIMIENTOPUNTO_IDT2_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT2_MENSAJE, e);
			}
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT1_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT1_MENSAJE, e);
		} catch (Exception e) {
			logger.error(men + "ERROR: [Exception] - [" + e.getMessage() + "] ", e);
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT3_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT3_MENSAJE, e);
		} finally {
			logger.info(men + "Tiempo TOTAL Proceso: [" + (System.currentTimeMillis() - tiempoInicio) + " milisegundos ]");
			logger.info(men + "[FIN] - METODO: [categorizarLineasVencidas - DAO] ");
		}
		
	}

	/**
	 * Sends a date and an integer category, and returns the procedure's error code and description
	 * plus three record counts. The names suggest the counts are total, processed and failed
	 * records.
	 */
	@Override
	public ResultadoProcesarLineas procesarLineasVencidas(String mensajelog, Date kFecha, int kCategoria)
			throws DBException, BaseException {

		logger.info(mensajelog + "[INICIO] - METODO: [procesarLineasVencidas] - DAO ");

		String men = mensajelog + "[procesarLineasVencidas] -";

		// Parametro de Arquitectura
		String OWNER = "";
		String PAQUETE = "";
		String PROCEDURE = "";
		
		long tiempoInicio = System.currentTimeMillis();
		ResultadoProcesarLineas resultado = new ResultadoProcesarLineas();

		try {

			// Parametro de Arquitectura
			logger.info(men + "DATA SOURCE (JDBC): [" + Constantes.CLAROCLUBDBJDBC + "]");
			OWNER = Constantes.CLAROCLUBDBSCHEMA;
			PAQUETE = Constantes.CLAROCLUBDB_PACKAGE_GENERAL;
			PROCEDURE = Constantes.SP_PROCESAR_LINEAS_VENCIDAS;

			logger.info(men + "Schema : " + Constantes.CLAROCLUBDBSCHEMA);
			logger.info(men + "Package : " + Constantes.CLAROCLUBDB_PACKAGE_GENERAL);
			logger.info(men + "Store Procedure : " + Constantes.SP_PROCESAR_LINEAS_VENCIDAS);

			// Parametros IN
			SqlParameterSource objParametrosIN = new MapSqlParameterSource().addValue("K_FECHA", kFecha,
					Types.DATE).addValue("K_CATEGORIA", kCategoria, Types.INTEGER);

			logger.info(men + "PARAMETROS [INPUT]: ");
			logger.info(men + "K_FECHA: [" + kFecha + "]");
			logger.info(men + "K_CATEGORIA: [" + kCategoria + "]");
			
			// Creamos el objeto SimpleJdbcCall
			objJdbcCall = new SimpleJdbcCall(dsCLAROCLUBDB);

			// Parametros OUT
			Map<String, Object> objParametrosOUTPUT = objJdbcCall.withoutProcedureColumnMetaDataAccess()
					.withSchemaName(OWNER)
					.withCatalogName(PAQUETE)
					.withProcedureName(PROCEDURE)
					.declareParameters(new SqlParameter("K_FECHA", Types.DATE), 
									   new SqlParameter("K_CATEGORIA", Types.INTEGER),
									   new SqlOutParameter("K_CODERROR", Types.INTEGER),
									   new SqlOutParameter("K_DESCERROR", Types.VARCHAR),
									   new SqlOutParameter("K_NUMREGTOT", Types.INTEGER),
									   new SqlOutParameter("K_NUMREGPRO", Types.INTEGER),
									   new SqlOutParameter("K_NUMREGERR", Types.INTEGER)
							).execute(objParametrosIN);

			logger.info(men + "PARAMETROS [OUPUT][K_CODERROR]:" + objParametrosOUTPUT.get("K_CODERROR"));
			logger.info(men + "PARAMETROS [OUPUT][K_DESCERROR]:" + objParametrosOUTPUT.get("K_DESCERROR"));
			logger.info(men + "PARAMETROS [OUPUT][K_NUMREGTOT]:" + objParametrosOUTPUT.get("K_NUMREGTOT"));
			logger.info(men + "PARAMETROS [OUPUT][K_NUMREGPRO]:" + objParametrosOUTPUT.get("K_NUMREGPRO"));
			logger.info(men + "PARAMETROS [OUPUT][K_NUMREGERR]:" + objParametrosOUTPUT.get("K_NUMREGERR"));

			// Each count is turned into text, so K_NUMREGTOT = 120, K_NUMREGPRO = 118 and
			// K_NUMREGERR = 2 become "120", "118" and "2". A null in any count or in the code ends
			// in the IDT3 error.
			resultado.setCodError(Integer.toString((Integer) objParametrosOUTPUT.get("K_CODERROR")));
			resultado.setDescError((String) objParametrosOUTPUT.get("K_DESCERROR"));
			resultado.setK_numregtot(Integer.toString((Integer) objParametrosOUTPUT.get("K_NUMREGTOT")));
			resultado.setK_numregpro(Integer.toString((Integer) objParametrosOUTPUT.get("K_NUMREGPRO")));
			resultado.setK_numregerr(Integer.toString((Integer) objParametrosOUTPUT.get("K_NUMREGERR")));

			return resultado;
			
		} catch (NestedRuntimeException e) {
			// Same timeout check as the other methods: a SQLTimeoutException anywhere in the cause
			// chain gives IDT2, any other Spring error gives IDT1.
			logger.error(men + "ERROR: [NestedRuntimeException] - [" + e.getMessage() + "] ", e);
			if (e.contains(SQLTimeoutException.class)) {
				 throw  new DBException(Constantes.VENCIMIENTOPUNTO_IDT2_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT2_MENSAJE, e);
			}
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT1_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT1_MENSAJE, e);
		} catch (Exception e) {
			logger.error(men + "ERROR: [Exception] - [" + e.getMessage() + "] ", e);
			throw new DBException(Constantes.VENCIMIENTOPUNTO_IDT3_CODIGO, Constantes.VENCIMIENTOPUNTO_IDT3_MENSAJE, e);
		} finally {
			logger.info(men + "Tiempo TOTAL Proceso: [" + (System.currentTimeMillis() - tiempoInicio) + " milisegundos ]");
			logger.info(men + "[FIN] - METODO: [procesarLineasVencidas - DAO] ");
		}
		
	}
	
}
