/*
 * STAND-IN: replaces the response type of the maker's generated EnvioMail client, which can't be had here.
 */
package pe.com.pelsarel.eai.messagingservices.mail.enviomail;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import pe.com.pelsarel.eai.servicecommons.AuditType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnvioMailResponse")
public class EnvioMailResponse {

	private AuditType audit;

	public AuditType getAudit() {
		return audit;
	}

	public void setAudit(AuditType audit) {
		this.audit = audit;
	}
}
