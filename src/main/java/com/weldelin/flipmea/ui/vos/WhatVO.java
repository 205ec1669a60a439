/*
 * Pairs a what string with a whatLabel string. The only constructor takes both values, so every
 * instance is created with them set, possibly to null.
 */
package com.weldelin.flipmea.ui.vos;

public class WhatVO {
	private String what;
	private String whatLabel;

	public WhatVO(String what, String whatLable) {
		this.what = what;
		this.whatLabel = whatLable;
	}

	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

	public String getWhatLabel() {
		return whatLabel;
	}

	public void setWhatLabel(String whatLable) {
		this.whatLabel = whatLable;
	}
}
