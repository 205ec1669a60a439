package conf;

import com.weldelin.flipmea.util.enums.Themes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds build-time constants and mutable app-wide state. Many venue arrays are read by a venue's
 * position in VENUES. A new venue needs an entry at the same position in VENUES, VENUE_CODES,
 * VENUE_TYPES and VENUE_DECIMAL_PLACES.
 */
public final class Config {

	private static final int LANG_ENGLISH = 0;
	/**
	 * A compile-time constant, so classes that read it hold a copy of the value. Changing it needs
	 * a rebuild of every user, not only this class.
	 */
	public static final int LANG = LANG_ENGLISH;
	public static boolean OMS_SUPPORT = false;// Change if oms / mds mode is changes.
	/**
	 * These three start as null, while the URL fields further down start as "". Check them for
	 * null before use.
	 */
	public static String FREEFLAIR_URL;
	
	public static String GENERAL_RESEARCH_DATA;
	public static String MOJO_INSIGHT_URL;
	public static final String APP_NAME = "Selfie";
	/**
	 * The value 1 is also the value of both GEOJIT and COMPANY, so a comparison against this field
	 * cannot tell those two apart.
	 */
	public static final int APP_PROVIER = 1; // GEOJIT=1,COMPANY=1,BARGEEL=5,CAPITALS=7
	public static final String CONTACTUS = "tel:18005550100";
	public static final String CONTACTSTRING = "1800-555-0100";
	public static final long NEWS_LAUNCH_DELAY = 5000;
	public static final int NEWS_DISPLAY_DURATION = 10000;
	public static final int ALERT_DISPLAY_DURATION = 4000;
	public static final boolean ENABLE_ALERT = true;
	public static final int MESSAGE_QUEUE_MAX_SIZE = 200;
	public static final int UNSUBSCRIBE_REQUEST_BATCH_DELAY = 5000;
	public static final int HEADER_HIDE_DELAY = 10000;
	public static final int INSTRUMENT_FX_DURATION = 6000; // 6 seconds
	public static final boolean CHART = true;
	public static final boolean PORTFOLIO = true;
	public static final boolean FASTORDER_ENABLED = true;
	public static final boolean UNICODE_SYMBOL_NAME = false;
	public static final boolean TRADING_IDEAS_ENABLED = true;
	public static final boolean CALLUSENABLED = true;
	public static final boolean EXCHANGE_NEWS_ENABLED = true;
	public static final boolean PAY_IN_ENABLED = true;

	public static final String RMS_PREFIX = "flipme_";
	public static final int CURRENCY_DECIMAL_POSITION = 2;

	// Buying power multi product integreation
	public static final int BUYING_POWER_MULTI_PRODUCT_OMS_VIEW = 1; // Existing view
	public static final int BUYING_POWER_MULTI_PRODUCT_MDS_VIEW = 2; // New interface

	public static final boolean THEME_SELECTION_ENABLED = true;

	// Enables offline order status in OMS
	public static final boolean OFFLINE_ORDER_STATUS_ENABLED = true;

	/**
	 * Venue names are separated by '|'.
	 */
	public static final String SYMBOL_SEARCH_VENUES = "BSE|NSE|NSEFO|NSECD|NSEMF|BSEFO|ICEX|NCDEX|MCX|DGCX|MCXSX|MCXSXCM|MCXSXFO|MSM|NSEDEBT|INDEXNSE|INDEXBSE|BSECD";

	// For OMS mode below options are configurable.
	public static final boolean SECURITY_NAME_SUPPORT = false;// Security name support in OMS mode.
	public static final int OMS_MAX_TRIES = 1; // OMS_MAX_TRIES + 1
	/**
	 * 60 * 1000 = 60000, which is one minute in the same milliseconds used by
	 * INSTRUMENT_FX_DURATION. The REC interval is 5 * 60 * 1000 = 300000, which is five minutes.
	 */
	public static final int OMS_POLLING_INTERVAL = 60 * 1000;
	public static final int OMS_POLLING_INTERVAL_REC = 5 * 60 * 1000;
	public static final String POLING_MSG_SUBJECT = "0.1.1.1";

