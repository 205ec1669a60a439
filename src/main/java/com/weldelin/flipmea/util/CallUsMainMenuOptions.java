/*
 * Pairs each phone menu option with its keypad digit string, with the agent option on "0", and
 * checks input against those digits.
 */
package com.weldelin.flipmea.util;

public enum CallUsMainMenuOptions {
	TRADING("1"),
    A_C_INFO("2"),
    INS_MF_FD("3"),
    REAL_ESTATE("4"),
    GENERAL_ENQUIRY("5"),
    FEEDBACK("6"),
    PIN_CHANGE("7"),
    TECHNICAL_SUPPORT("8"),
    TALK_TO_AN_AGENT("0");

	private String callUsMenuValues;

	CallUsMainMenuOptions(String callUsMenuValues) {
		this.callUsMenuValues = callUsMenuValues;
	}

	public String value() {
		return callUsMenuValues;
	}

	/**
	 * Compares, ignoring case, against every option's digit: "7" returns true, while "9" or null
	 * returns false.
	 */
	public static boolean validType(String mainMenuOptions){
	    boolean isValidOption = false;
        for (CallUsMainMenuOptions mMenuOption : CallUsMainMenuOptions.values())
        {
            if (mMenuOption.value().equalsIgnoreCase(mainMenuOptions))
            {
                isValidOption = true;
                break;
            }
        }
        return isValidOption;
    }
}
