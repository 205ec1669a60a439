/*
 * Pairs a productype string with an elabel string; both stay null until their setters are called.
 */
package com.weldelin.flipmea.ui.vos;

public class ProdTypeVO {
	private String productype;
	private String elabel;

	public String getProductype() {
		return productype;
	}

	public void setProductype(String productype) {
		this.productype = productype;
	}

	public String getElabel() {
		return elabel;
	}

	public void setElabel(String elabel) {
		this.elabel = elabel;
	}
}
