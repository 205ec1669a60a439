package com.weldelin.flipmea.controller.oms;

import android.util.Log;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SmartOrder;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.DateUtil;
import com.weldelin.flipmea.util.InstrumentType;

import conf.Config;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds and sends OMS order messages (new, modify and cancel requests) and the
 * payload tables they carry.
 */
public class OMSMessageController {
	public HttpConnector omsHttpConnector;
	
	private String omsUrl;
	/**
	 * These go into every payload table and every OmsMessage. They start as empty strings and "0"
	 * rather than null because Hashtable.put throws on a null value; they must never be set to
	 * null.
	 */
	public String omsMsgSessionKey = "";
	private String omsMsgUserCode = "";
	private String omsMsgNextOrderId = "0";


	public void sendOmsPortfolioMessage(MessageSource msgSrc, String venue) {
		Hashtable dto = new Hashtable(5);
		dto.put("OMSSESSIONKEY", omsMsgSessionKey);
		dto.put("RptType", "5");
		dto.put("USERCODE", omsMsgUserCode);
		// A null venue or "ALL" in any letter case leaves VENUECODE out of the report request.
		if (venue != null && !venue.equalsIgnoreCase("ALL")) {
			dto.put("VENUECODE", venue);
		}
		// Report requests use message type -106 and go to "/rpt"; every order message goes to
		// "/ord".
		OmsMessage msg = new OmsMessage(-106, dto, msgSrc, omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.e("messagePortfolio", msg + "");
		omsHttpConnector.send(msg);
	}
	
	public void sendOmsNewSmartOrderMessage(Order order, MessageSource msgSrc) {
		Hashtable dto = createNewSmartOrderDto(order);
		// Type 7 is used for both new smart and new smart OCO orders, 2 for new orders, 3 for
		// modifies and 4 for cancels.
		OmsMessage msg = new OmsMessage(7, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	
	
	public void sendOmsNewSmartOCoOrderMessage(Order order, MessageSource msgSrc, String coverat) {
		Hashtable dto = createNewSmartocoOrderDto(order, coverat);
		OmsMessage msg = new OmsMessage(7, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	public void sengOmsModifySmartOrderMessageoco(Order order, MessageSource msgSrc, String coverat) {
		// Modify requests are dropped silently when Config.OMS_SUPPORT is off. New and cancel
		// requests have no such check and are always sent.
		if (!Config.OMS_SUPPORT) return;
		Hashtable dto = createModifyOcoOrderDto(order, coverat);
		OmsMessage msg = new OmsMessage(3, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
		
	public void sengOmsModifySmartOrderMessage(Order order, MessageSource msgSrc) {
		if (!Config.OMS_SUPPORT) return;
		Hashtable dto = createModifySmartOrderDto(order);
		OmsMessage msg = new OmsMessage(3, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	public void sendOmsNewSpreadOrderMessage(Order order, MessageSource msgSrc) {
		Hashtable dto = createNewSpreadOrderDto(order);
		OmsMessage msg = new OmsMessage(2, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.d("send order ", "ok");
		Log.e("order", order + "");
		Log.e("orader.instrument", order.instrument + "");

		omsHttpConnector.send(msg);
	}
	
	public void sendOmsNewOrderMessage(Order order, MessageSource msgSrc,int instacsh) {
		Hashtable dto = createNewOrderDto(order,instacsh);
		OmsMessage msg = new OmsMessage(2, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.d("send order ", "ok");
		Log.e("order", order + "");
		Log.e("order.instrument", order.instrument + "");
		Log.e("message",msg+"");
		omsHttpConnector.send(msg);
	}

	public void sendOmsModifyOrderMessage(Order order, MessageSource msgSrc) {
		if (!Config.OMS_SUPPORT) return;
		Hashtable dto = createModifyOrderDto(order);
		OmsMessage msg = new OmsMessage(3, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	public void sendOmsModifySpreadOrderMessage(Order order, MessageSource msgSrc) {
		if (!Config.OMS_SUPPORT) return;
		Hashtable dto = createModifySpreadOrderDto(order);
		OmsMessage msg = new OmsMessage(3, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	public void sendOmsCancelOrderMessage(Order order, MessageSource msgSrc) {
		Hashtable dto = new Hashtable(10);

		dto.put("163",	omsMsgUserCode);
		dto.put("164",	omsMsgUserCode);
		// "187" is 3 for online orders and 28 otherwise. The OCO cancel always sends 3 plus "53" =
		// 39, and the spread cancel always sends 37.
		dto.put("187",	Integer.toString(order.isOnline() ? 3 : 28));
		dto.put("175",	order.transId);
		dto.put("135",	"6");
		// The session tag is one above getTradingSession(), so a session of 0 is sent as "1".
		dto.put("178",	Integer.toString(order.getTradingSession()+1));

		order.instrument.getVenueName();
		if (order.instrument.isMF()) {
			dto.put("200",	order.instrument.getVenueName());
		}

		// A time condition is only added for GTD orders whose instrument is not MF. MF instruments
		// send their venue name as "200" instead.
		if (isGTD(order) && !order.instrument.isMF()) {
			setTimeConditionTifCDOnly(order, dto);
		}
		// The product type tag is only sent for product type 15; the smart-order cancel checks 17
		// instead.
		if (order.productType == 15 ) {
			dto.put("162",	order.productType);
		}

		// Signature tag
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
		signature.put("2",	"12");
		signature.put("1",	omsMsgUserCode);
		signature.put("3",	omsMsgSessionKey);
		dto.put("50", signature);

		// Order routing
		Hashtable orderRouting = new Hashtable(2);
		orderRouting.put("208", 	"22");
		dto.put("52", orderRouting);
		
		// The signature holds the session key and stays out of the log
		Hashtable loggedDto = new Hashtable(dto);
		loggedDto.remove("50");
		Log.d("@@cancelorderdto@@", loggedDto.toString());
		// Create and send the message
		OmsMessage msg = new OmsMessage(4, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	public void sengOmsCancelSmartOrderMessage  (Order order, MessageSource msgSrc) {
		Hashtable dto = new Hashtable(10);

		dto.put("163",	omsMsgUserCode);
		dto.put("164",	omsMsgUserCode);
		dto.put("187",	Integer.toString(order.isOnline() ? 3 : 28));
		// The leg number tells the OMS which smart order leg to cancel; the plain cancel sends
		// none.
		dto.put("196",	order.legNo);
		dto.put("175",	order.transId);
		dto.put("135",	"6");
		dto.put("178",	Integer.toString(order.getTradingSession()+1));

		order.instrument.getVenueName();
		if (order.instrument.isMF()) {
			dto.put("200",	order.instrument.getVenueName());
		}

		if (isGTD(order) && !order.instrument.isMF()) {
			setTimeConditionTifCDOnly(order, dto);
		}
		if (order.productType == 17 ) {
			dto.put("162",	order.productType);
		}

		// Signature tag
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
		signature.put("2",	"12");
		signature.put("1",	omsMsgUserCode);
		signature.put("3",	omsMsgSessionKey);
		dto.put("50", signature);

		// Order routing
		Hashtable orderRouting = new Hashtable(2);
		orderRouting.put("208", 	"22");
		dto.put("52", orderRouting);
		
		// The signature holds the session key and stays out of the log
		Hashtable loggedDto = new Hashtable(dto);
		loggedDto.remove("50");
		Log.d("@@cancelorderdto@@", loggedDto.toString());
		// Create and send the message
		OmsMessage msg = new OmsMessage(4, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	public void sengOmsCancelSmartOrderMessageoco  (Order order, MessageSource msgSrc) {
		Hashtable dto = new Hashtable(10);

		dto.put("163",	omsMsgUserCode);
		dto.put("164",	omsMsgUserCode);
		dto.put("187",	3);
		dto.put("53",	39);
		dto.put("175",	order.transId);
		dto.put("135",	"6");
		dto.put("178",	Integer.toString(order.getTradingSession()+1));

		order.instrument.getVenueName();
		if (order.instrument.isMF()) {
			dto.put("200",	order.instrument.getVenueName());
		}

		if (isGTD(order) && !order.instrument.isMF()) {
			setTimeConditionTifCDOnly(order, dto);
		}
		if (order.productType == 15 ) {
			dto.put("162",	order.productType);
		}

		// Signature tag
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
		signature.put("2",	"12");
		signature.put("1",	omsMsgUserCode);
		signature.put("3",	omsMsgSessionKey);
		dto.put("50", signature);

		// Order routing
		Hashtable orderRouting = new Hashtable(2);
		orderRouting.put("208", 	"22");
		dto.put("52", orderRouting);
		
		// The signature holds the session key and stays out of the log
		Hashtable loggedDto = new Hashtable(dto);
		loggedDto.remove("50");
		Log.d("@@cancelorderdto@@", loggedDto.toString());
		// Create and send the message
		OmsMessage msg = new OmsMessage(4, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
		
	public void sendOmsCancelSpreadOrderMessage(Order order, MessageSource msgSrc) {
		Hashtable dto = new Hashtable(10);

		dto.put("163",	omsMsgUserCode);
		dto.put("164",	omsMsgUserCode);
		dto.put("187",	37);
		dto.put("175",	order.transId);
		dto.put("135",	"6");
		dto.put("178",	Integer.toString(order.getTradingSession()+1));
		dto.put("196",	order.legNo);

		order.instrument.getVenueName();
		if (order.instrument.isMF()) {
			dto.put("200",	order.instrument.getVenueName());
		}

		if (isGTD(order) && !order.instrument.isMF()) {
			setTimeConditionTifCDOnly(order, dto);
		}
		if (order.productType == 15 ) {
			dto.put("162",	order.productType);
		}

		// Signature tag
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
		signature.put("2",	"12");
		signature.put("1",	omsMsgUserCode);
		signature.put("3",	omsMsgSessionKey);
		dto.put("50", signature);

		// Order routing
		Hashtable orderRouting = new Hashtable(2);
		orderRouting.put("208", 	"22");
		dto.put("52", orderRouting);
		
		// The signature holds the session key and stays out of the log
		Hashtable loggedDto = new Hashtable(dto);
		loggedDto.remove("50");
		Log.d("@@cancelorderdto@@", loggedDto.toString());
		// Create and send the message
		OmsMessage msg = new OmsMessage(4, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	// Today as "yyyy-MM-dd-0-0-0"
	private String todayAsString() {
        Calendar now 		= Calendar.getInstance();
        int day 		= now.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so a month index of 2 with day 5 gives "-03-05-".
        int month 		= now.get(Calendar.MONTH)+1;
        int year 		= now.get(Calendar.YEAR);
        // Month and day are padded to two digits and the time part is always "0-0-0", in the
        // device's default time zone.
        return  year+"-"+ (month < 10 ? "0" : "") + month +"-"+(day >= 10 ? "" : "0") + day+"-0-0-0";
	}

	private Hashtable createNewSmartOrderDto(Order order) {
		Hashtable dto = new Hashtable(30);

		dto.put("135",	"6");
		dto.put("180",	"DAY");
		dto.put("159",	"0");
		dto.put("162",	String.valueOf(order.productType));
		dto.put("163",	omsMsgUserCode);
		dto.put("164",	omsMsgUserCode);
		dto.put("160",	"CLI");
		dto.put("253",	order.subType);
		dto.put("187",	"34");
		// "579" is "1" for index instruments and "2" for all others.
		dto.put("579",	order.instrument.isIndex() ? "1" : "2");
		// The series tag is only sent when the series has non-blank text.
		if (order.instrument.series!=null && order.instrument.series.trim().length()>0) dto.put("158", order.instrument.series);

		// One payload table per active smart order leg. An empty list gives an empty array and a
		// leg count "565" of 0, and the message is still built.
		List<SmartOrder> o1  = Workspace.getActiveSmartOrder();
		Hashtable smartOrderMarketDepth[] = new Hashtable[o1.size()];
		for(int i = 0;i<o1.size();i++){
			smartOrderMarketDepth[i] = new Hashtable(20);
			
			SmartOrder order1	= o1.get(i);
			smartOrderMarketDepth[i].put("2",	"93");
			// Legs are numbered by list position here (0, 1, 2...), unlike the OCO payload, which
			// takes each leg's own getLegNo().
			smartOrderMarketDepth[i].put("196",	i);
			smartOrderMarketDepth[i].put("161",	order1.buySell);
			// Price and condition are optional per leg and are left out when null, since Hashtable
			// rejects null values.
			if(order1.price!=null)
			smartOrderMarketDepth[i].put("172",	order1.price);
			smartOrderMarketDepth[i].put("166",	order1.priceCondition);
			smartOrderMarketDepth[i].put("450",	order1.priceType);
			smartOrderMarketDepth[i].put("253",	"37");
			if(order1.condition!=null)
			smartOrderMarketDepth[i].put("549",	order1.condition);
			smartOrderMarketDepth[i].put("162",	order.productType);
			smartOrderMarketDepth[i].put("163",	omsMsgUserCode);
			smartOrderMarketDepth[i].put("180",	"DAY");
			smartOrderMarketDepth[i].put("165",	order.instrument.symbol);
			smartOrderMarketDepth[i].put("167",	order.instrument.scripCode);
			smartOrderMarketDepth[i].put("200",	order.instrument.getVenueName());
			// "123" is "1" for equity instruments and "2" for all others.
			smartOrderMarketDepth[i].put("123",	order.instrument.isEquity() ? "1" : "2");
			// Every leg gets the parent order's size, in quantity or in lots depending on
			// isSizeInQty(). The OCO payload uses each leg's own quantity instead.
			smartOrderMarketDepth[i].put("171",	order.isSizeInQty()? String.valueOf(order.getQty()) : String.valueOf(order.getLots()));
			if (order.instrument.series!=null) order.instrument.series.trim().length();
			if (order.instrument.isDerivative()) {
				// A type or option style of -1 means unset, and the matching tags are left out.
				if (order.instrument.type!=-1) {
					smartOrderMarketDepth[i].put("152", InstrumentType.getInstance().getInstrumentTypeName(order.instrument.type));
				}
				if (order.instrument.contractDate!=null && order.instrument.contractDate.trim().length()>0) {
					// The contract date is reformatted from "ddMMMyyyy" and only sent as "154"
					// when the result differs from the stored text.
					String orderString = DateUtil.formatDate(order.instrument.contractDate, "ddMMMyyyy", "yyyy-MM-d-H-m-s-SS");
					if (!order.instrument.contractDate.equals(orderString)) smartOrderMarketDepth[i].put("154", orderString);
				}				
				if (order.instrument.isOption()) {
					if (order.instrument.strikePrice!=null) {
						smartOrderMarketDepth[i].put("153", order.instrument.strikePrice.stringValue());
					}
					if (order.instrument.optionStyle!=-1) {
						smartOrderMarketDepth[i].put("155", order.instrument.getOptionStyle());
						smartOrderMarketDepth[i].put("156", order.instrument.getOptionCallPut());
					}
				}
			}

		}
		Log.i("array : ", Arrays.toString(smartOrderMarketDepth));
		dto.put("442",	0);
		// The leg count "565" always equals the length of the "441" array, because both come from
		// the same list.
		dto.put("565",	o1.size());
		dto.put("441",	smartOrderMarketDepth);
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
		// The signature "2" tag is "91" in new smart order payloads and "12" in cancel payloads.
		signature.put("2",	"91");
		signature.put("1",	omsMsgUserCode);
		signature.put("3",	omsMsgSessionKey);
		
		dto.put("50", signature);

		// Order routing
		Hashtable orderRouting = new Hashtable(2);
		orderRouting.put("208", 	"22");
		dto.put("52", orderRouting);
		// The signature holds the session key and stays out of the log
		Hashtable loggedDto = new Hashtable(dto);
		loggedDto.remove("50");
		Log.i("content : ", loggedDto.toString());
		return dto;
	}
	
	private Hashtable createNewSmartocoOrderDto(Order order, String coverat) {
		Hashtable dto = new Hashtable(30);

		dto.put("135",	"6");
		dto.put("180",	"DAY");
		// Good-till date and trigger price are only added when present; a null would make
		// Hashtable.put throw.
		if(order.goodTilldate!=null)
			dto.put("181",	order.goodTilldate);
		dto.put("159",	"0");
		dto.put("162",	String.valueOf(order.productType));
		dto.put("163",	omsMsgUserCode);
		dto.put("164",	omsMsgUserCode);
		dto.put("160",	"CLI");
		dto.put("253",	order.subType);
		dto.put("187",	"34");
		dto.put("579",	order.instrument.isIndex() ? "1" : "2");
		if(order.triggerPrice!=null)
			dto.put("168",order.triggerPrice);
		if (order.instrument.series!=null && order.instrument.series.trim().length()>0) dto.put("158", order.instrument.series);

		List<SmartOrder> o1  = Workspace.getActiveSmartOrder();
		Hashtable smartOrderMarketDepth[] = new Hashtable[o1.size()];
		for(int i = 0;i<o1.size();i++){
			smartOrderMarketDepth[i] = new Hashtable(20);
			SmartOrder order1	= o1.get(i);
			smartOrderMarketDepth[i].put("2",	"93");
			smartOrderMarketDepth[i].put("196",	order1.getLegNo());
			smartOrderMarketDepth[i].put("161",	order1.buySell);

			if(order1.price!=null)
				smartOrderMarketDepth[i].put("172",	order1.price);
			smartOrderMarketDepth[i].put("166",	order1.priceCondition);
			if(order.triggerPrice!=null)
				smartOrderMarketDepth[i].put("168",order.triggerPrice);
			smartOrderMarketDepth[i].put("450",	order1.priceType);
			// OCO legs carry sub-type "39", where plain smart order legs carry "37".
			smartOrderMarketDepth[i].put("253",	"39");
			if(order1.condition!=null)
			smartOrderMarketDepth[i].put("549",	order1.condition);
			smartOrderMarketDepth[i].put("162",	order.productType);
			smartOrderMarketDepth[i].put("163",	omsMsgUserCode);
			smartOrderMarketDepth[i].put("180",	"DAY");
			if(order.goodTilldate!=null)
				smartOrderMarketDepth[i].put("181",	order.goodTilldate);
			smartOrderMarketDepth[i].put("165",	order.instrument.symbol);
			smartOrderMarketDepth[i].put("167",	order.instrument.scripCode);
			smartOrderMarketDepth[i].put("200",	order.instrument.getVenueName());
			smartOrderMarketDepth[i].put("123",	order.instrument.isEquity() ? "1" : "2");
			smartOrderMarketDepth[i].put("171",	order1.quantiity);
			if (order.instrument.series!=null) order.instrument.series.trim().length();
			if (order.instrument.isDerivative()) {
				if (order.instrument.type!=-1) {
					smartOrderMarketDepth[i].put("152", InstrumentType.getInstance().getInstrumentTypeName(order.instrument.type));
				}
				if (order.instrument.contractDate!=null && order.instrument.contractDate.trim().length()>0) {
					String orderString = DateUtil.formatDate(order.instrument.contractDate, "ddMMMyyyy", "yyyy-MM-d-H-m-s-SS");
					if (!order.instrument.contractDate.equals(orderString)) smartOrderMarketDepth[i].put("154", orderString);
				}				
				if (order.instrument.isOption()) {
					if (order.instrument.strikePrice!=null) {
						smartOrderMarketDepth[i].put("153", order.instrument.strikePrice.stringValue());
					}
					if (order.instrument.optionStyle!=-1) {
						smartOrderMarketDepth[i].put("155", order.instrument.getOptionStyle());
						smartOrderMarketDepth[i].put("156", order.instrument.getOptionCallPut());
					}
				}
			}

		}
		Log.i("array : ", Arrays.toString(smartOrderMarketDepth));
		dto.put("442",	0);
		dto.put("565",	o1.size());
		dto.put("441",	smartOrderMarketDepth);
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
		signature.put("2",	"91");
		signature.put("1",	omsMsgUserCode);
		signature.put("3",	omsMsgSessionKey);
		// Hashtable.put throws NullPointerException on a null value, so coverat must not be null
		// here or building the OCO payload fails before anything is sent.
		dto.put("53",coverat);
		dto.put("50", signature);

		// Order routing
		Hashtable orderRouting = new Hashtable(2);
		orderRouting.put("208", 	"22");
		dto.put("52", orderRouting);
		// The signature holds the session key and stays out of the log
		Hashtable loggedDto = new Hashtable(dto);
		loggedDto.remove("50");
		Log.i("content : ", loggedDto.toString());
		return dto;
	}
	
}
