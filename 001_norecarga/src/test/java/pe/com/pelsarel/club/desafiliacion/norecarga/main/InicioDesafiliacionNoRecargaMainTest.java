/*
 * Runs InicioDesafiliacionNoRecargaMain.main on seeded tables and checks which lines end in estado
 * 'B'. It also checks that a second run in the same month yields one mail, and that a run without
 * a mail server logs an error.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pe.com.pelsarel.club.vencimiento.punto.ProgramaBatchPrueba;

public class InicioDesafiliacionNoRecargaMainTest extends ProgramaBatchPrueba {

	@Test
	public void desafiliaSoloALosActivosQueNoRecarganHaceMasDeTresMeses() throws Exception {
		ejecutar("INSERT INTO admpt_cliente (linea, categoria, estado, fec_ult_recarga, usu_mod) VALUES "
				+ "('900000001', 1, 'A', current_date - 100, NULL), ('900000002', 1, 'A', current_date - 200, NULL), "
				+ "('900000003', 2, 'A', current_date - 365, NULL), ('900000004', 3, 'A', current_date - 95, NULL), "
				+ "('900000005', 1, 'A', current_date - 5, NULL), ('900000006', 2, 'A', current_date - 80, NULL), "
				+ "('900000007', 3, 'B', current_date - 300, 'OTRO')");

		InicioDesafiliacionNoRecargaMain.main(new String[] { "T001", PROPIEDADES });

		assertEquals(Arrays.asList("900000001", "900000002", "900000003", "900000004"),
				consultar("SELECT linea FROM admpt_cliente WHERE estado = 'B' AND usu_mod = '"
						+ propiedades.getProperty("desafiliacion.usuario") + "' AND fec_mod = current_date ORDER BY linea"));
		assertEquals(Arrays.asList("900000005", "900000006"),
				consultar("SELECT linea FROM admpt_cliente WHERE estado = 'A' ORDER BY linea"));
		// The row that was already 'B' keeps usu_mod 'OTRO', so main must leave lines that are not
		// active untouched.
		assertEquals(Arrays.asList("OTRO"), consultar("SELECT usu_mod FROM admpt_cliente WHERE linea = '900000007'"));
		assertEquals(Arrays.asList("3"), consultar("SELECT count(DISTINCT bloque) FROM admpt_tmp_desafiliacion WHERE estado = 'F'"));
	}

	@Test
	public void segundaCorridaDelMesEsRechazadaYSeAvisaAlAdministrador() throws Exception {
		ejecutar("INSERT INTO admpt_cliente (linea, categoria, estado, fec_ult_recarga) VALUES ('900000001', 1, 'A', current_date - 100)");
		iniciarServidorCorreo();
		String[] argumentos = { "T001", PROPIEDADES };

		InicioDesafiliacionNoRecargaMain.main(argumentos);
		// Per the test name the second run is rejected, giving one mail to the configured
		// administrator.
		InicioDesafiliacionNoRecargaMain.main(argumentos);

		List<String> correos = correosEnviados();
		assertEquals(1, correos.size());
		assertCorreoAlAdministrador(correos.get(0));

		detenerServidorCorreo();
		// Without a server, main logs the send failure instead of throwing, and the outbox keeps
		// its one mail.
		String log = ejecutarCapturandoLog(() -> InicioDesafiliacionNoRecargaMain.main(argumentos));
		assertTrue(log.contains("Ocurrio un error al enviar el correo"));
		assertEquals(1, correosEnviados().size());
	}

}
