/*
 * Loads a properties file once into shared static state and returns values by key. getSingleton
 * must run first: it creates the single instance and the Properties object, reads the file and
 * closes the stream. getValor then reads from that same Properties object.
 */
package pe.com.pelsarel.club.vencimiento.punto.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pe.com.pelsarel.club.vencimiento.punto.exception.ConexionException;

public class UtilAccesProperties implements Serializable {

	private static final long serialVersionUID = 1L;
	private static Properties propertiesFile = null;
	private static InputStream is = null;
	private static UtilAccesProperties objetoClase = null;
	private static final Logger LOGGER = LoggerFactory.getLogger(Util.class.getName());

	public static UtilAccesProperties getSingleton(String rutaArchivProp)
			throws FileNotFoundException, IOException {

		// Only the first call loads a file; a later call with another path still returns the
		// values read from the first one.
		if (objetoClase == null) {
			try {
				objetoClase = new UtilAccesProperties();
				propertiesFile = new Properties();
				is = new FileInputStream(rutaArchivProp);

				propertiesFile.load(is);

				is.close();

				LOGGER.info("Parametros cargados correctamente");
			} catch (FileNotFoundException fn) {
				LOGGER.error("Error al cargar 'parametros' del 'propertiesFile': [" + fn.getMessage() + "]");
				throw fn;
			} catch (IOException io) {
				LOGGER.error("Error al cargar 'parametros' del 'propertiesFile': [" + io.getMessage() + "]");
				throw io;
			}
		}
		return objetoClase;
	}

	/**
	 * A key that is absent, or that maps to null, raises ConexionException instead of returning
	 * null.
	 */
	public String getValor(String key) throws ConexionException {
		if (propertiesFile.get(key) == null) {
			LOGGER.error("Error al leer KEY: [" + key + "]");
			throw new ConexionException("Error al leer KEY: [" + key + "]");
		} else {
			return propertiesFile.get(key).toString();
		}
	}
}