	// MDS polling and heart beat settings.
	public static final int MDS_MAX_TRIES = 0;
	/**
	 * Each interval doubles the previous one: 1000, then 2000, then 4000.
	 */
	public static final int MDS_POLLING_INTERVAL_1 = 1000;
	public static final int MDS_POLLING_INTERVAL_2 = 2000;
	public static final int MDS_POLLING_INTERVAL_3 = 4000;
	public static final String HEART_BEAT_MSG_SUBJECT = "CLIENT.PING.MDS";

	public static final int MAX_PATTERN_RETRIES = 5;

	public static boolean MULTI_WATCH_ENABLED = true;

	public static final int TRADEJINI = 8;
	public static final int GEOJIT = 1;
	public static final int COMPANY = 1;
	public static final int BARGEEL = 5;
	public static final int DBFS = 3;
	public static final int FINCORP = 6;
	public static final int CAPITALS = 7;
	public static final int CAPSTOCKS = 4;
	public static final int COMMODITY = 2;

	public final static String ADMIN_MSG_SUBJECT = "1.0.0.0";

	/**
	 * MARKETINDEX_NAME, MARKETINDEX_VENUE_CODES, MARKETINDEX_SCRIP_CODES and
	 * MARKETINDEX_DECIMAL_PLACES are read by the same index. Entry 0 is NSE (venue "1", scrip
	 * "1.3.0") and entry 1 is BSE.
	 */
	public static final String[] MARKETINDEX_NAME = { "NIFTY 50", "BSE SENSEX" };
	public static final String[] MARKETINDEX_VENUE_CODES = { "1", "2" };
	public static final String[] MARKETINDEX_SCRIP_CODES = { "1.3.0", "2.3.0" };
	public static final String[] NEWS_MSG_SUBJECTS = { "1.0.0.1" };

	public static final String ALERT_MSG_SUBJECT = "1.0.ALERT.";

	public static final String DATABASE_NAME = "flip.db";
	public static final int DATABASE_VERSION = 10;
	// this is for default theme
	public static int DEFAULT_THEME = Themes.THEME_CRYSTALBLACK.value();

	// Mobile source is added to pass the channels from application
	public static final String MOBILE_SOURCE = "2";

	// ===========Note======================//
	// IMPORTANT: Add new element in the bottom of the list.
	public static String[][] PRODUCT_TYPES = { { "CASH", "INTRADAY", "BTST", "MTF", "BO" }, { "CASH", "INTRADAY" },
			// FAO
			{ "FAO", "FAOINTRADAY" }, { "FAO" }, { "FAO", "FAOINTRADAY" },
			// FEX
			{ "COMMODITY", "COMMINTRADAY" }, { "COMMODITY", "COMMINTRADAY" }, { "COMMODITY", "COMMINTRADAY" },
			{ "COMMODITY", "COMMINTRADAY" }, { "CASH" }, { "FOOptions", "CDFutures", "CDOptions" },
			{ "CASH", "INTRADAY", "BTST" }, { "FAO", "FAOINTRADAY", "FOFutures", "FOOptions" }
	};
	/**
	 * Both rows hold the same four products as CONVERTABLE_PRODUCT_TYPES_CASH.
	 */
	public static String[][] CONVERTABLE_PRODUCT_TYPES = { { "CASH", "INTRADAY", "BTST", "MTF" },
			{ "CASH", "INTRADAY", "BTST", "MTF" } };
	public static String[] CONVERTABLE_PRODUCT_TYPES_CASH = { "CASH", "INTRADAY", "BTST", "MTF" };
	public static String[] CONVERTABLE_PRODUCT_TYPES_FAO = { "FAO", "FAOINTRADAY" };
	public static String[] CONVERTABLE_PRODUCT_TYPES_COMMODITY = { "COMMODITY", "COMMINTRADAY" };
	// Product type pod values used by fast orders.
	public static String[][] FASTORDER_PRODUCT_TYPES = { { "CASH", "1", "CASH" }, { "INTRADAY", "2", "CASH" },
			{ "BTST", "5", "CASH" }, { "FAO", "1", "FAO" }, { "FAOINTRADAY", "8", "FAO" }, { "MTF", "6", "CASH" },
			{ "COMMODITY", "1", "COMMODITY" }, { "COMMINTRADAY", "10", "COMMODITY" }, };
	/**
	 * Product-Pod-Segment
	 */
	public static String[][] PRODUCT_TYPES_VALUES = {
			{ "CASH", "1", "CASH" },
			{ "INTRADAY", "2", "CASH" },
			{ "BTST", "5", "CASH" },
			{ "FAO", "1", "FAO" },
			{ "COMMODITY", "1", "COMMODITY" },
			{ "COMMINTRADAY", "10", "COMMODITY" },
			{ "FAOINTRADAY", "8", "FAO" },
			{ "MTF", "6", "CASH" },
			{ "FOFutures", "11", "FAO" },
			{ "FOOptions", "12", "FAO" },
			{ "CDFutures", "13", "FAO" },
			{ "CDOptions", "14", "FAO" },
			{ "SmartPlus", "15", "CASH" },
			{ "CO", "22", "CASH" },
			{ "BO", "17", "CASH" },
			{ "TSL", "38", "CASH" },
			{ "SMARTFOLIO", "24", "SMARTFOLIO" },
	};

