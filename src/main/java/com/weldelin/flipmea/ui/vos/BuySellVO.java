package com.weldelin.flipmea.ui.vos;

/**
 * Pairs a buyorsell string with an elabel string; both stay null until their setters are called.
 */
public class BuySellVO {
	private String buyorsell;
	private String elabel;

	public String getBuyorsell() {
		return buyorsell;
	}

	public void setBuyorsell(String buyorsell) {
		this.buyorsell = buyorsell;
	}

	public String getElabel() {
		return elabel;
	}

	public void setElabel(String elabel) {
		this.elabel = elabel;
	}

}
