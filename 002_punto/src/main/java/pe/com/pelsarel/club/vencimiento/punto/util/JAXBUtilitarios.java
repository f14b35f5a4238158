/*
 * Turns any object into indented XML text with JAXB, returning an error message string instead of
 * throwing.
 */
package pe.com.pelsarel.club.vencimiento.punto.util;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

public class JAXBUtilitarios {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String anyObjectToXmlText(Object objeto) {
		try {
			// A new JAXBContext is built from the runtime class on every call.
			Marshaller marshaller = JAXBContext.newInstance(objeto.getClass()).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			Object elemento = objeto;
			// Classes without @XmlRootElement are wrapped so that marshal accepts them; an
			// unannotated class Cliente becomes the root element <Cliente>.
			if (!objeto.getClass().isAnnotationPresent(XmlRootElement.class)) {
				elemento = new JAXBElement(new QName(objeto.getClass().getSimpleName()), objeto.getClass(), objeto);
			}
			StringWriter xml = new StringWriter();
			marshaller.marshal(elemento, xml);
			return xml.toString();
		} catch (Exception e) {
			return "No se pudo convertir a XML: [" + e + "]";
		}
	}

}