	public static final Map<String, String> OPTION_INDEXES;
	public static final Map<String, String> UNDERLYING_INDEXES;
	public static final Map<String, String> ALERT_WHATS;

	// Order qty break up data start.
	public static boolean VENUE_DISCLISEDQTY_ENABLED[] = {
			true,
			true,
			false,
			true,
			true,
			true,
			true,
			true,
			true,
			false,
			true,
			true,
			true,
			true,
			true,
			true,
	};

	// Order qty break up data end.

	// Regular logins menus start.
	public static final String DROPDOWN_MENUS[] = { "Add Symbol", "MBP", "Market Status", "Log Out", "Quit", "Close",
			"Change Password", "Call us", "Hide Menu", "Show Menu", "Provisional Ledger", "Fund Transfer",
			"Top Rankings", "Margin Calculator", "Option Calculator" };
	// Regular logins menus end.

	// PAYIN & PAYOUT Start
	public static String PAYIN_URL = "";
	// PAYIN & PAYOUT end

	// New model for new versions of Flipme
	public static final String VENUES[] = { "NSE", "BSE", "NSEFO", "NSECD", "BSEFO", "ICEX", "NCDEX", "MCX", "DGCX",
			"NSEMF", "MCXSX", "MCXSXCM", "MCXSXFO", "MSM", "NSEDEBT", "BSECD", "BSEMFD" };
	public static final int MARKETINDEX_DECIMAL_PLACES[] = { 2, 2 };
	// VENUE_CASH=Cash,VENUE_FO=F&O,VENUE_CD=Currency,VENUE_COM=Commodity,VENUE_MF=Mutual Funds,VENUE_DEBT=Debt
	public static final int[] VENUE_TYPES = {
			0, 0, 1, 2, 1, 3, 3, 3, 3, 4, 2, 0, 1, 0, 5, 2, 4 };
	public static final int VENUE_CASH = 0;
	public static final int VENUE_FO = 1;
	public static final int VENUE_CD = 2;
	public static final int VENUE_COM = 3;
	public static final int VENUE_MF = 4;
	public static final int VENUE_DEBT = 5;
	// model section ends here

