/*
 * Declares one call that mails a notification from sender, recipient, subject, body and HTML flag,
 * returning the service response.
 */
package pe.com.pelsarel.club.vencimiento.punto.wsclient;

import pe.com.pelsarel.eai.messagingservices.mail.enviomail.EnvioMailResponse;

public interface EnvioMailWSClient {

	EnvioMailResponse enviarNotificacionMail(
			String mensajeLogMet,
			String idTransaccion, 
			String app,
			String remitente,
			String destinatario, 
			String asunto, 
			String mensaje, 
			int flagHTML);
}
