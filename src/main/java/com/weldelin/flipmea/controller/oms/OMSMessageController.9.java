package com.weldelin.flipmea.controller.oms;
import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.network.HttpConnectorRecmndtn;
import com.weldelin.flipmea.ui.ProductConversion;
import com.weldelin.flipmea.ui.fragments.LoginFragment;
import com.weldelin.flipmea.ui.report.BTSTHistoryView;
import com.weldelin.flipmea.ui.report.OrderDetails;
import com.weldelin.flipmea.ui.report.SmartOrderStatus;
import com.weldelin.flipmea.ui.report.TradeBook;
import com.weldelin.flipmea.util.ArrayList;

import conf.Config;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OMSMessageController  {
    private volatile SmartOrderStatus smartOrderStatus;
    private TradeBook tradeBook;

    public HttpConnector omsHttpConnector;
    public HttpConnectorRecmndtn omsHttpConnectorRecmndtn;
    private volatile BTSTHistoryView btstHistoryView;

    private String omsUrl;

    public String omsMsgSessionKey = "";
    private String omsMsgUserCode = "";
    private String omsMsgNextOrderId = "0";

    /**
     * Builds the keyed order map. Two nested maps go under "50" (header) and "52" (device info).
     * Key "172" is set twice: first the plain price, then, for product type 15, a value per leg
     * that replaces it. So the product type 15 step must stay after the price step.
     */
    private Hashtable createModifySpreadOrderDto(Order order) {
        Hashtable map = new Hashtable(30);
        map.put("200", order.instrument.getVenueName());
        map.put("187", 36);
        map.put("163", omsMsgUserCode);
        map.put("164", omsMsgUserCode);
        // For an MF order of type 2 the quantity is sent as a double. Every other order sends the
        // int quantity, or lots when the size is not in quantity.
        if(order.instrument.isMF() && order.type == 2){
            map.put("171", order.isSizeInQty() ? String.valueOf(order.getDoubleqty()) : String.valueOf(order.getLots()));
        }else {
            map.put("171", order.isSizeInQty() ? String.valueOf(order.getQty()) : String.valueOf(order.getLots()));
        }
        // Both qty and pendingQty use the same unit as "171", so "271" is a difference within one
        // unit.
        int qty = 0, pendingQty = 0;
        if (order.isSizeInQty()) {
            qty = order.getQty();
            // The int cast drops any fractional part of the pending quantity.
            pendingQty = (int) order.getPendingQty();
        } else {
            qty = order.getLots();
            pendingQty = order.getPendingLots();
        }
        // Filled amount, for example qty 100 with 40 pending gives "60". Zero pending sends the
        // full qty.
        map.put("271", String.valueOf(qty - pendingQty));
        // The disclosed size is only sent when a disclosed string exists. Otherwise "169" is left
        // out.
        if(order.getStringDisclosedQty()!=null){
            map.put("169", order.isSizeInQty() ? String.valueOf(order.getDisclosedQty()) : String.valueOf(order.getDisclosedLots()));
        }
        map.put("162", String.valueOf(order.productType));
        map.put("166", "" + order.priceCondition);
        map.put("175",
                order.transId);
        map.put("135",
                "6");
        // The trading session is zero-based locally and one-based on the wire, so 0 is sent as
        // "1".
        map.put("178", Integer.toString(order.getTradingSession() + 1));

        map.put("167", order.instrument.scripCode);
        // Price condition 1 sends neither price nor trigger, 2 sends price only, 3 sends both, and
        // 4 sends the trigger only.
        if (order.priceCondition != 1
                && order.priceCondition != 4) {
            map.put("172", order.price);
        }
        if (order.priceCondition == 3
                || order.priceCondition == 4) {
            map.put("168",
                    order.triggerPrice);
        }
        // Non-MF orders get a time condition. MF orders get holding and settlement fields instead.
        if (!order.instrument.isMF()) {
            setTimeCondition(order, map);
        } else {
            map.put("410", String.valueOf(order.instrument.purchaseType));
            map.put("411", order.instrument.depositorySettlement);
            map.put("412", order.instrument.dpId);
            map.put("413", order.instrument.dpClientCode);
            map.put("414", order.instrument.modeHold);
            // The four periodic fields are only sent for purchase type 3.
            if (order.instrument.purchaseType == 3 && order.instrument.isMF()) {
                map.put("468", order.instrument.periodicity);
                map.put("469", order.instrument.days);
                map.put("470", order.instrument.frequency);
                map.put("471", order.instrument.month);
            }


        }

            // Product type 15 adds the leg number. Leg 1 carries the profit target and other legs
            // carry the loss limit. "450" is "2" when that value is a percentage and "1"
            // otherwise.
            if (Integer.parseInt(String.valueOf(order.productType)) == 15) {
            map.put("196", String.valueOf(order.smartOrderLeg));
            if (order.smartOrderLeg == 1) {
                map.put("172", String.valueOf(order.reqProftBsdOnEP));
                map.put("450", order.profitInPercentage ? String.valueOf(2) : String.valueOf(1));
            } else {
                map.put("172", String.valueOf(order.sufferableLossBsdOnEP));
                map.put("450", order.stopLossInPercentage ? String.valueOf(2) : String.valueOf(1));
            }
        }

        String tPwd = order.getTxPassword();
        // The transaction password is only included when present.
        if (tPwd != null)map.put("280", tPwd);
        // Hashtable for message header
        Hashtable fidSubMap = new Hashtable(6);
        fidSubMap.put("9",
                "0.0.30");
        fidSubMap.put("4", todayAsString());
        fidSubMap.put("2",
                "11");
        fidSubMap.put("1", omsMsgUserCode);
        // The session key and user code are read when the map is built. A later change to either
        // does not reach a message already built.
        fidSubMap.put("3", omsMsgSessionKey);
        map.put("50", fidSubMap);
        // Hashtable for device info
        Hashtable deviceInfoMap = new Hashtable(2);
        deviceInfoMap.put("208",
                "22");
        deviceInfoMap.put("366",
                String.valueOf(order.instrument.lotSize));
        map.put("52", deviceInfoMap);
        return map;
    }


        public void setTradeBook(TradeBook tradeBook) {
            this.tradeBook = tradeBook;
    }

    public void sendTradeBookMessage(String ventype, MessageSource source) {
            sendOmsTradeBookMessage(ventype, source);

    }



    private void sendOmsTradeBookMessage(String venuCode, MessageSource source) {
        // Only a null key stops the send. The initial "" passes this check. The method returns
        // here whether or not a source was given to notify.
        if (omsMsgSessionKey == null) {
            if (source == null)
                return;
            else
               source.handleMessageError("An Unexpected error occured ");
             return;
        }
        OmsMessage omsMsg = null;
        Hashtable map = null;
        map = new Hashtable(5);
        map.put("OMSSESSIONKEY", omsMsgSessionKey);
        map.put("RptType","5");

        // venuCode must not be null. An empty code leaves VENUECODE out, and any other code is
        // mapped through Config.VENUES.
        if (!venuCode.equalsIgnoreCase("")) map.put("VENUECODE", Config.VENUES[Config.getVenueIndex(venuCode)]);

        map.put("PRODUCTTYPE", "CASH");
        map.put("USERCODE", omsMsgUserCode);


        // Responses are routed to tradeBook. source is only used in the error path above.
        omsMsg = new OmsMessage(-110, map, tradeBook,
                    omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            omsHttpConnector.send(omsMsg);

    }

    public void sendOmsBtstHistoryRequestMessage(MessageSource source, String venueScripCode, String venueCode, String securityCode) {
        Hashtable map = null;
        map = new Hashtable(7);
        map.put("RptType",
                "6");
        map.put("USERCODE", omsMsgUserCode);
        map.put("VENUECODE", venueCode);
        map.put("VENUESCRIPCODE", venueScripCode);
        map.put("SECURITYCODE", securityCode);
        map.put("OMSSESSIONKEY", omsMsgSessionKey);

        map.put("PRODUCTTYPE", "5");
        OmsMessage omsMsg = new OmsMessage(
                -116, map, source,
                omsUrl + "/rpt", omsMsgUserCode,
                omsMsgSessionKey, omsMsgNextOrderId);
        Log.e("message", "" + omsMsg);
        omsHttpConnector.send(omsMsg);

    }
    /** Requests the order status report from OMS */
    public void sendOmsOrderStatusRequestMessage(MessageSource source, String orderStatus, boolean isOnline) {
        Hashtable map = null;
        map = new Hashtable(6);
        // Online status uses report type "2". Otherwise "7" is sent.
        if(isOnline){
            map.put("RptType", "2");
        }else {
            map.put("RptType", "7");
        }

        map.put("USERCODE", omsMsgUserCode);
        // When the session key is null or empty, the user code is sent in its place. The
        // OmsMessage itself still receives the raw key.
        if(omsMsgSessionKey!=null && !omsMsgSessionKey.equals("")){
            map.put("OMSSESSIONKEY", omsMsgSessionKey);
        }else{
            map.put("OMSSESSIONKEY", omsMsgUserCode);

        }
        map.put("PRODUCTTYPE", "0");
        map.put("STATUS", orderStatus);

        OmsMessage omsMsg = new OmsMessage(
                -100, map, source,
                omsUrl + "/rpt", omsMsgUserCode,
                omsMsgSessionKey, omsMsgNextOrderId);


        omsHttpConnector.send(omsMsg);

    }

    public void sendOmsUserOrderStatusRequestMessage(MessageSource source,String status) {
        JSONObject jsonObject = null;


        try {
            jsonObject = new JSONObject();
            // The caller's status value goes in as RptType. The other filters are sent empty.
            jsonObject.put("proc","todays_details_service");
            JSONObject dtotxtreq = new JSONObject();
            dtotxtreq.put("RptType", status);
            dtotxtreq.put("WIDGETID", "");
            dtotxtreq.put("ORDERTYPE", "");
            dtotxtreq.put("VENUECODE", "");
            dtotxtreq.put("SECURITYCODE", "");
            dtotxtreq.put("PRODUCTTYPE", "");
            dtotxtreq.put("STATUS", "");
            dtotxtreq.put("SOURCE", "L");
            dtotxtreq.put("ISFROM", "MOBILE");
            JSONObject hearder_obj_dtotxtreq = new JSONObject();
            hearder_obj_dtotxtreq.put("loginID", User.getInstance().userName);
            dtotxtreq.put("dtoheader", hearder_obj_dtotxtreq);
            jsonObject.put("intReqObj", dtotxtreq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Hashtable map = null;
        map = new Hashtable(20);
        map.put("53", "todays_details_service");
        map.put("54", jsonObject.toString());
        map.put("163", omsMsgUserCode);
        map.put("164", omsMsgUserCode);

        // Hashtable for message header
        Hashtable fidSubMap = new Hashtable(6);
        fidSubMap.put("9",
                "0.0.30");
        fidSubMap.put("4", todayAsString());
        fidSubMap.put("2",
                "57");
        fidSubMap.put("1", omsMsgUserCode);
        fidSubMap.put("3", omsMsgSessionKey);
        map.put("50", fidSubMap);

        // Hashtable for device info
        Hashtable deviceInfoMap = new Hashtable(2);
        deviceInfoMap.put("208",
                "22");
        map.put("52", deviceInfoMap);

        // Posted to Config.ORDER_STATUS rather than under omsUrl.
        OmsMessage omsMsg = new OmsMessage(
                119, map, source,
                Config.ORDER_STATUS, omsMsgUserCode,
                omsMsgSessionKey, omsMsgNextOrderId);


        omsHttpConnector.send(omsMsg);

    }
    /** Requests the smart order status report from OMS */
    public void sendOmsSmartOrderStatusRequestMessage(MessageSource source, String orderStatus) {
        Hashtable map = null;
        map = new Hashtable(6);
        // setSmartOrderStatus must have been called first. A null smartOrderStatus throws here.
        if(smartOrderStatus.isOnlineSmartOrderStatus()){
            map.put("RptType", "2");
        }else {
            map.put("RptType", "7");
        }

        map.put("USERCODE", omsMsgUserCode);
        map.put("OMSSESSIONKEY", omsMsgSessionKey);
        map.put("PRODUCTTYPE", "15");
        map.put("STATUS", orderStatus);
        map.put("MISC1","INTELLIORDER");

        OmsMessage omsMsg = new OmsMessage(
                -113, map, source,
                omsUrl + "/rpt", omsMsgUserCode,
                omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);

    }


    /**
     * Error code "0" means success, and the details list is element 1 of the response. The source
     * must be an OrderDetails, or the cast throws.
     */
    private void handleOmsOrderDetailsResponse(OmsMessage omsMsg) {
        ArrayList responseData = omsMsg.getResponseData();
        String errorCode = getOmsReportDataErrorCode(responseData);
        if ("0".equals(errorCode)) {
            ArrayList details = (ArrayList)responseData.elementAt(1);
            Log.d("details",""+details);
            ((OrderDetails) omsMsg.source).handleOrderDetailsData(details);
        } else {
            handleOmsReportDataErrorCode(omsMsg, errorCode);
        }
    }

    public void sendOmsOrderDetailsMessage(Order order, MessageSource source) {
        Hashtable map = null;
        map = new Hashtable(7);
        map.put("RptType",
                "1");
        map.put("USERCODE", omsMsgUserCode);
        map.put("OMSSESSIONKEY", omsMsgSessionKey);
        map.put("TRANSID", order.transId); //orderNo
        map.put("VENUECODE", order.instrument.getVenueName());
        map.put("PRODUCTTYPE", String.valueOf(order.productType));
        map.put("LEGNO", String.valueOf(order.legNo));
        OmsMessage omsMsg = new OmsMessage(
                -103, map, source,
                omsUrl + "/rpt", omsMsgUserCode,
                omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);

    }


    public void setSmartOrderStatus(SmartOrderStatus smartOrderStatus) {
        this.smartOrderStatus = smartOrderStatus;
    }

    public void sendOmsBtstHistory(BTSTHistoryView btstHistoryView){
        this.btstHistoryView=btstHistoryView;
    }

    /**
     * Expects "tin|pin", for example "A|B" gives tin "A" and pin "B". The pipe is escaped because
     * split takes a regex. Input without a pipe makes stp[1] throw.
     */
    private void setTinPin(String tp) {
        String[] stp = tp.split("\\|");
        User.getInstance().tin = stp[0];
        User.getInstance().Pin = stp[1];
    }

    /**
     * The OMS connector may not exist yet. The MDS controller is stopped in either case.
     */
    public void stopPolling() {
        if (omsHttpConnector != null) omsHttpConnector.stopPolling();
        MDSMessageController.getInstance().stopPolling();
    }


    public void sendOmsProductConversionRequest(String scripCode, String venueCode,String Scripname,int currentProdut,int convProduct,String qty,ProductConversion pcPage ) {
        Hashtable map = null;
        map = new Hashtable(20);
        map.put("163", omsMsgUserCode);
        map.put("164", omsMsgUserCode);
        map.put("165",Scripname);
        map.put("167", scripCode);
        map.put("171",qty);
        map.put("200", venueCode);
        // "350" is the product to convert to and "351" the current one.
        map.put("350", String.valueOf(convProduct));
        map.put("351", String.valueOf(currentProdut));

        // Hashtable for message header
        Hashtable fidSubMap = new Hashtable(6);
        fidSubMap.put("9",
                "0.0.30");
        fidSubMap.put("4", todayAsString());
        fidSubMap.put("2",
                "57");
        fidSubMap.put("1", omsMsgUserCode);
        fidSubMap.put("3", omsMsgSessionKey);
        map.put("50", fidSubMap);

        // Hashtable for device info
        Hashtable deviceInfoMap = new Hashtable(2);
        deviceInfoMap.put("208",
                "22");
        map.put("52", deviceInfoMap);

        OmsMessage omsMsg = new OmsMessage(
                6, map, pcPage,
                omsUrl + "/pcn", omsMsgUserCode,
                omsMsgSessionKey, omsMsgNextOrderId);

        omsHttpConnector.send(omsMsg);
    }

    private LoginFragment loginForm;

    /**
     * This call blocks on network I/O. On Android it must not run on the main thread. The callback
     * only fires on HTTP 200 with a body. Failures are printed and not reported to the caller.
     */
    public void doMobileTermsAndConditions() {
        Log.e("doMobileTermsCondition","true");
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost((Config.TERMS_URL));
        try {
            List<NameValuePair> nameValuePairs = new java.util.ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(
                    "txtUsercode", User.getInstance().userName));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);


            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    loginForm.handleTermsAndConditions(User.getInstance().userName);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public String getOmsMsgNextOrderId() {
        return omsMsgNextOrderId;
    }


    public void sendOmsOptionChainRequest(MessageSource source,String vval,String optval,String ival,String cval,String ssmbl,String expdt){
        String omsMsgUserCODE = omsMsgUserCode;

        JSONObject jsonObject = null;
        try {
        jsonObject = new JSONObject();
        jsonObject.put("proc", "opc_init_data_service");
        JSONObject obj_intReqObj_jsonYield = new JSONObject();
        obj_intReqObj_jsonYield.put("vval",vval);
        obj_intReqObj_jsonYield.put("optval",optval);
        obj_intReqObj_jsonYield.put("ival",ival);
        obj_intReqObj_jsonYield.put("cval",cval);
        obj_intReqObj_jsonYield.put("ssmbl",ssmbl);
        obj_intReqObj_jsonYield.put("expdate",expdt);

            JSONObject obj_jsonYield = new JSONObject();
            obj_jsonYield.put("loginID",omsMsgUserCODE);

            obj_intReqObj_jsonYield.put("dtoheader", obj_jsonYield);
            jsonObject.put("intReqObj", obj_intReqObj_jsonYield);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Hashtable map = null;
        map = new Hashtable(20);
        map.put("53", "opc_init_data_service");
        map.put("54", jsonObject.toString());
        map.put("163", omsMsgUserCode);
        map.put("164", omsMsgUserCode);

        // Hashtable for message header
        Hashtable fidSubMap = new Hashtable(6);
        fidSubMap.put("9",
                "0.0.30");
        fidSubMap.put("4", todayAsString());
        fidSubMap.put("2",
                "57");
        fidSubMap.put("1", omsMsgUserCode);
        fidSubMap.put("3", omsMsgSessionKey);
        map.put("50", fidSubMap);

        // Hashtable for device info
        Hashtable deviceInfoMap = new Hashtable(2);
        deviceInfoMap.put("208",
                "22");
        map.put("52", deviceInfoMap);

        OmsMessage omsMsg = new OmsMessage(
                10, map, source,
                omsUrl + "/opc", omsMsgUserCode,
                omsMsgSessionKey, omsMsgNextOrderId);


        omsHttpConnector.send(omsMsg);

    }

    private void handleOmsOptionChainResponse(OmsMessage omsMsg) {
        Hashtable response = omsMsg.getDataTable();

        // Key "53" holds the result string. Its absence is reported as a generic error message.
        if ((omsMsg.getDataTable().containsKey("53"))) {
            String stringData = (String) response.get("53");
            omsMsg.source.handleMessageInfo(stringData);
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }


    }

    public void sendOmsRecomendationRequest(MessageSource source) {
        JSONObject jsonObject = null;
        try {
            String user =null;
            jsonObject = new JSONObject();
            user = User.getInstance().userName;
            // A null or empty user name is replaced by "dummy" so loginID is never empty.
            if(user== null|| user.isEmpty()){
                user = "dummy";
            }
            JSONObject obj_intReqObj_jsonYield = new JSONObject();

            JSONObject obj_jsonYield = new JSONObject();
            obj_jsonYield.put("loginID",user);

            obj_intReqObj_jsonYield.put("dtoheader", obj_jsonYield);
            jsonObject.put("intReqObj", obj_intReqObj_jsonYield);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Hashtable map = null;
        map = new Hashtable(20);
        map.put("53", "opc_init_data_service");
        map.put("54", jsonObject.toString());
        map.put("163", omsMsgUserCode);
        map.put("164", omsMsgUserCode);

        // Hashtable for message header
        Hashtable fidSubMap = new Hashtable(6);
        fidSubMap.put("9",
                "0.0.30");
        fidSubMap.put("4", todayAsString());
        fidSubMap.put("2",
                "57");
        fidSubMap.put("1", omsMsgUserCode);
        fidSubMap.put("3", omsMsgSessionKey);
        map.put("50", fidSubMap);

        // Hashtable for device info
        Hashtable deviceInfoMap = new Hashtable(2);
        deviceInfoMap.put("208",
                "22");
        map.put("52", deviceInfoMap);

        OmsMessage omsMsg = new OmsMessage(
                11, map, source,
                omsUrl + "/recm", omsMsgUserCode,
                omsMsgSessionKey, omsMsgNextOrderId);


        // Sent on the separate recommendation connector, not omsHttpConnector.
        omsHttpConnectorRecmndtn.send(omsMsg);

    }

    private void handleOmsRecomendationResponse(OmsMessage omsMsg) {
        Hashtable response = omsMsg.getDataTable();

        // Same handling as the option chain: "53" present means success.
        if ((omsMsg.getDataTable().containsKey("53"))) {
            String stringData = (String) response.get("53");
            omsMsg.source.handleMessageInfo(stringData);
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }


    }
 }
