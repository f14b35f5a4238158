package pe.com.pelsarel.club.vencimiento.punto;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;

/** Base of the tests that run a program through its main on the stand-in database, with its own config. */
public abstract class ProgramaBatchPrueba {

	protected static final String PROPIEDADES = "config/claro.properties";

	protected final Properties propiedades = new Properties();
	private Connection conexion;

	@Before
	public void abrirBaseDatos() throws Exception {
		try (FileInputStream archivo = new FileInputStream(PROPIEDADES)) {
			propiedades.load(archivo);
		}
		conexion = DriverManager.getConnection(propiedades.getProperty("db.claroclubdb.jdbc"),
				propiedades.getProperty("db.claroclubdb.usuario"), propiedades.getProperty("db.claroclubdb.password"));
		ejecutar("TRUNCATE admpt_cliente, admpt_tmp_desafiliacion, admpt_movimiento_punto, admpt_tmp_vencimiento_puntos");
	}

	@After
	public void cerrarBaseDatos() throws Exception {
		conexion.close();
	}

	protected void ejecutar(String sql) throws Exception {
		try (Statement sentencia = conexion.createStatement()) {
			sentencia.execute(sql);
		}
	}

	protected List<String> consultar(String sql) throws Exception {
		List<String> valores = new ArrayList<String>();
		try (Statement sentencia = conexion.createStatement(); ResultSet filas = sentencia.executeQuery(sql)) {
			while (filas.next()) {
				valores.add(filas.getString(1));
			}
		}
		return valores;
	}

}
