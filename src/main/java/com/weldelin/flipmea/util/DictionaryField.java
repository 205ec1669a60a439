package com.weldelin.flipmea.util;

/**
 * One tag's definition; precision is its digit count after the decimal point.
 */
public class DictionaryField {
	public int id; // tag id
	public int type; // field type
	public int precision; // decimal value width

	// define types of fielfds
	public static final int ALPHANUMERIC = 1, BINARY = 2, NUMERIC = 3,
			INTEGER = 4, LONGINTEGER = 5, SIGNEDINTEGER = 6, SIGNEDNUMERIC = 7;

}
