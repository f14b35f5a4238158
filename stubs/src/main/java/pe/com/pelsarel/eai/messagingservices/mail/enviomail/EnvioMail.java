/*
 * STAND-IN: replaces the port type of the maker's generated EnvioMail client, which can't be had here.
 * Only what the programs call and the stand-in server answers; not the maker's contract.
 */
package pe.com.pelsarel.eai.messagingservices.mail.enviomail;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(name = "EnvioMail", targetNamespace = EnvioMail.NAMESPACE)
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface EnvioMail {

	String NAMESPACE = "http://pelsarel.com.pe/eai/messagingservices/mail/EnvioMail";

	@WebMethod(operationName = "envioMail")
	@WebResult(name = "envioMailResponse", targetNamespace = NAMESPACE, partName = "response")
	EnvioMailResponse envioMail(
			@WebParam(name = "envioMailRequest", targetNamespace = NAMESPACE, partName = "request") EnvioMail_Type request);
}
