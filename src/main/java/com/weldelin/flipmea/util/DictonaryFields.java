/*
 * Maps integer field tags to DictionaryField descriptors that give each tag's value type and
 * precision. The constants name the tags, load fills a static Hashtable through def, and get looks
 * a tag up. load must run before get, because the table starts empty and get returns null for any
 * tag not yet registered. Calling load again replaces each entry with an equal one.
 */
package com.weldelin.flipmea.util;

import java.util.Hashtable;

public class DictonaryFields {
	/**
	 * Tag ids are not contiguous; several values between 1 and 101 have no constant.
	 */
	public static final int MSG_LENGTH = 1;
	public static final int SUBJECT = 2;
	public static final int XCHANGE_CD = 3;
	public static final int SYMBOL = 4;
	public static final int SERIES = 5;

	public static final int BEST_BUY_QTY = 6;
	public static final int BEST_BUY_PRICE = 7;
	public static final int BEST_SELL_QTY = 8;
	public static final int BEST_SELL_PRICE = 9;

	public static final int LST_TRD_PRICE = 10;
	public static final int NET_CHANGE = 11;
	public static final int PERC_CHANGE = 12;
	public static final int DAY_HIGH = 13;
	public static final int DAY_LOW = 14;

	public static final int OPEN_PRICE = 15;
	public static final int PRV_CLS_PRICE = 16;
	public static final int TOT_TRD_QTY = 17;
	public static final int AVG_PRICE = 18;
	public static final int TOT_TRD_VALUE = 19;
	public static final int LST_TRD_QTY = 20;
	public static final int CLOSE_PRICE = 21;
	public static final int LST_TRD_TIME = 22;
	public static final int TOT_BUY_QTY = 23;
	public static final int TOT_SELL_QTY = 24;

	public static final int INSTRUMENT = 25;
	public static final int STRIKE_PRICE = 26;
	public static final int OPTION_TYPE = 27;
	public static final int OPEN_INTEREST = 28;

	// News

	public static final int ADMIN_MSG_1 = 32;
	public static final int ADMIN_MSG_2 = 33;
	public static final int ADMIN_MSG_3 = 34;
	public static final int GEN_MESSAGE1 = 35;
	public static final int GEN_MESSAGE2 = 36;
	public static final int GEN_MESSAGE3 = 37;
	public static final int GEN_MESSAGE4 = 38;
	public static final int GEN_MESSAGE5 = 39;
	public static final int INDEX_NAME = 40;
	public static final int _52_WEEKS_HIGH = 42;
	public static final int _52_WEEKS_LOW = 43;
	public static final int UP_MOVES = 44;
	public static final int DOWN_MOVES = 45;
	public static final int ACT_FLAG_1 = 47;
	public static final int MSG_TYPE = 53;
	public static final int USERNAME = 54;
	public static final int PASSWORD = 55;
	public static final int SESSION_KEY = 56;
	public static final int TIFCD = 57;
	public static final int ERROR_CD = 60;
	public static final int ERROR_TEXT = 61;
	public static final int _SEND_SUBJECT = 76;
	public static final int BINARYFIELD = 100;
	public static final int _TMPSTAMP = 101;
	public static final int LOWER_CHK_LIMIT = 73;
	public static final int UPPER_CHK_LIMIT = 72;
	public static final int FLAG = 80;
	public static final int INSTR_TYPE = 69;
	public static final int EXP_DATE = 70;
	public static final int LOW_INDEX_VALUE = 85;
	public static final int HIGH_INDEX_VALUE = 84;
	public static final int CLOSE_INDEX = 83;
	/**
	 * MARKET_CAPITAL is never passed to def, so get(MARKET_CAPITAL) returns null.
	 */
	public static final int MARKET_CAPITAL = 82;
	public static final int VENUE = 81;
	public static final int REQ_TYPE = 52;
	/**
	 * Same id as GEN_MESSAGE1. Both are registered as ALPHANUMERIC with the default precision, so
	 * the second def stores an equal entry under 35.
	 */
	public static final int GEN_MESSAGE_1 = 35;
	public static final int GEN_INTEGER1 = 74;
	public static final int GEN_INTEGER2 = 75;
	public static final int GEN_INTEGER3 = 87;
	public static final int GEN_INTEGER4 = 88;
	public static final int GEN_INTEGER5 = 89;
	public static final int GEN_NUMERIC1 = 90;
	public static final int GEN_NUMERIC2 = 91;
	public static final int GEN_NUMERIC3 = 92;
	public static final int GEN_NUMERIC4 = 93;
	public static final int GEN_UNICODE_MESSAGE_1 = 95;
	public static final int GEN_UNICODE_MESSAGE_2 = 96;

