package com.weldelin.flipmea.controller.oms;

import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.ui.alerts.AlertActivity;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import conf.Config;
import java.util.Hashtable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OMS message senders and response handlers for pledge, GTD offline orders,
 * security info, alerts and square-off requests.
 */
public class OMSMessageController  {
    /**
     * The user code, session key and next order id are read each time a message is built, so a
     * send before they are assigned carries the initial "" and "0" values.
     */
    public HttpConnector omsHttpConnector;
    private String omsUrl;
    public String omsMsgSessionKey = "";
    private String omsMsgUserCode = "";
    private String omsMsgNextOrderId = "0";

    /**
     * Pledge-for-margin request, sent to Config.EDIS_URL. The caller's value goes under key 54,
     * and the reply is expected from handlepledgeresponse on a Portfolio source.
     */
    public void sendepledgemargnmsg(MessageSource source,String value)
    {
        Hashtable reqMessage = new Hashtable(20);
        reqMessage.put("53", "");
        reqMessage.put("54", value);
        reqMessage.put("163", omsMsgUserCode);
        reqMessage.put("164", omsMsgUserCode);
        // The header and channel tables are built fresh on every send in the same layout as the
        // other senders, so a change to one layout must be repeated in each sender.
        Hashtable header = new Hashtable(6);
        header.put("9","0.0.30");
        header.put("4", todayAsString());
        header.put("2","57");
        header.put("1",omsMsgUserCode);
        header.put("3",omsMsgSessionKey);
        reqMessage.put("50",header);
        Hashtable chanl = new Hashtable(2);
        chanl.put("208","22");
        reqMessage.put("52",chanl);
        final OmsMessage msg = new OmsMessage(27, reqMessage,
                source, Config.EDIS_URL, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }


    /**
     * Source must be a Portfolio. Every exception is swallowed, including a bad cast and a report
     * that is not valid JSON, so in those cases neither the webview call nor cancelrequest runs.
     */
    public void handlepledgeresponse(OmsMessage msg)
    {
        Log.e("TAG", "handlepledgeresponse: "+msg );
        try {
            // A missing report key cancels the pending request on the Portfolio instead of
            // reporting an error string.
            if (msg.getDataTable().containsKey("53")) {
                String pieceReport = (String) msg.getDataTable().get("53");
                JSONObject data = new JSONObject(pieceReport);
                ((Portfolio) msg.source).callwebviewfrPledgeforMargin(data);

            }
            else {
                ((Portfolio) msg.source).cancelrequest();
            }
        }catch  (Exception e){

        }
    }

    /**
     * Send Order offline Modify/Cancel Request
     */
    public void sendOmsGTDOfflineCancelOrder(MessageSource source,String jsonData) {
        Hashtable reqMessage = new Hashtable(20);
        // The service name given under key 53 and the URL passed below are set separately per
        // sender. Changing one does not change the other.
        reqMessage.put("53", "set_alert_db_service");
        reqMessage.put("54", jsonData);
        reqMessage.put("163", omsMsgUserCode);
        reqMessage.put("164", omsMsgUserCode);
        Hashtable header = new Hashtable(6);
        header.put("9","0.0.30");
        header.put("4", todayAsString());
        header.put("2","57");
        header.put("1",omsMsgUserCode);
        header.put("3",omsMsgSessionKey);
        reqMessage.put("50",header);
        Hashtable chanl = new Hashtable(2);
        chanl.put("208","22");
        reqMessage.put("52",chanl);
        final OmsMessage msg = new OmsMessage(24, reqMessage,
                source, Config.GTD_OFFLINE_MODIFY_CANCEL_ORDER, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }

    /**
     * Send Security Info Request
     */
    public void sendSecurityInfo(MessageSource source,String jsonData) {
        Hashtable reqMessage = new Hashtable(20);
        reqMessage.put("53", "todays_details_service");
        reqMessage.put("54", jsonData);
        reqMessage.put("163", omsMsgUserCode);
        reqMessage.put("164", omsMsgUserCode);
        Hashtable header = new Hashtable(6);
        header.put("9","0.0.30");
        header.put("4", todayAsString());
        header.put("2","57");
        header.put("1",omsMsgUserCode);
        header.put("3",omsMsgSessionKey);
        reqMessage.put("50",header);
        Hashtable chanl = new Hashtable(2);
        chanl.put("208","22");
        reqMessage.put("52",chanl);
        final OmsMessage msg = new OmsMessage(25, reqMessage,
                source, Config.SECURITY_INFO, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }




    /**
     * The message type comes from the caller, unlike the other senders, so create, modify, delete
     * and initial-load alert requests all share this builder.
     */
    public void sendOmsAlertRequest(MessageSource source,String jsonData, int msgType) {
        Hashtable reqMessage = new Hashtable(20);
        reqMessage.put("53", "set_alert_db_service");
        reqMessage.put("54", jsonData);
        reqMessage.put("163", omsMsgUserCode);
        reqMessage.put("164", omsMsgUserCode);
        Hashtable header = new Hashtable(6);
        header.put("9","0.0.30");
        header.put("4", todayAsString());
        header.put("2","57");
        header.put("1",omsMsgUserCode);
        header.put("3",omsMsgSessionKey);
        reqMessage.put("50",header);
        Hashtable chanl = new Hashtable(2);
        chanl.put("208","22");
        reqMessage.put("52",chanl);
        final OmsMessage msg = new OmsMessage(msgType, reqMessage,
                source, Config.ALERT_URL, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }

    /**
     * Handle initial response (Launch Alerts Activity)
     * @param omsMsg
     */
    private void handleOmsAlertInitialResponse(OmsMessage omsMsg) {
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            // A source that is not an AlertActivity gets nothing, not even an error, when the
            // report is present.
            if (omsMsg.source instanceof AlertActivity) {
                ((AlertActivity) omsMsg.source).handleInitialData(pieceReport);
            }
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Handle Alerts List response
     * @param omsMsg
     */
    private void handleOmsAlertListResponse(OmsMessage omsMsg) {
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            // Unlike the other alert handlers, this one passes the raw report to a
            // non-AlertActivity source as an info message.
            if (omsMsg.source instanceof AlertActivity) {
                ((AlertActivity) omsMsg.source).handleListData(pieceReport);
            } else {
                omsMsg.source.handleMessageInfo(pieceReport);
            }
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Handle offline GTD Modify response
     * @param omsMsg
     */
    private void handleOfflineGTDModifyResponse(OmsMessage omsMsg) {
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            try {

                JSONObject jsonObject = new JSONObject(pieceReport);
                // getString throws JSONException when errorCode is missing or the report is not a
                // JSON object; the catch below only prints the trace, so ConfirmOrder gets no
                // callback at all in that case.
                String errorcodeIn1 = jsonObject.getString("errorCode");
                Log.e("errorcodeIn1","="+errorcodeIn1);
                if (errorcodeIn1.equalsIgnoreCase("0")) {
                    JSONArray jsonArrayReportData = jsonObject.getJSONArray("reportData");
                    Log.e("jsonArrayReportData","="+jsonArrayReportData);
                    // An empty reportData array also counts as null here, since isNull is true for
                    // an index past the end, so an empty report goes to the modify-failed
                    // callback.
                    if (!jsonArrayReportData.isNull(0)) {
                        JSONObject jsonObjectReportData = jsonArrayReportData.getJSONObject(0);
                        String errorcodeIn2 = jsonObjectReportData.getString("ERRORCODE");
                        Log.e("errorcodeIn2","="+errorcodeIn2);
                        // ERRORCODE "0" means modified and "1" means already executed; any other
                        // value, including a different case or spacing, falls through to the
                        // failed callback. The source must be a ConfirmOrder, or the cast throws
                        // ClassCastException out of this method.
                        if (errorcodeIn2.equalsIgnoreCase("0")) {
                            ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_ORDER_SUCCESSFULLY_MODIFIED();
                        } else if (errorcodeIn2.equalsIgnoreCase("1")) {
                            ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_ORDER_ALREADY_EXECUTED();
                        } else {
                            ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_ORDER_MODIFY_FAILED();
                        }

                    } else {
                        ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_ORDER_MODIFY_FAILED();
                    }
                } else {
                    ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_ORDER_MODIFY_FAILED();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Handle offline GTD Cancel response
     * @param omsMsg
     */
    private void handleOfflineGTDCancelResponse(OmsMessage omsMsg) {
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            try {
                JSONObject jsonObject = new JSONObject(pieceReport);
                String errorcodeIn1 = jsonObject.getString("errorCode");
                Log.e("errorcodeIn1","="+errorcodeIn1);
                if (errorcodeIn1.equalsIgnoreCase("0")) {
                    JSONArray jsonArrayReportData = jsonObject.getJSONArray("reportData");
                    Log.e("jsonArrayReportData","="+jsonArrayReportData);
                    // Same rule as the modify handler: an empty reportData array, a non-zero outer
                    // errorCode or an unknown ERRORCODE all end in the cancel-failed callback.
                    if (!jsonArrayReportData.isNull(0)) {
                        JSONObject jsonObjectReportData = jsonArrayReportData.getJSONObject(0);
                        String errorcodeIn2 = jsonObjectReportData.getString("ERRORCODE");
                        Log.e("errorcodeIn2","="+errorcodeIn2);
                        if (errorcodeIn2.equalsIgnoreCase("0")) {
                            ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_ORDER_SUCCESSFULLY_CANCELLED();
                        } else if (errorcodeIn2.equalsIgnoreCase("1")) {
                            ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_CANCEL_ORDER_ALREADY_EXECUTED();
                        } else {
                            ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_CANCEL_ORDER_FAILED();
                        }

                    } else {
                        ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_CANCEL_ORDER_FAILED();
                    }
                } else {
                    ((ConfirmOrder) omsMsg.source).handleGTD_OFFLINE_CANCEL_ORDER_FAILED();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Handle Security Info Response
     * @param omsMsg
     */
    private void handleSecurityInfoResponse(OmsMessage omsMsg) {
        // The raw report string is handed to the source without parsing; an absent report becomes
        // the generic error message instead.
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            omsMsg.source.handleMessageInfo(pieceReport);
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Same contract as handlepledgeresponse but opens the eDIS webview. Any exception, including a
     * failed cast, is silently dropped.
     */
    private void handleeDisresponse(OmsMessage omsMessage) {
        Log.e("TAG", "handleeDisresponse: "+omsMessage );
        try {
            if (omsMessage.getDataTable().containsKey("53")) {
                String pieceReport = (String) omsMessage.getDataTable().get("53");
                JSONObject data = new JSONObject(pieceReport);
                ((Portfolio) omsMessage.source).callwebviewfreDIS(data);

            }
            else {
                ((Portfolio) omsMessage.source).cancelrequest();
            }
        }catch  (Exception e){

        }

    }

    /**
     * Handle Create Response
     * @param omsMsg
     */
    private void handleOmsAlertCreateResponse(OmsMessage omsMsg) {
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            if (omsMsg.source instanceof AlertActivity) {
                ((AlertActivity) omsMsg.source).handleCreateResponse(pieceReport);
            }
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Handle Modify response
     * @param omsMsg
     */
    private void handleOmsAlertModifyResponse(OmsMessage omsMsg) {
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            if (omsMsg.source instanceof AlertActivity) {
                ((AlertActivity) omsMsg.source).handleModifyResponse(pieceReport);
            }
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Handle Delete response
     * @param omsMsg
     */
    private void handleOmsAlertDeleteResponse(OmsMessage omsMsg) {
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            if (omsMsg.source instanceof AlertActivity) {
                ((AlertActivity) omsMsg.source).handleDeleteResponse(pieceReport);
            }
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Builds the saved-alerts query as JSON and sends it with fixed message type 18. The user name
     * from User is used as both ordering and entering user and as the login id.
     */
    public void sendOmsAlertListRequest(MessageSource source) {
        JSONObject requestObjValue = new JSONObject();
        JSONObject procParmsObjValue = null;
        // A JSONException only prints a trace. The request below is still sent with whatever
        // requestObjValue holds at that point, possibly "{}".
        try {
            String userId = User.getInstance().userName;
            String roleId = "";
            if(MessageHandler.currentContext!=null) {
                // With a context the role id falls back to "60" when no preference is stored.
                // Without one it stays "", and that value is still sent.
                roleId = PreferenceHelper.getInstance(MessageHandler.currentContext).getSharedPreferenceString(PreferenceHelper.KEY_ROLEID, "60");
            }
            procParmsObjValue = new JSONObject();
            procParmsObjValue.put("p_orderingusercode", userId);
            procParmsObjValue.put("p_enteringusercode", userId);
            procParmsObjValue.put("p_RoleID", roleId);
            procParmsObjValue.put("p_IOrUOrD", "R");
            procParmsObjValue.put("p_alert_seq", "0");
            // JSONObject.put with a null value removes the key, so none of these null parameters
            // appear in the serialized request; only the non-null ones are sent.
            procParmsObjValue.put("p_venuecode", null);
            procParmsObjValue.put("p_venuescripcode", null);
            procParmsObjValue.put("p_fieldid", null);
            procParmsObjValue.put("p_operator", null);
            procParmsObjValue.put("p_value", null);
            procParmsObjValue.put("p_validtill", null);
            procParmsObjValue.put("p_message", null);
            procParmsObjValue.put("p_remarks", null);
            procParmsObjValue.put("p_SMSRequired", null);
            procParmsObjValue.put("p_EnableDisable", "1");
            procParmsObjValue.put("p_QueryType", "GETSAVEDALERTS");
            procParmsObjValue.put("p_Channel", "FLIPXL");

            requestObjValue.put("proc", "set_alert_db_service");
            requestObjValue.put("reqMethod", "getsavedalerts");

            JSONObject innerReqObjValue = new JSONObject();
            innerReqObjValue.put("procParams", procParmsObjValue);
            JSONObject dtoHeaderValue = new JSONObject();
            dtoHeaderValue.put("loginID", userId);

            innerReqObjValue.put("dtoheader", dtoHeaderValue);

            requestObjValue.put("intReqObj", innerReqObjValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Hashtable reqMessage = new Hashtable(20);
        reqMessage.put("53", "set_alert_db_service");
        reqMessage.put("54", requestObjValue.toString());
        reqMessage.put("163", omsMsgUserCode);
        reqMessage.put("164", omsMsgUserCode);
        Hashtable header = new Hashtable(6);
        header.put("9","0.0.30");
        header.put("4", todayAsString());
        header.put("2","57");
        header.put("1",omsMsgUserCode);
        header.put("3",omsMsgSessionKey);
        reqMessage.put("50",header);
        Hashtable chanl = new Hashtable(2);
        chanl.put("208","22");
        reqMessage.put("52",chanl);
        final OmsMessage msg = new OmsMessage(18, reqMessage,
                source, Config.ALERT_URL, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }


    /**
     * The square-off order goes to omsUrl with "/ord" appended. The dto comes from
     * createBosqreofffOrderDto, not from the shared header layout used by the other senders.
     */
    public void sendsmartsquareoff(Order order, MessageSource source){
        Hashtable message = createBosqreofffOrderDto(order);
        OmsMessage omsMessage = new OmsMessage(2, message,
                source, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);


        Log.d("send order ","ok");

        Log.e("order",""+order);
        Log.e("order.instrument",""+order.instrument);
        Log.e("message",""+omsMessage);
        omsHttpConnector.send(omsMessage);
    }

}
