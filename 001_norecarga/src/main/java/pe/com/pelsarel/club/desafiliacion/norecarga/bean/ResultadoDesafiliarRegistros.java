/*
 * Serializable carrier for an error code, its description and three k_ values, each a String read
 * and written through plain accessors with no validation or defaults, so any field never set stays
 * null.
 */
package pe.com.pelsarel.club.desafiliacion.norecarga.bean;

import java.io.Serializable;

public class ResultadoDesafiliarRegistros implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized copies be read back after recompiling, as long as
	 * the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String codError;
	private String descError;
	/**
	 * The three k_ values are kept as strings; nothing here checks or parses their content, so
	 * callers must do that themselves.
	 */
	private String k_numregtot;
	private String k_numregval;
	private String k_numregerr;
	
	public String getCodError() {
		return codError;
	}
	public void setCodError(String codError) {
		this.codError = codError;
	}
	public String getDescError() {
		return descError;
	}
	public void setDescError(String descError) {
		this.descError = descError;
	}
	public String getK_numregtot() {
		return k_numregtot;
	}
	public void setK_numregtot(String k_numregtot) {
		this.k_numregtot = k_numregtot;
	}
	public String getK_numregval() {
		return k_numregval;
	}
	public void setK_numregval(String k_numregval) {
		this.k_numregval = k_numregval;
	}
	public String getK_numregerr() {
		return k_numregerr;
	}
	public void setK_numregerr(String k_numregerr) {
		this.k_numregerr = k_numregerr;
	}

}
