/*
 * JUnit base fixture that runs before each test: it loads the PROPIEDADES file, connects with its
 * db settings and truncates four tables. After each test it stops any mail endpoint and closes the
 * connection. Subclasses seed and query the database through that one connection.
 */
package pe.com.pelsarel.club.vencimiento.punto;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.Before;

import pe.com.pelsarel.eai.messagingservices.mail.enviomail.ServidorEnvioMail;

/** Base of the tests that run a program through its main on the stand-in database, with its own config. */
public abstract class ProgramaBatchPrueba {

	protected static final String PROPIEDADES = "config/claro.properties";

	protected final Properties propiedades = new Properties();
	private Connection conexion;
	private Endpoint servidorCorreo;
	private Path bandejaSalida;

	@Before
	public void abrirBaseDatos() throws Exception {
		try (FileInputStream archivo = new FileInputStream(PROPIEDADES)) {
			propiedades.load(archivo);
		}
		conexion = DriverManager.getConnection(propiedades.getProperty("db.claroclubdb.jdbc"),
				propiedades.getProperty("db.claroclubdb.usuario"), propiedades.getProperty("db.claroclubdb.password"));
		// Truncating at the start gives each test empty tables even when an earlier test stopped
		// before cleaning up.
		ejecutar("TRUNCATE admpt_cliente, admpt_tmp_desafiliacion, admpt_movimiento_punto, admpt_tmp_vencimiento_puntos");
	}

	@After
	public void cerrarBaseDatos() throws Exception {
		// Stopped here too, so a test that fails midway frees the address for the next one.
		detenerServidorCorreo();
		conexion.close();
	}

	/** Starts the stand-in EnvioMail service at the address of the program's mail WSDL, on an empty outbox. */
	protected void iniciarServidorCorreo() throws Exception {
		String wsdl = propiedades.getProperty("enviomail.wsdl.url");
		bandejaSalida = Files.createTempFile("bandeja-salida", ".txt");
		bandejaSalida.toFile().deleteOnExit();
		// Cuts everything from '?' on, so a URL ending in ?wsdl gives the bare endpoint address;
		// without a '?', substring throws.
		servidorCorreo = ServidorEnvioMail.publicar(wsdl.substring(0, wsdl.indexOf('?')), bandejaSalida);
	}

	protected void detenerServidorCorreo() {
		if (servidorCorreo != null) {
			servidorCorreo.stop();
			servidorCorreo = null;
		}
	}

	/** The mails in the outbox, one text each. */
	protected List<String> correosEnviados() throws Exception {
		String bandeja = new String(Files.readAllBytes(bandejaSalida), StandardCharsets.UTF_8);
		// Every mail begins with the separator, so split gives an empty first entry that
		// remove("") drops: ["", m1, m2] becomes [m1, m2].
		List<String> correos = new ArrayList<String>(Arrays.asList(bandeja.split("=== CORREO ===\n")));
		correos.remove("");
		return correos;
	}

	/** Runs the program and returns what it logged on the console. */
	protected String ejecutarCapturandoLog(Runnable programa) {
		PrintStream consola = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			programa.run();
		} finally {
			// Restored in finally so a failing program does not leave System.out writing into the
			// buffer.
			System.setOut(consola);
		}
		consola.print(log);
		return log.toString();
	}

	protected void assertCorreoAlAdministrador(String correo) {
		// The trailing newline keeps a longer value that only starts with the expected one from
		// matching.
		assertTrue(correo, correo.contains("destinatario: " + propiedades.getProperty("enviomail.destinatario") + "\n"));
		assertTrue(correo, correo.contains("asunto: " + propiedades.getProperty("enviomail.asunto") + "\n"));
	}

	protected void ejecutar(String sql) throws Exception {
		try (Statement sentencia = conexion.createStatement()) {
			// The connection stays in JDBC's default auto-commit, so each statement is committed
			// at once.
			sentencia.execute(sql);
		}
	}

	protected List<String> consultar(String sql) throws Exception {
		List<String> valores = new ArrayList<String>();
		// Only the first column of each row is read, as text; callers concatenate columns when
		// they need more.
		try (Statement sentencia = conexion.createStatement(); ResultSet filas = sentencia.executeQuery(sql)) {
			while (filas.next()) {
				valores.add(filas.getString(1));
			}
		}
		return valores;
	}

}
