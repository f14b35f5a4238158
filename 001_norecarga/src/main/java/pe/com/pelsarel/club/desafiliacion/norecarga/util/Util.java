/*
 * Turns an exception's full stack trace, including causes, into a string by printing it to an
 * in-memory writer.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util {

	public static String getStackTraceFromException(Exception exception) {
		StringWriter stringWriter = new StringWriter();
		exception.printStackTrace(new PrintWriter(stringWriter, true));
		return stringWriter.toString();
	}

}