	public static final String NSE_SERIES[] = { "ALL", "EQ", "BE", "BZ", "D1", "DR", "H1", "H2", "H3", "H4", "H5", "H6",
			"H7", "H8", "H9", "HA", "HB", "HC", "HD", "HE", "IL", "IT", "M1", "MF", "N1", "N2", "N3", "N4", "N5", "N6",
			"N7", "N8", "N9", "NA", "NB", "NC", "ND", "NE", "NF", "NG", "NH", "NI", "NJ", "NK", "NL", "NM", "NN", "NO",
			"NP", "NQ", "NR", "NS", "NT", "NU", "NV", "NW", "NX", "NY", "NZ", "O1", "O2", "O3", "O4", "P1", "P2", "SM",
			"UZ", "W1", "Y1", "Y2", "Y3", "Y4", "Y5", "Y6", "Y7", "Y8", "Y9", "YA", "YB", "YC", "YD", "YG" };
	public static final String BSE_SERIES[] = { "ALL", "A", "B", "D", "DT", "E", "F", "G", "I", "M", "MT", "P", "T",
			"Z", "ZP", "XC", "XD", "XT" };
	public static final String MF_SERIES[] = { "GR", "DP", "DR" };
	public static final String[] MSM_SERIES = { "ALL" };
	public static final String TOPGAINERLOSER_MSG_SUBJECTS[] = { "1.1.M.0",
			"1.1.M.1", "1.1.M.2", "1.1.M.3", "1.2.M.0",
			"1.2.M.1", "1.2.M.2", "1.2.M.3" };
	public static final String EXCHANGE_MSG_SUBJECTS[] = { "1.1.4.0", "1.2.4.0", "1.3.4.0", "1.7.4.0", "1.11.4.0",
			"1.19.4.0", "1.5.4.0", "1.6.4.0", "", "1.9.4.0", "1.8.4.0"

			, "", "" };
	public static String INSTRUMENT_TYPES[][] = {
			{ "EQUITY" }, // NSE // CASH
			{ "EQUITY" }, // BSE
			{ "OPTSTK", "OPTIDX", "FUTSTK","FUTIDX" }, // NSEFNO // FO OPTIONS FUTURES
			{ "FUTCUR", "OPTCUR"  }, // NSECD // cd options FUTURES
			{ "OPTSTK", "OPTIDX", "FUTSTK","FUTIDX" }, // BSEFNO fo options futures
			{ "FUTCOM"  }, // ICEX  COMMODITY
			{ "FUTCOM", "OPTCOM"  }, // NCDEX  		commodity options	
			{ "FUTCOM"   }, // MCX			COMMODITY
			{ "FUTCOM" }, // DGCX    commodity
			{ "MF" }, // NSEMF   MUTUAL FUNDS		
			{  "FUTCUR", "OPTCUR"  }, // MCXSX  		currency CD FUTURES
			{ "EQUITY" }, // MCXSXCM
			 
			{ "OPTSTK", "OPTIDX","OPTETF" ,"FUTSTK","FUTIDX","FUTETF"  }, // MCXSXFO
			{ "EQUITY" }, // MSM
			{ "DEBT" }, // NSEDEBT  DEBT
			{ "FUTCUR", "OPTCUR" },
			{ "MF" },
			{ "OPTSTK", "OPTIDX"  } // not a venue: option calculator and NSEFO option search

	};

	/**
	 * These stay null until something assigns them, so readers need a null check.
	 */
	public static String MF_RECOMMENDED[] = null;
	public static String MF_CATEGORY[] = null;
	public static String MF_AMC_CODE[] = null;
	public static String CATEGORY_CODE[] = null;
	public static String AMC_CODE[] = null;
	/**
	 * Each row pairs a display label with the code sent for it. For example, "Limit" is "2".
	 * PRICE_CONDITONSARABIC uses the same codes in the same row order.
	 */
	public static final String[][] PRICE_CONDITONS = { { "Market", "1" }, { "Limit", "2" }, { "StopLoss", "3" },
			{ "StopLossMarket", "4" }

	};
	public static final String[][] PRICE_CONDITONSARABIC = {
			{ "\u00d8\u00a7\u00d9\u201e\u00d8\u00b3\u00d9\u02c6\u00d9\u201a", "1" },
			{ "\u00d8\u00a7\u00d9\u201e\u00d8\u00ad\u00d8\u00af", "2" },
			{ "\u00d9\u02c6\u00d9\u201a\u00d9\ufffd \u00d8\u00a7\u00d9\u201e\u00d8\u00ae\u00d8\u00b3\u00d8\u00a7\u00d8\u00b1\u00d8\u00a9 ", "3" },
			{ "StopLossMarket", "4" }

	};
	public static final String[] TRADING_SESSIONS = { "Normal", "Pre-Open" };

	/**
	 * The order matches VENUES, so the code at position i belongs to VENUES[i].
	 */
	public static final String[] VENUE_CODES = { "1", // NSE
			"2", // BSE
			"3", // NSEFO
			"7", // NSECD
			"11", // BSEFO
			"19", // ICEX
			"5", // ncdx
			"6",// mcx
			"30", // DGCX
			"9", // nsemf
			"8", // mcxsx
			"12", // MCXSXCM
			"13", // MCXSXFO
			"20", // MSM
			"14", // NSE DEBT
			"15", // BSECD
			"16" // BSEMFD
	};

