package com.weldelin.flipmea.controller.oms;
import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.ui.MarginCalculator;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.ProductConversionHistory;
import com.weldelin.flipmea.ui.report.RejectionReport;
import com.weldelin.flipmea.ui.vos.MarginCalcSelScripVo;
import com.weldelin.flipmea.util.ArrayList;

import conf.Config;
import java.util.Hashtable;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds OMS requests and routes their replies. Each send wraps a table in an OmsMessage with an
 * integer code, target URL, user code, session key and next order id, then hands it to
 * omsHttpConnector. Replies go back to the message's source.
 */
public class OMSMessageController {

	/**
	 * Read at send time and placed in every message as is, so requests sent before it is set carry
	 * an empty key.
	 */
	public String omsMsgSessionKey = "";
	private String omsMsgUserCode = "";
	public HttpConnector omsHttpConnector;
	/**
	 * Passed unchanged with every message. Nothing in this class advances it.
	 */
	private String omsMsgNextOrderId = "0";
	private String omsUrl;
	private String omsRoleId;

	public void sendOmsMarginCalculatorRequest(MessageSource source, List<MarginCalcSelScripVo> marinCalcScripsList) {
		int venue = 1;
		String cp = "X";
		String userCode = omsMsgUserCode;
		JSONObject reqObject = new JSONObject();
		// Checking the new position request type
		boolean flag = true;
		// Only the first leg's type is checked: "NEW-POSITION" sends flag 0, and anything else
		// sends 1.
		if (marinCalcScripsList != null && marinCalcScripsList.get(0) != null) {
			if (marinCalcScripsList.get(0).getType() != null && marinCalcScripsList.get(0).getType().equals("NEW-POSITION")) {
				flag = false;
			}
		}

		try {
			reqObject.put("proc", "margincal_service");

			// intReqObj
			JSONObject intReqObject = new JSONObject();
			intReqObject.put("venueCode", marinCalcScripsList.get(0).getExchange());
			venue = 1;
			// The request-level productType is 8 only when there is exactly one leg and its
			// product type contains "INTRADAY". With several legs it stays 1, and each leg carries
			// its own value.
			if (marinCalcScripsList.size() == 1 && marinCalcScripsList.get(0).getProdTyp().contains("INTRADAY")) {
				venue = 8;
			}
			intReqObject.put("productType", venue);
			intReqObject.put("userCode", userCode);
			intReqObject.put("typeFilter", "Y");
			int effectiveDate = 6;
			intReqObject.put("requestType", effectiveDate);
			intReqObject.put("marginPct", 0);
			int mff = (flag) ? 1 : 0;
			intReqObject.put("flag", mff);
			intReqObject.put("marginPct", 0);

			// dtoheader
			JSONObject dtoheader = new JSONObject();
			dtoheader.put("loginID", userCode);
			dtoheader.put("messageType", 97);
			intReqObject.put("dtoheader", dtoheader);
			JSONArray jsonArray1 = new JSONArray();

			for (int i = 0; i < marinCalcScripsList.size(); i++) {
				MarginCalcSelScripVo scrip = marinCalcScripsList.get(i);
				JSONObject obj = new JSONObject();
				obj.put("securityCode", scrip.getSeqName());
				venue = 1;
				// This is a substring match, so any product type containing "INTRADAY" sends 8,
				// and all others send 1.
				if (scrip.getProdTyp().contains("INTRADAY")) {
					venue = 8;
				}
				obj.put("productType", venue);
				obj.put("instrumentType", scrip.getInstrTyp());
				obj.put("venueScripCode", scrip.getVenueScripCode());
				obj.put("venueCode", scrip.getExchange());
				// Only an exact, case-sensitive "BUY" sends 1. Every other value, including
				// null-safe variants like "buy", sends 2.
				if (scrip.getTradeTyp().equals("BUY")) {
					obj.put("buySell", 1);
				} else {
					obj.put("buySell", 2);
				}

				// PE maps to "P" and CE to "c", both compared case-insensitively. Other option
				// types leave cp as it is.
				if (scrip.getOptType() != null) {
					if (scrip.getOptType().equalsIgnoreCase("PE")) {
						cp = "P";
					}
					if (scrip.getOptType().equalsIgnoreCase("CE")) {
						cp = "c";
					}
				}

				obj.put("callPut", cp);
				obj.put("qty", scrip.getQty());
				obj.put("messageType", 96);
				jsonArray1.put(obj);
			}

			intReqObject.put("orderLegs", jsonArray1);
			reqObject.put("intReqObj", intReqObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Common envelope: 53 names the service, 54 carries the JSON payload, 163 and 164 the user
		// code, 50 the transaction header and 52 a fixed header. The other envelope requests here
		// repeat this layout.
		Hashtable dataTable = new Hashtable(20);
		dataTable.put("53", "margincal_service");
		dataTable.put("54", reqObject.toString());
		dataTable.put("163", omsMsgUserCode);
		dataTable.put("164", omsMsgUserCode);
		Hashtable transheaderTable = new Hashtable(6);
		transheaderTable.put("9", "0.0.30");
		// The header takes today's date from todayAsString() at send time.
		transheaderTable.put("4", todayAsString());
		transheaderTable.put("2", "57");
		transheaderTable.put("1", omsMsgUserCode);
		transheaderTable.put("3", omsMsgSessionKey);
		dataTable.put("50", transheaderTable);
		Hashtable consHeaderTable = new Hashtable(2);
		consHeaderTable.put("208", "22");
		dataTable.put("52", consHeaderTable);

		// Code 12 goes to /mar_calc. The initial request uses code 13 on the same URL, so the code
		// is what tells the two apart.
		OmsMessage msg = new OmsMessage(
				12,
				dataTable, source, omsUrl + "/mar_calc", omsMsgUserCode,
				omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	/**
	 * reqObjData must carry venuecode (checked first) or venueCode, plus productType and
	 * requestType. getString throws if one is missing; proc and intReqObj are only added after all
	 * three reads, so any failure sends an empty object.
	 */
	public void sendOmsMarginCalculatorHoldingsRequest(MessageSource source, JSONObject reqObjData, List<MarginCalcSelScripVo> marinCalcScripsList) {
		String userCode = omsMsgUserCode;
		JSONObject intReqObj = new JSONObject();
		JSONObject intReqObj1 = new JSONObject();
		try {
			// dtoheader
			JSONObject dtoheader = new JSONObject();
			dtoheader.put("loginID", userCode);
			dtoheader.put("messageType", 97);
			JSONArray jsonArray1 = new JSONArray();

			int venue = 1;
			// A null or empty list sends an empty orderLegs array rather than failing.
			if (marinCalcScripsList!=null && marinCalcScripsList.size()>0) {
				for (int i = 0; i < marinCalcScripsList.size(); i++) {
					MarginCalcSelScripVo scrip = marinCalcScripsList.get(i);
					JSONObject obj = new JSONObject();
					obj.put("securityCode", scrip.getSeqName());

					venue = 1;
					if (scrip.getProdTyp().contains("INTRADAY")) {
						venue = 8;
					}
					obj.put("productType", venue);

					obj.put("instrumentType", scrip.getInstrTyp());
					obj.put("venueScripCode", scrip.getVenueScripCode());
					obj.put("venueCode", scrip.getExchange());
					if (scrip.getTradeTyp().equals("BUY")) {
						obj.put("buySell", 1);
					} else {
						obj.put("buySell", 2);
					}

					// Every leg here goes out with callPut "X", whatever its option type.
					obj.put("callPut", "X");
					obj.put("qty", scrip.getQty());
					obj.put("messageType", 96);
					jsonArray1.put(obj);
				}
			}

			intReqObj1.put("userCode", userCode);
			intReqObj1.put("typeFilter", "Y");
			intReqObj1.put("marginPct", 0);
			intReqObj1.put("flag", 1);
			intReqObj1.put("dtoheader", dtoheader);
			intReqObj1.put("orderLegs", jsonArray1);

			String venuecode = "";
			if (reqObjData.has("venuecode")) {
				venuecode = reqObjData.getString("venuecode");
			} else {
				venuecode = reqObjData.getString("venueCode");
			}

			intReqObj1.put("venueCode", venuecode);
			intReqObj1.put("productType", reqObjData.getString("productType"));
			intReqObj1.put("requestType", reqObjData.getString("requestType"));

			intReqObj.put("proc", "margincal_service");
			intReqObj.put("intReqObj", intReqObj1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Hashtable dataTable = new Hashtable(20);

		dataTable.put("53", "margincal_service");
		// Here key 54 holds the JSONObject itself, while every other request in this class stores
		// the string from toString().
		dataTable.put("54", intReqObj);
		dataTable.put("163", omsMsgUserCode);
		dataTable.put("164", omsMsgUserCode);
		Hashtable transheaderTable = new Hashtable(6);
		transheaderTable.put("9", "0.0.30");
		transheaderTable.put("4", todayAsString());
		transheaderTable.put("2", "57");
		transheaderTable.put("1", omsMsgUserCode);
		transheaderTable.put("3", omsMsgSessionKey);

		dataTable.put("50", transheaderTable);
		Hashtable consHeaderTable = new Hashtable(2);
		consHeaderTable.put("208", "22");
		dataTable.put("52", consHeaderTable);

		OmsMessage msg = new OmsMessage(
				12,
				dataTable, source, omsUrl+"/mar_calc", omsMsgUserCode,
				omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	/**
	 * A reply without key 53 is reported with the generic str[49] message. Otherwise the raw
	 * result text is passed on.
	 */
	private void handleOmsMarginCalculatorResponse(OmsMessage msg) {
		if (msg.getDataTable().containsKey("53")) {

			String result = (String) msg.getDataTable().get("53");
			msg.source.handleMessageInfo(result);
		} else {
			msg.source.handleMessageError(LocaleMsgs.str[49]);
		}
	}

	public void sendOmsMarginCalculatorInitialRequest(MessageSource source) {
		String userCode = omsMsgUserCode;
		JSONObject reqObject = new JSONObject();
		try {
			// proc
			reqObject.put("proc", "margincal_service");
			// intReqObj
			JSONObject intReqObject = new JSONObject();
			// dtoheader
			JSONObject dtoheader = new JSONObject();
			dtoheader.put("loginID", userCode);
			dtoheader.put("messageType", 97);
			intReqObject.put("dtoheader", dtoheader);
			reqObject.put("intReqObj", intReqObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Hashtable dataTable = new Hashtable(20);
		dataTable.put("53", "margincal_service");
		dataTable.put("54", reqObject.toString());
		dataTable.put("163", omsMsgUserCode);
		dataTable.put("164", omsMsgUserCode);
		Hashtable transheaderTable = new Hashtable(6);
		transheaderTable
				.put("9", "0.0.30");
		transheaderTable.put("4", todayAsString());
		transheaderTable
				.put("2", "57");
		transheaderTable.put("1", omsMsgUserCode);
		transheaderTable.put("3",
				omsMsgSessionKey);
		dataTable.put("50", transheaderTable);
		Hashtable consHeaderTable = new Hashtable(2);
		consHeaderTable.put("208", "22");
		dataTable.put("52", consHeaderTable);
		OmsMessage msg = new OmsMessage(
				13,
				dataTable, source, omsUrl+"/mar_calc", omsMsgUserCode,
				omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	private void handleOmsMarginCalculatorInitialResponse(OmsMessage msg) {
		if (msg.getDataTable().containsKey("53")) {
			String result = (String) msg.getDataTable().get("53");
			// The result is delivered only to a MarginCalculator source. Any other source receives
			// nothing, not even an error.
			if (msg.source instanceof MarginCalculator) {
				((MarginCalculator) msg.source).handleInitialData(result);
			}
		} else {
			msg.source.handleMessageError(LocaleMsgs.str[49]);
		}
	}

	public void sendOmsUserPortfolioRequest(MessageSource source) {
		String userCode = omsMsgUserCode;
		JSONObject reqObject = new JSONObject();
		try {
			// proc
			reqObject.put("proc", "stock_inhand_service");

			// intReqObj
			JSONObject intReqObject = new JSONObject();
			intReqObject.put("WORKSPACEID", "");
			intReqObject.put("VIEWTYPE", "VIEW_SIH");
			intReqObject.put("WIDGETID", "");
			intReqObject.put("SOURCE", "L");
			// A null client type is sent as an empty string.
			String userSubType=User.getInstance().clientType;
			if (userSubType==null)
				userSubType="";
			intReqObject.put("userSubType", userSubType);

			// The default role "60" is written back into the field, so later requests, such as the
			// rejection report's ROLEID, also send it.
			if (omsRoleId == null || omsRoleId.trim().isEmpty()) {
				omsRoleId = "60";
			}

			// dtoheader
			JSONObject dtoheader = new JSONObject();
			dtoheader.put("loginID", userCode);
			dtoheader.put("roleID", omsRoleId);
			dtoheader.put("omsSessionId", omsMsgSessionKey);
			intReqObject.put("dtoheader", dtoheader);

			reqObject.put("intReqObj", intReqObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Hashtable dataTable = new Hashtable(20);
		dataTable.put("53", "stock_inhand_service");
		dataTable.put("54", reqObject.toString());
		dataTable.put("163", omsMsgUserCode);
		dataTable.put("164", omsMsgUserCode);
		Hashtable transheaderTable = new Hashtable(6);
		transheaderTable
				.put("9", "0.0.30");
		transheaderTable.put("4", todayAsString());
		transheaderTable
				.put("2", "57");
		transheaderTable.put("1", omsMsgUserCode);
		transheaderTable.put("3",
				omsMsgSessionKey);
		dataTable.put("50", transheaderTable);
		Hashtable consHeaderTable = new Hashtable(2);
		consHeaderTable.put("208", "22");
		dataTable.put("52", consHeaderTable);
		OmsMessage msg = new OmsMessage(
				14,
				dataTable, source, omsUrl+"/StockInhandServlet", omsMsgUserCode,
				omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	private void handleOmsUserPortfolioResponse(OmsMessage msg) {
		if (msg.getDataTable().containsKey("53")) {
			String result = (String) msg.getDataTable().get("53");

			// The reply counts as portfolio data only when its text contains "reportData". The
			// source must then be a Portfolio, because the cast is not checked.
			if (result.contains("reportData")) {
				((Portfolio) msg.source).handlePortfolioResponse(result);
			} else {
				msg.source.handleMessageError(LocaleMsgs.str[48]);
			}
		} else {
			msg.source.handleMessageError(LocaleMsgs.str[49]);
		}

	}

	private void handleOmsPasswordChangeResponse(OmsMessage msg) {
		if (msg.getDataTable().containsKey("53")) {
			String result = (String) msg.getDataTable().get("53");
			msg.source.handleMessageInfo(result);
		} else {
			msg.source.handleMessageError(LocaleMsgs.str[49]);
		}
	}

	public void sendOmsChangePasswordRequest(MessageSource source,
			String oldPass, String newPass, String expDate) {
		String userCode = omsMsgUserCode;
		JSONObject reqObject = new JSONObject();
		try {

			// This payload uses positional keys "0" to "5" and "-1" instead of the proc/intReqObj
			// layout. Key "2" is always empty.
			reqObject.put("0", "spRenewPassword");
			reqObject.put("1", userCode);
			reqObject.put("2", "");
			reqObject.put("3", oldPass);
			reqObject.put("4", newPass);
			reqObject.put("5", expDate);
			reqObject.put("-1", userCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Hashtable dataTable = new Hashtable(20);
		dataTable.put("53", "change_password_service");
		dataTable.put("54", reqObject.toString());
		dataTable.put("163", omsMsgUserCode);
		dataTable.put("164", omsMsgUserCode);
		Hashtable transheaderTable = new Hashtable(6);
		transheaderTable.put("9",
				"0.0.30");
		transheaderTable.put("4", todayAsString());
		transheaderTable.put("2",
				"57");
		transheaderTable.put("1", omsMsgUserCode);
		transheaderTable.put("3",
				omsMsgSessionKey);
		dataTable.put("50", transheaderTable);
		Hashtable consHeaderTable = new Hashtable(2);
		consHeaderTable.put("208", "22");
		dataTable.put("52", consHeaderTable);

		OmsMessage msg = new OmsMessage(
				15,
				dataTable, source, omsUrl
						+ "/ChangePasswordMobServlet", omsMsgUserCode,
				omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	public void sendOmsLogoutRequest(MessageSource source) {
		String userCode = omsMsgUserCode;
		JSONObject reqObject = new JSONObject();
		try {
			// proc
			reqObject.put("proc", "oms_logout_req");

			// intReqObj
			JSONObject intReqObject = new JSONObject();

			// dtoheader
			JSONObject dtoheader = new JSONObject();
			dtoheader.put("loginID", userCode);
			intReqObject.put("dtoheader", dtoheader);
			reqObject.put("intReqObj", intReqObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Hashtable dataTable = new Hashtable(20);
		dataTable.put("53", "oms_logout_req");
		dataTable.put("54", reqObject.toString());
		dataTable.put("163", omsMsgUserCode);
		dataTable.put("164", omsMsgUserCode);
		// Of the envelope requests, only logout adds key 135.
		dataTable.put("135", "6");
		Hashtable transheaderTable = new Hashtable(6);
		transheaderTable.put("9",
				"0.0.30");
		transheaderTable.put("4", todayAsString());
		transheaderTable.put("2",
				"57");
		transheaderTable.put("1", omsMsgUserCode);
		transheaderTable.put("3",
				omsMsgSessionKey);
		dataTable.put("50", transheaderTable);
		Hashtable consHeaderTable = new Hashtable(2);
		consHeaderTable.put("208", "22");
		dataTable.put("52", consHeaderTable);

		OmsMessage msg = new OmsMessage(
				16, dataTable, source,
				omsUrl + "/moblogoutservlet", omsMsgUserCode,
				omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);

	}

	private void handleOmsLogoutResponse(OmsMessage msg) {
		if (msg.getDataTable().containsKey("53")) {
			String result = (String) msg.getDataTable().get("53");
			msg.source.handleMessageInfo(result);
		} else {
			msg.source.handleMessageError(LocaleMsgs.str[49]);
		}
	}

	/**
	 * Report requests use a flat table of named fields instead of the numbered envelope, and
	 * negative codes sent to /rpt. PRODUCTTYPE is fixed at "1".
	 */
	public void sendOmsProductConversionHistoryRequestMessage(MessageSource source, String venueCode, String securityCode) {
		Hashtable dataTable = new Hashtable(7);
		dataTable.put("RptType", "9");
		dataTable.put("USERCODE", omsMsgUserCode );
		dataTable.put("VENUECODE", venueCode);
		dataTable.put("SECURITYCODE", securityCode);
		dataTable.put("OMSSESSIONKEY", omsMsgSessionKey);
		dataTable.put("PRODUCTTYPE", "1");

		OmsMessage msg = new OmsMessage(-117, dataTable, source, omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.e("message", ""+msg);
		omsHttpConnector.send(msg);
	}


	private void handleOmsProductConversionHistoryResponse(OmsMessage msg) {
		try {
			Log.e("OmsMessage", "" + msg);
			// The first response element is taken as the row list. Any failure, including a source
			// that is not a ProductConversionHistory, is only printed, and the screen gets no
			// reply.
			ArrayList lst = (ArrayList) msg.getResponseData().elementAt(0);
			((ProductConversionHistory) msg.source).bindConversionHistoryData(lst);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Filters go out as empty strings with STATUS "0". Only user, session, role and channel are
	 * filled.
	 */
	public void sendOmsRejectionReportMessage(MessageSource source, String venueCode, String securityCode) {
		Hashtable dataTable = new Hashtable(7);
		dataTable.put("RptType", "28");
		dataTable.put("VENUECODE", "");
		dataTable.put("SECURITYCODE", "");
		dataTable.put("PRODUCTTYPE", "");
		dataTable.put("ORDERTYPE", "");
		dataTable.put("STATUS", "0");
		dataTable.put("USERCODE", omsMsgUserCode);
		dataTable.put("OMSSESSIONKEY", omsMsgSessionKey);
		dataTable.put("ROLEID", omsRoleId);
		dataTable.put("CHANNEL", "6");


		OmsMessage msg = new OmsMessage(-118, dataTable, source, omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.e("message", ""+msg);
		omsHttpConnector.send(msg);
	}
	private void handleOmsRejectionReportResponse(OmsMessage msg) {
		try {
			Log.e("OmsMessage", "" + msg);
			ArrayList lst = msg.getResponseData();
			// Response layout: element 0 is a list whose first entry is a Hashtable holding
			// errorCode; element 1 holds the report rows, read only when errorCode equals the
			// string "0". A non-string code never matches "0" and is treated as an error.
			Hashtable responseEror = (Hashtable) ((ArrayList) lst.elementAt(0)).elementAt(0);
			Object errorCode = responseEror.get("errorCode");
			if (!"0".equals(errorCode)) {
				// A non-empty message from the lookup is preferred. For 6004 the fallback is
				// str[48] without the code; any other code falls back to str[49] with the code
				// appended, e.g. code 6010 gives str[49] + "[6010]". A failing lookup uses the
				// same fallback.
				if ("6004".equals(errorCode)) {
					try {
						// The lookup may run up to three times for one code.
						if (getErrorMessageFromDB(String.valueOf(errorCode)) != null && !getErrorMessageFromDB(String.valueOf(errorCode)).isEmpty()) {
							msg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(errorCode)));
						} else {
							msg.source.handleMessageError(LocaleMsgs.str[48]);
						}
					} catch (Exception ex) {
						msg.source.handleMessageError(LocaleMsgs.str[48]);
					}
				}else{
					try {
						if (getErrorMessageFromDB(String.valueOf(errorCode)) != null && !getErrorMessageFromDB(String.valueOf(errorCode)).isEmpty()) {
							msg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(errorCode)));
						} else {
							msg.source.handleMessageError(LocaleMsgs.str[49]+"["+errorCode+"]");
						}
					}catch(Exception ex){
						msg.source.handleMessageError(LocaleMsgs.str[49]+"["+errorCode+"]");
					}
				}
			}else{
				ArrayList lsts = (ArrayList) lst.elementAt(1);
				((RejectionReport) msg.source).bindRejectionReportData(lsts);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public String getCookie() {
		return omsHttpConnector.getCookie();
	}

	public String getSessioId() {
		return  omsHttpConnector.getSessionId();
	}

	public String getJSessionID() {
		return omsHttpConnector.getJsessionID();
	}


	/**
	 * The request string is placed in key 54 unchanged. The URL comes from Config, not omsUrl.
	 */
	public void sendOmsGTDOfflineModifyOrder(MessageSource source,
			String request) {
		String userCode = omsMsgUserCode;

		Hashtable dataTable = new Hashtable(20);
		dataTable.put("53", "set_alert_db_service");
		dataTable.put("54", request);
		dataTable.put("163", userCode);
		dataTable.put("164", userCode);
		Hashtable transheaderTable = new Hashtable(6);
		transheaderTable.put("9", "0.0.30");
		transheaderTable.put("4", todayAsString());
		transheaderTable.put("2", "57");
		transheaderTable.put("1", userCode);
		transheaderTable.put("3", omsMsgSessionKey);
		dataTable.put("50", transheaderTable);
		Hashtable consHeaderTable = new Hashtable(2);
		consHeaderTable.put("208", "22");
		dataTable.put("52", consHeaderTable);

		OmsMessage msg = new OmsMessage(
				23, dataTable,
				source, Config.GTD_OFFLINE_MODIFY_CANCEL_ORDER,
				userCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	/**
	 * Service key 53 is empty for this request, which is sent with code 26 to Config.EDIS_URL.
	 */
	public void sendeDisBlocktosellmsg(MessageSource source,String request) {
		String userCode = omsMsgUserCode;

		Hashtable dataTable = new Hashtable(20);
		dataTable.put("53", "");
		dataTable.put("54", request);
		dataTable.put("163", userCode);
		dataTable.put("164", userCode);
		Hashtable transheaderTable = new Hashtable(6);
		transheaderTable.put("9", "0.0.30");
		transheaderTable.put("4", todayAsString());
		transheaderTable.put("2", "57");
		transheaderTable.put("1", userCode);
		transheaderTable.put("3", omsMsgSessionKey);
		dataTable.put("50", transheaderTable);
		Hashtable consHeaderTable = new Hashtable(2);
		consHeaderTable.put("208", "22");
		dataTable.put("52", consHeaderTable);

		OmsMessage msg = new OmsMessage(
				26, dataTable,
				source, Config.EDIS_URL,
				userCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}


}
