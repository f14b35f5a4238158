/*
 * Serializable bean carrying an error code, a description, a date and two counts, all kept as
 * strings with plain accessors.
 */
package pe.com.pelsarel.club.vencimiento.punto.bean;

import java.io.Serializable;

public class ResultadoTmpVencidas implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codError;
	private String descError;
	private String fecha;
	/**
	 * The counts are text, so callers must parse them; a null or non-numeric value is passed
	 * through unchanged.
	 */
	private String count;
	private String countCat;

	public ResultadoTmpVencidas() {
	}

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

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCountCat() {
		return countCat;
	}

	public void setCountCat(String countCat) {
		this.countCat = countCat;
	}

}