	public static final int VENUE_DECIMAL_PLACES[] = { 2 /* NSE */, 2, 2, 4, 2, 2, 2, 2, 2, 4, 4, 2, 2, 3, 2, 4, 4 };
	/**
	 * Looks up by position in VENUES, so VENUE_DECIMAL_PLACES must stay in the same order as
	 * VENUES. An unknown or null venue gets 2. For example, "NSECD" is index 3, which gives 4.
	 */
	public static int getDecimalPlaces(String searchVenue) {
		int len = Config.VENUES.length;
		for (int i = 0; i < len; i++) {
			if (Config.VENUES[i].equals(searchVenue)) {
				return Config.VENUE_DECIMAL_PLACES[i];
			}
		}
		return 2;
	}

	/**
	 * Returns -1 for an unknown or null name. That value must not be used directly as an array
	 * index.
	 */
	public static int getVenueIndex(String seachVanueName) {
		for (int i = 0; i < VENUES.length; i++) {
			if (VENUES[i].equals(seachVanueName)) {
				return i;
			}
		}
		return -1;
	}
	// Venue status start.
	public static final String MARKET_STATUS_SUBJECTS[] = { "1.1.0.2", "1.2.0.2", "1.3.0.2", "1.7.0.2", "1.11.0.2",
			"1.19.0.2", "1.5.0.2", "1.6.0.2", "1.30.0.2", "1.9.0.2", "1.8.0.2", "1.12.0.2", "1.13.0.2", "1.20.0.2",
			"1.14.0.2" };
	// Venue status end.
	public static final String TIME_CONDITONS[][] = { { "Day", "IOC", "GTD" }, // NSE
			{ "Day", "IOC", "EOD", "GTD" }, // BSE
			{ "Day", "IOC" }, // NSEFO
			{ "Day", "IOC" }, // NSECD
			{ "Day", "IOC" }, // BSEFO
			{ "Day", "IOC" }, // ICECX
			{ "Day", "IOC" }, // NCDEX
			{ "Day", "IOC" }, // MCX
			{ "Day", "IOC", "GTD" }, // DGCX
			{ "Day" }, // NSEMF
			{ "Day", "IOC", "GTD" }, // MCXSX
			{ "Day", "IOC", "GTD" }, // MCXSXCM
			{ "Day", "IOC", "GTD" }, // MCXSXFO
			{ "DAY", "GTC", "GTD", "GTW", "GTM", "OPEN", "FAK" }, // MSM
			{ "Day", "GTD" }, // NSEDEBT
			{ "Day", "IOC", "GTD" } // BSECD
	};
	public static final String TIME_CONDITONS_WITHOUT_GTD[][] = { { "Day", "IOC" }, // NSE
			{ "Day", "IOC", "EOD" }, // BSE
			{ "Day", "IOC" }, // NSEFO
			{ "Day", "IOC" }, // NSECD
			{ "Day", "IOC" }, // BSEFO
			{ "Day", "IOC" }, // ICECX
			{ "Day", "IOC" }, // NCDEX
			{ "Day", "IOC" }, // MCX
			{ "Day", "IOC" }, // DGCX
			{ "Day" }, // NSEMF
			{ "Day", "IOC" }, // MCXSX
			{ "Day", "IOC" }, // MCXSXCM
			{ "Day", "IOC" }, // MCXSXFO
			{ "DAY", "GTC", "GTD", "GTW", "GTM", "OPEN", "FAK" }, // MSM
			{ "Day" }, // NSEDEBT
			{ "Day", "IOC" } // BSECD
	};

	public static final String TIME_CONDITONS_WITHOUT_IOC[][] = { { "Day" }, // NSE
			{ "Day", "EOD" }, // BSE
			{ "Day", }, // NSEFO
			{ "Day", }, // NSECD
			{ "Day" }, // BSEFO
			{ "Day" }, // ICEX
			{ "Day" }, // NCDEX
			{ "Day", "GTC", "GTD", "EOS" }, // MCX
			{ "Day", }, // DGCX
			{ "Day" }, // NSEMF
			{ "Day" }, // MCXSX
			{ "Day" }, // MCXSXCM
			{ "Day" }, // MCXSXFO
			{ "DAY", "GTC", "GTD", "GTW", "GTM", "OPEN", "FAK" }, // MSM
			{ "Day" }, // NSEDEBT
			{ "Day" }, // BSECD
	};

