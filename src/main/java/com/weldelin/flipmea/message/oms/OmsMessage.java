/*
 * Represents one request to, or response from, the order service in two wire formats chosen by the
 * message id. Outgoing messages are built from a Hashtable of request data and turned into bytes
 * by getData: positive ids produce a header plus a URL-encoded body via OmsTxMessageCodec, and
 * other ids produce a body from OmsReportMessageCodec. Incoming text goes through the string
 * constructor, which parses a transaction reply into header fields and a decoded table, or a
 * report reply into a list. The getters expose whichever of these was filled.
 */
package com.weldelin.flipmea.message.oms;

import android.util.Log;

import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.Message;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.OmsReportMessageCodec;
import com.weldelin.flipmea.util.OmsTxMessageCodec;
import com.weldelin.flipmea.util.Utils;

import java.io.IOException;
import java.util.Hashtable;

public class OmsMessage extends Message {

	/**
	 * Ids above zero select the transaction format in getData, so 119 is sent as a transaction but
	 * parsed as a report; zero and negative ids use the report format both ways.
	 */
	public static final int LOGIN_MSG_ID = 1;

	public static final int SMARTPLUS_ORDER_MSG_ID = 7;

	public static final int TWO_FACTOR_REQ = -111;
	public static final int TWO_FACTOR_REQ_EMAIL = -114;

	public static final int MF_DATA_REQUEST_MSG_ID = 8;

	public static final int NEW_ORDER_MSG_ID = 2;

	public static final int USER_PROFILE_DETAILS_MSG_ID = -107;
	public static final int SECURITY_INFO_MSG_ID = -108;
	public static final int PORTFOLIO_DETAILS_MSG_ID = -106;
	public static final int BUYING_POWER_DETAILS_MSG_ID = -105;
	public static final int ORDER_DETAILS_MSG_ID = -103;
	public static final int TRADE_BOOK_MSG_ID = -102;
	public static final int BUYING_POWER_MSG_ID = -101;
	public static final int TRADEBOOK_MSG_ID = -110;
	public static final int ORDER_STATUS_MSG_ID = -100;
	public static final int SMART_ORDER_STATUS_MSG_ID = -113;
	public static final int CANCEL_ORDER_MSG_ID = 4;
	public static final int MODIFY_ORDER_MSG_ID = 3;
	public static final int POLL_MSG_ID = 5;
	public static final int PRODUCT_CONVERSION_MSG_ID = 6;
	public static final int MF_RECOMMENDED_ID = 0;

	public static final int OMS_LOGIN_MSG_ID = 17;
	public static final int OMS_LOGOUT_MSG_ID = 16;
	public static final int OMS_CHANGE_PASSWORD_MSG_ID = 15;
	public static final int OMS_BUYING_POWER_MSG_ID = -104;
	public static final int OMS_PORTFOLIO_MSG_ID = 14;
	public static final int OMS_MARGIN_CALCULATOR_INITIAL_DATA_MSG_ID = 13;
	public static final int OMS_MARGIN_CALCULATOR_MSG_ID = 12;
	public static final int OMS_BUYING_POWER_MSG_ID_FOR_FUND_TRANSFER = -177;
	public static final int OMS_RECOMENDATION_MSG_ID = 11;

	public static final int OMS_PROVISIONAL_LEDGER = -112;
	public static final int PLEDGE_FOR_MARGIN = 27;
	public static final int EDIS_BLOCK_TO_SELL = 26;
	public static final int REJECTION_REPORT = -118;
	public static final int GTD_OFFLINE_MODIFY_ORDER_MSG_ID = 23;
	public static final int GTD_OFFLINE_CANCEL_ORDER_MSG_ID = 24;
	public static final int ACT_FLAG_1 = 0;
	public static final int MF_USERDEATILS_REQ = -115;
	public static final int BTST_HISTORY = -116;
	public static final int SECURITY_INFO__MSG_ID = 25;

	public static final int PRODUCT_CONVERSION_HISTORY = -117;

	public static final int ORDER_STATUS_SP_MSG_ID = 119;
	public static final int OMS_OPTION_CHAIN_MSG_ID = 10;
	public static final int OMS_BIO_LOGIN_MSG = 29;
	public static final int OMS_ALERT_CREATE_MSG_ID = 20;
	public static final int OMS_ALERT_LIST_MSG_ID = 18;
	public static final int OMS_ALERT_MODIFY_MSG_ID = 21;
	public static final int OMS_ALERT_DELETE_MSG_ID = 22;
	public static final int OMS_ALERT_INITIAL_MSG_ID = 19;

