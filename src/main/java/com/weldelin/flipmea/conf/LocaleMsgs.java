/*
 * Keeps the app's display texts in one static String array, str, indexed by the int ID constants
 * declared below, plus a helper that reads an InputStream into a byte array. load() allocates str
 * with TEST_WARNING + 1 slots and writes the English texts. loadAR() first calls load() and then
 * overwrites many of the same slots with Arabic texts, so each slot it skips keeps its English
 * value. Other code reads LocaleMsgs.str[SOME_ID], which works only after one of the two loaders
 * has run, and slots that no loader writes stay null. MONTHS and readFully() do not depend on str.
 */
package com.weldelin.flipmea.conf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocaleMsgs 
{
	/**
	 * The IDs are array indices into str, not bit flags, so each must be unique and no larger than
	 * TEST_WARNING. If two constants shared a value, the later assignment in a loader would
	 * silently overwrite the earlier text. No constant uses index 0, so that slot stays null. IDs
	 * 1 to 6 hold texts for encoding, stream and connection errors.
	 */
	public static final int INT_ENCODE_FATAL_ERROR = 1;

	public static final int UNSIGNED_INT_ENCODE_ERROR = 2;

	public static final int DATA_SIZE_ERROR = 3;

	public static final int END_OF_STREAM_ERROR = 4;

	public static final int SERVER_CONNECTION_ERROR = 5;

	public static final int INVALID_RESPONSE_CODE = 6;

	/**
	 * The IDs from here up to DISCLOSED_LOTS (175) run without gaps, and load() gives each of them
	 * an English text.
	 */
	public static final int LOGIN = 7;

	public static final int USERNAME = 8;

	public static final int PASSWORD = 9;

	public static final int CLOSE = 10;

	public static final int USERNAME_MISSING_ERROR_MSG = 11;

	public static final int PASSWORD_MISSING_MSG = 12;

	public static final int MARKET_WATCH_INIT_FAIL_MSG = 13;

	public static final int LOGIN_FAILED_MSG = 14;

	public static final int SECURITY_PERMISSION_ERROR_MSG = 15;

	public static final int ADD_SYMBOL = 16;

	public static final int REMOVE_SYMBOL = 17;

	public static final int HIDE_INDEX = 18;

	public static final int SHOW_INDEX = 19;

	public static final int TRADEBOOK = 20;

	public static final int LOGOUT = 21;

	public static final int MARKET_WATCH_LIMIT_ERROR_MSG = 22;

	public static final int SUBSCRIPTION_FAILED_MSG = 23;

	public static final int ABOUT = 24;

	public static final int LOG = 25;

	public static final int VIEW_LOG = 26;

	public static final int HTTP_RESPONSE_READ_ERROR = 27;

	public static final int MBP = 28;

	public static final int BUYING_POWER = 29;

	public static final int SNAP_QUOTE = 30;

	public static final int TRADING_IDEAS = 31;

	public static final int TRADING_IDEA = 32;

	public static final int HIDE_ALERT = 33;

	public static final int SETTINGS = 34;

	public static final int SAVE = 35;

	public static final int BACK = 36;

	public static final int SUBSCRIPTION_REQUIRED_TO_ACCESS_SERVICE = 37;

	public static final int ERROR = 38;

	public static final int YES = 39;

	public static final int NO = 40;

	public static final int CONFIRMATION = 41;

	public static final int INFO = 42;

	public static final int MENU = 43;

	public static final int SELECT = 44;

	public static final int CANCEL = 45;

	public static final int ABOUT_TEXT = 46;

	public static final int CURRENCY_SIGN = 47;

	public static final int NO_DATA_FOUND = 48;

	public static final int ACTION_FAILED = 49;

	public static final int REMEMBER_ME = 50;

	public static final int UNSUPPORTED_SCREEN_RESOLUTION = 51;
	public static final int MARKET_WATCH=52;
	/**
	 * Each update message spans two slots, PART1 and PART2. The PART2 texts begin with " to
	 * continue" and ". Download now?", so they read correctly only after other text.
	 */
	public static final int MANDATORY_UPDATE_PART1=53;
	public static final int MANDATORY_UPDATE_PART2=54;
	public static final int OPTIONAL_UPDATE_PART1=55;
	public static final int OPTIONAL_UPDATE_PART2=56;
	
	public static final int LOADING = 57;

	/**
	 * APP_NAME is read back inside the loaders to build LOGOUT, and in loadAR() also LOGOFF, so
	 * its slot must be written before those lines run.
	 */
	public static final int APP_NAME = 58;
 
	public static final int TIME = 59;

	public static final int SYMBOL = 60;

	public static final int LTP = 61;

	public static final int CHG = 62;

	public static final int ADD_SEARCH_SYMBOL = 63;

	public static final int ADD = 64;

	public static final int ADD_TO_WATCH = 65;

	public static final int ALREADY_ADDED = 66;

	public static final int ONLY = 67;

	public static final int MORE_ITEMS_ARE_ALLOWED = 68;

	public static final int MARKET_BY_PRICE = 69;

	public static final int BID_QTY = 70;

	public static final int BID_PRICE = 71;

	public static final int ASK_QTY = 72;

	public static final int ASK_PRICE = 73;

	public static final int REFRESH = 74;

	public static final int TRADING_IDEA_ALERT = 75;

	public static final int BUY = 76;

	public static final int SELL = 77;

	public static final int MARKET_DIRECTION_SETTING = 78;

	public static final int LANDSCAPE = 79;

	public static final int SEARCH = 80;

	public static final int GET_QUOTE = 81;

	public static final int BEST = 82;

	public static final int SNAP_QUOTE_DATA_NOT_FOUND = 83;

	public static final int NEW_SEARCH = 84;

	public static final int SYMBOL_NAME_OR_FIRST_FEW_LETTERS = 85;

	public static final int STRIKE_PRICE = 86;

	public static final int VENUE = 87;

	public static final int INSTRUMENT_TYPE = 88;

	public static final int SELECT_SYMBOLS = 89;

	public static final int CONTRACT_DATE = 90;

	public static final int SELECT_ATLEAST_ONE_SYMBOL = 91;

	public static final int ENTER_ATLEAST_FIRST_TWO_LETTERS_OF_THE_SYMBOL = 92;

	public static final int NO_RESULTS_FOUND = 93;

	public static final int SHOW_DETAILS = 94;

	public static final int SHOW_SUMMARY = 95;

	/**
	 * P_L (96), PL (291) and P_AND_L (314) are three separate slots. Writing one never changes the
	 * others.
	 */
	public static final int P_L = 96;

	public static final int BOUGHT = 97;

	public static final int SOLD = 98;

	public static final int CONNECTING_SERVER_PLEASE_WAIT = 99;

	public static final int QTY = 100;

	public static final int PRICE = 101;

	public static final int ADVANCED = 102;

	public static final int LITE = 103;

	public static final int CASH = 104;

	public static final int INTRA_DAY = 105;

	public static final int BTST = 106;

	public static final int DAY = 107;

	public static final int IOC = 108;

	public static final int EOD = 109;

	public static final int LIMIT = 110;

	public static final int MARKET = 111;

	public static final int STOP_LOSS = 112;

	public static final int TRIGGER_PRICE = 113; 

	public static final int PROTECTION_PERCENTAGE = 114;
	
	public static final int PRODUCT = 115;

	public static final int TIME_CONDITION = 116;

	public static final int PRICE_CONDITION = 117;

	public static final int ORDER = 118;

	/**
	 * SEARCH_SYMBOL (119) and SYMBOL (60), SEARCH (80) and ADD_SEARCH_SYMBOL (63) are independent
	 * slots, each with its own text.
	 */
	public static final int SEARCH_SYMBOL = 119;

	public static final int ORDER_STATUS = 120;

	public static final int OK = 121;

	public static final int PORTFOLIO = 122;

	public static final int TIME_AND_SALE = 123;

	public static final int CHANGE_PASSWORD = 124;

	public static final int CONFIRM = 125;

	public static final int STATUS = 126;

	public static final int ORDER_DETAILS = 127;

	public static final int PLEASE_WAIT = 128;

	public static final int MODIFY_ORDER = 129;

	public static final int CANCEL_ORDER = 130;

	public static final int CHANGE_VIEW = 131;

	public static final int ORDER_ID = 132;

	public static final int BUY_OR_SELL = 133;

	public static final int ORDER_TYPE = 134;

	public static final int ORDER_TIME = 135;

	public static final int DISCLSD_QTY = 136;

	public static final int TRIG_PRICE  = 137;

	public static final int EXEC_ID = 138;

	public static final int ERR_MSG = 139;

	public static final int ERR_CODE = 140;

	public static final int LOTS = 141;

	public static final int LIMIT_PRICE = 142;

	public static final int MODIFY = 143;

	public static final int TYPE = 144;

	public static final int SERIES = 145;

	public static final int TOT_TRADE_Q = 146;

	public static final int TOTAL = 147;

	public static final int AVAILABLE = 148;

	public static final int BUY_ORDER = 149;

	public static final int SELL_ORDER = 150;

	public static final int BYTES_SENT = 151;

	public static final int BYTES_RCVD = 152;

	public static final int RESPONSE_TIME = 153;

	/**
	 * The instrument codes from here to CM, and OPTCUR, NSECD, OPTSTK_CE to OPTCUR_PE and FUTIVX,
	 * get texts equal to their constant names with "_" turned into "-". loadAR() writes the same
	 * texts, so these codes do not change with the language.
	 */
	public static final int OPTSTK_CA = 154;

	public static final int OPTSTK_PA = 155;

	public static final int OPTIDX_CE = 156;

	public static final int OPTIDX_PE = 157;

	public static final int FUTSTK = 158;

	public static final int FUTIDX = 159;

	public static final int FUTCUR = 160;

	public static final int FUTIRD = 161;

	public static final int OPTSTK = 162;

	public static final int OPTIDX = 163;

	public static final int CM = 164;

	public static final int PASSWORD_EXP_CHANGE = 165;

	public static final int REQUEST_SENT_TO_EXCHANGE = 166;

	public static final int OPTCUR = 167;

	public static final int NSECD = 168;

	public static final int ACTION_NOT_ALLOWED  = 169;

	public static final int OPTSTK_CE = 170;

	public static final int OPTSTK_PE = 171;

	public static final int OPTCUR_CE = 172;

	public static final int OPTCUR_PE = 173;

	public static final int GOOD_TILL_DATE = 174;

	public static final int DISCLOSED_LOTS = 175;

	/**
	 * Numbering jumps from 175 to 200 here. No constant uses 176 to 199, so those slots of str
	 * stay null after either loader.
	 */
	public static final int GRAPH_NOT_ENABLED = 200;

	public static final int FAST_ORDER = 201;

	public static final int PERMISSION_DENIED = 202;

	public static final int EXIT_MSG = 203;

	/**
	 * No constant uses 204 or 205, so those slots stay null.
	 */
	public static final int ENTER_FLIP_SECURE_CODE = 206;
	public static final int FLIP_SECURE_CODE_IS_ALREADY_SENT_TO_YOUR_MOBILE = 207;
	public static final int FUTIVX  = 208;
	public static final int DOWNLOAD_LATEST = 209;
	public static final int FLIP_SECURE_CODE_IS_ALREADY_SENT_TO_YOUR_MAIL = 210;
	/**
	 * This is declared out of numeric order. Its value, 332, follows SUBMIT (331), so it has a
	 * slot of its own.
	 */
	public static final int ENTER_FLIP_SECURE_CODE_EMAIL = 332;
	public static final int ADD_WATCH = 212;

	public static final int REMOVE_WATCH = 213;
	/**
	 * This is declared out of numeric order. Its value, 333, follows ENTER_FLIP_SECURE_CODE_EMAIL
	 * (332), so it has a slot of its own.
	 */
	public static final int HIDE_WATCH=333;
	/**
	 * SHOW_WATCH is declared after HIDE_WATCH but takes 211, the slot between
	 * FLIP_SECURE_CODE_IS_ALREADY_SENT_TO_YOUR_MAIL (210) and ADD_WATCH (212).
	 */
	public static final int SHOW_WATCH=211;
    /**
     * EDIT_WATCH takes 307, the slot between CONV_QTY_ERR_MSG (306) and GET_NEWS (308), far from
     * the other watch IDs.
     */
    public static final int EDIT_WATCH=307;

	public static final int CLIENTID = 214;

	/**
	 * TYPE_1 (215) and TYPE (144) both hold "Type" in English but are separate slots. loadAR()
	 * writes a text to each of them independently.
	 */
	public static final int TYPE_1 = 215;

	public static final int NAME = 216;

	public static final int ADDRESS = 217;

	public static final int BR_MAN = 218;

	public static final int BR_PHONE = 219;

	public static final int EMAIL = 220;

	public static final int PHONE = 221;

	public static final int LOCATION = 222;

	/**
	 * This slot holds a marker instead of a label. load() writes FALSE and loadAR() writes AR, so
	 * reading it shows which loader filled str last.
	 */
	public static final int CONFIG_FLAG=223;

	public static final int SLOW = 224;

	public static final int MEDIUM = 225;

	public static final int REAL_TIME = 226;

	public static final int DEFAULT = 227;

	public static final int SELECT_SYMBOL = 228;

	public static final int SYMBOL_ADDED = 229;

	public static final int NO_WATCH = 230;

	public static final int WATCH_CREATED = 231;
	
	public static final int PORTFOLIO_WATCH_CREATED = 232; 

	public static final int PORTFOLIO_WATCH_ENTERED = 233; 
	
	public static final int REQ_FAILED = 234;
	
	public static final int SESSION_EXPIRED = 235;
	
	public static final int DEFAULT_WATCH_CREATED = 236;
	
	public static final int ENTER_ONE_CHARACTER=237;

	
	public static final int INVALID_OMS_SESSION=238;

	public static final int FILTER=239;
	
	public static final int MULTI_VIEW=240;
	public static final int SECURITY_INFO=241;

    public static final int GRAPH=242;
    
    public static final int CHANGE_WATCH_VIEW=243;

    public static final int DAY_HL=244;
    
    public static final int WEEK_HL=245;
    
    public static final int PERCENTAGE_CHANGE=246;
	
    public static final int BEST_BUY_SELL=247;
	
    public static final int CONFIRM_NEW_ORDER=248;
    
    public static final int CONFIRM_MODIFY_ORDER=249;

    public static final int CONFIRM_CANCEL_ORDER=250;

    public static final int CONFIRM_SMART_ORDER=251;

    public static final int CONFIRM_SMART_ORDER_SQUARE=252;

    public static final int ORDER_SAVED=253;

    public static final int FAILED_TO_EXECUTE=254;

    public static final int ENTER=255;

    public static final int ENTER_VALUE_GREATER=256;
    public static final int DISCLOSED_QTY_GREATER=257;

    public static final int TOP_RANKINGS=258;
    public static final int STOP_LOSS_IOC=259;
    public static final int STOP_LOSS_PRE=260;
    public static final int DISC_QTY_10=261;
    public static final int DISC_QTY_1000=262; 

    public static final int SENDING=263;
	public static final int LOGOFF=264;

	/**
	 * After load(), the statuses ALL to CAN keep short code-like texts. loadAR() gives Arabic
	 * texts to PEND, EXE, PEXE, CLBV, PECLBV and CAN. It leaves ALL, SE, CONF, PEXECAN, REJ, SOTR
	 * and OPEN in code form.
	 */
	public static final int ALL=265;

    public static final int PEND=266;

    public static final int SE=267;

    public static final int CONF=268;
    public static final int EXE=269;

    public static final int PEXE=270;
    public static final int PEXECAN=271;
    public static final int CAN=272;
    public static final int REJ=273;
    public static final int CLBV=274;


    public static final int PECLBV=275;
    public static final int SOTR=276;
    public static final int OPEN=277;



    /**
     * BUY_QTY to LOT_SIZE occupy 278 to 290. The CONVERTED_ and RECIEVED_ constants are declared
     * out of numeric order: the S pairs sit at 282 to 285 and the B pairs at 286 to 289, so
     * checking a value means reading the number and not the position.
     */
    public static final int BUY_QTY=278;
    public static final int SELL_QTY=279;
    public static final int BUY_PRICE=280;
    public static final int SELL_PRICE=281;
    public static final int CONVERTED_SQTY=282;
    public static final int CONVERTED_SVALUE=283;


    public static final int CONVERTED_BVALUE=287;
    public static final int CONVERTED_BQTY=286;
    public static final int RECIEVED_SQTY=284;
    public static final int RECIEVED_SVALUE=285;
    public static final int RECIEVED_BVALUE=289;
    public static final int RECIEVED_BQTY=288;

    public static final int LOT_SIZE=290;

    /**
     * Only loadAR() writes this slot. After load() alone, str[PL] holds null, while P_L and
     * P_AND_L have English texts.
     */
    public static final int PL =291;
    public static final int CANCEL_ALL=292;
    public static final int SQUARE_OFF=293;
    public static final int CONVERT_TO=294;
    public static final int TOP_GAINERS=295;
    public static final int TOP_LOSERS=296;
    public static final int TOP_VALUES=297;
    public static final int TOP_VOLUMES=298;
    public static final int INVALID=299;

	/**
	 * The ISINMSG text states a 12-character rule, but this class only stores the message and
	 * checks no length.
	 */
	public static final int ISINMSG=300;
	public static final int SIP_FREQUENCY=301;
	public static final int SIP_MONTH=302;
	public static final int SIP_DAYS=303;
	public static final int SIP_PERIODCITY=304;
	public static final int UNITS=305;
	public static final int CONV_QTY_ERR_MSG=306;

	public static final int GET_NEWS=308;
	public static final int SMART_ORDER=309;
	public static final int REDEEM=310;
	public static final int LOGIN_FAILED_OMS =311;
	public static final int ORDER_PRICE_CEIL_FLOOR_CHECK =312;
	public static final int ORDER_TRIGGER_PRICE_CEIL_FLOOR_CHECK =313;
	/**
	 * P_AND_L holds "P&L " with a trailing space in both loaders. The texts of P_L and PL differ
	 * from it.
	 */
	public static final int P_AND_L =314;
	public static final int DPCODE=315;
	public static final int DPID=316;
	public static final int DPACNO=317;
	public static final int CLEAR_WATCH=318;
	public static final int SELECT_GTD_DATE=319;
	public static final int GTD_OFFLINE_ORDER_SAVE_SUCCESS =320;
	public static final int GTD_OFFLINE_ORDER_SAVE_FAILED =321;
	public static final int GTD_ORDER_ALREADY_EXECUTED =322;
	public static final int GTD_ORDER_CANCELLED_SUCCESSFULLY =323;
	public static final int GTD_ORDER_CANCEL_FAILED =324;
	public static final int GTD_OFFLINE_ORDER_SUCCESSFULLY_MODIFIED =325;
	public static final int GTD_OFFLINE_ORDER_ALREADY_EXECUTED =326;
	public static final int GTD_OFFLINE_ORDER_MODIFY_FAILED =327;
	public static final int GTD_OFFLINE_ORDER_SUCCESSFULLY_CANCELLED =328;
	public static final int GTD_OFFLINE_CANCEL_ORDER_ALREADY_EXECUTED=329;
	public static final int GTD_OFFLINE_CANCEL_ORDER_FAILED=330;
	public static final int SUBMIT=331;
	
	/**
	 * This value fixes the size of str: the loaders allocate TEST_WARNING + 1 = 4102 slots. Every
	 * ID must stay at or below 4101. No other constant is above 333, so slots 334 to 4100 stay
	 * null.
	 */
	public static final int TEST_WARNING=4101;

	/**
	 * This is a shared, mutable table that is null until load() or loadAR() runs. Reading any ID
	 * before then throws NullPointerException. Each loader call assigns a new array, so code that
	 * kept a reference to an earlier array keeps the earlier texts.
	 */
	public static String[]str;
	/**
	 * Three-letter month abbreviations indexed from 0 (JAN) to 11 (DEC). A 1-based month m needs
	 * MONTHS[m - 1]; for example, m = 3 gives MAR. Neither loader touches this array. It is public
	 * and not final, so any code can replace its entries.
	 */
	public static String[] MONTHS = {
		"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
		"JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
	};

	/**
	 * Rebuilds str from scratch with the English texts. Calling it again discards every earlier
	 * write, including Arabic texts from a previous loadAR(). str is replaced by the new, empty
	 * array first and filled afterwards.
	 */
	public static void load(){
		// The size is TEST_WARNING + 1 = 4102, so valid indices run from 0 to 4101. An ID above
		// 4101 would throw ArrayIndexOutOfBoundsException on its assignment line.
		str=new String[(TEST_WARNING + 1)];
		// This must run before LOGOUT further down, which reads this slot back. Moved below it,
		// LOGOUT would concatenate null and read "Exit null".
		str[APP_NAME] = "FlipME";
		str[SIP_FREQUENCY] = "Frequency";
		str[SIP_MONTH] = "Month";
		str[SIP_DAYS] = "Days";
		str[SIP_PERIODCITY] = "Periodicity";
		str[ISINMSG] = "ISIN should be of 12 characters";

		str[INT_ENCODE_FATAL_ERROR] = "Fatal error in Integer encoding";
		str[UNSIGNED_INT_ENCODE_ERROR] = "Cannot encode a negative value as an unsigned integer";
		// DATA_SIZE_ERROR and INVALID_RESPONSE_CODE end with a colon and no value, unlike the full
		// sentences around them.
		str[DATA_SIZE_ERROR] = "-ve size for data:";
		str[END_OF_STREAM_ERROR] = "End of Stream encountered.";
		str[SERVER_CONNECTION_ERROR] = "Failed to connect the server.";
		str[INVALID_RESPONSE_CODE] = "Invalid response code:";
		
		str[LOGIN] = "Login";
		str[USERNAME] = "Username";
		str[PASSWORD] = "Password";
		str[CLOSE] = "Close";
		str[USERNAME_MISSING_ERROR_MSG] = "Please enter username";
		str[PASSWORD_MISSING_MSG] = "Please enter password";
		str[MARKET_WATCH_INIT_FAIL_MSG] = "Failed to initialise market watch";
		str[LOGIN_FAILED_MSG] = "Failed to login. ";
		str[SECURITY_PERMISSION_ERROR_MSG] = "You should give persmission to access network.";
		str[ADD_SYMBOL] = "Add Symbol";
		str[REMOVE_SYMBOL] = "Remove Symbol";
		str[HIDE_INDEX] = "Hide Index";
		str[SHOW_INDEX] = "Show Index";
		str[TRADEBOOK] = "Trade Book";
		// The concatenation happens once, here. LOGOUT becomes "Exit " followed by the APP_NAME
		// text, and a later change to str[APP_NAME] does not update it.
		str[LOGOUT] = "Exit " + LocaleMsgs.str[APP_NAME];
		str[MARKET_WATCH_LIMIT_ERROR_MSG] = "You have reached the subscription limit";
		str[SUBSCRIPTION_FAILED_MSG] = "Subscription failed";
		str[ABOUT] = "About";
		str[LOG] = "Log";
		str[VIEW_LOG] = "View log";
		str[HTTP_RESPONSE_READ_ERROR] = "Error in reading server response.";
		str[MBP] = "MBP";
		str[BUYING_POWER] = "Buying Power";
		str[SNAP_QUOTE] = "Snap Quote";
		str[TRADING_IDEAS] = "Trading Ideas";
		str[TRADING_IDEA] = "Trading Idea";
		str[HIDE_ALERT] = "Hide Alert";
		str[SETTINGS] = "Settings";
		str[SAVE] = "Save";
		str[BACK] = "Back";
		str[SUBSCRIPTION_REQUIRED_TO_ACCESS_SERVICE] = "Please subscribe to access this service.";
		str[ERROR] = "Error";
		str[YES] = "Yes";
		str[NO] = "No";
		str[CONFIRMATION] = "Confirmation";
		str[INFO] = "Info";
		str[MENU] = "Menu";
		str[SELECT] = "Select";
		str[CANCEL] = "Cancel";
		str[CANCEL] = "Cancel";
		str[ABOUT_TEXT] = "Powered by Acme Software Pvt.\nMarket data feed provided by Acme Brokerage Inc.";
		str[CURRENCY_SIGN] = "Rs.";
		str[NO_DATA_FOUND] = "No data found.";
		str[ACTION_FAILED] = "Oops, something went wrong. Please try again later.";
		str[REMEMBER_ME] = "Remember me";
		str[UNSUPPORTED_SCREEN_RESOLUTION]=
		"Unsupported screen resolution. " +
		"You may encounter difficulties in application usage.";
		str[MARKET_WATCH] = "Market Watch";
		str[MANDATORY_UPDATE_PART1] = "Please download the latest version from Playstore";
		str[MANDATORY_UPDATE_PART2] = " to continue. Download now?";
		str[OPTIONAL_UPDATE_PART1] = "An updated version is available at Playstore";
		str[OPTIONAL_UPDATE_PART2] = ". Download now?";
		
		str[LOADING] = "Loading...";

		str[TIME] = "Time";
		str[SYMBOL] = "Symbol";
		str[LTP] = "LTP";
		str[CHG] = "Chg";
		str[ADD_SEARCH_SYMBOL] = "Add / Search Symbol";
		str[ADD] = "Add";
		str[ADD_TO_WATCH] = "Add to watch";
		str[ALREADY_ADDED] = "Already added";
		// ONLY and MORE_ITEMS_ARE_ALLOWED are fragments, not sentences. No slot holds them joined,
		// and neither holds a number.
		str[ONLY] = "Only";
		str[MORE_ITEMS_ARE_ALLOWED] = "more item(s) are allowed.";
		str[MARKET_BY_PRICE] = "Market By Price";
		str[BID_QTY] = "Bid Q";
		str[BID_PRICE] = "Bid P";
		str[ASK_QTY] = "Ask Q";
		str[ASK_PRICE] = "Ask P";
		str[REFRESH] = "Refresh";
		str[TRADING_IDEA_ALERT] = "Trading idea alert";
		str[BUY] = "Buy";
		str[SELL] = "Sell";
		// SUBMIT (331) is filled here among the IDs near 80, not beside the GTD_ messages near
		// 330.
		str[SUBMIT] = "Submit";
		str[MARKET_DIRECTION_SETTING] = "Movement directions";
		str[LANDSCAPE] = "Landscape orientation";
		str[SEARCH] = "Search";
		str[GET_QUOTE] = "Get Quote";
		str[BEST] = "Best";
		str[SNAP_QUOTE_DATA_NOT_FOUND] = "Snap quote data not found.";
		str[NEW_SEARCH] = "New search";
		str[SYMBOL_NAME_OR_FIRST_FEW_LETTERS] = "Symbol name or first few characters:";
		str[STRIKE_PRICE] = "Strike Price:";
		str[VENUE] = "Venue";
		str[INSTRUMENT_TYPE] = "Instrument Type";
		str[SELECT_SYMBOLS] = "Select symbol(s).";
		str[CONTRACT_DATE] = "Contract Date";
		str[SELECT_ATLEAST_ONE_SYMBOL] = "Select at least one symbol.";
		str[ENTER_ATLEAST_FIRST_TWO_LETTERS_OF_THE_SYMBOL] = "Enter at least first two characters of the symbol.";
		str[NO_RESULTS_FOUND] = "No results found.";
		str[SHOW_DETAILS] = "Details";
		str[SHOW_SUMMARY] = "Summary";
		str[P_L] = "P/L:";
		str[BOUGHT] = "Bought:";
		str[SOLD] = "Sold:";
		str[CONNECTING_SERVER_PLEASE_WAIT] = "Connecting server. Please wait...";
 
		str[QTY] = "Qty";
		str[PRICE] = "Price";
		str[ADVANCED] = "Advanced";
		str[LITE] = "Lite";
		str[CASH] = "Cash";
		str[INTRA_DAY] = "Intra-Day";
		str[BTST] = "BTST";
		str[DAY] = "Day";
		str[IOC] = "IOC";
		str[EOD] = "EOD";
		str[LIMIT] = "Limit";
		str[MARKET] = "Market";
		str[STOP_LOSS] = "Stop Loss";
		str[TRIGGER_PRICE] = "Trigger Price";
		str[PROTECTION_PERCENTAGE] = "Protection %";
		str[PRODUCT] = "Product";
		str[TIME_CONDITION] = "Time condition";
		str[PRICE_CONDITION] = "Price condition";
		str[ORDER] = "Order";
		str[SEARCH_SYMBOL] = "Search Symbol";
		str[ORDER_STATUS] = "Order status";
		str[OK] = "Ok";
		str[PORTFOLIO] = "Portfolio";
		str[TIME_AND_SALE] = "Time & Sale";
		str[CHANGE_PASSWORD] = "Change password";
		str[CONFIRM] = "Confirm";
		str[STATUS] = "Status";
		str[ORDER_DETAILS] = "Order details";
		str[PLEASE_WAIT] = "Please wait...";
		str[MODIFY_ORDER] = "Modify Order";
		str[CANCEL_ORDER] = "Cancel Order";
		str[CHANGE_VIEW] = "Change view";
		str[ORDER_ID] = "Order Id";
		str[BUY_OR_SELL] = "Buy/Sell";
		str[ORDER_TYPE] = "Order Type";
		str[ORDER_TIME] = "Order Time";
		str[DISCLSD_QTY] = "Disclosed Qty";
		str[TRIG_PRICE] = "Trig: Price";
		str[EXEC_ID] = "Exec Id";
		str[ERR_MSG] = "Err Msg";
		str[ERR_CODE] = "Err Code";
		str[LOTS] = "Lots";
		str[LIMIT_PRICE] = "Limit price";
		str[MODIFY] = "Modify";
		str[TYPE] = "Type";
		str[SERIES] = "Series";
		str[TOT_TRADE_Q] = "Total Trade Qty";
		str[TOTAL] = "Total";
		str[AVAILABLE] = "Available";
		str[BUY_ORDER] = "Buy Order";
		str[SELL_ORDER] = "Sell Order";
		// BYTES_SENT, BYTES_RCVD and RESPONSE_TIME end in ": " with a trailing space, so text
		// appended directly is already separated from the label.
		str[BYTES_SENT] = "Bytes sent: ";
		str[BYTES_RCVD] = "Bytes rcvd: ";
		str[RESPONSE_TIME] = "Response Time: ";
		str[OPTSTK_CA] = "OPTSTK-CA";
		str[OPTSTK_PA] = "OPTSTK-PA";
		str[OPTSTK_CE] = "OPTSTK-CE";
		str[OPTSTK_PE] = "OPTSTK-PE";
		str[OPTIDX_CE] = "OPTIDX-CE";
		str[OPTIDX_PE] = "OPTIDX-PE";
		str[OPTCUR_CE] = "OPTCUR-CE";
		str[OPTCUR_PE] = "OPTCUR-PE";
		str[FUTSTK] = "FUTSTK";
		str[FUTIDX] = "FUTIDX";
		str[FUTCUR] = "FUTCUR";
		str[FUTIRD] = "FUTIRD";
		str[OPTSTK] = "OPTSTK";
		str[OPTIDX] = "OPTIDX";
		str[CM] = "CM";
		str[PASSWORD_EXP_CHANGE] = "Your password has expired. Do you want to change now?";
		str[REQUEST_SENT_TO_EXCHANGE] = "Your request has been sent to exchange. ";
		str[OPTCUR] = "OPTCUR";
		str[NSECD] = "NSECD";
		str[ACTION_NOT_ALLOWED] = "Action not allowed";
		str[GOOD_TILL_DATE] = "Good Till Date";
		str[DISCLOSED_LOTS] = "Disclosed Lots";
		str[GRAPH_NOT_ENABLED] = "Graph not enabled";
		str[FAST_ORDER] = "Fast Order";
		str[PERMISSION_DENIED] = "Permission denied";
		str[EXIT_MSG] = "Exit Selfie ?";
		str[ENTER_FLIP_SECURE_CODE]="Please enter the flip secure code that has been  sent to your mobile";
		str[FLIP_SECURE_CODE_IS_ALREADY_SENT_TO_YOUR_MOBILE]="Flip secure code is already sent to your mobile. If you have not received it, kindly regenerate after some time.";
		str[FUTIVX] = "FUTIVX";
		// ENTER_FLIP_SECURE_CODE_EMAIL has its own index and is not shared with DOWNLOAD_LATEST
		str[ENTER_FLIP_SECURE_CODE_EMAIL]="Please enter the flip secure code that has been  sent to your mail";
		str[FLIP_SECURE_CODE_IS_ALREADY_SENT_TO_YOUR_MAIL]="Flip secure code is already sent to your mail. If you have not received it, kindly regenerate after some time.";
		str[DOWNLOAD_LATEST]="Please Download the new Version of FlipMe";
		
		str[ADD_WATCH]="Add Watch";
		str[REMOVE_WATCH]="Remove Watch";
		// This writes slot 333, so the mail message assigned a few lines above is kept.
		str[HIDE_WATCH]="Hide Watch";
		str[SHOW_WATCH]="Show Watch";
        str[EDIT_WATCH]="Rename Watch";
		str[CLEAR_WATCH]="Clear Watch";
		

		
		str[CLIENTID]="Trade Code";
		str[TYPE_1]="Type";
		str[ADDRESS]="Address";
		str[PHONE]="Phone";
		str[LOCATION]="Location";
		str[BR_MAN]="Br. Manager";
		str[BR_PHONE]="Br. Phone";
		str[NAME]="Name";
		str[EMAIL]="Email";
		// FALSE is the English marker value; loadAR() replaces it with AR.
		str[CONFIG_FLAG]="FALSE";
		
		str[SLOW]="Slow";
		str[MEDIUM]="Medium";
		str[REAL_TIME]="Real Time";
		str[DEFAULT]="Default";
		
		str[SELECT_SYMBOL]="Please select a symbol";
		str[SYMBOL_ADDED]="Symbol already added";
		str[NO_WATCH]="No Watch Created";
		str[WATCH_CREATED]="Watch Created";
		str[PORTFOLIO_WATCH_CREATED]="Portfolio Watch Created";
		str[PORTFOLIO_WATCH_ENTERED]="PORTFOLIO_WATCH entered into SETTINGS";
		str[REQ_FAILED]="Request failed. Please try again.";
		str[SESSION_EXPIRED]="Your session has expired or have been logged in from another location";
		str[DEFAULT_WATCH_CREATED]="Default Watch Created";
		str[ENTER_ONE_CHARACTER]="Please enter at least one character";
		str[INVALID_OMS_SESSION]="Invalid OMS Session";
		str[FILTER]="Filter";
		str[MULTI_VIEW]="Multi view";
		str[SECURITY_INFO]="Security Info";
		str[GRAPH]="Graph";
		str[CHANGE_WATCH_VIEW]="Change Watch View";
		str[DAY_HL]="Day High/Low";
		str[WEEK_HL]="52 Week High/Low";
		str[PERCENTAGE_CHANGE]="Percentage/change";
		str[BEST_BUY_SELL]="BestBuyPrice/BestSellPrice";
		str[CONFIRM_NEW_ORDER]="Confirm New Order";
		str[CONFIRM_MODIFY_ORDER]="Confirm Modify Order";
		str[CONFIRM_CANCEL_ORDER]="Confirm Cancel Order";
		str[CONFIRM_SMART_ORDER]="Confirm Smart Order";
		str[CONFIRM_SMART_ORDER_SQUARE]="Confirm Smart Order Square Off";
		str[ORDER_SAVED]="Order saved successfully.";
		str[FAILED_TO_EXECUTE]="Failed to execute :";
		str[ENTER]="Enter";
		str[ENTER_VALUE_GREATER]="Enter a value greater than 0 for";
		str[DISCLOSED_QTY_GREATER]="Disclosed quantity should not be more than the quantity";
		str[TOP_RANKINGS]="Top Rankings";
		str[STOP_LOSS_IOC]="Stop loss order cant be send with IOC time condition";
		str[STOP_LOSS_PRE]="Stop loss order is not allowed in Pre-Open session";
		str[DISC_QTY_10]="Disclosed quantity should be greater than the 10% of quantity";
		str[DISC_QTY_1000]="Disclosed quantity should be greater than or equal to 1000";
 		str[SENDING]="Sending..";
		str[LOGOFF]="Logout Selfie?";
		str[ALL]="ALL";
		str[PEND]="PEND";
		str[SE]="SE";
		str[CONF]="CONF";
		str[EXE]="EXE";
		str[PEXE]="PEXE";
		str[PEXECAN]="PEXECAN";
		str[REJ]="REJ";
		str[CLBV]="CLBV";
		str[PECLBV]="PECLBV";
		str[SOTR]="SOTR";
		str[OPEN]="OPEN";
		str[CAN]="CAN";
		str[BUY_QTY]="Buy Qty";
		str[SELL_QTY]="Sell Qty";
		str[BUY_PRICE]="Buy Price";
		str[SELL_PRICE]="Sell Price";
		str[CONVERTED_SQTY]="Converted SQty";
		str[CONVERTED_SVALUE]="Converted SValue";
        str[CONVERTED_BVALUE]="Converted BValue";
        str[CONVERTED_BQTY]="Converted BQty";
        str[RECIEVED_SQTY]="Received SQty";
        str[RECIEVED_SVALUE]="Received SValue";
        str[RECIEVED_BVALUE]="Received BValue";
        str[RECIEVED_BQTY]="Received BQty";
        str[LOT_SIZE]="Lot Size";
        str[CANCEL_ALL]="Cancel All";
        str[SQUARE_OFF]="Square Off";
        str[CONVERT_TO]="Convert To";
        str[TOP_GAINERS]="Top Gainers";
        str[TOP_LOSERS]="Top Losers";
        str[TOP_VALUES]="Top Values";
        str[TOP_VOLUMES]="Top Volumes";
        str[INVALID]="Invalid";
		str[UNITS]="Units";
        str[CONV_QTY_ERR_MSG]="Available quanity is zero";
        str[GET_NEWS]="Get News";
        str[SMART_ORDER]="Smart Order";
        str[REDEEM]="Redeem";
        str[LOGIN_FAILED_OMS]="Failed to login. Please try again later ";
        str[P_AND_L]="P&L ";
        str[DPCODE]="DP Code ";
        str[DPID]="DP ID ";
        str[DPACNO]="DP Acc No ";
		// Only the message is stored here. The 365-day limit it states is not enforced anywhere in
		// this class.
		str[SELECT_GTD_DATE]="Good till date should not exceed 365 days from current date ";
        str[GTD_OFFLINE_ORDER_SAVE_SUCCESS]="GTD order saved successfully.";
		str[GTD_OFFLINE_ORDER_SAVE_FAILED]="GTD order save failed.";
		str[GTD_ORDER_ALREADY_EXECUTED]="Order already executed.";
		str[GTD_ORDER_CANCELLED_SUCCESSFULLY]="Order Sucessfully Cancelled and GTD order Cancelled Sucessfully";
		str[GTD_ORDER_CANCEL_FAILED]="GTD order Cancel Failed";
		str[GTD_OFFLINE_ORDER_SUCCESSFULLY_MODIFIED]="GTD offline order successfully modified";
		str[GTD_OFFLINE_ORDER_ALREADY_EXECUTED]="GTD offline order already executed";
		str[GTD_OFFLINE_ORDER_MODIFY_FAILED]="GTD offline order modify Failed";
		str[GTD_OFFLINE_ORDER_SUCCESSFULLY_CANCELLED]="GTD offline order successfully cancelled";
		str[GTD_OFFLINE_CANCEL_ORDER_ALREADY_EXECUTED]="GTD offline cancel order already executed";
		str[GTD_OFFLINE_CANCEL_ORDER_FAILED]="GTD offline cancel order failed";

		str[GTD_OFFLINE_CANCEL_ORDER_FAILED]="GTD offline cancel order failed";
		// TEST_WARNING writes the last valid slot, 4101, which is why the array has 4102 entries.
		str[TEST_WARNING] = "Test warning";
	}

	/**
	 * Fills str with the English texts through load() and then replaces the translated keys with
	 * Arabic texts.
	 */
	public static void loadAR(){
		// load() allocates the array with the same size and fills the English texts first, so
		// every ID constant stays a valid index. Keys this method leaves out keep the English
		// text. Examples are SUBMIT, GET_NEWS, SMART_ORDER, EDIT_WATCH, CLEAR_WATCH, the DP and
		// GTD_ messages, and TEST_WARNING.
		load();
		// APP_NAME is written again before LOGOUT and LOGOFF read it below, with the same value
		// load() already stored.
		str[APP_NAME] = "FlipME";  
		str[SIP_FREQUENCY] = "Frequency";
		str[SIP_MONTH] = "Month";
		str[SIP_DAYS] = "Days";
		str[SIP_PERIODCITY] = "Periodicity";
		str[ISINMSG] = "ISIN should be of 12 characters";
		str[ISINMSG] = "ISIN should be of 12 characters";
		str[INT_ENCODE_FATAL_ERROR] = "خطأ فادح في ترميز عدد صحيح ";
		str[UNSIGNED_INT_ENCODE_ERROR] = "لا يمكن ترميز قيمة سالبة كعدد ";
		// Many keys here are written with the same English text load() already stored, for example
		// DATA_SIZE_ERROR, CHG, the instrument codes and the update messages. Those writes leave
		// the value unchanged.
		str[DATA_SIZE_ERROR] = "-ve size for data:";
		str[END_OF_STREAM_ERROR] = "End of Stream encountered.";
		str[SERVER_CONNECTION_ERROR]="فشل في الاتصال بالخادم ";
		str[INVALID_RESPONSE_CODE] = "رمز غير صحيح";
		str[LOGIN] = "دخول";
		// Several Arabic texts end with one or more trailing spaces. Code that compares or
		// concatenates them sees those spaces.
		str[USERNAME] = "اسم المستخدم ";
		str[PASSWORD] = "كلمة السر ";
		str[CLOSE] = "اغلق";
		str[USERNAME_MISSING_ERROR_MSG] = "الرجاء ادخال اسم المستخدم ";
		str[PASSWORD_MISSING_MSG] = "الرجاء ادخال كلمة السر ";
		str[MARKET_WATCH_INIT_FAIL_MSG] = "فشل في انشاء شاشة مراقبة السوق ";
		str[LOGIN_FAILED_MSG] = "فشل بالدخول";
		str[SECURITY_PERMISSION_ERROR_MSG]="يجب ان تحصل على تصريح للدخول الى الشبكة ";
		str[ADD_SYMBOL] = "اضف رمز";
		str[REMOVE_SYMBOL] = "مسح الرمز ";
		str[HIDE_INDEX] = "اخفاء المؤشر ";
		str[SHOW_INDEX] = "عرض المؤشر ";
		str[TRADEBOOK] = "قائمة التداول";
		// LOGOUT is rebuilt from APP_NAME, so the Arabic prefix replaces the English one written
		// by load(). The result is fixed at this moment, as in load().
		str[LOGOUT] = "خروج  " + LocaleMsgs.str[APP_NAME];
		str[MARKET_WATCH_LIMIT_ERROR_MSG] = "لقد وصلت الى حد الاشتراك ";
		str[SUBSCRIPTION_FAILED_MSG] = "فشل الاشتراك ";
		str[ABOUT] = "عن ";
		str[LOG] = "ادخل";
		str[VIEW_LOG] = "عرض الدخول ";
		str[HTTP_RESPONSE_READ_ERROR] = "خطأ في قراءة  استجابة الخادم ";
		str[MBP] = "سعر شراء السوق ";
		str[BUYING_POWER] = "قوة الشراء ";
		str[SNAP_QUOTE] = "السعر مبكر";
		str[TRADING_IDEAS] = "افكار التداول ";
		str[TRADING_IDEA] = "افكار التداول ";
		str[HIDE_ALERT] = "تنبيه الاخفاء ";
		str[SETTINGS] = "الضبط ";
		str[SAVE] = "حفظ";
		str[BACK] = "ارجع ";
		str[SUBSCRIPTION_REQUIRED_TO_ACCESS_SERVICE]="الرجاء الاشتراك للدخول الى هذه الخدمة ";
		str[ERROR] = "خطأ";
		str[YES] = "نعم";
		str[NO] = "لا";
		str[CONFIRMATION] = "تأكيد الأمر";
		str[INFO] = "معلومات";
		str[MENU] = "القائمة ";
		str[SELECT] = "اختار";
		str[CANCEL] = "الغاء ";
		str[P_AND_L]="P&L ";
		str[ABOUT_TEXT]="Powered by Acme Software Pvt.\nMarket data feed provided by Acme Brokerage Inc.";
		str[CURRENCY_SIGN] = "Rs.";
		str[NO_DATA_FOUND] = "المعلومات غير متوفرة ";
		str[ACTION_FAILED] = "العملية فشلت ";
		str[REMEMBER_ME] = "تذكرني ";
		str[UNSUPPORTED_SCREEN_RESOLUTION]="Unsupported screen resolution. " +
		"You may encounter difficulties in application usage.";
		str[MARKET_WATCH]="شاشة الأسعار";
		str[MANDATORY_UPDATE_PART1]="Please download the latest version from Playstore";
		str[MANDATORY_UPDATE_PART2]=" to continue. Download now?";
		str[OPTIONAL_UPDATE_PART1]="An updated version is available at Playstore";
		str[OPTIONAL_UPDATE_PART2]=". Download now?";
		str[LOADING] = "تحميل ";
		str[TIME] = "الوقت ";
		str[SYMBOL] = "رمز ";
		str[LTP] = "سعر اخر تداول ";
		str[CHG] = "Chg";
		str[ADD_SEARCH_SYMBOL] = "Add / Search Symbol";
		str[ADD] = "اضف";
		str[ADD_TO_WATCH] = "اضف للمشاهدة ";
		str[ALREADY_ADDED] = "اضيف اصلا  ";
		str[ONLY] = "Only";
		str[MORE_ITEMS_ARE_ALLOWED] = "مسموح المزيد من العناصر  ";
		str[MARKET_BY_PRICE] = "Market By Price";
		str[BID_QTY] = "Bid Q";
		str[BID_PRICE] = "Bid P";
		str[ASK_QTY] = "Ask Q";
		str[ASK_PRICE] = "Ask P";
		str[REFRESH] = "تحديث ";
		str[TRADING_IDEA_ALERT] = "تنبيه فكرة التداول ";
		str[BUY] = "شراء ";
		str[SELL] = "بيع ";
		str[MARKET_DIRECTION_SETTING] = "اتجاهات الحركة ";
		str[LANDSCAPE] = "Landscape orientation";
		str[SEARCH] = "بحث";
		str[GET_QUOTE] = "احصل على سعر ";
		str[BEST] = "افضل";
		str[SNAP_QUOTE_DATA_NOT_FOUND] = "ايوم السعر  المبكر غير  موجود";
		str[NEW_SEARCH] = "بحث جديد ";
 		str[SYMBOL_NAME_OR_FIRST_FEW_LETTERS] = "اسم الرمز او اول حروف ";
		str[STRIKE_PRICE] = "Strike Price:";
		str[VENUE] = "السوق";
		str[INSTRUMENT_TYPE] = "نوع المادة  ";
		str[SELECT_SYMBOLS] = "حدد الاختيار ";
		str[CONTRACT_DATE] = "Contract Date";
		str[SELECT_ATLEAST_ONE_SYMBOL] = "اختار رمز واحد على الاقل ";
		str[ENTER_ATLEAST_FIRST_TWO_LETTERS_OF_THE_SYMBOL] = "ادخل اول حرفين من الرمز على الاقل ";
		str[NO_RESULTS_FOUND] = "لا يوجد نتيجة ";
		str[SHOW_DETAILS] = "تفاصيل ";
		str[SHOW_SUMMARY] = "ملخص ";
		str[P_L] = "P/L:";
		str[BOUGHT] = "تم شراء ";
		str[SOLD] = "تم البيع ";
		str[CONNECTING_SERVER_PLEASE_WAIT] = "الاتصال بالخادم الرجاء الانتظار ";
 		str[QTY] = "الكمية ";
		str[PRICE] = "السعر ";
		str[ADVANCED] = "متقدم ";
		str[LITE] = "Lite";
		str[CASH] = "Cash";
		str[INTRA_DAY] = "Intra-Day";
		str[BTST] = "BTST";
		str[DAY] = "اليوم ";
		str[IOC] = "IOC";
		str[EOD] = "EOD";
		str[LIMIT] = "الحد ";
		str[MARKET] = "السوق ";
		str[STOP_LOSS] = "وقف الخسارة ";
		str[TRIGGER_PRICE] = "سعر الابتداء ";
		str[PROTECTION_PERCENTAGE] = "الحماية %";
		str[PRODUCT] = "منتجات";
		str[TIME_CONDITION] = "شرط الوقت ";
		str[PRICE_CONDITION] = "حالة السعر ";
		str[ORDER] = "امر ";
		str[SEARCH_SYMBOL] = "حدد الاختيار ";
		str[ORDER_STATUS] = "حالة الامر ";
		str[OK] = "نعم ";
		str[PORTFOLIO] = "المحفظة ";
		str[TIME_AND_SALE] = "Time & Sale";
		str[CHANGE_PASSWORD] = "كلمة سر التغيير ";
		str[CONFIRM] = "Confirm";
		str[STATUS] = "الحالة ";
		str[ORDER_DETAILS] = "تفاصيل الامر ";
		str[PLEASE_WAIT] = "الرجاء الانتظار ";
		str[MODIFY_ORDER] = "امر تعديل ";
		str[CANCEL_ORDER] = "امر الغاء ";
		str[CHANGE_VIEW] = "عرض";
		str[ORDER_ID] = "هوية الامر ";
		str[BUY_OR_SELL] = "Buy/Sell";
		str[ORDER_TYPE] = "نوع  الامر ";
		str[ORDER_TIME] = "وقت الامر ";
		str[DISCLSD_QTY] = "الكمية المفصح عنها ";
		str[TRIG_PRICE] = "سعر الابتداء ";
		str[EXEC_ID] = "Exec Id";
		str[ERR_MSG] = "رسالة خطأ ";
		str[ERR_CODE] = "خطأ في الرمز ";
		str[LOTS] = "حصص";
		str[LIMIT_PRICE] = "السعر محدود ";
		str[MODIFY] = "تغير";
		str[TYPE] = "النوع";
		str[SERIES] = "مجموعة";
		str[TOT_TRADE_Q] = "إجمالي الكمية المتداوله";
		str[TOTAL] = "المجموع ";
		str[AVAILABLE] = "متوفر";
		str[BUY_ORDER] = "امر الشراء ";
		str[SELL_ORDER] = "امر بيع ";
		str[BYTES_SENT] = "Bytes sent: ";
		str[BYTES_RCVD] = "Bytes rcvd: ";
		str[RESPONSE_TIME] = "وقت الاجابة : ";
		str[OPTSTK_CA] = "OPTSTK-CA";
		str[OPTSTK_PA] = "OPTSTK-PA";
		str[OPTSTK_CE] = "OPTSTK-CE";
		str[OPTSTK_PE] = "OPTSTK-PE";
		str[OPTIDX_CE] = "OPTIDX-CE";
		str[OPTIDX_PE] = "OPTIDX-PE";
		str[OPTCUR_CE] = "OPTCUR-CE";
		str[OPTCUR_PE] = "OPTCUR-PE";
		str[FUTSTK] = "FUTSTK";
		str[FUTIDX] = "FUTIDX";
		str[FUTCUR] = "FUTCUR";
		str[FUTIRD] = "FUTIRD";
		str[OPTSTK] = "OPTSTK";
		str[OPTIDX] = "OPTIDX";
		str[CM] = "CM";
		str[PASSWORD_EXP_CHANGE] = "كلمة  السر منتهية الصلاحية  هل ترغب بتغييرها ";
		str[REQUEST_SENT_TO_EXCHANGE] = "طلبك تم ارساله الى السوق ";
		str[OPTCUR] = "OPTCUR";
		str[NSECD] = "NSECD";
 		str[ACTION_NOT_ALLOWED] = "غير مصرح لهذا الطلب";
		str[GOOD_TILL_DATE] = "جيد لغاية اليوم ";
		str[DISCLOSED_LOTS] = "الافصاح  عن الحصص ";
		str[GRAPH_NOT_ENABLED] = "رسم بياني غير متاح ";
		str[FAST_ORDER] = "Fast Order";
		str[PERMISSION_DENIED] = "عدم قبول لالتصريح ";
		// EXIT_MSG keeps the same literal tail as in load() and is not built from APP_NAME.
		str[EXIT_MSG] = "خروج Selfie ?";
		str[ENTER_FLIP_SECURE_CODE]="الرجاء ادخال رمز امان فليب المرسل الى الموبايل";
		str[FLIP_SECURE_CODE_IS_ALREADY_SENT_TO_YOUR_MOBILE]="Flip secure code is already sent to your mobile. If you have not received it, kindly regenerate after some time.";
		str[FUTIVX] = "FUTIVX";
		// ENTER_FLIP_SECURE_CODE_EMAIL has its own index and is not shared with DOWNLOAD_LATEST
		str[ENTER_FLIP_SECURE_CODE_EMAIL]="الرجاء ادخال رمز امان فليب المرسل الى الايميل ";
		str[FLIP_SECURE_CODE_IS_ALREADY_SENT_TO_YOUR_MAIL]="Flip secure code is already sent to your mail. If you have not received it, kindly regenerate after some time.";
		str[DOWNLOAD_LATEST]="أرجو تحميل آخر نسخه متوفره";
		str[ADD_WATCH]="اضف مشاهدة";
		str[REMOVE_WATCH]=" امسح المراقبة ";
		// As in load(), this writes slot 333, so the mail message assigned a few lines above is
		// kept.
		str[HIDE_WATCH]="اخفاء شاشة المراقبة ";
		str[SHOW_WATCH]="عرض الشاشة ";
		// This second write to REMOVE_WATCH comes after the Arabic one above, so the later,
		// English text is what the slot holds when loadAR() returns.
		str[REMOVE_WATCH]="Remove Watch";
		str[CLIENTID]="هوية العميل ";
		str[TYPE_1]="النوع";
		str[ADDRESS]="العنوان";
		str[PHONE]="الهاتف ";
		str[LOCATION]="موقع ";
		str[BR_MAN]="مدير الفرع ";
		str[BR_PHONE]="هاتف الفرع ";
		str[NAME]="الاسم";
		str[EMAIL]="بريد إلكتروني";
		// CONFIG_FLAG set to AR is the marker that the Arabic table is current.
		str[CONFIG_FLAG]="AR";
		str[SLOW]="بطيء";
		str[MEDIUM]="متوسط ";
		str[REAL_TIME]="الوقت الحقيقي ";
		str[DEFAULT]="Default";
		str[SELECT_SYMBOL]="Please select a symbol";
		str[SYMBOL_ADDED]="الرمز مضاف أصلاً";
		str[NO_WATCH]="لم يتم انشاء المراقبة ";
		str[WATCH_CREATED]="انشاء شاشة الاسعار ";
		str[PORTFOLIO_WATCH_CREATED]="Portfolio Watch Created";
		str[PORTFOLIO_WATCH_ENTERED]="PORTFOLIO_WATCH entered into SETTINGS";
		str[REQ_FAILED]="فشل الطلب الرجاء المحاولة مرة اخرى ";
		str[SESSION_EXPIRED]="جلستك انتهت صلاحيتها او تم الدخول اليها من جهاز اخر ";
		str[DEFAULT_WATCH_CREATED]="انشاء  شاشة رقابة افتراضية ";
		str[ENTER_ONE_CHARACTER]="Please enter atleast one character";
		str[INVALID_OMS_SESSION]="Invalid OMS Session";
		str[FILTER]="ترشيح و إختيار";
		str[MULTI_VIEW]="عرض مضاعف";
		str[SECURITY_INFO]="معلومات الامان ";
		str[GRAPH]="رسم بياني ";
		str[CHANGE_WATCH_VIEW]="تغيير عرض المشاهدة ";
		str[DAY_HL]="اليوم  عالي / منخفض ";
		str[WEEK_HL]=" أعلى/أقل 52 أسبوع";
		str[PERCENTAGE_CHANGE]="النسبة / التغير ";
		str[BEST_BUY_SELL]="BestBuyPrice/BestSellPrice";
		str[CONFIRM_NEW_ORDER]="تأكيد النظام الجديد";
		str[CONFIRM_MODIFY_ORDER]="Confirm Modify Order";
		str[CONFIRM_CANCEL_ORDER]="Confirm Cancel Order";
		str[CONFIRM_SMART_ORDER]="Confirm Smart Order";
		str[CONFIRM_SMART_ORDER_SQUARE]="Confirm Smart Order Square Off";
		str[ORDER_SAVED]="تم حفظ الامر بنجاح ";
		str[FAILED_TO_EXECUTE]="فشل في التنفيذ";
		str[ENTER]="ادخال ";
		str[ENTER_VALUE_GREATER]="ادخل قيمة اكبر من ";
		str[DISCLOSED_QTY_GREATER]="الكمية المفصح عنها يجب ان تكون ااكثر من الكمية ";
		str[TOP_RANKINGS]="اعلى مرتبة ";
		str[STOP_LOSS_IOC]="وقف امر الخسارة لا يمكن ارساله ";
		str[STOP_LOSS_PRE]="وقف امر الخسارة غير مسموح في جلسة قبل الافتتاح ";
		str[DISC_QTY_10]="الكمية المفصح عنها يجب ان تكون اكبر من  10 من الكمية ";
		str[DISC_QTY_1000]=" الكمية المفصح عنها يجب ان تكون اكبر او تساوي ال1000";
		str[SENDING]="ارسال ";
    	// load() stores a fixed literal in LOGOFF. Here it is rebuilt as "Logout " + str[APP_NAME]
    	// + "?", so it follows whatever APP_NAME holds at this line.
    	str[LOGOFF]="Logout " + LocaleMsgs.str[APP_NAME] + "?";
		str[ALL]="ALL";
		str[PEND]="معلق ";
		str[SE]="SE";
		str[CONF]="CONF";
		str[EXE]="تم تنفيذه ";
		str[PEXE]="تم تنفيذه جزئيا ";
		str[PEXECAN]="PEXECAN";
		str[REJ]="REJ";
		str[CLBV]="تم رفض العملية ";
		str[PECLBV]="تم تنفيذ العملية  جزئيا و رفضت من السوق ";
		str[SOTR]="SOTR";
		str[OPEN]="OPEN";
		str[CAN]="الغاء";
		str[BUY_QTY]="كمية الشراء ";
		str[SELL_QTY]="كمية البيع ";
		str[BUY_PRICE]="سعر  الشراء ";
		str[SELL_PRICE]="سعر البيع ";
		str[CONVERTED_SQTY]="Converted SQty";
		str[CONVERTED_SVALUE]="Converted SValue";
		str[CONVERTED_BVALUE]="Converted BValue";
		str[CONVERTED_BQTY]="Converted BQty";
		str[RECIEVED_SQTY]="Received SQty";
		str[RECIEVED_SVALUE]="Received SValue";
		str[RECIEVED_BVALUE]="Received BValue";
		str[RECIEVED_BQTY]="Received BQty";
		str[LOT_SIZE]="حجم الحصص ";
		// This is the only write to PL in either loader.
		str[PL] = "ربح  و خسارة ";
		str[CANCEL_ALL]="إلغاء جميع";
		str[SQUARE_OFF]="تأهب ل";
		str[CONVERT_TO]="تحويل إلى";
		str[TOP_GAINERS]="الرابح الاكبر ";
		str[TOP_LOSERS]="الخاسر الاكبر ";
		str[TOP_VALUES]="اعلى قيمة ";
		str[TOP_VOLUMES]="اعلى حجم ";
		str[INVALID]="باطل";
		str[UNITS]="Units";
    	str[CONV_QTY_ERR_MSG]="Available quantity is zero";
		// After this line, str holds a mix of Arabic and English texts until load() or loadAR() is
		// called again.
		str[REDEEM] = "Redeem";
	}
	/**
	 * Reads input until it reports end of stream and returns every byte read, in order, as one
	 * array. It does not close input, so the caller keeps ownership of the stream. An IOException
	 * from read() propagates and the bytes gathered so far are lost. An empty stream gives an
	 * array of length 0.
	 */
	public static byte[] readFully(InputStream input) throws IOException 
	{
	    // The output buffer starts at 512 bytes and grows by itself when writes exceed it, so the
	    // input length need not be known in advance.
	    ByteArrayOutputStream output = new ByteArrayOutputStream(512);
	    // This buffer is reused for every read. After each call only its first bytesRead bytes are
	    // valid.
	    byte[] buffer = new byte[512]; 
	    // The initial -1 is never tested, because the loop condition assigns bytesRead before
	    // comparing it.
	    int bytesRead = -1;
	    
	    // For an InputStream that follows its contract, read with a length of 512 blocks until at
	    // least one byte is available, and returns -1 only at end of stream. So the loop exits at
	    // end of data. A 1300-byte stream might arrive as 512, 512 and 276 bytes, then -1, leaving
	    // 1300 bytes in output.
	    while((bytesRead=input.read(buffer,0,512))>0)
	    {
	      // Only bytesRead bytes are copied because a short read leaves the tail of buffer holding
	      // bytes from the previous read. Copying all 512 would append those stale bytes again.
	      output.write(buffer,0,bytesRead);
	    }
	    // toByteArray returns a new array holding exactly the bytes written, not the larger
	    // internal buffer.
	    return output.toByteArray();    
	}
}