	public static final String TIME_CONDITONS_MARKET[][] = { { "OPEN", "FAK" } };
	public static final String GTD_OPTIONS[] = { "1 Week", "2 Week", "1 Month", "2 Month", "Custom" };
	public static final String ORDER_OPTIONS[] = { "Limit", "Market", "Stop loss", "Price diff in valu",
			"Price diff in percentage" };

	// Gtr fast order time conditions start.
	public static final String[] FASTORDER_TIME_CONDITONS = { "Day", "IOC" };
	public static final String[] FASTORDER_TIME_CONDITONS_NOIOC = { "Day", };
	// Gtr fast order time conditions end.

	// value for ordersubmit service.
	public static final String TIME_CONDITONS_VALUES[][] = { { "Day", "1" }, { "IOC", "2" }, { "EOD", "3" } };

	// quotes screen related macros
	public static final int TIME_CONDITION_DATA_SELECTOR_ID[] = {
			// MRKT TYPE
			// 0 LTP
			// 1 BB
			// 2 BS
			// 3 ALL
			// 4 LTP and BB
			// 5 LTP and BS (manly indian market)
			// 6 none
			3,//1 NSE
			4, // BSE
			3,//3
			3,//7
			1,//11
			1,//19
			3,//5
			5,//6
			3,//30
			0,//9
			3,//8
			3,//12
			3,//13
			6,//20
			2,//14
			3,//15
			3// 16
	};

	// *****************************venues information list********************************************//
	// Venue name Decimal points, Order ,Access , Open close status
	// order support : true means order support is available
	// Access support: true means SDK supports the exchange
	// Status check support : true means detailed status check is supported .
	// Trading session support: true means the venue supports trading sessions.
	public static boolean VENUE_ORDER_SUPPORT[] = {
	/* NSE */						false,
	/* BSE */						false,
	/* NSENFO */					false,
	/* NSECD */						false,
	/* BSENFO*/						false,
	/* ICEX */						false, // icedx
	/* NCDEX */						false, // ncdex support only commodity
	/* MCX */						false,
	/* DGCX */						false,
	/* NSEMF */						false, //mf
	/* MCXSX */						false, 
	/* MCXSXCM */					false, 
	/* MCXSXFNO */					false, 
	/* MSM */						false, 
	/* NSEDEBT */					false, 
	/* BSECD */						false,
	/* BSEMF */						false,
									false,
	};
	
	// All security searched should be pass through below condition and enable for the respective venue.
	public static final boolean VENUE_ACCESS_SUPPORT[] = { 
	/* NSE */						false,
	/* BSE */						false,
	/* NSENFO */					false,
	/* NSECD */						false,
	/* BSENFO*/						false,
	/* ICEX */						false, // icedx
	/* NCDEX */						false, // ncdex support only commodity
	/* MCX */						false,
	/* DGCX */						false,
	/* NSEMF */						false,  //mf
	/* MCXSX */						false, 
	/* MCXSXCM */					false,
	/* MCXSXFNO */					false,
	/* MSM */						false,
	/* NSEDEBT */					false, 
	/* BSECD */						false,
	/* BSEMF */						false,
									false
	};
	
	public static boolean VENUE_ONLINE_STATUS_TYPE[] = {
	/* NSE */						true,
	/* BSE */						true,
	/* NSENFO */					true,
	/* NSECD */						true,
	/* BSENFO*/						true,
	/* ICEX */						true, // icedx
	/* NCDEX */						true, // ncdex support only commodity
	/* MCX */						true,
	/* DGCX */						false,
	/* NSEMF */						true,  //mf
	/* MCXSX */						true,
	/* MCXSXCM */					false, 
	/* MCXSXFNO */					false, 
	/* MSM */						true,
	/* NSEDEBT */					false,
	/* BSECD */						true,
	/* BSEMF */						false
	};

	/* This field is to specify the broadcast message trading session support.*/
	public static final boolean VENUE_TRADING_SESSION_SUPPORT[] = { true, // NSE
			true, // BSE
			false, // NSENFO
			false, // NSECD
			false, // BSENFO
			false, // icedx
			false, // ncdex
			false, // mcx
			false, // DGCX
			false, // nsemf
			false, // mcxsx
			false, // mcxsxcm
			false, // mcxsxfo
			false, // msm
			false // debt

	};

