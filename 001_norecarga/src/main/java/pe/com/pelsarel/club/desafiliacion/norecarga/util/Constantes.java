/*
 * Holds the batch configuration as public static fields, filled by cargarPropiedades from a
 * properties file read through UtilAccesProperties. Callers must run cargarPropiedades before
 * reading any field, since until then every field is null. The fields cover database connection
 * and procedure names, the unsubscription file, result codes and messages, block count, date
 * format, log directory and mail settings. Any failure while reading is rethrown as BaseException.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.util;

import org.springframework.stereotype.Component;

import pe.com.pelsarel.club.desafiliacion.norecarga.exception.BaseException;
import pe.com.pelsarel.club.vencimiento.punto.util.UtilAccesProperties;

/**
 * Spring may create an instance, but all state is static and shared by every caller.
 */
@Component
public class Constantes {

	/** -------- CONSTANTE DE BD CLAROCLUB--------- **/
	private static UtilAccesProperties objProperties = null;

	public static String CLAROCLUBDBJDBC;
	public static String CLAROCLUBDBSCHEMA;

	public static String CLAROCLUBDB_PACKAGE_GENERAL;
	public static String CLAROCLUB_OWNER;

	public static String SP_CATEGORIZAR_REGISTROS;
	public static String SP_DESAFILIAR_REGISTROS;

	/** -------- CONSTANTE DEL ARCHIVO DE DESAFILIACION--------- **/
	public static String EXTENSION_ARCHIVO;
	public static String CATEGORIZAR_NOM_ARCHIVO;
	public static String K_USUARIO;

	/** -------- CONSTANTE WS IDT--------- **/
	public static String VENCIMIENTOPUNTO_IDT1_CODIGO;
	public static String VENCIMIENTOPUNTO_IDT1_MENSAJE;
	public static String VENCIMIENTOPUNTO_IDT2_CODIGO;
	public static String VENCIMIENTOPUNTO_IDT2_MENSAJE;
	public static String VENCIMIENTOPUNTO_IDT3_CODIGO;
	public static String VENCIMIENTOPUNTO_IDT3_MENSAJE;

	/**
	 * Parsed as an int, so a value that is not a base-10 integer makes loading fail.
	 */
	public static Integer numeroBloques;
	public static String CODIGO_ESTANDAR_EXITO;
	public static String FORMATO_FECHA;

	/** -------- CONSTANTE DE ARCHIVO LOG4J--------- **/
	public static String vLOG4JDIR;

	/** -------- CONSTANTE DE ENVIO MAIL--------- **/
	public static String ENVIOMAIL_USUARIO_APLICACION;
	public static String ENVIOMAIL_REMITENTE;
	public static String ENVIOMAIL_DESTINATARIO;
	/**
	 * Integer flag parsed from the file, with the same parsing rule as numeroBloques.
	 */
	public static Integer ENVIOMAIL_FLAGHTML;
	public static String ENVIOMAIL_ASUNTO;
	public static String ENVIOMAIL_MENSAJE;

	/**
	 * Assigns fields in declaration order. If a read or parse fails midway, the fields already set
	 * keep their new values and the rest keep their previous ones, and the error is thrown as
	 * BaseException. Calling it again reloads every field.
	 */
	public static void cargarPropiedades(final String vnombreFicheroProperties) throws Exception {
		try {
			objProperties = UtilAccesProperties.getSingleton(vnombreFicheroProperties);

			/** -------- PARAMETRO DE BD CLAROCLUB--------- **/
			CLAROCLUBDBJDBC = objProperties.getValor("db.claroclubdb.jdbc");
			CLAROCLUBDBSCHEMA = objProperties.getValor("db.claroclubdb.schema");

			CLAROCLUBDB_PACKAGE_GENERAL = objProperties.getValor("db.claroclubdb.package.general");
			CLAROCLUB_OWNER = objProperties.getValor("claroclub.owner");

			SP_CATEGORIZAR_REGISTROS = objProperties.getValor("db.claroclubdb.procedure.categorizar.registros");
			SP_DESAFILIAR_REGISTROS = objProperties.getValor("db.claroclubdb.procedure.desafiliar.registros");

			/** -------- PARAMETRO DEL ARCHIVO DE DESAFILIACION--------- **/
			EXTENSION_ARCHIVO = objProperties.getValor("desafiliacion.archivo.extension");
			CATEGORIZAR_NOM_ARCHIVO = objProperties.getValor("desafiliacion.archivo.nombre");
			K_USUARIO = objProperties.getValor("desafiliacion.usuario");

			/** -------- PARAMETRO DE WS IDT--------- **/
			VENCIMIENTOPUNTO_IDT1_CODIGO = objProperties.getValor("vencimientopunto.idt1.codigo");
			VENCIMIENTOPUNTO_IDT1_MENSAJE = objProperties.getValor("vencimientopunto.idt1.mensaje");
			VENCIMIENTOPUNTO_IDT2_CODIGO = objProperties.getValor("vencimientopunto.idt2.codigo");
			VENCIMIENTOPUNTO_IDT2_MENSAJE = objProperties.getValor("vencimientopunto.idt2.mensaje");
			VENCIMIENTOPUNTO_IDT3_CODIGO = objProperties.getValor("vencimientopunto.idt3.codigo");
			VENCIMIENTOPUNTO_IDT3_MENSAJE = objProperties.getValor("vencimientopunto.idt3.mensaje");

			// For example "4" gives 4, while "4 " or "cuatro" throws NumberFormatException.
			numeroBloques = Integer.parseInt(objProperties.getValor("numero.bloques"));
			CODIGO_ESTANDAR_EXITO = objProperties.getValor("codigo.estandar.exito");
			FORMATO_FECHA = objProperties.getValor("formato.fecha");

			/** -------- PARAMETRO DE ARCHIVO LOG4J--------- **/
			vLOG4JDIR = objProperties.getValor("log4j.file.dir");

			/** -------- PARAMETROS DE CONFIGURACION DEL ENVIO MAIL--------- **/
			ENVIOMAIL_USUARIO_APLICACION = objProperties.getValor("enviomail.usuario.aplicacion");
			ENVIOMAIL_REMITENTE = objProperties.getValor("enviomail.remitente");
			ENVIOMAIL_DESTINATARIO = objProperties.getValor("enviomail.destinatario");
			ENVIOMAIL_FLAGHTML = Integer.parseInt(objProperties.getValor("enviomail.flaghtml"));
			ENVIOMAIL_ASUNTO = objProperties.getValor("enviomail.asunto");
			ENVIOMAIL_MENSAJE = objProperties.getValor("enviomail.mensaje");

		} catch (Exception e) {
			// The original exception is kept as the cause, so its stack trace stays available.
			throw new BaseException(e);
		}
	}

}