	/**
	 * Keyed by boxed tag id. 60 is only the initial capacity; load stores 73 entries, and the
	 * table grows as needed.
	 */
	private static final Hashtable VALUES = new Hashtable(60);

	/**
	 * Calls without a third argument fall back to def's default precision of 2, so INTEGER and
	 * ALPHANUMERIC tags still carry a precision. Some INTEGER tags, such as MSG_LENGTH, ERROR_CD
	 * and FLAG, are given 3 instead.
	 */
	public static void load() {
		def(BEST_BUY_PRICE, DictionaryField.SIGNEDNUMERIC, 3);
		def(BEST_SELL_PRICE, DictionaryField.SIGNEDNUMERIC, 3);
		// LST_TRD_PRICE is registered as NUMERIC, while the other prices in this group are
		// SIGNEDNUMERIC.
		def(LST_TRD_PRICE, DictionaryField.NUMERIC, 3);
		def(DAY_HIGH, DictionaryField.SIGNEDNUMERIC, 3);
		def(DAY_LOW, DictionaryField.SIGNEDNUMERIC, 3);
		def(OPEN_PRICE, DictionaryField.SIGNEDNUMERIC, 3);
		def(PRV_CLS_PRICE, DictionaryField.SIGNEDNUMERIC, 3);
		def(_52_WEEKS_HIGH, DictionaryField.SIGNEDNUMERIC, 3);
		def(_52_WEEKS_LOW, DictionaryField.SIGNEDNUMERIC, 3);
		def(UPPER_CHK_LIMIT, DictionaryField.SIGNEDNUMERIC, 3);
		def(LOWER_CHK_LIMIT, DictionaryField.SIGNEDNUMERIC, 3);
		def(CLOSE_PRICE, DictionaryField.SIGNEDNUMERIC, 3);
		def(AVG_PRICE, DictionaryField.SIGNEDNUMERIC, 3);
		def(OPEN_INTEREST, DictionaryField.INTEGER);
		def(PERC_CHANGE, DictionaryField.SIGNEDNUMERIC, 3);
		def(NET_CHANGE, DictionaryField.SIGNEDNUMERIC, 3);
		def(MSG_LENGTH, DictionaryField.INTEGER, 3);
		def(SUBJECT, DictionaryField.ALPHANUMERIC);
		def(ADMIN_MSG_1, DictionaryField.ALPHANUMERIC);
		def(REQ_TYPE, DictionaryField.INTEGER);
		def(MSG_TYPE, DictionaryField.ALPHANUMERIC);
		def(SESSION_KEY, DictionaryField.ALPHANUMERIC);
		def(ERROR_CD, DictionaryField.INTEGER, 3);
		def(ERROR_TEXT, DictionaryField.ALPHANUMERIC);
		def(_SEND_SUBJECT, DictionaryField.ALPHANUMERIC);
		def(XCHANGE_CD, DictionaryField.ALPHANUMERIC);
		def(SYMBOL, DictionaryField.ALPHANUMERIC);
		def(SERIES, DictionaryField.ALPHANUMERIC);
		def(GEN_MESSAGE1, DictionaryField.ALPHANUMERIC);
		def(GEN_MESSAGE2, DictionaryField.ALPHANUMERIC);
		def(GEN_MESSAGE3, DictionaryField.ALPHANUMERIC);
		def(GEN_MESSAGE4, DictionaryField.ALPHANUMERIC);
		def(GEN_MESSAGE5, DictionaryField.ALPHANUMERIC);
		def(FLAG, DictionaryField.INTEGER, 3);
		def(USERNAME, DictionaryField.ALPHANUMERIC);
		def(PASSWORD, DictionaryField.ALPHANUMERIC);
		def(GEN_INTEGER1, DictionaryField.INTEGER);
		def(GEN_INTEGER2, DictionaryField.INTEGER);
		def(GEN_INTEGER3, DictionaryField.INTEGER);
		def(GEN_INTEGER4, DictionaryField.INTEGER);
		def(GEN_INTEGER5, DictionaryField.INTEGER);
		// The generic numerics differ in precision: GEN_NUMERIC1 and GEN_NUMERIC3 use 4, while
		// GEN_NUMERIC2 and GEN_NUMERIC4 use 3.
		def(GEN_NUMERIC1, DictionaryField.NUMERIC, 4);
		def(GEN_NUMERIC2, DictionaryField.NUMERIC, 3);
		def(GEN_NUMERIC3, DictionaryField.NUMERIC, 4);
		def(GEN_NUMERIC4, DictionaryField.NUMERIC, 3);
		def(GEN_UNICODE_MESSAGE_1, DictionaryField.BINARY);
		def(GEN_UNICODE_MESSAGE_2, DictionaryField.BINARY);

		def(VENUE, DictionaryField.ALPHANUMERIC);

		def(BEST_BUY_QTY, DictionaryField.INTEGER);
		def(BEST_SELL_QTY, DictionaryField.INTEGER);

		def(LST_TRD_QTY, DictionaryField.INTEGER);
		def(LST_TRD_TIME, DictionaryField.ALPHANUMERIC);
		// TOT_TRD_QTY, TOT_BUY_QTY and TOT_SELL_QTY use LONGINTEGER, while the per-trade and best
		// quantities use INTEGER.
		def(TOT_TRD_QTY, DictionaryField.LONGINTEGER);
		def(TOT_TRD_VALUE, DictionaryField.NUMERIC, 4);
		def(STRIKE_PRICE, DictionaryField.NUMERIC, 3);
		def(OPTION_TYPE, DictionaryField.ALPHANUMERIC);
		def(INSTRUMENT, DictionaryField.ALPHANUMERIC);
		def(BINARYFIELD, DictionaryField.BINARY);
		def(_TMPSTAMP, DictionaryField.INTEGER, 3);

		def(TOT_BUY_QTY, DictionaryField.LONGINTEGER);
		def(TOT_SELL_QTY, DictionaryField.LONGINTEGER, 3);
		def(TIFCD, DictionaryField.ALPHANUMERIC);

		// More Quotation ...
		def(UP_MOVES, DictionaryField.INTEGER, 3);
		def(DOWN_MOVES, DictionaryField.INTEGER);
		def(EXP_DATE, DictionaryField.ALPHANUMERIC);
		def(INSTR_TYPE, DictionaryField.ALPHANUMERIC);

		// New news

		def(GEN_MESSAGE_1, DictionaryField.ALPHANUMERIC);
		def(HIGH_INDEX_VALUE, DictionaryField.NUMERIC, 4);
		def(LOW_INDEX_VALUE, DictionaryField.NUMERIC, 4);
		def(INDEX_NAME, DictionaryField.ALPHANUMERIC);

		def(ACT_FLAG_1, DictionaryField.INTEGER, 3);
		def(ADMIN_MSG_2, DictionaryField.ALPHANUMERIC);
		def(ADMIN_MSG_3, DictionaryField.ALPHANUMERIC);
		def(CLOSE_INDEX, DictionaryField.NUMERIC, 3);
		
	}

	/**
	 * Registers a tag with precision 2.
	 */
	public static void def(int id, int type) {
		def(id, type, 2);
	}

	/**
	 * Builds a fresh descriptor and stores it under the tag id. Any entry already held for that id
	 * is replaced, so the last def for an id wins.
	 */
	public static void def(int id, int type, int precesion) {
		DictionaryField df = new DictionaryField();
		df.id = id;
		df.type = type;
		df.precision = precesion;
		VALUES.put(new Integer(id), df);
	}

	public static DictionaryField get(int id) {
		// A new Integer works as the lookup key because Integer equality and hashing go by value,
		// not identity.
		Object object = VALUES.get(new Integer(id));
		// null means the id was never registered or load has not run yet.
		return object != null ? (DictionaryField) object : null;
	}
}
