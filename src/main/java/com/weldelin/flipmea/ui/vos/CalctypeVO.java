package com.weldelin.flipmea.ui.vos;

/**
 * Pairs a calctype string with an elabel string; both remain null until set.
 */
public class CalctypeVO {
	private String calctype;
	private String elabel;

	public String getCalctype() {
		return calctype;
	}

	public void setCalctype(String calctype) {
		this.calctype = calctype;
	}

	public String getElabel() {
		return elabel;
	}

	public void setElabel(String elabel) {
		this.elabel = elabel;
	}
}