	public int id;
	private String userCode;
	private String sessionKey;
	/**
	 * headerFields, headerErrorCode and headerErrorMsg are filled only when a transaction reply is
	 * parsed.
	 */
	public String[] headerFields;
	public String headerErrorCode;
	public String headerErrorMsg;
	private String nextOrderId;
	private Hashtable dataTable;
	/**
	 * Set only by report parsing; null for requests and transaction replies.
	 */
	private ArrayList responseData;
	private static final char FILE_SEPARATOR = 0x1c;

	private String mobileSource;
	private String version;

	public OmsMessage(final int id, final Hashtable dataTable, final MessageSource source, final String url,
			final String userCode, final String sessionKey, final String orderId) {
		// For report URLs the secondary session id is put into the caller's own table under
		// MOBTOKEN, so that table is changed. A null url, or a null session id that Hashtable
		// refuses, throws here and is only logged, and the message is still built without the
		// token.
		try {
			if (url.endsWith("/rpt")) {
				dataTable.put("MOBTOKEN", User.getInstance().secondarySessionId);
			}
		} catch (Exception e) {
			Log.e("OmsMessage: ", e.toString());
		}
		this.id = id;
		this.dataTable = dataTable;
		this.source = source;
		this.url = url;
		this.userCode = userCode;
		this.sessionKey = sessionKey;
		this.nextOrderId = orderId;
	}

	public OmsMessage(final int id, final Hashtable dataTable, final MessageSource source, final String url,
			final String userCode, final String sessionKey, final String orderId, String mobileSource, String version) {

		this.id = id;
		this.dataTable = dataTable;
		this.source = source;
		this.url = url;
		this.userCode = userCode;
		this.sessionKey = sessionKey;
		this.nextOrderId = orderId;
		this.mobileSource = mobileSource;
		this.version = version;
	}

	public OmsMessage(final int id, final String responseData) throws IOException {
		if (responseData == null || responseData.length() == 0) {
			throw new IOException("Empty Response Received.");
		}

		this.id = id;
		// Apart from 119, positive ids get the transaction parser.
		if (id > 0) {
			if (id == OmsMessage.ORDER_STATUS_SP_MSG_ID) {
				parseReportResponse(responseData);
			} else {
				parseTxResponse(responseData);
			}
		} else {
			parseReportResponse(responseData);
		}
	}

	private void parseTxResponse(final String responseData) throws IOException {
		String[] responseFields = Utils.split(responseData, FILE_SEPARATOR);
		// Header fields come in this order: message id, error code, next order id, error message.
		// A header with fewer than four parts throws ArrayIndexOutOfBoundsException, and the id
		// from the header replaces the one passed in.
		headerFields = Utils.split(responseFields[0], (char) 0x1e);
		this.id = Integer.parseInt(headerFields[0]);
		headerErrorCode = headerFields[1];
		nextOrderId = headerFields[2];
		headerErrorMsg = headerFields[3];
		// Error code "0" with a body clears headerErrorCode to null and decodes the body, so null
		// marks a decoded success; "0" without a body keeps "0" and leaves dataTable null.
		if ("0".equals(headerErrorCode) && responseFields.length > 1) {
			headerErrorCode = null;
			dataTable = OmsTxMessageCodec.decode(responseFields[1]);
		}
	}

	private void parseReportResponse(final String responseData) {
		this.responseData = OmsReportMessageCodec.decode(responseData);
	}

	public byte[] getData() throws IOException {
		if (id > 0) {
			return createTxRequestString().getBytes();
		}
		return creatreReportRequestString().getBytes();
	}

	private String createTxRequestString() throws IOException {

		final char recordSeparator = 0x1E;
		// The session key fills two slots and a literal '1' follows the order id. mobileSource and
		// version are set only by the nine-argument constructor; otherwise string concatenation
		// writes the text null into those slots.
		String header = String.valueOf(id) + recordSeparator + sessionKey + recordSeparator
				+ sessionKey + recordSeparator + userCode + recordSeparator + nextOrderId
				+ recordSeparator + '1' + recordSeparator + mobileSource + recordSeparator + version
				+ recordSeparator + User.getInstance().secondarySessionId + recordSeparator;

		// Only the body is URL-encoded; the header is sent with its raw 0x1E separators.
		final String outMessage = "h=" + header + "&d=" + Utils.urlEncode(OmsTxMessageCodec.encode(dataTable));
		return outMessage;
	}

	private String creatreReportRequestString() {
		return OmsReportMessageCodec.encode(dataTable);
	}

	public String toString() {
		if (dataTable != null) {
			return dataTable.toString();
		}
		return "";
	}

	public Hashtable getDataTable() {
		return dataTable;
	}

	public ArrayList getResponseData() {
		return responseData;
	}

	public String getNextOrderId() {
		return nextOrderId;
	}
}
