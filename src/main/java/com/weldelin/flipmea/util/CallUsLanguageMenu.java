/*
 * Pairs each language option with the digit string returned by value(), "1" through "5" in
 * declaration order.
 */
package com.weldelin.flipmea.util;

public enum CallUsLanguageMenu {

	ENGLISH("1"), HINDI("2"), MALAYALAM("3"), TAMIL("4"), MARATHI("5");

	private String callUsLanguageMenu;

	CallUsLanguageMenu(String callUsLanguageMenu) {
		this.callUsLanguageMenu = callUsLanguageMenu;
	}

	public String value() {
		return callUsLanguageMenu;
	}

}