	// When order placed in the TX (failure orders) failed OR if Timeout
	// Need to check status using Password.
	public static final boolean VENUE_TX_PASSWORD[] = { false, // NSE
			false, // BSE
			false, // NSENFO
			false, // NSECD
			false, // BSENFO
			false, // icedx
			false, // ncdex
			false, // mcx
			false, // dgcx
			false, // nsemf
			false, // mcxsx
			false, // mcxsxcm
			false, // mcxsxfo
			false, // msm
			false, // debt
			false
	};

	public static boolean VENUE_FLIPME_ACTIVE[] = {
			true, true, true, true, true, true, true, true, true, true, true, false,
			false, true, false, true, false, false
	};
	
	public static boolean VENUE_IN_QTY[] = {
			true, true, true, false, true, false, true, false, true, true, false, true, true,
			true, true, false, true, false, false
	};
	
	public static boolean VENUE_SERIES_ACTIVE[] = {
			true, true, false, false, false, false, false,
			false, false, true, false, false,false,true, false,false,false,false
	};
	
	/**
	 * Returns the position in VENUE_CODES, which follows the VENUES order, so the result also
	 * indexes VENUES. For example, "3" gives 2, which is NSEFO. It returns -1 when there is no
	 * match, and callers must check for that before indexing any venue array.
	 */
	public static int getVenueIndexByCode(String searchVanueCode) {
		for (int i = 0; i < VENUE_CODES.length; i++) {
			if (VENUE_CODES[i].equals(searchVanueCode)) {
				return i;
			}
		}
		return -1;
	}

	public static final String INSTRUMENT_TYPE_FULL_NAMES[] = { "EQ", "OPTSTK", "OPTIDX", "FUTSTK", "FUTIDX", "FUTCUR",
			"FUTIRD", "FUTCOM", "OPTCUR", "MF", "FUTIVX", "", "FUTIRC", "", "INDEX", "COMDTY", "OPTFUT", "OPTCOM" };

	/**
	 * Has the same length and order as INSTRUMENT_TYPE_FULL_NAMES and differs only at index 0,
	 * which is "CM" instead of "EQ". Empty strings keep later positions in place.
	 */
	public static final String INSTRUMENT_TYPE_FULL_NAMES_CLOUD_WATCH[] = { "CM", "OPTSTK", "OPTIDX", "FUTSTK",
			"FUTIDX", "FUTCUR", "FUTIRD", "FUTCOM", "OPTCUR", "MF", "FUTIVX", "", "FUTIRC", "", "INDEX", "COMDTY",
			"OPTFUT", "OPTCOM" };
	
	public static final String VENUES_CLOUD_WATCH[] = { "NSE", "BSE", "NSEFO", "NSECD", "BSEFO", "ICEX", "NCDEX", "MCX", "DGCX", "NSEMF",
														"MCXSX", "MCXSXCM", "MCXSXFO", "MSM", "NSEDEBT", "BSECD","BSEMFD" };

	/**
	 * Offline order report link
	 **/

	public static boolean OFFLINE_ORDER_REPORT = false;

	/**
	 * ------------------- URLS STARTS HERE -------------------
	 **/
	public static boolean PAYOUT = false;
	public static String MDS_URL = "";
	public static String OMS_URL = "";
	public static String POPUP_URL = "";
	public static String TRADE_IDEA = "";
	public static String LICENCE = "";
	public static String SSLCERTIFICATE = "";
	public static String TERMS_URL = "";
	public static String SYMBOL_SEARCH_URL = "";
	public static String ALERT_URL = "";
	public static String GTD_OFFLINE_MODIFY_CANCEL_ORDER = "";
	public static String EDIS_URL = "";
	public static String SECURITY_INFO = "";
	public static String SAVE_RETRIEVE_CLOUD_WATCH = "";
	public static String GET_ERROR_MAPPER_FILE = "";
	public static String ORDER_STATUS = "";
	public static String MOJO_URL = "";
	public static String CHART_BASE_URL = "";
	public static String GCC_WEB_URL = "";
	public static String GCC_MY_GEOJIT_URL = "";
	public static String UPDATE_URL = "https://play.google.com/store/apps/details?id=com.weldelin.flipmea.gbnpp";
	/**
	 * ------------------- URLS ENDS HERE -------------------
	 **/

