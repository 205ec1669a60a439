/*
 * Holds a fixed table from string codes to display text and answers lookups against it. The static
 * initializer calls init once, when the class is first initialized. That fills a single HashMap
 * with numeric codes, from one digit up to six, and a handful of word keys. After that,
 * getErrorMessage only reads the map. Keys are compared as exact strings, and where a key is put
 * twice the later text wins.
 */
package com.weldelin.flipmea.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps error codes and message keys to display messages
 */
public class ErrorMapper {

	/**
	 * Written only inside init during class initialization and read afterwards by getErrorMessage.
	 * It stays null until init runs, so every lookup depends on the static block having filled it
	 * first.
	 */
	private static Map<String, String> errorMap;

	static {
		// Runs when the JVM initializes the class, and class initialization finishes before
		// another thread can use a static method of the class. A call to getErrorMessage from
		// outside therefore sees the map after init has returned.
		init();
	}

	/**
	 * Fills the map with every code and message. The null guard makes a second call a no-op
	 * instead of adding to the table again. Insertion order does not matter for lookups, except
	 * where the same key is put twice: HashMap.put keeps only the last value for that key.
	 */
	private static void init() {
		if (errorMap == null) {
			// A plain HashMap with no synchronization. Nothing in this class writes to it after
			// init returns, so readers see a fixed table.
			errorMap = new HashMap<String, String>();

			// The first two keys are words rather than numbers. They live in the same map as the
			// numeric codes and are looked up the same way through getErrorMessage.
			errorMap.put("loginProgress",
					"Please Wait.....Login in Progress");
			// The stored text ends with a colon and a space and holds no count itself. Any number
			// shown after it must be appended to the returned string.
			errorMap.put("RemLogAttempt",
					"Login attempts remaining: ");
			// Codes 1 to 7 describe failures around a request list, query execution and Tibrv
			// messages. Keys are strings, so "1" and "01" differ, and getErrorMessage("01")
			// returns null.
			errorMap.put("1", "If request list is null");
			errorMap.put("2", "error related to query execution and parsing");
			errorMap.put("3", "If required field in the request is missing");
			errorMap.put("4", "If data not found for the requested parameters");
			errorMap.put("5", "Exception related to Tibrv message");
			errorMap.put("6", "Exception in taking values from Tibrv request");
			errorMap
					.put("7",
							"Tibrv Request timeout for the SearchAPI ( server is not responding )");
			// Keys 404, 500 and 501 use HTTP status numbers as their codes, with 501 carrying a
			// retry hint for a reporting service.
			errorMap.put("404", "The requested resource could not be found.");
			errorMap.put("500", "Internal server error.");
			errorMap.put("501",
					"Reporting service failure, unable to process request.Please try after some time.");
			// The 1001-1008 block covers a missing message body or header, missing header fields,
			// and front-end naming, JMS and unknown exceptions.
			errorMap.put("1001", "No message body found");
			errorMap.put("1002", "No message header found");
			errorMap.put("1003", "Message header does not contain error code");
			errorMap.put("1004",
					"Message header does not contain error category");
			errorMap.put("1005", "Request timeout");
			errorMap.put("1006", "Frond end naming exception");
			errorMap.put("1007", "Front end jms exception");
			errorMap.put("1008", "Unknown exception");
			// 1101-1104 cover encoding and decoding failures and mapping in either direction
			// between messages and DTOs.
			errorMap.put("1101", "Fast encoding exception");
			errorMap.put("1102", "Fast decoding exception");
			errorMap.put("1103", "Dto to message mapping exception");
			errorMap.put("1104", "Message to dto mapping exception");
			// From 1202 on, many fields get a pair of codes: one for "should not be null" followed
			// directly by one for "not found". For example, 1206 is "Login id should not be null"
			// and 1207 is "Login id not found".
			errorMap.put("1201", "Ioc invalid");
			errorMap.put("1202", "Message type should not be null");
			errorMap.put("1203", "Message type not found");
			errorMap.put("1204", "Creation time should not be null");
			errorMap.put("1205", "Creation time not found");
			errorMap.put("1206", "Login id should not be null");
			errorMap.put("1207", "Login id not found");
			errorMap.put("1208", "Session key should not be null");
			errorMap.put("1209", "Session key not found");
			errorMap.put("1210", "Login password should not be null");
			errorMap.put("1211", "Login password not found");
			errorMap.put("1212", "Error code not found");
			errorMap.put("1213", "Error category not found");
			// 1214, 1217-1222 and 1265 are numeric range checks. Quantity must be at least one,
			// prices and quantities must not be negative, and a required amount must not be zero.
			errorMap.put("1214", "Quantity should not be less than one");
			errorMap.put("1215", "Venue scripecode should not be null");
			errorMap.put("1216", "Venue scripecode not found");
			errorMap.put("1217", "Price should not be less than zero");
			errorMap.put("1218", "Triger price should not be less than zero");
			errorMap.put("1219", "Stop price should not be less than zero");
			errorMap.put("1220",
					"Lower limit price should not be less than zero");
			errorMap.put("1221",
					"Disclosed quantity should not be less than zero");
			errorMap.put("1222",
					"Min fill quantity should not be less than zero");
			errorMap.put("1223", "User code should not be null");
			errorMap.put("1224", "User code not found");
			errorMap.put("1225", "Pro client should not be null");
			errorMap.put("1226", "Pro client not found");
			errorMap.put("1227", "Product type should not be null");
			errorMap.put("1228", "Product type not found");
			errorMap.put("1229", "Market type should not be null");
			errorMap.put("1230", "Market type not found");
			errorMap.put("1231", "Venue code should not be null");
			errorMap.put("1232", "Venue code not found");
			errorMap.put("1233", "Security code should not be null");
			errorMap.put("1234", "Security code not found");
			errorMap.put("1235", "Buy sell should not be null");
			errorMap.put("1236", "Buy sell not found");
			errorMap.put("1237", "Price condition should not be null");
			errorMap.put("1238", "Price condition not found");
			errorMap.put("1239", "Invalid message type");
			errorMap.put("1240", "Topic name can not be null");
			errorMap.put("1241", "User access key not be null");
			errorMap.put("1242", "New password not be null");
			errorMap.put("1243", "Old password not be null");
			errorMap.put("1244", "Channel should not be null");
			errorMap.put("1245", "Channel not found");
			errorMap.put("1246", "Emailid should not be null");
			errorMap.put("1247", "Emailid not found");
			errorMap.put("1248", "Trans id should not be null");
			errorMap.put("1249", "Trans id not found");
			errorMap.put("1250", "Entering user code should not be null");
			errorMap.put("1251", "Entering user code not found");
			errorMap.put("1252", "Ordering user code should not be null");
			errorMap.put("1253", "Ordering user code not found");
			errorMap.put("1254", "Order status should not be null");
			errorMap.put("1255", "Order status not found");
			errorMap.put("1256", "External trans id not found");
			errorMap.put("1257", "Custodian id not found");
			errorMap.put("1258", "Invalid stop loss trigged");
			errorMap.put("1259", "Method name should not be null");
			errorMap.put("1260", "Method name not found");
			errorMap.put("1261", "TifCD should not be null");
			errorMap.put("1262", "TifCD not found");
			errorMap.put("1263", "Segment should not be null");
			errorMap.put("1264", "Segment not found");
			errorMap.put("1265", "Required amount should not be zero");
			// 1300-1305 concern product type conversion, request ID and strike price lookups, and
			// a rule that either quantity or price be given.
			errorMap.put("1300", "Invalid to product type");
			errorMap.put("1301", "Invalid from product type");
			errorMap.put("1302", "Invalid product type conversion");
			errorMap.put("1303", "Request ID not found");
			errorMap.put("1304", "Strike Price not found");
			errorMap.put("1305", "Either quantity or price should be given");
			// The 15xx block holds authentication and login outcomes. 1502 and 1503 map to
			// identical text, as do 1504 and 1508, so the returned message alone cannot tell those
			// codes apart.
			errorMap.put("1501", "Authentication exception");
			errorMap
					.put("1502",
							"Sorry, You are not authorized or Invalid User Code / Password.");
			errorMap
					.put("1503",
							"Sorry, You are not authorized or Invalid User Code / Password.");
			errorMap
					.put("1504",
							"User disabled. Please contact customer care: ");
			errorMap.put("1505", "Not an internet client");
			errorMap.put("1506",
					"Web login is not allowed for retail clients");
			errorMap.put("1507", "Not session type dealer");
			errorMap
					.put("1508",
							"User disabled. Please contact customer care: ");
			errorMap.put("1516", "Not an online client.");
			errorMap.put("1519", "Service is not available");
			errorMap.put("1522", "Secure Authentication Required");
			errorMap.put("1523",
					"Tfa token entered is wrong. Please re-enter.");
			errorMap.put("1525", "Invalid Twofactor Regeneration attempt");
			errorMap.put("1526", "User Data Not Found");
			errorMap.put("1527", "Mobile user agreement not accepted, please visit customer care site or contact our Branch/ Call Centre for activation");
			// 1601-1605 cover change password results, including a wrong old password, a new
			// password equal to the old one, reuse of an earlier password and session expiry.
			errorMap.put("1601", "Change password exception");
			errorMap.put("1602", "Wrong old password");
			errorMap.put("1603", "New password same as old");
			errorMap.put("1604", "Session expired");
			errorMap.put("1605", "Password is previously used.");
			// The 17xx codes cover reset and forgot password outcomes. 1801, for logout, is put
			// between them, which has no effect because HashMap lookup does not depend on
			// insertion order.
			errorMap.put("1701", "Reset password exception");
			errorMap.put("1702", "Mail id not matching");
			errorMap.put("1801", "Logout exception");
			errorMap.put("1703", "Forgot Password Exception");
			errorMap.put("1704", "MSM ID not matching");
			errorMap.put("1705", "User does not exist");
			errorMap.put("1706", "Forgot Password time period not elapsed");
			// 1707 carries the same text as 1505.
			errorMap.put("1707", "Not an internet client");
			// 2101-2116 reject order requests: an invalid or missing session, options not allowed
			// in pre-open, and tif dates outside the current date, expiration date or allowed
			// limit.
			errorMap.put("2101", "Not a valid order request");
			errorMap.put("2102", "Invalid user session");
			errorMap.put("2103", "User session does not exist");
			errorMap.put("2105", "IOC is not allowed in Pre-open.");
			errorMap.put("2106", "Disclose quantity is not allowed in Pre-open.");
			errorMap.put("2107", "Stop loss is not allowed in Pre-open.");
			errorMap.put("2108", "Invalid unit");
			errorMap.put("2109", "Tif date should be greater than current date");
			errorMap.put("2110", "Tif date should be less than expiration date");
			errorMap.put("2111", "Tif date should be less than allowed limit");
			errorMap.put("2116", "GTD orders not allowed in this venue");
			// This value does not survive init. 2935 is put again later with mixed-case text, so
			// getErrorMessage("2935") returns "Invalid Offline Order Time".
			errorMap.put("2935", "INVALID OFFLINE ORDER TIME");
			// 3204 and 3205 sit here with the offline order codes, apart from the 3201-3203
			// persistence group further down. Where a code is placed in init has no effect on
			// lookup.
			errorMap.put("3204", "OFFLINE ORDER PERSISTANCE FAILED");
			errorMap.put("3205", "OFFLINE ORDER SEARCH FAILED");
			errorMap.put("2519", "INVALID STATUS FOR OFFLINE MODIFY");
			errorMap.put("2520", "INVALID STATUS FOR OFFLINE CANCEL");
			errorMap.put("2521", "INVALID PROCLIENT TYPE");

			// 2501-2523 check the ordering and entering users, their venue membership and
			// permissions, and the state of an existing order before modify or cancel.
			errorMap.put("2501", "Ordering user does not exist");
			errorMap.put("2503", "Entering user does not exist");
			errorMap.put("2504", "Entering user status is false");
			errorMap.put("2505", "Trading not allowed");
			errorMap.put("2506", "Ordering not allowed");
			errorMap.put("2507", "No venue membership for ordering user");
			errorMap.put("2508", "No venue membership for entering user");
			errorMap.put("2509", "Margin trade not allowed");
			errorMap.put("2510", "Origin order not found");
			errorMap.put("2511", "Can not cancel before confirmation");
			errorMap.put("2512",
					"Order status is neither confirmed or partially executed");
			errorMap.put("2513", "Modify pending");
			errorMap.put("2514", "Trans id does not exist");
			errorMap.put("2515",
					"Entering user does not have the authorization to order for the client");
			errorMap.put("2522","Pre-Open Order at Online Time.");
			errorMap.put("2523", "Online Order at Pre-Open Time.");
			// 2701-2720 describe security status, tick size, subscription amount and market lot
			// checks. 2717 stores an upper-case identifier as its text, and that exact string is
			// what gets returned.
			errorMap.put("2701", "Security not active");
			errorMap.put("2702", "Security is withdrawn");
			errorMap.put("2703", "Security is buy suspended");
			errorMap.put("2704", "Security is sell suspended");
			errorMap.put("2705", "Security is market buy suspended");
			errorMap.put("2706", "Security is market sell suspended");
			errorMap.put("2707", "Invalid security status");
			errorMap.put("2708", "Trading denied");
			errorMap.put("2709", "No security details found");
			errorMap.put("2710", "Invalid Tick size");
			errorMap.put("2713", "Amount less than, minimum amount required for fresh subscription.");
			errorMap.put("2714", "Amount less than minumum subscription amount for an additional order");
			errorMap.put("2715", "Depository mode not allowed");
			errorMap.put("2716", "Physical mode not allowed");
			errorMap.put("2717", "ORDER_QTY_NOT_MULTIPLE_OF_MARKETLOT");
			errorMap.put("2720", "Invalid tick size for trigger price");
			
			
			// The 29xx range holds order value, buying power, holding, exposure and client
			// permission checks. Its codes are put out of numeric order, with 2960-2962 after
			// 2968, which does not affect lookups.
			errorMap.put("2901", "Minimum order value is null");
			errorMap.put("2902", "Less than minimum order");
			errorMap.put("2903", "Not enough buying power");
			errorMap.put("2904", "Not enough holding");
			errorMap.put("2905", "Adding new record into portfolio failed");
			errorMap.put("2906", "Updating portfolio failed");
			errorMap
					.put("2907",
							"Adding new record into portfolio unsettled failed");
			errorMap.put("2908", "Updating portfolio unsettled failed");
			errorMap.put("2909", "Updating user table failed");
			errorMap.put("2910", "Client wise exposure check failed");
			errorMap.put("2911", "Dealer wise exposure check failed");
			errorMap.put("2912", "Greater than maximum order");
			errorMap.put("2913", "Invalid client category found");
			errorMap.put("2914", "Invalid booked price");
			errorMap.put("2915", "No response from span module");
			errorMap.put("2916", "Invalid ISIIN found");
			// Several 29xx values, such as 2917 and 2947-2949, are upper-case identifiers rather
			// than sentences. getErrorMessage returns them exactly as stored.
			errorMap.put("2917", "EC_NOT_ACTIVE");
			errorMap.put("2918", "Market wide limit reached");
			errorMap
					.put("2919",
							"You are not registered for this product, Register immediately at your branch to avail this service.");
			errorMap.put("2920", "Trade to trade denied for this client");
			errorMap.put("2921", "Buy is denied for this client");
			errorMap.put("2922", "Sell is denied for this client");
			errorMap.put("2923", "Market buy is denied for this client");
			errorMap.put("2924", "Market sell is denied for this client");
			errorMap.put("2925",
					"Client is having withdrawn as order permission");
			errorMap.put("2927", "Order State conflict");
			errorMap.put("2928", "Invalid Transaction Password");
			errorMap.put("2929",
					"Order quantity greater than per order buy quantity");
			errorMap.put("2930",
					"Order quantity greater than per order sell quantity");
			errorMap.put("2931",
					"Order quantity greater than per day quantity");
			errorMap.put("2932", "Price out of range");
			errorMap.put("2933","Security not active for the product type");
			errorMap.put("2934", "Requested PortFolio not found");
			// This put replaces the upper-case text stored for 2935 earlier in init, so this is
			// the value callers receive.
			errorMap.put("2935", "Invalid Offline Order Time");
			errorMap.put("2936", "Invalid Product Conversion Request Status");
			errorMap.put("2937", "Request quantity greater than available quantity.");
			errorMap.put("2938", "Invalid Product Conversion Request ID");
			errorMap.put("2939", "Invalid order time.");
			errorMap.put("2940", "Intraday Sell Denied For Trade to Trade Security.");
			errorMap.put("2941", "Order Permission Denied For This Client In This Channel.");
			errorMap.put("2942", "Venue wise Online Order Check Failed.");
			errorMap.put("2944", "Invalid Custodian Id");
			errorMap.put("2945", "Not Enough BTST Exposure For The Security");
			errorMap.put("2946", "Not Enough MTF Exposure For The Security");
			errorMap.put("2947", "NOT_ENOUGH_MTF_EXPOSURE_FOR_THE_CLIENT");
			errorMap.put("2948", "DEALER_WISE_DAILY_EXPOSURE_LIMIT_REACHED");
			errorMap.put("2949", "DEALER_WISE_EXPOSURE_EXPIRY_LIMIT_REACHED");
			errorMap.put("2953", "Not enough smartplus exposure for the security");
			errorMap.put("2955", "No response from OMS");
			errorMap.put("2957", "Invalid profit price difference in smartplus");
			errorMap.put("2958", "Invalid STL price difference in smartplus");
			errorMap.put("2959", "Available buying power is negative");
			errorMap.put("2965", "Security wise trading member limit reached");
			errorMap.put("2966", "Security wise user limit reached");
			errorMap.put("2967", "Square-off only permission for the venue");
			errorMap.put("2968", "Due to continuous debit more than T+6 days in this exchange- only square-off permitted");
			// The text of 2960 and 2961 is fixed. getErrorMessage returns the stored string
			// unchanged and never inserts a value into it.
			errorMap.put("2960", "Maximum open exposure permitted for this product is Rs.Lakhs");
			errorMap.put("2961", "Maximum open exposure permitted in a single scrip for this product is Rs.0 Lakhs");
			errorMap.put("2962", "Startagy combination not defined");
			// 3001-3007 report problems with a new user: existence, venue membership, ordering,
			// trading and margin permissions, and client type.
			errorMap.put("3001", "new user does not exist");
			errorMap.put("3002", "No venue membership for new user");
			errorMap.put("3003", "Ordering is not allowed for new user");
			errorMap.put("3004", "Trading is not allowed for new user");
			errorMap.put("3005", "New user has unauthorized");
			errorMap.put("3006", "Margin Trade is not allowed for new user");
			errorMap.put("3007", "new user has denied client type");

			// 3201-3203 are persistence failures for new, modify and cancel orders, matching the
			// offline order persistence codes 3204 and 3205 put earlier.
			errorMap.put("3201", "New order persistance failed");
			errorMap.put("3202", "Modify order persistance failed");
			errorMap.put("3203", "Cancel order persistance failed");

			// 4001-4009 name back-end exception types. 4006 has the same text as 1008, so both
			// codes return "Unknown exception".
			errorMap.put("4001", "Null pointer exception");
			errorMap.put("4002", "Jms exception");
			errorMap.put("4003", "Topic not found exception");
			errorMap.put("4004", "Last traded price not available");
			errorMap
					.put("4005",
							"Back end Run time exception occurred .. please try after some time");
			errorMap.put("4006", "Unknown exception");
			errorMap.put("4007", "Persistance exception");
			errorMap.put("4008", "Duplicate message received");
			errorMap.put("4009", "Resource lock exception");

			// 5000-5200 cover back-end message mapping, persistence of order replies and orphan
			// executions, order lookup, and a null user node.
			errorMap.put("5000", "Back end message mapping failed");

			errorMap.put("5100", "Order reply persist failed");
			errorMap.put("5101", "Order lookup failed");
			errorMap.put("5102", "Orphan execution persist failed");

			errorMap.put("5200", "User node is null");

			/** DB exception error codes */
			errorMap.put("6001", "Sql conn error");
			// 6021-6047 follow the pattern of the 12xx block, with paired null and not found
			// codes. 6021 and 6022 carry the same text as 1212 and 1213.
			errorMap.put("6002", "Sql query error");
			errorMap.put("6003", "Xml conversion error");
			errorMap.put("6004", "Data not found");
			errorMap.put("6005", "Data retrieving error");
			errorMap.put("6006", "Create exception");
			errorMap.put("6007", "Naming exception");
			errorMap.put("6008", "End of resultset");
			errorMap.put("6009", "Remote exception");
			errorMap.put("6021", "Error code not found");
			errorMap.put("6022", "Error category not found");
			errorMap.put("6023", "App name should not be null");
			errorMap.put("6024", "App name not found");
			errorMap.put("6025", "Entering user code should not be null");
			errorMap.put("6026", "Entering user code not found");
			errorMap.put("6027", "Ordering user code should not be null");
			errorMap.put("6028", "Ordering user code not found");
			errorMap.put("6029", "Status should not be null");
			errorMap.put("6030", "Status not found");
			errorMap.put("6031", "Trans id should not be null");
			errorMap.put("6032", "Trans id not found");
			errorMap.put("6033", "Legno should not be null");
			errorMap.put("6034", "Legno not found");
			errorMap.put("6035",
					"Entering user code and ordering user code not found");
			errorMap.put("6036", "Method name should not be null");
			errorMap.put("6037", "Method name not found");
			errorMap.put("6038", "Venue code should not be null");
			errorMap.put("6039", "Venue code not found");
			errorMap.put("6040", "Security code should not be null");
			errorMap.put("6041", "Security code not found");
			errorMap.put("6042", "Product type should not be null");
			errorMap.put("6043", "Product type not found");
			errorMap.put("6044", "User code should not be null");
			errorMap.put("6045", "User code not found");
			errorMap.put("6046", "Session key should not be null");
			errorMap.put("6047", "Session key not found");

			// 81001-81103 describe web server handling of client requests: sessions, request
			// decoding and response encoding, OMS calls and request header checks. 81001 is put
			// again further down with the same text, so that second put leaves the result
			// unchanged.
			errorMap.put("81001", "Back end error in web server");
			errorMap.put("81002", "Invalid Web session");
			errorMap
					.put("81003",
							"empty request string passed as argument in HTTP request from client");
			errorMap.put("81004", "Error while decoding request from string");
			errorMap.put("81005", "No response received from OMS");
			errorMap.put("81006", "Error while encoding response to string");
			errorMap.put("81007",
					"Unknown Exception while requesting to OMS");
			errorMap.put("81008",
					"OMS API exception while requesting to OMS");
			errorMap.put("81009",
					"OMS API FrontEnd Exception while requesting to OMS");
			errorMap.put("81010",
					"Report Type not found in report request");
			errorMap.put("81011",
					"Co-relation id not found in request");
			errorMap.put("81012",
					"Field in request not found in server dictionary");
			errorMap.put("81013", "Request header is empty");
			errorMap
					.put("81014",
							"Request header having unknown format or malformed header");
			errorMap.put("81015", "Unknown Request DTO type.");
			errorMap.put("81016", "Required parameter not found.");
			errorMap.put("81017", "Duplicate request Message");
			errorMap.put("81018", "Request DTO is null");
			errorMap.put("81020", "Denied host");
			// 81103 is put before 81101 and 81102. Insertion order has no effect on lookups.
			errorMap.put("81103", "Order Type Mis match");
			errorMap.put("81101", "Wrong quantity.");
			errorMap.put("81102", "Invalid security.");
			
			// The 700xx block covers messages from a bank or host link: account, funds, limits and
			// cheque handling. 70010 and 70011 share text, as do 70013 and 70016.
			errorMap.put("70000", "Invalid Message Format");
			errorMap.put("70001", "Invalid account number");
			errorMap.put("70002", "Function not supported");
			errorMap.put("70003", "Funds Insufficient");
			errorMap.put("70004", "Transaction not allowed on account");
			errorMap.put("70005", "Withdrawal limit exceeded");
			errorMap.put("70006", "Transfer Limit Exceeded");
			errorMap.put("70007", "All cheque not in same book");
			errorMap.put("70008", "Could not stop all cheque");
			errorMap.put("70009", "All cheque not of same acct");
			errorMap.put("70010", "Please contact admin");
			errorMap.put("70011", "Please contact admin");
			errorMap.put("70012", "Cutover in progress");
			errorMap.put("70013", "Host not available");
			// 70014 is put again later in init with "Service Down.", which replaces this text.
			// getErrorMessage("70014") returns that later value.
			errorMap.put("70014", "Host not available");
			errorMap.put("70015", "System malfunction");
			errorMap.put("70016", "Host not available");
			errorMap.put("70017", "Duplicate transaction");
			errorMap.put("70018", "Failed");

			// Six-digit keys from here on relate to fund transfer, RTGS, NEFT, DD, ISIN and
			// related messages. They are plain strings, so 110000 and 11000 are unrelated keys.
			errorMap.put("100001", "Invalid Signature or certificate details");
			errorMap.put("200001", "Invalid or Inactive Corporate Id");
			errorMap.put("300001", "Corporate is not allowed for selected Message");
			errorMap.put("500001", "Invalid Length (Response ISO message)");
			errorMap.put("900001", "Invalid Fund Transfer Enquiry");
			errorMap.put("110000", "Invalid Length (Input Corporate message)");
			errorMap.put("120000", "Invalid Debit Account No");
			errorMap.put("130000", "Message already transfered");
			errorMap.put("140000", "Remark field is empty");
			errorMap.put("150000", "Invalid IFSC Code");
			errorMap.put("160000", "Missing RTGS Corporate setup details");
			errorMap.put("170000", "Invalid RTGS Message Characters");
			errorMap.put("180000", "RTGS Rejection - QPH");
			errorMap.put("190000", "RTGS Rejection - PI");
			errorMap.put("200000", "RTGS Rejction - Other bank");
			// 70034 is placed among the six-digit codes but is an ordinary five-digit key, like
			// the rest of the 700xx range.
			errorMap.put("70034", "Block Amount not available");
			errorMap.put("210000", "RTGS Message Generation - System Error");
			// 220000 is put again below with validation text, so this value is replaced. Lookups
			// return "Validation Failed:Mandatory Fields not obtained.".
			errorMap.put("220000",
					"Action Message - Mandatory Fields Missing");
			errorMap.put("230000",
					"Action Message - Invalid Beneficiary Account");
			errorMap.put("240000", "DD Message - Invalid DD Payable City");
			errorMap.put("250000", "Message Invalid Values");
			errorMap.put("270001", "Invalid ISIN Or AccountCode");
			errorMap.put("270002",
					"Quantity requested for BOO not Available");
			errorMap.put("270003",
					"Operation is not allowed when the object is open.");
			// 270004 and 70045 carry their own code inside the text, so the returned string
			// already names the code.
			errorMap.put("270004", "Unknown errors :270004");
			errorMap.put("70041", "Physical link error");
			// 70042 is overwritten further down by "Timed Out.Transaction doesnot occur.", and
			// that is the value getErrorMessage returns.
			errorMap.put("70042", "Query Time out Exception");
			errorMap.put("70043", "Invalid Return URL");
			errorMap.put("70044", "Invalid Request Message");
			errorMap.put("70045", "Unknown Errors  :70045");
			errorMap.put("260000", "Error Not Defined");
			errorMap.put("280000",
					"NEFT - Senders Customer ID cannot be blank");
			// The 65xxx codes cover validation, duplicate message IDs, scheme type, block and lien
			// operations. 65000 marks an unprocessed request.
			errorMap
					.put("65101",
							"Validation Failed:Unregistered Acctno/ClientId/BrokerId  OR BrokerTransactionId is duplicated.");
			errorMap.put("220000",
					"Validation Failed:Mandatory Fields not obtained.");
			errorMap.put("70014", "Service Down.");
			errorMap.put("65110", "Duplicate Broker Msg Id.");
			errorMap.put("65111", "Invalid scheme type.");
			errorMap
					.put("65184",
							"Requested Block operation failed since Account is closed/frozen.");
			errorMap.put("65186", "Block does not exist.");
			errorMap
					.put("65902",
							"Invalid transaction (Invalid function code within network management messages).");
			errorMap.put("65907", "Card issuer inoperative .");
			errorMap.put("70042", "Timed Out.Transaction doesnot occur.");
			errorMap.put("65000", "Unprocessed.");
			errorMap
					.put("65800",
							"Requested Amount  greater than existing Lien or Max Permissible trading limit.");
			errorMap.put("65801", "Duplicate entry in File.");
			errorMap.put("65802", "Day Begin not Done.");
			// 70046-70113 continue the 700xx range with depository, client, settlement, slip, host
			// and block request checks.
			errorMap.put("70046", "Invalid Message Type.");
			errorMap
					.put("70047",
							"Header record count is not matching with detail no. of records.");
			errorMap
					.put("70048",
							"Header request quantity is not matching with Detail no. of records quantity.");
			errorMap.put("70049", "Invalid DP Id..");
			errorMap.put("70050", "Invalid Client Id.");
			errorMap.put("70051", "Invalid ISIN Code.");
			errorMap.put("70052", "Insufficient Balance");
			errorMap.put("70053", "Database Error in Bank");
			errorMap.put("70054", "Free balance not available.");
			errorMap.put("70055", "ISIN is in Auto corporate Action.");
			errorMap
					.put("70056",
							"Client is not Applied for Online Instruction");
			errorMap.put("70057", "No Records Found");
			errorMap.put("70058", "Account Suspended for Debit");
			errorMap.put("70059", "Invalid DP Id.");
			errorMap.put("70060", "Invalid Sysid");
			errorMap.put("70061",
					"The Client Id is not linked to Examplebroker in Bank");
			errorMap.put("70062", "Invalid Joining Date");
			errorMap.put("70063", "Invalid Target CMBP Id.");
			errorMap.put("70064", "Market type is not valid.");
			errorMap.put("70065", "Invalid Settlement No.");
			errorMap
					.put("70066",
							"TIFD could not be executed because Inst. are not accepted within one hour of Pay in deadline.");
			errorMap.put("70067", "Execution Date can not be a Holiday.");
			errorMap.put("70068",
					"Execution Date cannot be less than today's date.");
			errorMap
					.put("70069",
							"Execution Date Eroor Because Last Batch Upload for this date has got Completed.");
			errorMap.put("70070",
					"This Client is in Defaulter List Cannot execute the Transaction.");
			errorMap.put("70071", "Invalid Slip Series.");
			errorMap.put("70072",
					"Client is not given POA for this CM.");
			errorMap.put("70073", "Slip is not issued to POA.");
			errorMap.put("70074",
					"Slip No. already used for this Settlement No");
			errorMap.put("70075", "Invalid Request Parameter.");
			errorMap.put("70076", "Unable to connect to TCP Host.");
			errorMap.put("70077",
					"Error when generating Response");
			errorMap.put("70078", "Invalid Action Type.");
			errorMap.put("70079", "Invalid Messge length");
			errorMap.put("70080", "Exception");
			// 70106 is put before 70081. Insertion order does not matter for the map.
			errorMap.put("70106", "Server Name not passed");
			errorMap.put("70081",
					"Server name and return URL mismatch");
			errorMap.put("70082",
					"Server Name and Host IP mismatch");
			errorMap.put("70083",
					"Unique Reference Id Not Passed");
			errorMap.put("70084", "Invalid Block Reason Code");
			errorMap.put("70085",
					"Block Reason Code must not be more than 5 characters");
			errorMap
					.put("70086", "Invalid Block Amount Indicator");
			errorMap.put("70087",
					"Block id cannot be more than 25 chars");
			errorMap
					.put("70088",
							"Brokerage Tran ref number cannot be more than 50 chars");
			errorMap
					.put("70089",
							"Invalid Login Parameter. Sorry For Inconvenience");
			errorMap
					.put("70090",
							"Unable To Process Your Request. Contact Bank");
			errorMap.put("70091", "Invalid host IP Address");
			errorMap.put("70092",
					"The Account Number For Share Trading is not Your Active Account. Please Contact Bank");
			// 70093 and 70094 carry success text, so a non-null result from getErrorMessage does
			// not by itself mean a failure.
			errorMap.put("70093", "Amount blocked successfully");
			errorMap.put("70094", "Amount unblocked successfully");
			errorMap.put("70095",
					"Invalid message Id");
			errorMap.put("70096",
					"Invalid Block Tran Number");
			errorMap.put("70097",
					"Invalid Block Expiry Date");
			errorMap
					.put("70098",
							"This Account is Deregistered with the Broker. Cannot Process Your request");
			errorMap
					.put("70099",
							"The Previous Operation on Lien Marking/Unmarking was not Successful Corresponding to This Broker Transaction Number. So Cannot process with Balance Inquiry'");
			errorMap
					.put("70100",
							"The Total Available Balance is Not Available at the Moment. Try After Some Time.");
			errorMap.put("70101",
					"Invalid Url. Sorry For the Inconvenience");
			errorMap.put("70102",
					"Block Reference Number Not Passed");
			errorMap
					.put("70103",
							"Broker Transaction Number has to be Unique For Marking/Unmarking Lien");
			errorMap.put("70104", "Record does not exist");
			errorMap
					.put("70105",
							"Non availability of a process at Bank's end to accept the request from client side");
			errorMap
					.put("70107",
							"Reason Code Not Found in TABLEcorresponding to the Broker");
			errorMap
					.put("70108",
							"Please Pass a Valid Reason code Assigned To You.");
			errorMap
					.put("70109",
							"Broker Name Not Found in TABLE corresponding to the Server Name");
			errorMap
					.put("70110",
							"You are Not Authorized To Perform Transaction For the Customer."
									+ "The Customer is Not Registered With You");
			errorMap
					.put("70111",
							"Block amount limit exceeds the days range");
			errorMap
					.put("70112",
							"Amount you are trying to block is greater than available balance");
			errorMap.put("70113",
					"No. of Block requests for the day exceeded");

			// 20216 and 20202 return the same approval limit text.
			errorMap.put("20216", "Your Credit Request Approval Limit Exceeded");
			errorMap.put("20202", "Your Credit Request Approval Limit Exceeded");
			errorMap.put("81001", "Back end error in web server");
			
			// 2972-2990 extend the 29xx order checks with client, branch-wise and dealer-wise
			// limits on conversions, exposure, open orders, order value and quantity. Their
			// position after the other numeric codes has no effect on lookup.
			errorMap.put("2972", "Exceeded maximum product conversion limit for client");
			errorMap.put("2973", "Security not available for client type ");
			errorMap.put("2974", "No user product mapped for client");
			errorMap.put("2975", "Exceeded dealerwise exchangewise open order limit");
			errorMap.put("2976", "Client daily exposure limit reached");
			errorMap.put("2977", "Client expiry exposure limit reached");
			errorMap.put("2978", "Branch daily exposure limit reached");
			errorMap.put("2979", "Branch expiry exposure limit reached");
			errorMap.put("2980", "Exceeded branchwise exchangewise open order limit");
			
			errorMap.put("2981", "Greater than maximum order branchwise");
			errorMap.put("2982", "Branch wise maximum order value is null");
			errorMap.put("2983", "Branch wise minimum order value is null");
			errorMap.put("2984", "Less than minimum order branch wise");
			errorMap.put("2985", "Greater than maximum order dealer wise");
			errorMap.put("2986", "Dealer wise maximum order value is null");
			errorMap.put("2987", "Dealer wise minimum order value is null");
			errorMap.put("2988", "Less than minimum order dealer wise");
			errorMap.put("2989", "Order quantity greater than maximum order quantity branch wise");
			errorMap.put("2990", "Order quantity greater than maximum order quantity dealerwise");
			
			
			// This key maps to a page path rather than a message, so getErrorMessage also serves
			// as the lookup for that path.
			errorMap.put("SessionErrorPage",
					"FLIPWEB/faces/ErrorPages/ErrorPage.jsp");				
			// The remaining word keys hold success and failure notices for password, login,
			// security name and order actions.
			errorMap.put("validPassword",
					"Password changed successfully.Please Relogin.");
			errorMap.put("disabledLogin",
					"User disabled. Please contact support team.");
			errorMap.put("validForgotPwdReq",
					"Forgot password request submitted successfully");
			errorMap.put("InvaliedScripCode",
					"Invalid Security Name");
			errorMap.put("OrderSentToExchange",
					"Order Sent To Exchange");
			errorMap.put("ModifySucessfull",
					"Order successfully modified");
			errorMap.put("ModifyOrderSendingFailed",
					"Modify Order Sending Failed");
			errorMap
					.put("NewOrderFailure",
							"New Order Sending Failed due to no response message received from OMS");
			errorMap.put("BackEndError",
					"Back end exception occurred.. Try again");
			errorMap.put("LoginFailureMsg",
					"Authentication server is not responding.");
			// newOrdFailure and modOrdFailure end mid-sentence after "due to", so the returned
			// text is incomplete unless a reason is appended to it.
			errorMap
					.put("newOrdFailure", "New Order Sending Failed due to");
			errorMap.put("modOrdFailure", "Modify Order failed due to");
			errorMap.put("cancelOrdFailure", "Order Cancelling failed");
			errorMap.put("cancelOrder", "Order Cancelling failed due to Run time Error");
			errorMap.put("CancelSuccessful",
					"Order Sucessfully Cancelled");
		// 1992-1997 are registration and account activation notices. Several of them report
		// success rather than an error.
		errorMap.put("1992", "Welcome to Examplebroker Family. Your MyExamplebroker registration is complete. An activation email has been sent to your mailbox. Kindly follow the instructions in the email to activate your MyExamplebroker Account.'");
		errorMap.put("1993", "Email is already registered.");
		errorMap.put("1994", "Account Activated. Please login.");
		errorMap.put("1995", "Invalid account.");
		errorMap.put("1996", "Sorry for inconvinience. Error in sending activation mail. Please register again.");
		errorMap.put("1997", "Your new account is not activated.");
		// Besides 404, 500 and 501, key 100 is the only three-digit code.
		errorMap.put("100", "No Option Chain found");
		
		errorMap.put("1529", "KYC Not updated. Please update the KYC.");
		// The value contains a \n escape, so the returned string includes a line break.
		errorMap.put("1530", "We excitedly welcome you to FLIP X. \nPlease log on to FLIP X on 1st April trading hours for a whole new trading Xperience'");
		errorMap.put("1531", "New version of application is available. Please download!");
		}
	}

	/**
	 * Looks up the stored text for a code; for example, "1602" returns "Wrong old password". An
	 * unknown key returns null. A null argument also returns null, because HashMap allows null in
	 * containsKey and no null key was put. Since no stored value is null, the containsKey test
	 * gives the same result as a single get.
	 */
	public static String getErrorMessage(String errorCode) {
		// The key must match exactly: "01602" or " 1602" with a space miss and return null, even
		// though they name the same number.
		if (errorMap.containsKey(errorCode))
			return errorMap.get(errorCode);
		else
			return null;
	}
	
}
