/*
 * Serializable holder for a result value and a message, both strings, with plain getters and
 * setters and no validation.
 */
package pe.com.pelsarel.club.vencimiento.punto.bean;

import java.io.Serializable;

public class ResultadoBaseDatos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String p_resultado;
	private String p_mensaje;

	public String getP_resultado() {
		return p_resultado;
	}

	public void setP_resultado(String p_resultado) {
		this.p_resultado = p_resultado;
	}

	public String getP_mensaje() {
		return p_mensaje;
	}

	public void setP_mensaje(String p_mensaje) {
		this.p_mensaje = p_mensaje;
	}

}