	public static int MAX_DEVIATION = 100;
	public static int MIN_DISTANCE = 25;

	public static boolean isUserAuthenticated = false;

	public static boolean killed = false;

	/**
	 * Turns a venue name into its numeric code through the shared index of VENUES and VENUE_CODES.
	 * For example, "MCX" is index 7, whose code "6" is returned as 6. An unknown or null name
	 * gives -1. Integer.parseInt would throw if a VENUE_CODES entry were not a plain integer.
	 */
	public static int getVenueCodeByName(String venueCode) {
		for (int i = 0; i < VENUES.length; i++) {
			if (VENUES[i].equals(venueCode)) {
				return Integer.parseInt(VENUE_CODES[i]);
			}
		}
		return -1;
	}

	/**
	 * OMS_SUPPORT is a mutable static, so this call changes the mode for every reader in the
	 * process.
	 */
	public static void configureAppType(final boolean isOMSSupport) {
		OMS_SUPPORT = isOMSSupport;
	}

	public static String interestRate = "10";

	/**
	 * Clears only the order and access flags. Other venue flags keep their current values.
	 * VENUE_ACCESS_SUPPORT is final, but its elements can still be written.
	 */
	public static void destroyAll() {
		for (int i = 0; i < VENUE_ORDER_SUPPORT.length; i++) {
			VENUE_ORDER_SUPPORT[i] = false;
		}

		for (int i = 0; i < VENUE_ACCESS_SUPPORT.length; i++) {
			VENUE_ACCESS_SUPPORT[i] = false;
		}
	}

	static {
		Map<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("NIFTYINFRA", "NIFTYINFRA");
		tempMap.put("NIFTYMIDCAP50", "NIFTYMID50");
		tempMap.put("NIFTYPSE","NIFTYPSE");
		tempMap.put("NIFTYBANK", "BANKNIFTY");
		tempMap.put("BANKNIFTY", "BANKNIFTY");
		tempMap.put("NIFTYIT", "NIFTYIT");
		tempMap.put("NIFTY50", "NIFTY");
		tempMap.put("BSESENSEX", "SENSEX");
		tempMap.put("BSE100", "BSE100");
		tempMap.put("BSETECK", "TECK");
		tempMap.put("BANKEX", "BANKEX");
		// Wrapped as unmodifiable, so a put on OPTION_INDEXES throws
		// UnsupportedOperationException. Its keys are the same set as in UNDERLYING_INDEXES.
		OPTION_INDEXES = Collections.unmodifiableMap(tempMap);
	}
	static {
		Map<String, String> tempMap2 = new HashMap<String, String>();
		tempMap2.put("NIFTYINFRA", "1.3.10");
		tempMap2.put("NIFTYMIDCAP50", "1.3.8");
		tempMap2.put("NIFTYPSE", "1.3.17");
		tempMap2.put("NIFTYBANK", "1.3.5");
		tempMap2.put("BANKNIFTY", "1.3.5");
		tempMap2.put("NIFTYIT", "1.3.4");
		tempMap2.put("NIFTY50", "1.3.0");
		tempMap2.put("BSESENSEX", "2.3.0");
		tempMap2.put("BSE100", "2.3.1");
		tempMap2.put("BSETECK", "2.3.10");
		tempMap2.put("BANKEX", "2.3.11");
		UNDERLYING_INDEXES = Collections.unmodifiableMap(tempMap2);
	}

	static {
		// mapping between the alerts screen and flip constants
		Map<String, String> tempMap3 = new HashMap<String, String>();
		// Keys are numeric strings, so a lookup needs the string form: "10" finds "LTPrice", but
		// the Integer 10 finds nothing.
		tempMap3.put("10", "LTPrice");
		tempMap3.put("7", "BBPrice");
		tempMap3.put("9", "BSprice");
		tempMap3.put("42", "52WHPrice");
		tempMap3.put("43", "52WLPrice");
		ALERT_WHATS = Collections.unmodifiableMap(tempMap3);

	}
}
