/*
 * STAND-IN for the maker's EnvioMail service, which can't be had here: a small SOAP server on a localhost
 * address (WSDL at ?wsdl) that appends each mail it receives to an outbox file instead of sending it.
 * Start: java -cp ... pe.com.pelsarel.eai.messagingservices.mail.enviomail.ServidorEnvioMail <address> <outbox file>
 */
package pe.com.pelsarel.eai.messagingservices.mail.enviomail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.logging.Logger;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import pe.com.pelsarel.eai.servicecommons.AuditType;

@WebService(serviceName = "EnvioMailService", portName = "EnvioMailPort", targetNamespace = EnvioMail.NAMESPACE,
		endpointInterface = "pe.com.pelsarel.eai.messagingservices.mail.enviomail.EnvioMail")
public class ServidorEnvioMail implements EnvioMail {

	private static final String CODIGO_EXITO = "0";
	private static final String CODIGO_ERROR_ESCRITURA = "-1";

	private static final Logger LOGGER = Logger.getLogger(ServidorEnvioMail.class.getName());

	private final Path bandejaSalida;

	public ServidorEnvioMail(Path bandejaSalida) {
		this.bandejaSalida = bandejaSalida;
	}

	public static Endpoint publicar(String direccion, Path bandejaSalida) {
		return Endpoint.publish(direccion, new ServidorEnvioMail(bandejaSalida));
	}

	public static void main(String[] argumentos) {
		publicar(argumentos[0], Paths.get(argumentos[1]));
		LOGGER.info("EnvioMail escuchando en " + argumentos[0] + "?wsdl, bandeja de salida " + argumentos[1]);
	}

	@Override
	public synchronized EnvioMailResponse envioMail(EnvioMail_Type request) {
		String correo = "=== CORREO ===\n"
				+ "txId: " + request.getTxId() + "\n"
				+ "usrApp: " + request.getUsrApp() + "\n"
				+ "remitente: " + request.getRemitente() + "\n"
				+ "destinatario: " + request.getDestinatario() + "\n"
				+ "asunto: " + request.getAsunto() + "\n"
				+ "flagHtml: " + request.getFlagHtml() + "\n"
				+ "mensaje: " + request.getMensaje() + "\n";
		AuditType audit = new AuditType();
		try {
			Files.write(bandejaSalida, correo.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
			audit.setErrorCode(CODIGO_EXITO);
			audit.setErrorMsg("Correo registrado en " + bandejaSalida);
		} catch (IOException e) {
			audit.setErrorCode(CODIGO_ERROR_ESCRITURA);
			audit.setErrorMsg("No se pudo escribir el correo en " + bandejaSalida + ": " + e);
		}
		LOGGER.info("Correo de txId " + request.getTxId() + " para " + request.getDestinatario() + ": ["
				+ audit.getErrorCode() + "] " + audit.getErrorMsg());
		EnvioMailResponse response = new EnvioMailResponse();
		response.setAudit(audit);
		return response;
	}
}
