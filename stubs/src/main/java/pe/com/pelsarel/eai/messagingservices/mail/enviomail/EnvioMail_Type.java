/*
 * STAND-IN: replaces the request type of the maker's generated EnvioMail client, which can't be had here.
 */
package pe.com.pelsarel.eai.messagingservices.mail.enviomail;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvioMail", propOrder = { "txId", "usrApp", "remitente", "destinatario", "asunto", "mensaje", "flagHtml" })
public class EnvioMail_Type {

	private String txId;
	private String usrApp;
	private String remitente;
	private String destinatario;
	private String asunto;
	private String mensaje;
	private int flagHtml;

	public String getTxId() {
		return txId;
	}

	public void setTxId(String txId) {
		this.txId = txId;
	}

	public String getUsrApp() {
		return usrApp;
	}

	public void setUsrApp(String usrApp) {
		this.usrApp = usrApp;
	}

	public String getRemitente() {
		return remitente;
	}

	public void setRemitente(String remitente) {
		this.remitente = remitente;
	}

	public String getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(String destinatario) {
		this.destinatario = destinatario;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	public int getFlagHtml() {
		return flagHtml;
	}

	public void setFlagHtml(int flagHtml) {
		this.flagHtml = flagHtml;
	}
}
