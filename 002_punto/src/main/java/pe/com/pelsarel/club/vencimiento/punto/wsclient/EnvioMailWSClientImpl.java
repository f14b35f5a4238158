/*
 * Sends a mail notification through the injected EnvioMail web service port and returns its
 * response. The method copies its arguments into an EnvioMail_Type request, logs it as XML and
 * calls the port. A failure is logged and turned into a blank response carrying an empty AuditType
 * rather than being thrown. The finally block logs the response and the elapsed time whether or
 * not the call succeeded.
 */
package pe.com.pelsarel.club.vencimiento.punto.wsclient;

import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import pe.com.pelsarel.club.vencimiento.punto.util.JAXBUtilitarios;
import pe.com.pelsarel.eai.messagingservices.mail.enviomail.EnvioMail;
import pe.com.pelsarel.eai.messagingservices.mail.enviomail.EnvioMailResponse;
import pe.com.pelsarel.eai.messagingservices.mail.enviomail.EnvioMail_Type;
import pe.com.pelsarel.eai.servicecommons.AuditType;

@Service
@SuppressWarnings({"all"})
public class EnvioMailWSClientImpl implements EnvioMailWSClient {

	private final Logger logger = Logger.getLogger(this.getClass().getName());
	// If the port is not injected, the resulting NullPointerException is caught like any other
	// failure of the call.
	@Autowired
	@Qualifier("envioMailWS")
	private EnvioMail envioMailWS;

	public EnvioMailWSClientImpl() {
	}

	@Override
	public EnvioMailResponse enviarNotificacionMail(
			String mensajeLogMet,
			String idTransaccion,
			String app,
			String remitente,
			String destinatario,
			String asunto,
			String mensaje, 
			int flagHTML) {

		long tiempoInicio = System.currentTimeMillis();
		String mensajeLog = mensajeLogMet + "[enviarNotificacionMail] - ";
		this.logger.info(mensajeLog + "Inicio del metodo enviarNotificacionMail");
		// Starts as an empty response so that, when the call throws, the method still returns an
		// object.
		EnvioMailResponse response = new EnvioMailResponse();
		AuditType audit = new AuditType();
		EnvioMail_Type request = new EnvioMail_Type();

		request.setTxId(idTransaccion);
		request.setUsrApp(app);
		request.setRemitente(remitente);
		request.setDestinatario(destinatario);
		request.setAsunto(asunto);
		request.setMensaje(mensaje);
		request.setFlagHtml(flagHTML);

		
		this.logger.info(mensajeLog + "Se procedera a enviar la Notificacion via Email");
		try {
			this.logger.info(mensajeLog + "WS EnvioMail INPUT : " + JAXBUtilitarios.anyObjectToXmlText(request));
			this.logger.info(this.envioMailWS);
			response = this.envioMailWS.envioMail(request);	
		} catch (Exception ex) {
			this.logger.error(mensajeLog + "Error: [Exception] " + ex);
			// The class toString is "class java.net.SocketTimeoutException"; removing "class" and
			// trimming leaves "java.net.SocketTimeoutException", which is searched for in the
			// exception text. Both paths set the same empty audit.
			if (ex.toString()
					.contains(SocketTimeoutException.class.toString().replace("class", "").trim())) {
				this.logger.error(mensajeLog + "Error producido por timeout");
				response.setAudit(audit);
			}
			this.logger.error(mensajeLog + "ERROR[Exception]: Se produjo una excepcion al ejecutar WS ");
			response.setAudit(audit);

		}finally {
			this.logger.info(mensajeLog + "WS EnvioMail OUTPUT : " + JAXBUtilitarios.anyObjectToXmlText(response));
			this.logger.info(mensajeLog + "Tiempo TOTAL Proceso: [" + (System.currentTimeMillis() - tiempoInicio) + " milisegundos ]");
			this.logger.info(mensajeLog + "[FIN] - METODO: [enviarNotificacionMail] ");
		}
		return response;
	}
}
