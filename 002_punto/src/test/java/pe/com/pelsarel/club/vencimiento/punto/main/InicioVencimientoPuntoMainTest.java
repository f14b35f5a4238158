/*
 * Runs InicioVencimientoPuntoMain.main on seeded clients and point movements, then checks movement
 * estados, balances, the work table, the outbox and the log. The four tests cover normal expiry,
 * resuming rows staged by an interrupted run, a repeated run on the same day, and a failing
 * database function during categorization.
 */
package pe.com.pelsarel.club.vencimiento.punto.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pe.com.pelsarel.club.vencimiento.punto.ProgramaBatchPrueba;

public class InicioVencimientoPuntoMainTest extends ProgramaBatchPrueba {

	@Test
	public void vencePuntosExpiradosPorCategoriaYDescuentaElSaldo() throws Exception {
		ejecutar("INSERT INTO admpt_cliente (linea, categoria, saldo_puntos) VALUES "
				+ "('910000001', 1, 500), ('910000002', 2, 300), ('910000003', 3, 80), ('910000004', 1, 40)");
		ejecutar("INSERT INTO admpt_movimiento_punto (linea, puntos, fec_vencimiento) VALUES "
				+ "('910000001', 100, current_date - 10), ('910000001', 50, current_date - 1), ('910000001', 350, current_date + 30), "
				+ "('910000002', 200, current_date - 5), ('910000002', 100, current_date), "
				+ "('910000003', 80, current_date - 100), ('910000004', 40, current_date + 1)");

		InicioVencimientoPuntoMain.main(new String[] { "T002", PROPIEDADES });

		// Only movements dated before today become 'V', listed here in insert order; the one due
		// today and the future ones stay.
		assertEquals(Arrays.asList("100", "50", "200", "80"),
				consultar("SELECT puntos FROM admpt_movimiento_punto WHERE estado = 'V' ORDER BY id_movimiento"));
		// Balances drop by the expired points: 500-100-50=350, 300-200=100, 80-80=0, and 40 stays.
		assertEquals(Arrays.asList("350", "100", "0", "40"),
				consultar("SELECT saldo_puntos FROM admpt_cliente ORDER BY linea"));
	}

	@Test
	public void retomaLosPendientesDeUnaCorridaInterrumpidaSinRecargar() throws Exception {
		ejecutar("INSERT INTO admpt_cliente (linea, categoria, saldo_puntos) VALUES "
				+ "('920000001', 1, 500), ('920000002', 2, 300), ('920000003', 1, 200)");
		ejecutar("INSERT INTO admpt_movimiento_punto (linea, puntos, fec_vencimiento) VALUES "
				+ "('920000001', 100, current_date - 3), ('920000002', 200, current_date - 3), ('920000003', 50, current_date - 3)");
		// Two lines are staged as 'P' with yesterday's date, one with a NULL categoria; 920000003
		// also has an expired movement but is not staged.
		ejecutar("INSERT INTO admpt_tmp_vencimiento_puntos (linea, puntos, fec_proceso, categoria, estado) VALUES "
				+ "('920000001', 100, current_date - 1, 1, 'P'), ('920000002', 200, current_date - 1, NULL, 'P')");

		InicioVencimientoPuntoMain.main(new String[] { "T002", PROPIEDADES });

		// Only the staged lines expire, so the run works from the staged rows and does not reload
		// 920000003.
		assertEquals(Arrays.asList("920000001", "920000002"),
				consultar("SELECT linea FROM admpt_movimiento_punto WHERE estado = 'V' ORDER BY linea"));
		assertEquals(Arrays.asList("400", "100", "200"), consultar("SELECT saldo_puntos FROM admpt_cliente ORDER BY linea"));
		// Both staged rows end 'F', and the NULL categoria is filled with 2, the client's own
		// categoria.
		assertEquals(Arrays.asList("920000001 1 F", "920000002 2 F"), consultar(
				"SELECT linea || ' ' || categoria || ' ' || estado FROM admpt_tmp_vencimiento_puntos ORDER BY linea"));
	}

	@Test
	public void segundaCorridaDelDiaTerminaYSeAvisaAlAdministrador() throws Exception {
		ejecutar("INSERT INTO admpt_cliente (linea, categoria, saldo_puntos) VALUES ('930000001', 1, 100)");
		ejecutar("INSERT INTO admpt_movimiento_punto (linea, puntos, fec_vencimiento) VALUES ('930000001', 60, current_date - 2)");
		iniciarServidorCorreo();
		String[] argumentos = { "T002", PROPIEDADES };

		InicioVencimientoPuntoMain.main(argumentos);
		// Same-day second run: the outbox must hold one administrator mail, and a balance of
		// 100-60=40 shows the 60 points were taken only once.
		InicioVencimientoPuntoMain.main(argumentos);

		List<String> correos = correosEnviados();
		assertEquals(1, correos.size());
		assertCorreoAlAdministrador(correos.get(0));
		assertEquals(Arrays.asList("40"), consultar("SELECT saldo_puntos FROM admpt_cliente"));

		detenerServidorCorreo();
		// Without a server, main must log the send failure rather than throw, and no mail is
		// added.
		String log = ejecutarCapturandoLog(() -> InicioVencimientoPuntoMain.main(argumentos));
		assertTrue(log.contains("Ocurrio un error al enviar el correo"));
		assertEquals(1, correosEnviados().size());
	}

	@Test
	public void fallaDeLaBaseAlCategorizarSeRegistraYSeAvisaAlAdministrador() throws Exception {
		ejecutar("INSERT INTO admpt_cliente (linea, categoria, saldo_puntos) VALUES ('940000001', 1, 100)");
		ejecutar("INSERT INTO admpt_movimiento_punto (linea, puntos, fec_vencimiento) VALUES ('940000001', 60, current_date - 2)");
		iniciarServidorCorreo();
		// Renaming the categorizing function makes the program's call to it fail; the finally
		// restores the name because every test shares the database.
		ejecutar("ALTER FUNCTION pkg_claroclub.sp_categorizar_lineas_vencidas() RENAME TO sp_categorizar_fuera");
		String log;
		try {
			log = ejecutarCapturandoLog(() -> InicioVencimientoPuntoMain.main(new String[] { "T002", PROPIEDADES }));
		} finally {
			ejecutar("ALTER FUNCTION pkg_claroclub.sp_categorizar_fuera() RENAME TO sp_categorizar_lineas_vencidas");
		}

		assertTrue(log.contains("Lanzando... [DBException]"));
		List<String> correos = correosEnviados();
		assertEquals(1, correos.size());
		assertCorreoAlAdministrador(correos.get(0));
		// The unchanged balance of 100 shows no points were deducted despite the failure.
		assertEquals(Arrays.asList("100"), consultar("SELECT saldo_puntos FROM admpt_cliente"));
	}

}
