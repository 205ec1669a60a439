/*
 * Keeps one shared controller that talks to the order management server over two HTTP connectors,
 * one for most requests and one only for recommendations. Each send method builds a Hashtable
 * payload, keyed either by numeric string tags or by report field names, wraps it in an OmsMessage
 * stamped with the current user code, session key and next order id, and hands it to a connector.
 * Replies come back through each connector's ConnectionHandler, which drops ping replies and empty
 * bodies, records any new next order id and passes the parsed message to handleOmsResponse. That
 * method screens out disconnect and session errors, then switches on the request's message id to a
 * handler that casts the message source to the screen it expects. The login handlers fill the
 * shared session fields that every later request reads, and getErrorMessageFromDB needs
 * getInstance(Context) to have bound the database helper first.
 */
package com.weldelin.flipmea.controller.oms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SmartOrder;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.AlertMessages;
import com.weldelin.flipmea.message.Message;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.ConnectionHandler;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.network.HttpConnectorRecmndtn;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.FundTransfer;
import com.weldelin.flipmea.ui.Graph;
import com.weldelin.flipmea.ui.MarginCalculator;
import com.weldelin.flipmea.ui.ProductConversion;
import com.weldelin.flipmea.ui.SecurityInfo;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.alerts.AlertActivity;
import com.weldelin.flipmea.ui.fragments.AddSymbolFilterFragment;
import com.weldelin.flipmea.ui.fragments.LoginFragment;
import com.weldelin.flipmea.ui.fragments.SIFragment;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.ui.order.ConfirmCancellAllOrder;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.report.BTSTHistoryView;
import com.weldelin.flipmea.ui.report.BuyingPower;
import com.weldelin.flipmea.ui.report.BuyingPowerDetails;
import com.weldelin.flipmea.ui.report.OrderDetails;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.ProductConversionHistory;
import com.weldelin.flipmea.ui.report.ProvisionalLedger;
import com.weldelin.flipmea.ui.report.RejectionReport;
import com.weldelin.flipmea.ui.report.SmartOrderStatus;
import com.weldelin.flipmea.ui.report.TradeBook;
import com.weldelin.flipmea.ui.report.TradeData;
import com.weldelin.flipmea.ui.report.UserDetails;
import com.weldelin.flipmea.ui.vos.MarginCalcSelScripVo;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.DateUtil;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.InstrumentType;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.ProductType;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import conf.Config;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Manages messaging with the order management system: singleton lifecycle,
// the HTTP connectors with their callbacks, and the request builders.
public class OMSMessageController {
    /**
     * The single shared controller. getInstance creates it lazily and destroy clears it, so the
     * next getInstance call builds a fresh controller with new, freshly started connectors.
     */
    private static OMSMessageController instance;
    /**
     * Database helper used only by getErrorMessageFromDB. Only getInstance(Context) assigns it, so
     * lookups made before that call throw a NullPointerException. The response handlers catch that
     * exception and fall back to their built-in texts.
     */
    private static DataHelper dtHelper;

    /**
     * Base address that most request builders extend with a path such as "/rpt", "/ord" or "/as".
     * Both init and initRec assign it, and the constructor passes the same Config.OMS_URL to each.
     */
    private String omsUrl;
    /**
     * Main connector, which carries every request except the recommendation request. destroy sets
     * it to null when OMS support is on. handleDisconnetMessage(String) destroys it but leaves the
     * field pointing at the destroyed object.
     */
    public HttpConnector omsHttpConnector;
    /**
     * Second connector. Only sendOmsRecomendationRequest sends through it. It is built with 300000
     * as its first argument, where the main connector uses 60000.
     */
    public HttpConnectorRecmndtn omsHttpConnectorRecmndtn;

	/**
	 * These go into every payload table and every OmsMessage. They start as empty strings and "0"
	 * rather than null because Hashtable.put throws on a null value; they must never be set to
	 * null.
	 */
    // oms
    public String omsMsgSessionKey = "";
    /**
     * Client type taken from field "429" of a successful login reply and copied to
     * User.clientType. sendOmsUserPortfolioRequest reads the copy on User, not this field.
     */
    public String userClientType="";

    /**
     * User code written into almost every payload and every OmsMessage. setUserDetails assigns it,
     * and so do the "1522" and success branches of both login handlers, from field "144".
     */
    private String omsMsgUserCode = "";
    /**
     * Next order id sent with every message. Both response callbacks replace it whenever a reply
     * carries a non-empty value, so the newest value always goes out with the following request.
     */
    private String omsMsgNextOrderId = "0";

    /**
     * Set false by destroy and by both disconnect handlers. handleOmsNetworkException reads it:
     * when false, a network failure goes only to the requesting screen; when true, the whole
     * session is disconnected.
     */
    private boolean loggedIn;
    /**
     * While true, handleOmsResponse discards every reply unread. The disconnect handlers set it,
     * and every login sender clears it so that the login reply and everything after it are
     * processed again.
     */
    private boolean disconnected;

    /**
     * Holds the raw "tin|pin" text from field "109" of a login reply. setTinPin splits it onto
     * User. The initial value is replaced once a login reply carries that field.
     */
    private String userTinPin = "0000";
    /**
     * Scratch slot overwritten by each getErrorMessageFromDB call. It holds only the result of the
     * most recent lookup.
     */
    private String errorMessageFromDB = null;

    private AlertMessages alertMessages = AlertMessages.INSTANCE;

    public static final String CHANNEL = "6";
    public static final int LOGIN_MSG = 1;
    public static final int RESEARCH_NEWS_SUBSCRIPTION_MSG = 9;
    public static final int ORDER_STATUS_SUBSCRIPTION_MSG = 30;
    public static final int MARKET_STATUS_SUBSCRIPTION_MSG = 31;
    public static final int LOGOUT_SUBSCRIPTION_MSG = 32;

    public static final int TWOFACTOR = 1;
    public static final int PAN = 2;
    public static final int DOB = 3;
    public static final int EMAIL = 4;

    /**
     * Screen that receives BTST history rows. It is set only through sendOmsBtstHistory, and
     * handleOmsBTSTHistoryResponse uses it without a null check, so the view must be registered
     * before a BTST reply arrives.
     */
    private volatile BTSTHistoryView btstHistoryView;

    /**
     * Smart order status screen. Replies are ignored while it is null.
     * sendOmsSmartOrderStatusRequestMessage asks it for the online flag, so it must be set through
     * setSmartOrderStatus before that request is built.
     */
    private volatile SmartOrderStatus smartOrderStatus;

    /**
     * Trade book screen. sendOmsTradeBookMessage uses it as the message source in place of the
     * caller's argument, and handleOmsTradeBookResponeMessage drops replies while it is null.
     */
    private TradeBook tradeBook;

    /**
     * Portfolio screen set through setPortfolio. sendPortfolioMessage uses it both as the reply
     * target and as the source of the venue filter, so it must be set before that call.
     */
    private Portfolio portfolio;

    /**
     * Login screen that receives the outcomes of the plain, OTP and biometric login replies. Many
     * branches of handleOmsLoginResponse call it without a null check, so it must be registered
     * before those logins are sent.
     */
    private LoginFragment loginForm;

    /**
     * Raised when a login reply asks for a second factor (code "1522"). The next successful login
     * finishes the current Activity and lowers the flag again.
     */
    private boolean isTFActive;

    public LoginFragment getLoginForm() {
        return loginForm;
    }

    public void setLoginForm(LoginFragment loginForm) {
        this.loginForm = loginForm;
    }

    /**
     * Builds and starts both connectors straight away, so the first getInstance call opens the
     * network machinery before any user code or session key exists.
     */
    private OMSMessageController() {
        init("",Config.OMS_URL);
        initRec("",Config.OMS_URL);
    }

    /**
     * Role id, filled by setUserDetails or by field "110" of a successful login and saved to
     * preferences. sendOmsUserPortfolioRequest replaces a blank value with "60", and the rejection
     * report sends it as ROLEID.
     */
    private String omsRoleId;

    /**
     * Lazy, synchronized creation. This overload does not bind dtHelper, so error-text lookups
     * need at least one earlier call to getInstance(Context).
     */
    public synchronized static OMSMessageController getInstance(){
        if(instance == null)
            return instance = new OMSMessageController();
        else{
            return instance;
        }
    }

    /**
     * Creates the controller if needed and rebinds the static database helper from the given
     * context on every call, even when the instance already exists.
     */
    public synchronized static OMSMessageController getInstance(Context context){
        if(instance == null)
            instance = new OMSMessageController();
        dtHelper = DataHelper.getInstance(context);
            return instance;

    }

    /**
     * Tears the singleton down: clears the logged-in flag, destroys the OMS connector only when
     * Config.OMS_SUPPORT is on, always destroys the recommendation connector, and nulls the
     * session key and the instance. The method is not synchronized, unlike getInstance.
     */
    public static void destroy(){
        if(instance!=null){
            if(instance.loggedIn){
                instance.loggedIn = false;
            }
            if(Config.OMS_SUPPORT) {
                // The local copy lets the null test and destroy act on one reference, even if the
                // field is replaced in between.
                HttpConnector tempConn = instance.omsHttpConnector;

                if (tempConn != null) {
                    tempConn.destroy();
                    instance.omsHttpConnector = null;
                }
            }
            if (instance.omsHttpConnectorRecmndtn != null) {
                instance.omsHttpConnectorRecmndtn.destroy();
                instance.omsHttpConnectorRecmndtn = null;
            }
            // After this, genareteFlipSecureCode and sendOmsTradeBookMessage on this object see a
            // null session key and report or skip instead of sending.
            instance.omsMsgSessionKey = null;
        }
        // Cleared unconditionally, so calling destroy twice is harmless.
        instance = null;

    }

    /**
     * Alternative to a login reply for filling the three values that later payloads carry. Any of
     * them can be set here without a network round trip.
     */
    public void setUserDetails(String uCode, String uSess, String roleId){
        omsMsgUserCode = uCode;
        omsMsgSessionKey = uSess;
        omsRoleId = roleId;
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
    }

    /**
     * Builds the main connector. Its network errors go to handleOmsNetworkException. Its replies
     * are parsed into an OmsMessage under the request's own id and passed to handleOmsResponse.
     * Its polling and heartbeat messages are ping requests built fresh from the current session
     * fields.
     */
    public void init(final String mdsUrl,final String omsUrl){
        this.omsUrl = omsUrl;
        // First argument 60000, where the recommendation connector uses 300000. Requests are
        // posted as "application/x-www-form-urlencoded".
        omsHttpConnector = new HttpConnector(60000,
                1,
                "application/x-www-form-urlencoded",
                false, new ConnectionHandler() {

            @Override
            public void handleSecurityException() {
                // Security exceptions are only logged. No screen is told, and the request gets no
                // reply.
                Log.e("SecurityException", "handleSecurityException");
            }

            @Override
            public void handleNetworkException(String msg, boolean messageSent, Message reqMessage) {
                // Passes the error to the shared network handler, which decides between notifying
                // the requesting screen and a full disconnect.
                handleOmsNetworkException(msg, messageSent, reqMessage);

            }

            @Override
            public void handleResponse(byte[] response, Message reqMessage) throws IOException {
                // Every sender in this class passes an OmsMessage, so the cast holds for all
                // traffic on this connector.
                OmsMessage msg_ = (OmsMessage)reqMessage;
                // 5 is the ping message id; pings carry no response to handle
                if(msg_.id == OmsMessage.POLL_MSG_ID)
                    return;
                // An empty body ends the exchange here, so the requesting screen gets neither
                // success nor error.
                if(response.length == 0)
                    return;
                // The reply is parsed under the request's id, so dispatch in handleOmsResponse
                // follows what was asked, not anything inside the body. new String(byte[]) decodes
                // with the platform default charset.
                OmsMessage omsMsg = new OmsMessage(msg_.id, new String(response));
                // A null or empty next order id keeps the previous value. Any other value replaces
                // it for all later requests.
                String val = omsMsg.getNextOrderId();
                if(val != null && !val.isEmpty())
                    omsMsgNextOrderId = val;
                // Copying the requester onto the reply lets the handlers call back the screen that
                // sent the request.
                omsMsg.source = reqMessage.source;
                handleOmsResponse(omsMsg);

            }

            // Built on each call so that pings carry the user code and session key as they are
            // now, including values set after the connector started.
            @Override
            public Message getPollingMessage() {
                return new OmsMessage(OmsMessage.POLL_MSG_ID, null, null,omsUrl+ "/ping.jsp",
                        omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            }

            // Identical to the polling message: a ping request to "/ping.jsp" stamped with the
            // current session fields.
            @Override
            public Message getHearbeatMessage() {
                return new OmsMessage(OmsMessage.POLL_MSG_ID, null, null,omsUrl+ "/ping.jsp",
                        omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            }
        });
        // Started as soon as it is built, before any login has filled the user code and session
        // key.
        omsHttpConnector.start();
    }

    /**
     * Same callback wiring as init, but for the recommendation connector. The only difference is
     * an extra log line on network errors. It also writes omsUrl again.
     */
    public void initRec(final String mdsUrl,final String omsUrl){
        this.omsUrl = omsUrl;
        omsHttpConnectorRecmndtn = new HttpConnectorRecmndtn(300000,
                1,
                "application/x-www-form-urlencoded",
                false, new ConnectionHandler() {

            @Override
            public void handleSecurityException() {
                Log.e("SecurityException", "handleSecurityException");
            }

            @Override
            public void handleNetworkException(String msg, boolean messageSent, Message reqMessage) {
                Log.e("NetworkException", "handleNetworkException");
                // Network errors on this connector share the main handler, so they can disconnect
                // the session too.
                handleOmsNetworkException(msg, messageSent, reqMessage);
            }

            @Override
            public void handleResponse(byte[] response, Message reqMessage) throws IOException {
                OmsMessage msg_ = (OmsMessage)reqMessage;
                // 5 is the ping message id; pings carry no response to handle
                if(msg_.id == OmsMessage.POLL_MSG_ID)
                    return;
                if(response.length == 0)
                    return;
                // As on the main connector, the reply keeps the request's id, so a recommendation
                // reply dispatches to handleOmsRecomendationResponse.
                OmsMessage omsMsg = new OmsMessage(msg_.id, new String(response));
                String val = omsMsg.getNextOrderId();
                if(val != null && !val.isEmpty())
                    omsMsgNextOrderId = val;
                omsMsg.source = reqMessage.source;
                handleOmsResponse(omsMsg);

            }

            @Override
            public Message getPollingMessage() {
                return new OmsMessage(OmsMessage.POLL_MSG_ID, null, null,omsUrl+ "/ping.jsp",
                        omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            }

            @Override
            public Message getHearbeatMessage() {
                return new OmsMessage(OmsMessage.POLL_MSG_ID, null, null,omsUrl+ "/ping.jsp",
                        omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            }
        });
        // Starting this connector is independent of OMS support, and destroy always tears it down.
        omsHttpConnectorRecmndtn.start();
    }

    public void sendOmsMfDataRequest(MessageSource msgSrc) {
        // Payload holds one nested table under "50" with the entry "2" = "1". The reply is handled
        // by handleOmsMFDataReponse, which reads field "58".
        Hashtable<String, Object> part = new Hashtable<String, Object>(1);
        Hashtable<String, String> param = new Hashtable<String, String>(1);
        param.put("2", "1");
        part.put("50", param);
        OmsMessage omsMsg = new OmsMessage(OmsMessage.MF_DATA_REQUEST_MSG_ID, part, msgSrc,omsUrl+ "/gen",omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        // Goes to "/gen", the only request that uses that path.
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Report request with RptType "24". The reply goes to handleOmsMFUserDetailsResponse, which
     * casts a source with data to OrderForm, so callers should pass an OrderForm.
     */
    public void sendOmsUserDetailsReqForMF(String demetType, MessageSource msgSrc){
        Hashtable<String, String> tags = new Hashtable<String, String>(6);
        tags.put("RptType", "24");
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("ORDERINGUSERCODE", omsMsgUserCode);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        // demetType must not be null, because Hashtable.put rejects a null value.
        tags.put("DEPOSIT", demetType);

        OmsMessage omsMsg = new OmsMessage(OmsMessage.MF_USERDEATILS_REQ,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Report request with RptType "26". The reply is routed by source type to SIFragment,
     * SecurityInfo or OrderForm, and other sources get nothing.
     */
    public void sendSecurityInfoRequest(final MessageSource msgSrc, Instrument inst) {
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("RptType", "26");
        tags.put("VENUECODE", inst.getVenueName());
        // VENUESCRIPCODE is sent only when the instrument has a scrip code. A null value cannot be
        // stored in the table.
        if(inst.scripCode != null)
            tags.put("VENUESCRIPCODE", inst.scripCode);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);

        OmsMessage omsMsg = new OmsMessage(OmsMessage.SECURITY_INFO_MSG_ID,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Uses the same message id as sendSecurityInfoRequest, so its reply also goes through
     * handleOmsSecurityInfoResponse. The two requests differ only by RptType "30" and the extra
     * REQTYPE "6".
     */
    public void sendSecurityNameInfoRequest(final MessageSource msgSrc, Instrument inst) {
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("RptType", "30");
        tags.put("VENUECODE", inst.getVenueName());
        if(inst.scripCode != null)
            tags.put("VENUESCRIPCODE", inst.scripCode);
        tags.put("REQTYPE", "6");
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);

        OmsMessage omsMsg = new OmsMessage(OmsMessage.SECURITY_INFO_MSG_ID,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }
    /**
     * Remembers which secure-code request was sent last: 1 for the token request, 2 for the email
     * request. handleOmsTwoFactorResponse reads whatever value it holds when the reply arrives to
     * choose its message text.
     */
    int flag;

    /**
     * Asks the server for a secure code with REQUESTTYPE "1". The flag is set before the null
     * check, so even a request that is abandoned changes which text the next two-factor reply
     * shows.
     */
    public void genareteFlipSecureCode(MessageSource msgSrc)
    {
        flag = 1;
        // A null session key, as after destroy, stops the request. The source, if any, gets a
        // generic error.
        if (omsMsgSessionKey == null) {
            if(msgSrc!=null)
                msgSrc.handleMessageError("An Unknown Error Occured");
            return;
        }
        Hashtable<String, String> tags = new Hashtable<String, String>(5);
        tags.put("RptType", "34");
        tags.put("REQUESTTYPE", "1");
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("MISC1", "TFAToken");

        OmsMessage omsMsg = new OmsMessage(OmsMessage.TWO_FACTOR_REQ,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }
    /**
     * Email variant: REQUESTTYPE "4" and flag 2. It still sends under TWO_FACTOR_REQ, so both
     * variants arrive at the same handler and only flag tells them apart.
     */
    public void genareteFlipSecureCodeEmail(MessageSource msgSrc)
    {
        flag = 2;
        if (omsMsgSessionKey == null) {
            if(msgSrc!=null)
                msgSrc.handleMessageError("An Unknown Error Occured");
            return;
        }
        Hashtable<String, String> tags = new Hashtable<String, String>(5);
        tags.put("RptType", "34");
        tags.put("REQUESTTYPE", "4");
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("MISC1", "TFAToken");


        OmsMessage omsMsg = new OmsMessage(OmsMessage.TWO_FACTOR_REQ,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Ledger report whose RptType comes from the caller. The reply handler chooses the data table
     * by the source's class name: table 1 for ProvisionalLedger, table 2 for FundTransfer.
     */
    public void sendProvisionalLedgerReq(MessageSource msgSrc,boolean avoidIntraday,String rptType){
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("RptType", rptType);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);
        // INTRADAYAVOID is always sent. It holds an empty string rather than being omitted when avoidIntraday
        // is false.
        if(avoidIntraday) {
            tags.put("INTRADAYAVOID", "AVOIDINTRADAY");
        }
        else {
            tags.put("INTRADAYAVOID", "");
        }
        OmsMessage omsMsg = new OmsMessage(OmsMessage.OMS_PROVISIONAL_LEDGER,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        Log.d("sendProvisblLedgerReq",""+omsMsg);
        omsHttpConnector.send(omsMsg);

    }

    /**
     * Second-factor login step. It is sent under LOGIN_MSG_ID to "/as", so the reply is handled by
     * handleOmsLoginResponse. reqType is stored under "460" as an Integer, not as text.
     */
    public void sendTwoFactorAuthenticationReq(MessageSource msgSrc, String reqVer, int reqType, String tfaToken){
        Hashtable<String, Object> parts = new Hashtable<String, Object>(5);
        User us = User.getInstance();
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        parts.put("460", reqType);
        // tfaToken must not be null. This put runs outside the try block, so a null token throws
        // to the caller before anything is sent.
        parts.put("463", tfaToken);

        Hashtable<String, String> param = new Hashtable<String, String>(4);
        // User name and session key fall back to "" here, so this request can be built even before
        // a first login.
        param.put("1", User.getInstance().userName!=null ? User.getInstance().userName:"");
        param.put("2", "2");
        param.put("3", omsMsgSessionKey != null ? omsMsgSessionKey:"");
        param.put("4", todayAsString());
        parts.put("50", param);
        OmsMessage omsMsg = new OmsMessage(OmsMessage.LOGIN_MSG_ID, parts, msgSrc,
                omsUrl + "/as",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        // Any exception from send is logged and swallowed, so the caller learns of a failure only
        // through the connector's own callbacks.
        try{
            omsHttpConnector.send(omsMsg);
        }catch (Exception e){
            Log.d("send TFA",""+e);
        }

    }

    /**
     * Plain password login to "/as". Clearing disconnected first makes handleOmsResponse accept
     * replies again after an earlier session drop. The reply outcome reaches loginForm.
     */
    public void sendOmsLoginMessage(MessageSource msgSrc, String reqVer){
        disconnected = false;
        Hashtable<String, Object> parts = new Hashtable<String, Object>(5);
        User us = User.getInstance();


        String pass = us.password;
        String userName  = us.userName;
        // Password under "102" and user name in the nested "50" table must both be non-null.
        // Unlike the TFA variants, this method gives no "" fallback.
        parts.put("102", pass);
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        // "55" = "N" is the only difference from sendOmsLoginMessageOTP, which sends "Y".
        parts.put("55", "N");

        Hashtable<String, String> param = new Hashtable<String, String>(4);
        param.put("1", userName);
        param.put("2", "2");
        param.put("4", todayAsString());
        // "0.0.30" is the same text that every signature table in this class carries under "9".
        param.put("9","0.0.30");
        parts.put("50", param);


        Hashtable<String, String> cChannel = new Hashtable<String, String>(1);
        cChannel.put("208", "22");
        parts.put("52", cChannel);

        // String concatenation turns a null part into the text "null" rather than failing.
        parts.put("250", us.ua+User.userAddress);
        OmsMessage omsMsg = new OmsMessage(OmsMessage.LOGIN_MSG_ID, parts, msgSrc,
                omsUrl + "/as",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Same payload as the plain login but with "55" = "Y". The reply is handled by
     * handleOmsLoginResponse, where code "1544" opens the OTP view.
     */
    public void sendOmsLoginMessageOTP(MessageSource msgSrc, String reqVer){
        disconnected = false;
        Hashtable<String, Object> parts = new Hashtable<String, Object>(5);
        User us = User.getInstance();

        String pass = us.password;
        String userName  = us.userName;
        parts.put("102", pass);
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        parts.put("55", "Y");

        Hashtable<String, String> param = new Hashtable<String, String>(4);
        param.put("1", userName);
        param.put("2", "2");
        param.put("4", todayAsString());
        param.put("9","0.0.30");
        parts.put("50", param);


        Hashtable<String, String> cChannel = new Hashtable<String, String>(1);
        cChannel.put("208", "22");
        parts.put("52", cChannel);

        parts.put("250", us.ua+ User.userAddress);
        OmsMessage omsMsg = new OmsMessage(OmsMessage.LOGIN_MSG_ID, parts, msgSrc,
                omsUrl + "/as",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }


    /**
     * One-touch login to "/onetouch" under OMS_LOGIN_MSG_ID. Its reply goes to
     * handleOmsLoginTfaResponse, which casts the source to LoginDialog, so msgSrc must be a
     * LoginDialog.
     */
    public void sendOmsLoginMessage(MessageSource msgSrc, String reqVer, int reqType, String tfaToken){
        disconnected = false;
        Hashtable<String, Object> parts = new Hashtable<String, Object>(7);
        User us = User.getInstance();

        String pass = us.password;
        parts.put("102", pass);
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        parts.put("250", us.ua+User.userAddress);
        // reqType is stored as an Integer and tfaToken as given. A null tfaToken makes this put
        // throw.
        parts.put("460", reqType);
        parts.put("463", tfaToken);
        parts.put("55", "N");

        Hashtable<String, String> cChannel = new Hashtable<String, String>(1);
        cChannel.put("208", "22");
        parts.put("52", cChannel);

        Hashtable<String, String> param = new Hashtable<String, String>(5);
        param.put("1", us.userName!=null ? us.userName:"");
        param.put("2", "2");
        param.put("4", todayAsString());
        param.put("9", "0.0.30");
        parts.put("50", param);

        OmsMessage omsMsg = new OmsMessage(OmsMessage.OMS_LOGIN_MSG_ID, parts, msgSrc,
                omsUrl + "/onetouch",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Same payload as the one-touch login, but the OMS_BIO_LOGIN_MSG id is dispatched to
     * handleOmsLoginResponse. The outcome therefore goes to loginForm, not to the source dialog.
     */
    public void sendOmsLoginMessageBio(MessageSource msgSrc, String reqVer, int reqType, String tfaToken){
        disconnected = false;
        Hashtable<String, Object> parts = new Hashtable<String, Object>(7);
        User us = User.getInstance();

        String pass = us.password;
        parts.put("102", pass);
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        parts.put("250", us.ua+User.userAddress);
        parts.put("460", reqType);
        parts.put("463", tfaToken);
        parts.put("55", "N");

        Hashtable<String, String> cChannel = new Hashtable<String, String>(1);
        cChannel.put("208", "22");
        parts.put("52", cChannel);

        Hashtable<String, String> param = new Hashtable<String, String>(5);
        param.put("1", us.userName!=null ? us.userName:"");
        param.put("2", "2");
        param.put("4", todayAsString());
        param.put("9", "0.0.30");
        parts.put("50", param);

        OmsMessage omsMsg = new OmsMessage(OmsMessage.OMS_BIO_LOGIN_MSG, parts, msgSrc,
                omsUrl + "/onetouch",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * One-touch login with "55" = "Y". Like sendOmsLoginMessage with a token, its reply goes to
     * handleOmsLoginTfaResponse and needs a LoginDialog source.
     */
    public void sendOmsLoginMessageTFAOTP(MessageSource msgSrc, String reqVer, int reqType, String tfaToken){
        disconnected = false;
        Hashtable<String, Object> parts = new Hashtable<String, Object>(7);
        User us = User.getInstance();

        String pass = us.password;
        parts.put("102", pass);
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        parts.put("250", us.ua+User.userAddress);
        parts.put("460", reqType);
        parts.put("463", tfaToken);
        parts.put("55", "Y");

        Hashtable<String, String> cChannel = new Hashtable<String, String>(1);
        cChannel.put("208", "22");
        parts.put("52", cChannel);

        Hashtable<String, String> param = new Hashtable<String, String>(5);
        param.put("1", us.userName!=null ? us.userName:"");
        param.put("2", "2");
        param.put("4", todayAsString());
        param.put("9", "0.0.30");
        parts.put("50", param);

        OmsMessage omsMsg = new OmsMessage(OmsMessage.OMS_LOGIN_MSG_ID, parts, msgSrc,
                omsUrl + "/onetouch",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Report with RptType "5" and TYPEFILTER "B". The handler reads table 2 of the reply into a
     * BuyingPower source.
     */
    public void sendOmsBuyingPowerMessage(MessageSource msgSrc){
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("RptType", "5");
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("TYPEFILTER", "B");

        OmsMessage omsMsg =new OmsMessage(OmsMessage.OMS_BUYING_POWER_MSG_ID,tags,msgSrc,omsUrl+ "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Report with RptType "8" for one product type. The handler passes table 1 of the reply to a
     * BuyingPowerDetails source. productType must be non-null.
     */
    public void sendOmsBuyingPowerDetailsMessage(String productType, MessageSource msgSrc){
        Hashtable<String, String> tags =new Hashtable<String, String>(5);
        tags.put("RptType", "8");
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("PRODUCTTYPE", productType);

        OmsMessage omsMsg = new OmsMessage(OmsMessage.BUYING_POWER_DETAILS_MSG_ID,tags,msgSrc,omsUrl+"/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Needs setPortfolio first. The same Portfolio object supplies the venue filter and receives
     * the reply.
     */
    public void sendPortfolioMessage(){
        sendOmsPortfolioMessage(portfolio, portfolio.getVenuecode());
    }

    /**
     * Same tags as sendOmsBuyingPowerMessage but a different message id, so the reply can be told
     * apart from the normal buying power request.
     */
    public void sendOmsBuyingPowerMessageForFundTransfer(final MessageSource msgSrc){
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("RptType", "5");
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("TYPEFILTER", "B");

        OmsMessage omsMsg =new OmsMessage(OmsMessage.OMS_BUYING_POWER_MSG_ID_FOR_FUND_TRANSFER,tags,msgSrc,omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

/**
 * Builds and sends OMS order messages (new, modify and cancel requests) and the
 * payload tables they carry.
 */
	public void sendOmsPortfolioMessage(MessageSource msgSrc, String venue) {
		// RptType "5" report. A null venue, or "ALL" in any letter case, leaves out VENUECODE so
		// that every venue is included. The reply goes to handleOmsPortfolioResponse, which reads
		// tables 6 and 8 into a Portfolio source.
		Hashtable dto = new Hashtable(5);
		dto.put("OMSSESSIONKEY", omsMsgSessionKey);
		dto.put("RptType", "5");
		dto.put("USERCODE", omsMsgUserCode);
		if (venue != null && !venue.equalsIgnoreCase("ALL")) {
			dto.put("VENUECODE", venue);
		}
		OmsMessage msg = new OmsMessage(OmsMessage.PORTFOLIO_DETAILS_MSG_ID, dto, msgSrc, omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.e("messagePortfolio", msg + "");
		omsHttpConnector.send(msg);
	}
	
	public void sendOmsNewSmartOrderMessage(Order order, MessageSource msgSrc) {
		// Legs come from Workspace's active smart orders at build time. The reply is handled by
		// handleOmsOrderResponse like any order.
		Hashtable dto = createNewSmartOrderDto(order);
		OmsMessage msg = new OmsMessage(OmsMessage.SMARTPLUS_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	
	
	public void sendOmsNewSmartOCoOrderMessage(Order order, MessageSource msgSrc, String coverat) {
		// coverat travels under "53" of the outer payload and must not be null.
		Hashtable dto = createNewSmartocoOrderDto(order, coverat);
		OmsMessage msg = new OmsMessage(OmsMessage.SMARTPLUS_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	public void sengOmsModifySmartOrderMessageoco(Order order, MessageSource msgSrc, String coverat) {
		// With OMS support off, modify requests return silently. The new-order and cancel senders
		// have no such check.
		if (!Config.OMS_SUPPORT) return;
		Hashtable dto = createModifyOcoOrderDto(order, coverat);
		OmsMessage msg = new OmsMessage(OmsMessage.MODIFY_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
		
	/**
	 * Non-OCO smart modify. createModifySmartOrderDto reads two or three active smart orders
	 * depending on subType.
	 */
	public void sengOmsModifySmartOrderMessage(Order order, MessageSource msgSrc) {
		if (!Config.OMS_SUPPORT) return;
		Hashtable dto = createModifySmartOrderDto(order);
		OmsMessage msg = new OmsMessage(OmsMessage.MODIFY_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	public void sendOmsNewSpreadOrderMessage(Order order, MessageSource msgSrc) {
		// The builder returns null when it fails before creating its outer table. The caller then
		// reports LocaleMsgs.str[49] to the source and sends nothing.
		Hashtable dto = createNewSpreadOrderDto(order);
		if (dto == null) {
			msgSrc.handleMessageError(LocaleMsgs.str[49]);
			return;
		}
		OmsMessage msg = new OmsMessage(OmsMessage.NEW_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.d("send order ", "ok");
		Log.e("order", order + "");
		Log.e("orader.instrument", order.instrument + "");

		omsHttpConnector.send(msg);
	}
	
	/**
	 * instacsh 1 adds field "57" to the order. Every other value leaves it out.
	 */
	public void sendOmsNewOrderMessage(Order order, MessageSource msgSrc,int instacsh) {
		Hashtable dto = createNewOrderDto(order,instacsh);
		OmsMessage msg = new OmsMessage(OmsMessage.NEW_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.d("send order ", "ok");
		Log.e("order", order + "");
		Log.e("order.instrument", order.instrument + "");
		Log.e("message",msg+"");
		omsHttpConnector.send(msg);
	}

	/**
	 * Modify for plain orders. It uses MODIFY_ORDER_MSG_ID, so the reply goes to
	 * handleOmsOrderResponse.
	 */
	public void sendOmsModifyOrderMessage(Order order, MessageSource msgSrc) {
		if (!Config.OMS_SUPPORT) return;
		Hashtable dto = createModifyOrderDto(order);
		OmsMessage msg = new OmsMessage(OmsMessage.MODIFY_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	/**
	 * Spread modify built by createModifySpreadOrderDto. Like the other modify senders, it does
	 * nothing when OMS support is off.
	 */
	public void sendOmsModifySpreadOrderMessage(Order order, MessageSource msgSrc) {
		if (!Config.OMS_SUPPORT) return;
		Hashtable dto = createModifySpreadOrderDto(order);
		OmsMessage msg = new OmsMessage(OmsMessage.MODIFY_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	/**
	 * Cancel payload built inline. Field "187" takes a different pair of values per action: 1/26
	 * for new orders, 2/27 for modify and 3/28 for cancel, chosen by isOnline.
	 */
	public void sendOmsCancelOrderMessage(Order order, MessageSource msgSrc) {
		Hashtable dto = new Hashtable(10);

		dto.put("163",	omsMsgUserCode);
		dto.put("164",	omsMsgUserCode);
		dto.put("187",	Integer.toString(order.isOnline() ? 3 : 28));
		dto.put("175",	order.transId);
		dto.put("135",	"6");
		// The trading session index goes out one higher: session 0 is sent as "1", session 1 as
		// "2".
		dto.put("178",	Integer.toString(order.getTradingSession()+1));

		order.instrument.getVenueName();
		// For cancels, the venue is sent only for mutual fund instruments, while new orders always
		// carry it.
		if (order.instrument.isMF()) {
			dto.put("200",	order.instrument.getVenueName());
		}

		// Only good-till-date orders on non-MF instruments get time-in-force tags here. Because
		// setTimeConditionTifCDOnly then runs only in its GTD branches, the cancel gets "180" =
		// "DAY" with no "159" and no date.
		if (isGTD(order) && !order.instrument.isMF()) {
			setTimeConditionTifCDOnly(order, dto);
		}
		// Product type 15 is copied as an Integer object, not as text. Other product types are
		// left out of a plain cancel.
		if (order.productType == 15 ) {
			dto.put("162",	order.productType);
		}

		// Signature tag
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
		// Signature type "12" marks cancels. Elsewhere new orders use "10", modifies "11", smart
		// orders "91", spreads "85" and the JSON service calls "57".
		signature.put("2",	"12");
		signature.put("1",	omsMsgUserCode);
		// Hashtable.put throws on a null session key, so a cancel built after destroy fails here.
		signature.put("3",	omsMsgSessionKey);
		dto.put("50", signature);

		// Order routing
		Hashtable orderRouting = new Hashtable(2);
		// Every order and service payload carries the same "52" table with "208" = "22". Order
		// payloads usually add the lot size under "366".
		orderRouting.put("208", 	"22");
		dto.put("52", orderRouting);
		
		// The signature holds the session key and stays out of the log
		Hashtable loggedDto = new Hashtable(dto);
		loggedDto.remove("50");
		Log.d("@@cancelorderdto@@", loggedDto.toString());
		// Create and send the message
		OmsMessage msg = new OmsMessage(OmsMessage.CANCEL_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	/**
	 * Smart cancel: adds the leg number under "196" and copies the product type only when it is
	 * 17, where plain and spread cancels test for 15.
	 */
	public void sengOmsCancelSmartOrderMessage  (Order order, MessageSource msgSrc) {
		Hashtable dto = new Hashtable(10);

		dto.put("163",	omsMsgUserCode);
		dto.put("164",	omsMsgUserCode);
		dto.put("187",	Integer.toString(order.isOnline() ? 3 : 28));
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
		OmsMessage msg = new OmsMessage(OmsMessage.CANCEL_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
	
	/**
	 * OCO cancel: "187" is the Integer 3 whatever the online state, and "53" is the Integer 39,
	 * not text.
	 */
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
		OmsMessage msg = new OmsMessage(OmsMessage.CANCEL_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}
		
	/**
	 * Spread cancel: "187" is the Integer 37, and the leg number is included as with smart
	 * cancels.
	 */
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
		OmsMessage msg = new OmsMessage(OmsMessage.CANCEL_ORDER_MSG_ID, dto, msgSrc, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	// Today as "yyyy-MM-dd-0-0-0"
	private String todayAsString() {
        Calendar now 		= Calendar.getInstance();
        int day 		= now.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so January would otherwise go out as month 0.
        int month 		= now.get(Calendar.MONTH)+1;
        int year 		= now.get(Calendar.YEAR);
        return  year+"-"+ (month < 10 ? "0" : "") + month +"-"+(day >= 10 ? "" : "0") + day+"-0-0-0";
	}

	/**
	 * Builds a new smart order: one leg table per active smart order, carrying the leg's side,
	 * price and conditions plus instrument details repeated from the parent order. The outer table
	 * adds leg count "565", a fixed "442" of 0 and the leg array under "441".
	 */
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
		dto.put("579",	order.instrument.isIndex() ? "1" : "2");
		// Series is sent only when it has non-blank text.
		if (order.instrument.series!=null && order.instrument.series.trim().length()>0) dto.put("158", order.instrument.series);

		// An empty active list produces an empty leg array and "565" = 0. Nothing here rejects
		// that case.
		List<SmartOrder> smartOrders  = Workspace.getActiveSmartOrder();
		Hashtable smartOrderMarketDepth[] = new Hashtable[smartOrders.size()];
		for(int i = 0;i<smartOrders.size();i++){
			smartOrderMarketDepth[i] = new Hashtable(20);
			
			SmartOrder order1	= smartOrders.get(i);
			smartOrderMarketDepth[i].put("2",	"93");
			// The leg number is the list position as an Integer (0, 1, 2 and so on), where the OCO
			// builder uses each leg's own getLegNo.
			smartOrderMarketDepth[i].put("196",	i);
			smartOrderMarketDepth[i].put("161",	order1.buySell);
			// A leg without a price is sent without "172". Conditions and other nullable fields
			// are skipped the same way.
			if(order1.price!=null)
			smartOrderMarketDepth[i].put("172",	order1.price);
			smartOrderMarketDepth[i].put("166",	order1.priceCondition);
			smartOrderMarketDepth[i].put("450",	order1.priceType);
			// Every leg is marked "37", while the parent uses order.subType, which must not be
			// null.
			smartOrderMarketDepth[i].put("253",	"37");
			if(order1.condition!=null)
			smartOrderMarketDepth[i].put("549",	order1.condition);
			smartOrderMarketDepth[i].put("162",	order.productType);
			smartOrderMarketDepth[i].put("163",	omsMsgUserCode);
			smartOrderMarketDepth[i].put("180",	"DAY");
			smartOrderMarketDepth[i].put("165",	order.instrument.symbol);
			smartOrderMarketDepth[i].put("167",	order.instrument.scripCode);
			smartOrderMarketDepth[i].put("200",	order.instrument.getVenueName());
			smartOrderMarketDepth[i].put("123",	order.instrument.isEquity() ? "1" : "2");
			// Each leg repeats the parent's size: the quantity when sizes are in units, otherwise
			// the lot count.
			smartOrderMarketDepth[i].put("171",	order.isSizeInQty()? String.valueOf(order.getQty()) : String.valueOf(order.getLots()));
			if (order.instrument.series!=null) order.instrument.series.trim().length();
			if (order.instrument.isDerivative()) {
				if (order.instrument.type!=-1) {
					// An instrument type of -1 is left out.
					smartOrderMarketDepth[i].put("152", InstrumentType.getInstance().getInstrumentTypeName(order.instrument.type));
				}
				if (order.instrument.contractDate!=null && order.instrument.contractDate.trim().length()>0) {
					// The contract date is reformatted from "ddMMMyyyy" to "yyyy-MM-d-H-m-s-SS".
					// It is added only when the result differs from the stored text, so an
					// unchanged string is never sent.
					String orderString = DateUtil.formatDate(order.instrument.contractDate, "ddMMMyyyy", "yyyy-MM-d-H-m-s-SS");
					if (!order.instrument.contractDate.equals(orderString)) smartOrderMarketDepth[i].put("154", orderString);
				}				
				// Option details are added only for options. Style and call/put are added
				// together, and only when a style is set (not -1).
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
		// The leg tables hold no session key, so they can be logged whole.
		Log.i("array : ", Arrays.toString(smartOrderMarketDepth));
		dto.put("442",	0);
		dto.put("565",	smartOrders.size());
		dto.put("441",	smartOrderMarketDepth);
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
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
	
	/**
	 * OCO variant of the smart order builder. It adds the optional good-till date "181" and
	 * trigger "168" to the parent and to every leg, marks legs "39", and takes each leg's size
	 * from that smart order's own quantity rather than the parent's.
	 */
	private Hashtable createNewSmartocoOrderDto(Order order, String coverat) {
		Hashtable dto = new Hashtable(30);

		dto.put("135",	"6");
		dto.put("180",	"DAY");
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

		List<SmartOrder> smartOrders  = Workspace.getActiveSmartOrder();
		Hashtable smartOrderMarketDepth[] = new Hashtable[smartOrders.size()];
		for(int i = 0;i<smartOrders.size();i++){
			smartOrderMarketDepth[i] = new Hashtable(20);
			SmartOrder order1	= smartOrders.get(i);
			smartOrderMarketDepth[i].put("2",	"93");
			// Uses the leg number stored on each SmartOrder, not the list position.
			smartOrderMarketDepth[i].put("196",	order1.getLegNo());
			smartOrderMarketDepth[i].put("161",	order1.buySell);

			if(order1.price!=null)
				smartOrderMarketDepth[i].put("172",	order1.price);
			smartOrderMarketDepth[i].put("166",	order1.priceCondition);
			if(order.triggerPrice!=null)
				smartOrderMarketDepth[i].put("168",order.triggerPrice);
			smartOrderMarketDepth[i].put("450",	order1.priceType);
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
			// The size comes from the smart order itself, so the legs can carry different
			// quantities.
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
		dto.put("565",	smartOrders.size());
		dto.put("441",	smartOrderMarketDepth);
		Hashtable signature = new Hashtable(6);
		signature.put("9",	"0.0.30");
		signature.put("4",	todayAsString());
		signature.put("2",	"91");
		signature.put("1",	omsMsgUserCode);
		signature.put("3",	omsMsgSessionKey);
		// coverat is written under "53" next to the signature. A null coverat throws here.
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

    /**
     * Builds a two-leg spread. Both legs share price, quantity, trigger and price condition, and
     * differ in scrip code, side and expiry. Exceptions are caught and printed; when the failure
     * happens before the outer table exists, null is returned and the caller shows an error.
     */
    private Hashtable createNewSpreadOrderDto(Order order) {
        Hashtable spreadOrder = null;

        try {
            Hashtable[] spreadOrderData = new Hashtable[2];
            spreadOrderData[0] = new Hashtable(28);
            spreadOrderData[1] = new Hashtable(28);

            // first leg
            spreadOrderData[0].put("172", order.price);
            // Leg quantity is always the unit quantity, while the disclosed size below still
            // follows isSizeInQty.
            spreadOrderData[0].put("171", order.getQty());
            spreadOrderData[0].put("170", 0);
            spreadOrderData[0].put("169", order.isSizeInQty() ? "" + order.getDisclosedQty() : "" + order.getDisclosedLots());
            spreadOrderData[0].put("168", order.triggerPrice);
            spreadOrderData[0].put("167", order.instrument.scripCode1);
            spreadOrderData[0].put("166", order.priceCondition + "");
            spreadOrderData[0].put("165", order.underlyingScripCode);
            spreadOrderData[0].put("161", order.type + "");

            String expiry = order.instrument.contractDate;
            if (expiry != null && order.instrument.contractDate.trim().length() > 0) {
                // Spread expiries are read with "ddMMMyy", a two-digit year, unlike the
                // "ddMMMyyyy" pattern in the smart order builders.
                expiry = DateUtil.formatDate(order.instrument.contractDate, "ddMMMyy", "yyyy-MM-d-H-m-s-SS");
                if (!order.instrument.contractDate.equals(expiry)) {
                    spreadOrderData[0].put("154", expiry);
                }
            }

            if (order.instrument.strikePrice != null) {
                spreadOrderData[0].put("153", order.instrument.strikePrice.stringValue());
            }
            spreadOrderData[0].put("152", order.instrument.getTypeName());
            // Each leg is marked with the Integer 89 under "2".
            spreadOrderData[0].put("2", 89);

            // second leg
            spreadOrderData[1].put("172", order.price);
            spreadOrderData[1].put("171", order.getQty());
            spreadOrderData[1].put("170", 0);
            spreadOrderData[1].put("169", order.isSizeInQty() ? "" + order.getDisclosedQty() : "" + order.getDisclosedLots());
            spreadOrderData[1].put("168", order.triggerPrice);
            spreadOrderData[1].put("167", order.instrument.scripCode2);
            spreadOrderData[1].put("166", order.priceCondition + "");
            spreadOrderData[1].put("165", order.underlyingScripCode);
            spreadOrderData[1].put("161", order.type2 + "");

            // The second leg's expiry comes from contractDate2. Both legs reuse the single strike
            // price.
            if (order.instrument.contractDate2 != null) {
                String expiry2 = order.instrument.contractDate2;
                if (expiry2 != null && order.instrument.contractDate2.trim().length() > 0) {
                    expiry2 = DateUtil.formatDate(order.instrument.contractDate2, "ddMMMyy", "yyyy-MM-d-H-m-s-SS");
                    if (!order.instrument.contractDate2.equals(expiry2)) {
                        spreadOrderData[1].put("154", expiry2);
                    }
                }
            }

            if (order.instrument.strikePrice != null) {
                spreadOrderData[1].put("153", order.instrument.strikePrice.stringValue());
            }
            spreadOrderData[1].put("152", order.instrument.getTypeName());
            spreadOrderData[1].put("2", 89);
            Log.i("array spreadddd: ", Arrays.toString(spreadOrderData));

            spreadOrder = new Hashtable(30);
            spreadOrder.put("177", 0);
            // "442" = 2 for the two legs. The new smart order builders send 0 there.
            spreadOrder.put("442", 2);
            spreadOrder.put("174", 0);
            spreadOrder.put("173", 0);
            spreadOrder.put("182", 0);
            spreadOrder.put("253", 21);

            spreadOrder.put("163", omsMsgUserCode);
            spreadOrder.put("162", String.valueOf(order.productType));

            if (order.goodTilldate != null) {
                spreadOrder.put("181", order.goodTilldate);
            }
            spreadOrder.put("239", 0);
            spreadOrder.put("175", 0);
            spreadOrder.put("187", 35);
            if (!order.instrument.isMF()) {
                // Non-MF spreads get their time-in-force from setTimeCondition, which can also add
                // "181" from goodTilldate.
                setTimeCondition(order, spreadOrder);
            }
            spreadOrder.put("135", "6");

            // Only the spread payload also puts the session key directly under "401", besides the
            // signature table.
            spreadOrder.put("401", omsMsgSessionKey);
            spreadOrder.put("179", 0);
            // Equity and mutual fund instruments send "1". Everything else sends "2".
            spreadOrder.put("123", order.instrument.isEquity() || order.instrument.isMF() ? "1" : "2");
            spreadOrder.put("210", 0);
            spreadOrder.put("164", omsMsgUserCode);
            spreadOrder.put("200", order.instrument.getVenueName());

            // The combined scrip code and the spread price go on the outer table under "466" and
            // "465".
            spreadOrder.put("466", order.instrument.scripCodeMainDTO);
            spreadOrder.put("465", order.price);
            spreadOrder.put("441", spreadOrderData);

            // auth information
            Hashtable metisAuthDTO = new Hashtable(6);
            metisAuthDTO.put("9", "0.0.30");
            metisAuthDTO.put("4", todayAsString());
            metisAuthDTO.put("2", "85");
            metisAuthDTO.put("1", omsMsgUserCode);
            metisAuthDTO.put("3", omsMsgSessionKey);
            spreadOrder.put("50", metisAuthDTO);

            Hashtable basket = new Hashtable(2);
            basket.put("208", "22");
            basket.put("366", order.instrument.lotSize + "");
            spreadOrder.put("52", basket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spreadOrder;
    }

    /**
     * Builds a new order request to be sent through the OMS service.
     *
     * @param orderDto the order to place.
     * @param is_insta_csh when 1, field "57" is set on the request.
     * @return a new order request that can be used to place a new order through the OMS.
     */
    private Hashtable createNewOrderDto(Order orderDto, int is_insta_csh) {

        // Assembles a plain new order. Venue, session, side, scrip, price condition and size are
        // always present. Time-in-force is added for non-MF instruments and depository and scheme
        // details for MF ones, and the price, trigger, good-till date and transaction password are
        // added only when they apply.
        Hashtable hashtable = new Hashtable(30);

        hashtable.put("162", String.valueOf(orderDto.productType));
        hashtable.put("187", Integer.toString(orderDto.isOnline() ? 1 : 26));
        if (is_insta_csh == 1) {
            hashtable.put("57", "1");
        }
        hashtable.put("200", orderDto.instrument.getVenueName());
        hashtable.put("135", "6");
        // The zero-based trading session is sent one higher, so session 0 becomes "1".
        hashtable.put("178", Integer.toString(orderDto.getTradingSession() + 1));
        hashtable.put("123", orderDto.instrument.isEquity() || orderDto.instrument.isMF() ? "1" : "2");
        hashtable.put("165", orderDto.instrument.symbol);
        hashtable.put("161", String.valueOf(orderDto.type));
        // A missing series goes out as an empty string rather than being left out.
        hashtable.put("158", orderDto.instrument.series == null ? "" : orderDto.instrument.series);
        hashtable.put("167", orderDto.instrument.scripCode);

        hashtable.put("166", "" + orderDto.priceCondition);
        System.out.println("ALEX SCRIPT CODE = " + orderDto.instrument.scripCode);
        hashtable.put("152", orderDto.instrument.getTypeName());
        if (orderDto.instrument.strikePrice != null) {
            hashtable.put("153", orderDto.instrument.strikePrice.stringValue());
        }
        // Size as units or lots. For MF orders it is overwritten further down with getDoubleqty,
        // which allows fractional units.
        hashtable.put("171", orderDto.isSizeInQty() ? String.valueOf(orderDto.getQty()) : String.valueOf(orderDto.getLots()));

        // Non-MF orders get time-in-force tags. MF orders instead send purchase type and
        // depository details.
        if (!orderDto.instrument.isMF()) {
            setTimeCondition(orderDto, hashtable);
        } else {
            hashtable.put("410", "" + orderDto.instrument.purchaseType);
            // Purchase type 3 also sends periodicity, days, frequency and month. These four
            // values, and the four depository values below, must be non-null or the put throws.
            if (orderDto.instrument.purchaseType == 3 && orderDto.instrument.isMF()) {
                hashtable.put("468", orderDto.instrument.periodicity);
                hashtable.put("469", orderDto.instrument.days);
                hashtable.put("470", orderDto.instrument.frequency);
                hashtable.put("471", orderDto.instrument.month);
            }
            hashtable.put("411", orderDto.instrument.depositorySettlement);
            hashtable.put("412", orderDto.instrument.dpId);
            hashtable.put("413", orderDto.instrument.dpClientCode);
            hashtable.put("414", orderDto.instrument.modeHold);
            hashtable.put("171", orderDto.isSizeInQty() ? String.valueOf(orderDto.getDoubleqty()) : String.valueOf(orderDto.getLots()));
        }

        // The disclosed size is sent only when the order has one. NCDEX takes it in lots even when
        // the order is sized in units.
        if (orderDto.getStringDisclosedQty() != null) {
            // NCDEX always takes the disclosed size in lots
            if (orderDto.instrument.getVenueName().equalsIgnoreCase("ncdex")) {
                hashtable.put("169", String.valueOf(orderDto.getDisclosedLots()));
            } else {
                hashtable.put("169", orderDto.isSizeInQty() ? String.valueOf(orderDto.getDisclosedQty()) : String.valueOf(orderDto.getDisclosedLots()));
            }
        }

        // Together with the next test this gives: limit orders send price only; stop-loss sends
        // price and trigger; stop-loss-market sends trigger only; market sends neither.
        if (orderDto.priceCondition != Order.PRICE_CONDITION_MARKET && orderDto.priceCondition != Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            hashtable.put("172", orderDto.price);
        }

        if (orderDto.priceCondition == Order.PRICE_CONDITION_STOPLOSS || orderDto.priceCondition == Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            hashtable.put("168", orderDto.triggerPrice);
        }
        // May overwrite a "181" already set by setTimeCondition. The value is the same
        // goodTilldate either way.
        if (orderDto.goodTilldate != null) {
            hashtable.put("181", orderDto.goodTilldate);
        }
        // The transaction password is included only when the order holds one.
        String tpin = orderDto.getTxPassword();
        if (tpin != null) {
            hashtable.put("280", tpin);
        }
        hashtable.put("160", "CLI");
        hashtable.put("163", omsMsgUserCode);
        hashtable.put("164", omsMsgUserCode);

        // auth information
        Hashtable metisAuthDTO = new Hashtable(6);
        // Signature table for new orders: type "10", the current user code and session key, and
        // today's date.
        metisAuthDTO.put("9", "0.0.30");
        metisAuthDTO.put("4", todayAsString());
        metisAuthDTO.put("2", "10");
        metisAuthDTO.put("1", omsMsgUserCode);
        metisAuthDTO.put("3", omsMsgSessionKey);
        hashtable.put("50", metisAuthDTO);

        // The lot size goes out as text next to the fixed "208" value.
        Hashtable basket = new Hashtable(2);
        basket.put("208", "22");
        basket.put("366", orderDto.instrument.lotSize + "");
        hashtable.put("52", basket);
        return hashtable;

    }

    /**
     * Square-off variant of createNewOrderDto, used only by sendsmartsquareoff. It marks "55" as
     * "SQUAREOFF", fixes "166" at "1", prices from the instrument's last traded price, skips the
     * NCDEX disclosed rule and the InstaCash flag, and adds no "52" table.
     */
    private Hashtable createBosqreofffOrderDto(Order orderDto) {

        Hashtable hashtable = new Hashtable(30);

        hashtable.put("162", String.valueOf(orderDto.productType));
        hashtable.put("187", Integer.toString(orderDto.isOnline() ? 1 : 26));
        hashtable.put("200", orderDto.instrument.getVenueName());
        hashtable.put("135", "6");
        hashtable.put("178", Integer.toString(orderDto.getTradingSession() + 1));
        hashtable.put("123", orderDto.instrument.isEquity() || orderDto.instrument.isMF() ? "1" : "2");
        hashtable.put("55", "SQUAREOFF");
        hashtable.put("165", orderDto.instrument.symbol);
        hashtable.put("161", String.valueOf(orderDto.type));
        hashtable.put("158", orderDto.instrument.series == null ? "" : orderDto.instrument.series);
        hashtable.put("167", orderDto.instrument.scripCode);
        // The price condition tag is fixed, but the price and trigger decisions below still follow
        // order.priceCondition.
        hashtable.put("166", "1");
        System.out.println("ALEX SCRIPT CODE = " + orderDto.instrument.scripCode);
        hashtable.put("152", orderDto.instrument.getTypeName());
        if (orderDto.instrument.strikePrice != null) {
            hashtable.put("153", orderDto.instrument.strikePrice.stringValue());
        }
        hashtable.put("171", orderDto.isSizeInQty() ? String.valueOf(orderDto.getQty()) : String.valueOf(orderDto.getLots()));

        if (!orderDto.instrument.isMF()) {
            setTimeCondition(orderDto, hashtable);
        } else {
            hashtable.put("410", "" + orderDto.instrument.purchaseType);
            if (orderDto.instrument.purchaseType == 3 && orderDto.instrument.isMF()) {
                hashtable.put("468", orderDto.instrument.periodicity);
                hashtable.put("469", orderDto.instrument.days);
                hashtable.put("470", orderDto.instrument.frequency);
                hashtable.put("471", orderDto.instrument.month);
            }
            hashtable.put("411", orderDto.instrument.depositorySettlement);
            hashtable.put("412", orderDto.instrument.dpId);
            hashtable.put("413", orderDto.instrument.dpClientCode);
            hashtable.put("414", orderDto.instrument.modeHold);
            hashtable.put("171", orderDto.isSizeInQty() ? String.valueOf(orderDto.getDoubleqty()) : String.valueOf(orderDto.getLots()));
        }

        if (orderDto.getStringDisclosedQty() != null) {
            hashtable.put("169", orderDto.isSizeInQty() ? String.valueOf(orderDto.getDisclosedQty()) : String.valueOf(orderDto.getDisclosedLots()));
        }

        // square-off orders are priced at the last traded price
        if (orderDto.priceCondition != Order.PRICE_CONDITION_MARKET && orderDto.priceCondition != Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            // getLtpStringValue must return non-null text, or the put throws.
            hashtable.put("172", orderDto.instrument.getLtpStringValue());
        }

        if (orderDto.priceCondition == Order.PRICE_CONDITION_STOPLOSS || orderDto.priceCondition == Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            hashtable.put("168", orderDto.triggerPrice);
        }
        if (orderDto.goodTilldate != null) {
            hashtable.put("181", orderDto.goodTilldate);
        }
        String tpin = orderDto.getTxPassword();
        if (tpin != null) {
            hashtable.put("280", tpin);
        }
        hashtable.put("160", "CLI");
        hashtable.put("163", omsMsgUserCode);
        hashtable.put("164", omsMsgUserCode);
        // auth information
        Hashtable metisAuthDTO = new Hashtable(6);
        metisAuthDTO.put("9", "0.0.30");
        metisAuthDTO.put("4", todayAsString());
        metisAuthDTO.put("2", "10");
        metisAuthDTO.put("1", omsMsgUserCode);
        metisAuthDTO.put("3", omsMsgSessionKey);
        hashtable.put("50", metisAuthDTO);
        // Returned without the "52" routing table that createNewOrderDto appends.
        return hashtable;

    }

    /**
     * Reports whether the order's time condition is the good-till-date choice for its venue's
     * selector. True only for selector/condition pairs 2/1, 3/2, 4/3, 5/3 and 6/2; selectors 0 and
     * 1 never give a GTD. These are the same pairs for which setTimeCondition adds "181".
     */
    private boolean isGTD(Order orderDto) {
        // The selector comes from a Config table indexed by the instrument's venue index. An index
        // beyond that table throws ArrayIndexOutOfBoundsException.
        int goodTillDateId = Config.TIME_CONDITION_DATA_SELECTOR_ID[orderDto.instrument.venueIndex];
        int timeCodition = orderDto.timeCondition;
        switch (goodTillDateId) {
            case 2:
                switch (timeCodition) {
                    case 1:
                        return true;
                    default:
                        return false;
                }
            case 3:
                switch (timeCodition) {
                    case 2:
                        return true;
                    default:
                        return false;
                }
            case 4:
                switch (timeCodition) {
                    case 3:
                        return true;
                    default:
                        return false;
                }
            case 5:
                switch (timeCodition) {
                    case 3:
                        return true;
                    default:
                        return false;
                }
            case 6:
                switch (timeCodition) {
                    case 2:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    /**
     * Same mapping as setTimeCondition, but the GTD branches write only "180" = "DAY", with no
     * "159" and no date. A condition outside a selector's cases, or a selector outside 0 to 6,
     * leaves the table unchanged.
     */
    private void setTimeConditionTifCDOnly(Order orderDto, Hashtable hashtable) {
        int goodTillDateId = Config.TIME_CONDITION_DATA_SELECTOR_ID[orderDto.instrument.venueIndex];
        int timeCodition = orderDto.timeCondition;
        switch (goodTillDateId) {
            // Selector 0 ignores the order's condition and always gives DAY with "159" = "0".
            case 0:
                hashtable.put("180", "DAY");
                hashtable.put("159", "0");
                break;
            case 1:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");

                        break;
                    case 1:
                        // IOC is the only choice that sends "159" = "1". Every other choice that
                        // sets it sends "0".
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");
                        break;
                }
                break;
            case 2:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "DAY");
                        // The GTD branch: "DAY" alone, with no date and no "159".
                        break;
                }
                break;
            case 3:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "DAY");
                        break;
                }
                break;
            case 4:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        // Selector 4 offers DAY, IOC, EOD and GTD, in condition order 0 to 3.
                        hashtable.put("180", "EOD");
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "DAY");
                        break;
                }
                break;
            case 5:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        // Selector 5 offers DAY, IOC, GTC, GTD and EOS, in condition order 0 to 4.
                        hashtable.put("180", "GTC");
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "DAY");
                        break;
                    case 4:
                        hashtable.put("180", "EOS");
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 6:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "GTC");
                        hashtable.put("159", "0");

                        break;
                    case 2:
                        hashtable.put("180", "DAY");
                        break;
                    case 3:
                        // Selector 6 has seven choices, from 0 to 6: DAY, GTC, GTD, GTW, GTM, OPEN
                        // and FAK.
                        hashtable.put("180", "GTW");
                        hashtable.put("159", "0");
                        break;
                    case 4:
                        hashtable.put("180", "GTM");
                        hashtable.put("159", "0");
                        break;
                    case 5:
                        hashtable.put("180", "OPEN");
                        hashtable.put("159", "0");
                        break;
                    case 6:
                        hashtable.put("180", "FAK");
                        hashtable.put("159", "0");
                        break;
                }
                break;
        }
    }

    /**
     * Maps the venue's time-condition selector and the order's condition index to time-in-force
     * tags. For example, selector 4 with condition 2 gives "EOD"/"0", and condition 3 gives "DAY"
     * plus "181" set to goodTilldate and "159" = "0". Unknown combinations add nothing.
     */
    private void setTimeCondition(Order orderDto, Hashtable hashtable) {
        int goodTillDateId = Config.TIME_CONDITION_DATA_SELECTOR_ID[orderDto.instrument.venueIndex];
        int timeCodition = orderDto.timeCondition;
        switch (goodTillDateId) {
            case 0:
                hashtable.put("180", "DAY");
                hashtable.put("159", "0");
                break;
            case 1:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");

                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");
                        break;
                }
                break;
            case 2:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "DAY");
                        // In every GTD branch, goodTilldate must be non-null, because
                        // Hashtable.put rejects null.
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 3:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 4:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "EOD");
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 5:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "IOC");
                        hashtable.put("159", "1");

                        break;
                    case 2:
                        hashtable.put("180", "GTC");
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                    case 4:
                        hashtable.put("180", "EOS");
                        hashtable.put("159", "0");
                        break;
                }
                break;
            case 6:
                switch (timeCodition) {
                    case 0:
                        hashtable.put("180", "DAY");
                        hashtable.put("159", "0");
                        break;
                    case 1:
                        hashtable.put("180", "GTC");
                        hashtable.put("159", "0");

                        break;
                    case 2:
                        hashtable.put("180", "DAY");
                        hashtable.put("181", orderDto.goodTilldate);
                        hashtable.put("159", "0");
                        break;
                    case 3:
                        hashtable.put("180", "GTW");
                        hashtable.put("159", "0");
                        break;
                    case 4:
                        hashtable.put("180", "GTM");
                        hashtable.put("159", "0");
                        break;
                    case 5:
                        hashtable.put("180", "OPEN");
                        hashtable.put("159", "0");
                        break;
                    case 6:
                        hashtable.put("180", "FAK");
                        hashtable.put("159", "0");
                        break;
                }
                break;
        }
    }

    /**
     * Spread form of the same mapping. It writes only "180", never "159" or a date, so a GTD
     * choice on a spread is sent as "DAY".
     */
    private void setTimeConditionForSpread(Order order, Hashtable dto) {
        int timecondition = Config.TIME_CONDITION_DATA_SELECTOR_ID[order.instrument.venueIndex];
        int tif = order.timeCondition;
        switch (timecondition) {
            case 0:
                dto.put("180", "DAY");
                break;
            case 1:

                switch (tif) {
                    case 0:
                        dto.put("180", "DAY");
                        break;
                    case 1:
                        dto.put("180", "IOC");
                        break;
                }
                break;
            case 2:

                switch (tif) {
                    case 0:
                        dto.put("180", "DAY");
                        break;
                    case 1:
                        dto.put("180", "DAY");
                        break;
                }
                break;
            case 3:

                switch (tif) {
                    case 0:
                        dto.put("180", "DAY");
                        break;
                    case 1:
                        dto.put("180", "IOC");
                        break;
                    case 2:
                        dto.put("180", "DAY");
                        break;
                }
                break;
            case 4:

                switch (tif) {
                    case 0:
                        dto.put("180", "DAY");
                        break;
                    case 1:
                        dto.put("180", "IOC");
                        break;
                    case 2:
                        dto.put("180", "EOD");
                        break;
                    case 3:
                        dto.put("180", "DAY");
                        break;
                }
                break;
            case 5:

                switch (tif) {
                    case 0:
                        dto.put("180", "DAY");
                        break;
                    case 1:
                        dto.put("180", "IOC");
                        break;
                    case 2:
                        dto.put("180", "GTC");
                        break;
                    case 3:
                        dto.put("180", "DAY");
                        break;
                    case 4:
                        dto.put("180", "EOS");
                        break;
                }
                break;
            case 6:

                switch (tif) {
                    case 0:
                        dto.put("180", "DAY");
                        break;
                    case 1:
                        dto.put("180", "GTC");
                        break;
                    case 2:
                        dto.put("180", "DAY");
                        break;
                    case 3:
                        dto.put("180", "GTW");
                        break;
                    case 4:
                        dto.put("180", "GTM");
                        break;
                    case 5:
                        dto.put("180", "OPEN");
                        break;
                    case 6:
                        dto.put("180", "FAK");
                        break;

                }
                break;
        }
    }

    /**
     * Maps the order's product index to a product code by instrument class, checked in order: F&O
     * (0 gives "7", 1 gives "8"), commodity (0 gives "9", 1 gives "10"), currency (only 0, giving
     * "7"), then everything else (0, 1 and 2 give "1", "2" and "5"). Any other index throws
     * IllegalStateException, and null is returned when OMS support is off.
     */
    private String getProductType(Order order) {
        if (!Config.OMS_SUPPORT) {
            return null;
        } else {
            if (order.instrument.isFao()) {
                switch (order.productType) {
                    case 0:
                        return "7";
                    case 1:
                        return "8";
                    default:
                        throw new IllegalStateException("Invalid productType");
                }
            } else if (order.instrument.isCommodity()) {
                switch (order.productType) {
                    case 0:
                        return "9";
                    case 1:
                        return "10";
                    default:
                        throw new IllegalStateException("Invalid productType");
                }
            }else if (order.instrument.isCd()) {
                switch (order.productType) {
                    case 0:
                        return "7";
                    default:
                        throw new IllegalStateException("Invalid productType");
                }
            } else {
                switch (order.productType) {
                    case 0:
                        return "1";
                    case 1:
                        return "2";
                    case 2:
                        return "5";
                    default:
                        throw new IllegalStateException("Invalid productType");
                }
            }
        }
    }

    /**
     * Looks up the local text for an error code. Integer.parseInt throws on "", "null" or other
     * non-numeric codes, which is why every caller wraps the lookup in try/catch. When the cursor
     * has several rows, the last row's column 1 wins; with no rows the result is null.
     */
    public String getErrorMessageFromDB(String errorCode) {
        Cursor cursor = dtHelper.getErrorMessageByErrorCode(Integer.parseInt(errorCode));
        errorMessageFromDB = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                errorMessageFromDB = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        // Closing the cursor here means each lookup opens and closes its own query. Callers that
        // look up the same code two or three times run the query that many times.
        if (cursor != null) cursor.close();
        return errorMessageFromDB;
    }

    /**
     * Central dispatcher. It first drops everything while disconnected, then handles header
     * errors, then session errors inside report data, and only then switches on the request's
     * message id.
     */
    public void handleOmsResponse(OmsMessage omsMsg) throws IOException {
        if (disconnected) {
            return;
        }
        boolean headerError = omsMsg.headerErrorCode != null;

        if (headerError) {
            String hearderErr = omsMsg.headerErrorCode;
            Log.d("@@@@@@@", hearderErr);
            // "81103" is passed to ConfirmOrder or Graph as a market status switch. Any other
            // source gets no callback for it.
            if ("81103".equals(hearderErr)) {
                if (omsMsg.source instanceof ConfirmOrder) {
                    ((ConfirmOrder) omsMsg.source).handleMarketStatusSwitchCondition();
                } else if (omsMsg.source instanceof Graph) {
                    ((Graph) omsMsg.source).handleMarketStatusSwitchCondition();
                }
                return;
            } else if ("81002".equals(hearderErr)) {
                // Session error in the header: a soft disconnect that shows the server's text, or
                // LocaleMsgs.str[238] when there is none. This form of the disconnect leaves
                // polling and the connector running.
                handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg == null ? LocaleMsgs.str[238] : omsMsg.headerErrorMsg);
                return;
            } else if (omsMsg.headerErrorCode.equals("81008")) {
                // "81008" uses the full disconnect, which also stops polling and destroys the
                // connector.
                handleDisconnetMessage(LocaleMsgs.str[311]);
                return;
            } else if (!omsMsg.headerErrorCode.equals("2")) {
                // Every other header code except "2" goes to the source as an error, with a period
                // appended.
                omsMsg.source.handleMessageError(omsMsg.headerErrorMsg + ".");
                return;
            } else {
                // Header code "2" passes header field 6 to loginForm as a forced version update.
                // This needs loginForm to be set and at least seven header fields.
                String version = omsMsg.headerFields[6];
                if (hearderErr.equals("2")) {
                    loginForm.handleOmsLoginSuccessWithVersionUpdateNotification(0, version, true, 0);
                }
                return;
            }
        } else {
            // With no header error, the first row of the first report table is checked. Replies
            // without report data yield "", so only an explicit "81002" triggers a disconnect
            // here.
            String omsDataError = getOmsReportDataErrorCode(omsMsg.getResponseData());
            if ("81002".equals(omsDataError)) {
                try {
                    // Prefers the locally stored text for the code. "Invalid OMS session" is used
                    // when there is none or when the lookup throws.
                    if (getErrorMessageFromDB(omsDataError) == null || getErrorMessageFromDB(omsDataError).isEmpty()) {
                        handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg == null ? "Invalid OMS session" : omsMsg.headerErrorMsg);
                    } else
                        handleDisconnetMessage(omsMsg, getErrorMessageFromDB(omsDataError));
                } catch (Exception e) {
                    handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg != null ? omsMsg.headerErrorMsg : "Invalid OMS session");
                }
                return;
            }
        }

        // Dispatch uses the id of the request that produced the reply. Ids not listed here are
        // ignored without notice.
        switch (omsMsg.id) {
            case OmsMessage.LOGIN_MSG_ID:
            case OmsMessage.OMS_BIO_LOGIN_MSG:
                // The plain, OTP, biometric and TFA-token logins all report to loginForm through
                // handleOmsLoginResponse.
                handleOmsLoginResponse(omsMsg);
                break;
            case OmsMessage.OMS_LOGIN_MSG_ID:
                // One-touch logins report to their LoginDialog source instead.
                handleOmsLoginTfaResponse(omsMsg);
                break;
            case OmsMessage.OMS_LOGOUT_MSG_ID:
                handleOmsLogoutResponse(omsMsg);
                break;
            case OmsMessage.USER_PROFILE_DETAILS_MSG_ID:
                handleOmsUserProfileResponse(omsMsg);
                break;
            case OmsMessage.PORTFOLIO_DETAILS_MSG_ID:
                handleOmsPortfolioResponse(omsMsg);
                break;
            case OmsMessage.SMART_ORDER_STATUS_MSG_ID:
                handleOmsSmartOrderStatusResponse(omsMsg);
                break;
            case OmsMessage.OMS_ALERT_INITIAL_MSG_ID:
                handleOmsAlertInitialResponse(omsMsg);
                break;
            case OmsMessage.OMS_ALERT_LIST_MSG_ID:
                handleOmsAlertListResponse(omsMsg);
                break;
            case OmsMessage.OMS_ALERT_CREATE_MSG_ID:
                handleOmsAlertCreateResponse(omsMsg);
                break;
            case OmsMessage.OMS_ALERT_MODIFY_MSG_ID:
                handleOmsAlertModifyResponse(omsMsg);
                break;
            case OmsMessage.OMS_ALERT_DELETE_MSG_ID:
                handleOmsAlertDeleteResponse(omsMsg);
                break;
            case OmsMessage.OMS_BUYING_POWER_MSG_ID:
                handleOmsBuyingPowerResponse(omsMsg);
                break;
            case OmsMessage.TRADEBOOK_MSG_ID:
                handleOmsTradeBookResponeMessage(omsMsg);
                break;
            case OmsMessage.NEW_ORDER_MSG_ID:
            case OmsMessage.MODIFY_ORDER_MSG_ID:
            case OmsMessage.CANCEL_ORDER_MSG_ID:
            case OmsMessage.SMARTPLUS_ORDER_MSG_ID:
                // New, modify, cancel and smart orders share one response handler, which decides
                // by source type and error code.
                handleOmsOrderResponse(omsMsg);
                break;
            case OmsMessage.ORDER_STATUS_SP_MSG_ID:
            case OmsMessage.ORDER_STATUS_MSG_ID:
                // Both order status ids share one handler, which routes table 1 to an OrderStatus
                // or Graph source.
                handleOmsOrderStatusResponse(omsMsg);
                break;
            case OmsMessage.SECURITY_INFO_MSG_ID:
                handleOmsSecurityInfoResponse(omsMsg);
                break;
            case OmsMessage.ORDER_DETAILS_MSG_ID:
                handleOmsOrderDetailsResponse(omsMsg);
                break;
            case OmsMessage.BUYING_POWER_DETAILS_MSG_ID:
                handleOmsBuyingPowerDetailsResponse(omsMsg);
                break;
            case OmsMessage.PRODUCT_CONVERSION_MSG_ID:
                handleOmsProductConversionResponeMessage(omsMsg);
                break;
            case OmsMessage.OMS_OPTION_CHAIN_MSG_ID:
                handleOmsOptionChainResponse(omsMsg);
                break;
            case OmsMessage.OMS_RECOMENDATION_MSG_ID:
                handleOmsRecomendationResponse(omsMsg);
                break;
            case OmsMessage.GTD_OFFLINE_MODIFY_ORDER_MSG_ID:
                handleOfflineGTDModifyResponse(omsMsg);
                break;
            case OmsMessage.GTD_OFFLINE_CANCEL_ORDER_MSG_ID:
                handleOfflineGTDCancelResponse(omsMsg);
                break;
            case OmsMessage.SECURITY_INFO__MSG_ID:
                handleSecurityInfoResponse(omsMsg);
                // falls through: message 25 is also passed on to the eDIS handler
            case OmsMessage.EDIS_BLOCK_TO_SELL:
                handleeDisresponse(omsMsg);
                break;
            case OmsMessage.TWO_FACTOR_REQ_EMAIL:
            case OmsMessage.TWO_FACTOR_REQ:
                handleOmsTwoFactorResponse(omsMsg);
                break;
            case OmsMessage.PLEDGE_FOR_MARGIN:
                handlepledgeresponse(omsMsg);
                break;
            case OmsMessage.MF_USERDEATILS_REQ:
                handleOmsMFUserDetailsResponse(omsMsg);
                break;
            case OmsMessage.MF_DATA_REQUEST_MSG_ID:
                handleOmsMFDataReponse(omsMsg);
                break;
            case OmsMessage.BTST_HISTORY:
                handleOmsBTSTHistoryResponse(omsMsg);
                break;
            case OmsMessage.PRODUCT_CONVERSION_HISTORY:
                handleOmsProductConversionHistoryResponse(omsMsg);
                break;
            case OmsMessage.REJECTION_REPORT:
                handleOmsRejectionReportResponse(omsMsg);
                break;
            case OmsMessage.OMS_PROVISIONAL_LEDGER:
                handleProvisionalLedger(omsMsg);
                break;
            case OmsMessage.OMS_MARGIN_CALCULATOR_MSG_ID:
                handleOmsMarginCalculatorResponse(omsMsg);
                break;
            case OmsMessage.OMS_MARGIN_CALCULATOR_INITIAL_DATA_MSG_ID:
                handleOmsMarginCalculatorInitialResponse(omsMsg);
                break;
            case OmsMessage.OMS_PORTFOLIO_MSG_ID:
                handleOmsUserPortfolioResponse(omsMsg);
                break;
            case OmsMessage.OMS_CHANGE_PASSWORD_MSG_ID:
                handleOmsPasswordChangeResponse(omsMsg);
                break;
            default:
        }
    }

    /**
     * Passes table 1 of the reply, wrapped in a one-element array, to the registered BTST view
     * without checking any error code first.
     */
    private void handleOmsBTSTHistoryResponse(OmsMessage omsMsg) {
        Log.e("OmsMessage",omsMsg+"");
        ArrayList lstData = omsMsg.getResponseData();
        Object row = lstData.elementAt(1);
        Object[] rowArray = {row};
        btstHistoryView.bindBTSTData(rowArray);
    }

    /**
     * Reads field "58" as text. Any source that is not an AddSymbolFilterFragment is cast to
     * SymbolSearch; a failed cast is caught and only logged.
     */
    private void handleOmsMFDataReponse(OmsMessage omsMsg) {
        try {
            Hashtable dataTable = omsMsg.getDataTable();
            if (omsMsg.source instanceof AddSymbolFilterFragment) {
                ((AddSymbolFilterFragment) omsMsg.source).handleMfDataResponse((String) dataTable.get("58"));
            } else {
                ((SymbolSearch) omsMsg.source).handleMfDataResponse((String) dataTable.get("58"));
            }
        } catch (Exception x) {
            Log.e("ex ",x.toString());
        }
    }

    /**
     * Header error code other than "0": the source gets the stored text, or LocaleMsgs.str[49]
     * with the code in brackets. Otherwise a first data row whose errorCode is "0" means no user
     * data; any other first row sends the whole table to an OrderForm source.
     */
    private void handleOmsMFUserDetailsResponse(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecode = htHeader.get("errorCode");
        // The comparison succeeds only for the String "0", so a missing code counts as an error
        // and is shown as "[null]".
        if (!"0".equals(ecode)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(ecode)) == null || getErrorMessageFromDB(String.valueOf(ecode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
                } else
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(ecode)));
            } catch (Exception x) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
            }
            return;
        }
        ArrayList arrData = (ArrayList) lstData.elementAt(1);
        Hashtable dataTable = (Hashtable) arrData.elementAt(0);
        Object dataerrorcode = dataTable.get("errorCode");
        if ("0".equals(dataerrorcode)) {
            omsMsg.source.handleMessageInfo("User data not found");
        } else {
            ((OrderForm) omsMsg.source).handleMfUserDetails(arrData);
        }
    }

    /**
     * After the usual header check, the target is chosen by the source's class name:
     * ProvisionalLedger receives table 1 and FundTransfer receives table 2. A source whose class
     * name contains neither gets nothing.
     */
    private void handleProvisionalLedger(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecodeO = htHeader.get("errorCode");
        String ecode = String.valueOf(ecodeO);
        if (!"0".equals(ecodeO)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(ecode)) == null || getErrorMessageFromDB(String.valueOf(ecode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
                } else
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(ecode)));
            } catch (Exception x) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
            }
            return;
        }

        String cname = omsMsg.source.getClass().toString();

        if (cname.contains("ProvisionalLedger")) {
            ArrayList arrData = (ArrayList) lstData.elementAt(1);
            ((ProvisionalLedger) omsMsg.source).handleProvisionalLedgerData(arrData);
        }else if (cname.contains("FundTransfer")) {
            ArrayList arrData = (ArrayList) lstData.elementAt(2);
            ((FundTransfer) omsMsg.source).handleProvisionalLedgerData(arrData);
        }

    }


    /**
     * Codes "1525" and "0" are both shown as info. The flag from the most recent secure-code
     * request picks the texts: flag 1 uses LocaleMsgs.str[207] and str[206]; any other value uses
     * str[210] and str[209]. Other codes show the stored text or str[49] with the code.
     */
    private void handleOmsTwoFactorResponse(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecodeO = htHeader.get("errorCode");
        String ecode = String.valueOf(ecodeO);
         if("1525".equals(ecodeO)){
            if(flag == 1){
                omsMsg.source.handleMessageInfo(LocaleMsgs.str[207]);}else{

                omsMsg.source.handleMessageInfo(LocaleMsgs.str[210]);
            }
        }else if("0".equals(ecodeO)){
            if(flag == 1) {
                omsMsg.source.handleMessageInfo(LocaleMsgs.str[206]);
            }else{

                omsMsg.source.handleMessageInfo(LocaleMsgs.str[209]);
            }
        } else {
            try {
                if (getErrorMessageFromDB(String.valueOf(ecode)) == null || getErrorMessageFromDB(String.valueOf(ecode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
                } else
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(ecode)));
            } catch (Exception x) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");


            }
        }
    }


    /**
     * After the header check, a first data row with errorCode "0" means no security data and is
     * shown as info. Otherwise the whole table goes to the SIFragment, SecurityInfo or OrderForm
     * source, and other source types are skipped.
     */
    private void handleOmsSecurityInfoResponse(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecodeO = htHeader.get("errorCode");
        String ecode = String.valueOf(ecodeO);
        if (!"0".equals(ecodeO)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(ecode)) == null || getErrorMessageFromDB(String.valueOf(ecode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
                } else
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(ecode)));
            } catch (Exception x) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");


            }
            return;
        }
        ArrayList arrData = (ArrayList) lstData.elementAt(1);
        Hashtable dataTable = (Hashtable) arrData.elementAt(0);
        Object dataerrorcode = dataTable.get("errorCode");
        if ("0".equals(dataerrorcode)) {
            try {
                // The lookup for code "0" gives a stored text when one exists. Otherwise
                // LocaleMsgs.str[48] is shown.
                if (getErrorMessageFromDB(String.valueOf(dataerrorcode)) == null || getErrorMessageFromDB(String.valueOf(dataerrorcode)).isEmpty()) {
                    omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                } else
                    omsMsg.source.handleMessageInfo(getErrorMessageFromDB(String.valueOf(dataerrorcode)));
            } catch (Exception x) {
                omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
            }
        } else {
            if (omsMsg.source instanceof SIFragment) {
                ((SIFragment) omsMsg.source).handleSecurityData(arrData);
            } else if (omsMsg.source instanceof SecurityInfo) {
                ((SecurityInfo) omsMsg.source).handleSecurityData(arrData);
            } else if (omsMsg.source instanceof OrderForm) {
                ((OrderForm) omsMsg.source).handleSecurityData(arrData);
            }
        }
    }

    /**
     * Simpler form of the security info handler: no stored-text lookup, and the data always goes
     * to a SIFragment cast.
     */
    private void handleOmsSecurityNameResponse(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecodeO = htHeader.get("errorCode");
        if (!"0".equals(ecodeO)) {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecodeO + "]");
            return;
        }
        ArrayList arrData = (ArrayList) lstData.elementAt(1);
        Hashtable dataTable = (Hashtable) arrData.elementAt(0);
        Object dataerrorcode = dataTable.get("errorCode");
        if ("0".equals(dataerrorcode)) {
            omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
        } else {
            ((SIFragment) omsMsg.source).handleSecurityData(arrData);
        }
    }

    /**
     * The source must be a ProductConversion, because the cast happens before the code is checked.
     * "0" reports success; "2102" is treated as a lost session and soft-disconnects; other codes
     * show the stored text or str[254] followed by the header message.
     */
    private void handleOmsProductConversionResponeMessage(OmsMessage omsMsg) {
        ProductConversion productConversion = (ProductConversion) omsMsg.source;
        Hashtable dataTable = omsMsg.getDataTable();
        String errCode = (String) ((Hashtable) dataTable.get("50")).get("6");
        if ("0".equals(errCode)) {
            productConversion.handleMessageInfo("Product conversion done successfully.");
        } else if ("2102".equals(errCode)) {

            try {
                if (getErrorMessageFromDB(errCode) == null || getErrorMessageFromDB(errCode).isEmpty()) {
                    handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg);
                } else
                    handleDisconnetMessage(omsMsg, getErrorMessageFromDB(errCode));
            } catch (Exception x) {
                handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg);
            }
        } else {

            try {
                if (getErrorMessageFromDB(errCode) == null || getErrorMessageFromDB(errCode).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[254] + omsMsg.headerErrorMsg + ".");
                } else
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(errCode));
            } catch (Exception x) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[254] + omsMsg.headerErrorMsg + ".");
            }
        }
    }

    /**
     * Builds TradeData rows from table 8 of the reply and passes them to the registered trade
     * book, not to omsMsg.source. Numeric fields are parsed with parseInt or parseFloat, so one
     * missing or non-numeric field throws out of the handler and drops the whole book.
     */
    private void handleOmsTradeBookResponeMessage(OmsMessage omsMsg)
    {
        if(tradeBook==null)return;
        ArrayList vec = omsMsg.getResponseData();
        ArrayList reTransTB = (ArrayList)vec.elementAt(0);
        Hashtable tbHead = (Hashtable)reTransTB.elementAt(0);
        Object retVal = tbHead.get("errorCode");
        String retCode = String.valueOf(retVal);
        if("0".equals(retVal))
        {
            // Table 0 carries the status of the whole reply, and table 8 carries the trade rows.
            ArrayList tbData = (ArrayList)vec.elementAt(8);
            Hashtable status = (Hashtable)tbData.elementAt(0);
            Object s = status.get("errorCode");
            // a first row carrying error code "0" means there is no trade data
            if(!"0".equals(s))
            {
                int len = tbData.size();
                java.util.ArrayList<TradeData> trade = new java.util.ArrayList<>(len);
                Hashtable h;
                for(int i=0; i<len; i++) {
                    h = (Hashtable)tbData.elementAt(i);
                    TradeData data = new TradeData();
                    int productCode = Integer.parseInt((String) h.get("PRODUCTTYPE"));

                    String prdType = ProductType.getProductType(productCode);
                    data.productType = productCode;

                    int bQty = Integer.parseInt((String) h.get("BOUGHTQTY"));
                    data.setBoughtQty((String) h.get("BOUGHTQTY"));
                    int sQty = Integer.parseInt((String) h.get("SOLDQTY"));
                    data.setSoldQty((String) h.get("SOLDQTY"));

                    int bcQty = Integer.parseInt((String) h.get("CONVERTEDBUYQTY"));
                    data.setConvrtdBQty((String) h.get("CONVERTEDBUYQTY"));
                    int scQty = Integer.parseInt((String) h.get("CONVERTEDSELLQTY"));
                    data.setConvrtdSQty((String) h.get("CONVERTEDSELLQTY"));

                    int brQty = Integer.parseInt((String) h.get("RECEIVEDBUYQTY"));
                    data.setRcvdBQty((String) h.get("RECEIVEDBUYQTY"));
                    int srQty = Integer.parseInt((String) h.get("RECEIVEDSELLQTY"));

                    try {
                        data.series = ((String) h.get("SERIES"));
                    } catch (Exception e) {
                    }
                    String isin = ((String) h.get("ISIN"));
                    data.setRcvdSQty((String) h.get("RECEIVEDSELLQTY"));


                    // Net quantities: bought plus received minus converted. For example, bought
                    // 10, received 5 and converted 3 give 12.
                    bQty = bQty + brQty - bcQty;
                    sQty = sQty + srQty - scQty;

                    int lotSize = Integer.parseInt((String) h.get("LOTSIZE"));
                    data.lotSize = lotSize;
                    float bPrice = Float.parseFloat((String) h.get("PRICENUM"));
                    float bDolDen = Float.parseFloat((String) h.get("PRICEDEN"));
                    float bExcRate = Float.parseFloat((String) h.get("GENNUM"));
                    float bPriceDen = Float.parseFloat((String) h.get("GENDEN"));

                    float totalSalesValue = Float.parseFloat((String) h.get("SELLVALNEW"));
                    float totalSalesRValue = Float.parseFloat((String) h.get("RECEIVEDSELLVAL"));
                    float totalSalesConvertedValue = Float.parseFloat((String) h.get("CONVERTEDSELLVAL"));
                    // Values are netted the same way: sell value plus received sell value minus
                    // converted sell value.
                    totalSalesValue = totalSalesValue + totalSalesRValue - totalSalesConvertedValue;

                    float totalBuyValue = Float.parseFloat((String) h.get("BUYVALNEW"));
                    float totalBuyRValue = Float.parseFloat((String) h.get("RECEIVEDBUYVAL"));
                    float totalBuyConvertedValue = Float.parseFloat((String) h.get("CONVERTEDBUYVAL"));
                    totalBuyValue = totalBuyValue + totalBuyRValue - totalBuyConvertedValue;

                    // Unit value is lotSize × PRICENUM × GENNUM ÷ (PRICEDEN × GENDEN). For
                    // example, lot 1 with 100/100 and 1/1 gives 1.
                    data.setUnit((lotSize * bPrice * bExcRate) / (bDolDen * bPriceDen));

                    double avgSPrice = 0;
                    // Average sell price is net sell value × PRICEDEN × GENDEN ÷ (net sold qty ×
                    // lot × PRICENUM × GENNUM). For example, 10 sold at lot 1 with unit ratios and
                    // value 1500 gives 150. A zero denominator leaves the average at 0 instead of
                    // dividing.
                    float nm = (sQty * lotSize * bPrice * bExcRate);
                    if (nm != 0) {
                        avgSPrice = (totalSalesValue * bDolDen * bPriceDen) / nm;
                    }

                    double avgBPrice = 0;
                    // The average buy price uses the same formula on the bought side and also
                    // falls back to 0.
                    nm = (bQty * lotSize * bPrice * bExcRate);
                    if (nm != 0) {
                        avgBPrice = (totalBuyValue * bDolDen * bPriceDen) / nm;
                    }
                    Decimal dAvgSP = new Decimal(Double.toString(avgSPrice), (byte) (5));
                    Decimal dAvgBP = new Decimal(Double.toString(avgBPrice), (byte) (5));
                    // The float totals are widened to double, turned into text and rounded to two
                    // places, half-up.
                    data.totalBuyValue = new BigDecimal(Double.toString(totalBuyValue)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    data.totalSellValue = new BigDecimal(Double.toString(totalSalesValue)).setScale(2, BigDecimal.ROUND_HALF_UP);

                    data.venueScripCode = (String) h.get("VENUESCRIPCODE");
                    data.symbol = (String) h.get("SECURITYCODE");
                    data.venue = (String) h.get("VENUECODE");
                    data.instrumentType = (String) h.get("INSTRUMENTTYPE");
                    data.displayvenue = (String) h.get("DISPLAYVENUECODE");
                    // Quantity setters are used for CM instruments and for the NCDEX, NSEFO and
                    // BSEFO venues; other rows use the lot setters. The quantity setters are also
                    // called again for every row further down, after this choice.
                    if (((String) h.get("INSTRUMENTTYPE")).equalsIgnoreCase("CM") || "NCDEX".equalsIgnoreCase((String) h.get("VENUECODE")) || "NSEFO".equalsIgnoreCase((String) h.get("VENUECODE")) || "BSEFO".equalsIgnoreCase((String) h.get("VENUECODE"))) {
                        data.setTotalBghtQty(bQty);
                        data.setTotalSoldQty(sQty);
                    } else {
                        data.setTotalBghtQtyLots(bQty);
                        data.setTotalSoldQtyLots(sQty);
                    }
                    data.instrumentStyle = (String) h.get("CALLPUT") + h.get("STYLE");
                    data.callput = (String) h.get("CALLPUT");
                    data.style = (String) h.get("STYLE");

                    // A missing or blank booked P&L is stored as "0".
                    if (h.get("BOOKEDPANDL") != null && !h.get("BOOKEDPANDL").toString().trim().equals("")) {
                        data.pandl = (String) h.get("BOOKEDPANDL");
                    } else {
                        data.pandl = "0";
                    }
                    data.strikePrice = (String) h.get("STRIKEPRICE");
                    data.expDate = (String) h.get("EXPIRATIONDATE");
                    data.product = prdType;
                    data.setTotalBghtQty(bQty);
                    data.avgBghtPrice = dAvgBP;

                    data.setTotalSoldQty(sQty);
                    data.avgSoldPrice = dAvgSP;

                    data.convrtdBValue = (String) h.get("CONVERTEDBUYVAL");
                    data.convrtdSValue = (String) h.get("CONVERTEDSELLVAL");
                    data.rcvdBValue = (String) h.get("RECEIVEDBUYVAL");
                    data.rcvdSValue = (String) h.get("RECEIVEDSELLVAL");
                    data.setIsin(isin);


                    trade.add(data);
                }
                // The list is delivered even when it is empty, for example when table 8 had rows
                // but none were kept.
                tradeBook.handleTradeBookData(trade);
            }else {
                try{
                    if(getErrorMessageFromDB(String.valueOf(s)) == null || getErrorMessageFromDB(String.valueOf(s)).isEmpty()) {
                        omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                    }
                    else {

                        omsMsg.source.handleMessageInfo(getErrorMessageFromDB(String.valueOf(s)));
                    }
                }catch(Exception e){
                    omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                }
            }
        }else
        {
            try{
                if(getErrorMessageFromDB(String.valueOf(retCode)) == null || getErrorMessageFromDB(String.valueOf(retCode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + retCode + "]");
                }
                else{
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(retCode)));
                }
            }catch(Exception e){
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + retCode + "]");
            }
        }
    }

    /**
     * On success, tables 1, 3 and 4 of the reply go to a UserDetails source as header, exposure
     * and extra data. A first header row with error code "0" means there is no profile and is
     * shown as info.
     */
    private void handleOmsUserProfileResponse(OmsMessage omsMsg){
        ArrayList vec = omsMsg.getResponseData();
        ArrayList reTransTB = (ArrayList)vec.elementAt(0);
        Hashtable tbHead = (Hashtable)reTransTB.elementAt(0);
        Object retVal = tbHead.get("errorCode");
        String retCode =  String.valueOf(retVal);
        if("0".equals(retVal))
        {
            ArrayList header = (ArrayList)vec.elementAt(1);
            ArrayList exposureData = (ArrayList)vec.elementAt(3);
            ArrayList extraData = (ArrayList)vec.elementAt(4);
            Hashtable tbStatus = (Hashtable)header.elementAt(0);
            Object strStatus = tbStatus.get("errorCode");
            // a first row carrying error code "0" means there is no profile data
            if(!"0".equals(strStatus))
            {
                ((UserDetails)omsMsg.source).handleProfileData(header,exposureData,extraData);
            }else{
                try{
                    if(getErrorMessageFromDB(String.valueOf(tbStatus.get("errorCode"))) == null || getErrorMessageFromDB(String.valueOf(tbStatus.get("errorCode"))).isEmpty()) {
                        omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                    }
                    else {

                        omsMsg.source.handleMessageInfo(getErrorMessageFromDB(String.valueOf(tbStatus.get("errorCode"))));
                    }
                }catch(Exception e){
                    omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                }
            }
        }else{
            try{
                if(getErrorMessageFromDB(String.valueOf(retCode)) == null || getErrorMessageFromDB(String.valueOf(retCode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + retCode + "]");
                }
                else{
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(retCode)));
                }
            }catch(Exception e){
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + retCode + "]");
            }
        }
    }

    /**
     * On success, table 6 holds the portfolio rows and table 8 holds the summary; both go to a
     * Portfolio source. A first row with error code "0" is treated as no holdings.
     */
    private void handleOmsPortfolioResponse(OmsMessage omsMsg){
        ArrayList vec = omsMsg.getResponseData();
        ArrayList reTransTB = (ArrayList)vec.elementAt(0);
        Hashtable tbHead = (Hashtable)reTransTB.elementAt(0);
        Object retVal = tbHead.get("errorCode");
        String retCode = String.valueOf(retVal);
        if("0".equals(retVal))
        {
            ArrayList portfolioTB = (ArrayList)vec.elementAt(6);
            Hashtable status = (Hashtable)portfolioTB.elementAt(0);
            Object s = status.get("errorCode");
            // a first row carrying error code "0" means there is no portfolio data
            if(!"0".equals(s))
            {
                ArrayList summeryData = (ArrayList)vec.elementAt(8);
                Log.d("PortfolioresponseData","Portfolior : "+portfolioTB);
                ((Portfolio)omsMsg.source).handlePortfolioData(portfolioTB,summeryData);
            }else{
                try{
                    if(getErrorMessageFromDB(String.valueOf(s)) == null || getErrorMessageFromDB(String.valueOf(s)).isEmpty()) {
                        omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                    }
                    else {

                        omsMsg.source.handleMessageInfo(getErrorMessageFromDB(String.valueOf(s)));
                    }
                }catch(Exception e){
                    omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                }
            }
        }else{
            try{
                if(getErrorMessageFromDB(String.valueOf(retCode)) == null || getErrorMessageFromDB(String.valueOf(retCode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + retCode + "]");
                }
                else{
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(retCode)));
                }
            }catch(Exception e){
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + retCode + "]");
            }
        }
    }

	/**
	 * Handles replies to the plain, OTP, biometric and second-factor logins. It reads the error
	 * code from the nested "50" table, derives the remaining attempts, the smart order permission
	 * and the session details, then branches on the code. Only the final success branch stores the
	 * full session and calls loginForm.handleOmsAuthenticationSuccess.
	 */
	private void handleOmsLoginResponse(OmsMessage omsMsg) {
		Hashtable omsData = omsMsg.getDataTable();
		String errorCode = "";
		int remaining_attempts = 0;

		String errorMapperVersion = "-1";

		Hashtable omsHeader  = (Hashtable)omsData.get("50");
		// omsHeader is assumed present. A reply without "50" throws here, before any callback.
		errorCode = (String) omsHeader.get("6");
		  try {
				String remainingAttemptsCodeString = (String) omsData.get("108");
				String loginFailedAttemptsCodeString = (String) omsData.get("107");
				// Remaining attempts are "108" plus one minus "107". For example, 3 and 1 give 3.
				// If either field is missing, the parse fails and the count stays 0.
				remaining_attempts = (Integer.parseInt(remainingAttemptsCodeString)+1) - Integer.parseInt(loginFailedAttemptsCodeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


		try {
			String smartOrderFieldValue=(String) omsData.get("54");
			// Field "54" is a bit mask, written in binary and padded to 16 characters. Index 5
			// from the left is bit 10: for example, 1024 becomes "0000010000000000" and grants
			// permission. A missing field fails the parse and leaves the permission as it was.
			String smartOrderFieldBinaryValue = Integer.toBinaryString(Integer.parseInt(smartOrderFieldValue));
			// pad to a 16-bit mask; bit at index 5 grants the smart order permission
			while (smartOrderFieldBinaryValue.length()<16) {
				smartOrderFieldBinaryValue= "0" + smartOrderFieldBinaryValue;
			}

			if (Character.toString(smartOrderFieldBinaryValue.charAt(5)).equals("1")) {
				User.getInstance().smartOrderPermission = true;
			} else {
				User.getInstance().smartOrderPermission = false;
			}
		}
		catch (NumberFormatException e) {
			Log.e("TAG", "handleOmsLoginResponse: " +e);
		}catch (Exception e){
			Log.e("TAG", "handleOmsLoginResponse: " +e );

		}

		String otpMessage = (String) omsData.get("55");

		Log.d("status", errorCode);

		// The raw code reaches the login form before any branch runs, so the form always sees it,
		// even for branches that call nothing else on the form.
		if(loginForm != null) loginForm.setOmsErrorCode(errorCode);


		try {
			// Field "252" has sections separated by "~". The first section is split on "|": item 1
			// is stored as SIN, item 5 as the URL saved to preferences, item 8 as the error mapper
			// version, item 9 "N" marks a non-POA user, and item 11 is the CRM id. Fewer than two
			// items throws and skips the rest of this block.
			String sessionFields = (String)omsData.get("252");
			if(sessionFields != null) {
				String[] sessionArrFields = sessionFields.split("~");
				if(sessionArrFields.length > 0) {
					String[] sin_arr = sessionArrFields[0].split("\\|");
					User.getInstance().SIN = sin_arr[1];

					String flairURL = "";
					errorMapperVersion = "-1";
					String poaStatus = "";

					if (sin_arr.length > 5) {
						flairURL = sin_arr[5];
					}

					if (sin_arr.length > 8) {
						errorMapperVersion = sin_arr[8];
					}

					if (sin_arr.length > 9) {
						poaStatus = sin_arr[9];
					}
					User.getInstance().isnonPoa = poaStatus.equalsIgnoreCase("N") ? true : false;
					if (sin_arr.length > 11) {
						User.getInstance().crmid = sin_arr[11];
					} else {
						User.getInstance().crmid = "";
					}

					Log.d("flairURL:", flairURL);
					Log.d("ErrorMapperVersion:", errorMapperVersion);
					if(loginForm != null) {
						loginForm.setErrorMapperVersionFromLoginResp(errorMapperVersion);
					}

					// Needs MessageHandler.currentContext to be set. If it is null, the exception
					// is caught and the URL is not saved.
					SharedPreferences app_preferences = MessageHandler.currentContext.getSharedPreferences(
							"PrefGetFlairURL", 0);

					SharedPreferences.Editor editor = app_preferences.edit();

					editor.putString("flairURL", flairURL);
					editor.apply();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Parses the same field a second time in its own try block, so a failure above does not
		// stop these values: item 2 "Y" sets the birthday flag, item 3 replaces Config.PAYIN_URL,
		// and the second section's first item becomes the secondary session id, also saved to
		// preferences.
		try {
			String sessionFields = (String)omsData.get("252");
			if(sessionFields != null) {
				String[] sessionArrFields = sessionFields.split("~");

				if(sessionArrFields.length > 0){
					String[] sArr=sessionArrFields[0].split("\\|");
					if(sArr.length > 2) {
						User.getInstance().birthday = sArr[2].equals("Y")? true : false;
					}

					if(sArr.length > 3){
						Config.PAYIN_URL = sArr[3];
					}
				}

				if(sessionArrFields.length > 1){
					String[] sArr=sessionArrFields[1].split("\\|");
					if(sArr.length > 0) {
						User.getInstance().secondarySessionId = sArr[0];
						PreferenceHelper.getInstance(MessageHandler.currentContext).setSharedPreferenceString(PreferenceHelper.KEY_SECONDARY_ID, sArr[0]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A second factor is required. The session key and user code are stored now so that the
		// follow-up request carries them, and the flag makes the later success branch close the
		// current activity.
		if("1522".equals(errorCode)) {
			omsMsgSessionKey = (String)omsHeader.get("3");
            omsMsgUserCode = (String)omsData.get("144");

            isTFActive = true;

            userTinPin = (String)omsData.get("109");
            String omsTreadFactor = (String)omsData.get("520");
            if(userTinPin != null) {
            	setTinPin(userTinPin);
            }

            if(omsTreadFactor == null) omsTreadFactor = "";
            // Field "520" goes to the form, or "" when it is missing.
            loginForm.handleTwoFactorAuthentication(omsTreadFactor);

		} else if("1523".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo(omsMsg.headerErrorMsg);
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}catch (Exception e){
				omsMsg.source.handleMessageInfo(omsMsg.headerErrorMsg);
			}
		} else if("1527".equals(errorCode)) {
			// Terms not yet accepted: posts the user name synchronously on the current thread
			// before anything else happens.
			doMobileTermsAndConditions();
		} else if("1544".equals(errorCode)) {
			// The OTP view shows the stored or server text with the remaining attempts count, plus
			// the "55" remark.
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					loginForm.showOTPLay(omsMsg.headerErrorMsg +"\n Login attempts remaining : " + remaining_attempts,otpMessage);
				else
					loginForm.showOTPLay(getErrorMessageFromDB(errorCode)+"\n Login attempts remaining : " + remaining_attempts,otpMessage);
			}catch (Exception e){
				loginForm.showOTPLay(omsMsg.headerErrorMsg +"\n Login attempts remaining : " + remaining_attempts,otpMessage);
			}
		} else if("1529".equals(errorCode)) {
			// The session is kept on User as well as in the controller, so later requests work
			// while the KYC notice is shown.
			User.getInstance().sessionId = (String)omsHeader.get("3");
			omsMsgSessionKey = User.getInstance().sessionId;
			loginForm.handleOmsloginWithKycUpdationNotification(omsMsg.headerErrorMsg);
		} else if ("2993".equals(errorCode)) {
			// Codes 2993 to 2996 and 3301 to 3305 each show the stored text for the code, or a
			// fixed English fallback when there is none or the lookup fails.
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("Invalid Session time for Algo Order");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}catch (Exception e){
				omsMsg.source.handleMessageInfo("Invalid Session time for Algo Order");
			}
		}
		else if ("2994".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("Invalid Algo Order");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("Invalid Algo Order");
			}

		}
		else if ("2995".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("GTD order limit reached");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("GTD order limit reached");
			}

		}
		else if ("2996".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("Offline order limit reached");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("Offline order limit reached");
			}

		}
		else if ("3301".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("InstaCash terms and conditions not accepted");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("InstaCash terms and conditions not accepted");
			}

		}
		else if ("3302".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("InstaCash not available for venue");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("InstaCash not available for venue");
			}

		}
		else if ("3303".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("InstaCash not permitted for security");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("InstaCash not permitted for security");
			}

		}
		else if ("3304".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("Exceeds max order value for InstaCash order");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("Exceeds max order value for InstaCash order");
			}

		}
		else if ("3305".equals(errorCode)) {
			try {
				if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
					omsMsg.source.handleMessageInfo("InstaCash not allowed - Position/Order found on BTST/MTF/FAO");
				else
					omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
			}
			catch (Exception e){
				omsMsg.source.handleMessageInfo("InstaCash not allowed - Position/Order found on BTST/MTF/FAO");
			}

		}
		else {
			// After a second-factor step, the activity shown for it is finished once the login
			// succeeds.
			if("0".equals(errorCode)) {
				userClientType =  (String)omsData.get("429");
				User.getInstance().clientType = userClientType;
				if(isTFActive) {
					((Activity)MessageHandler.currentContext).finish();
					isTFActive = false;
				}
			}

    		// "1537" forces an update to Config.UPDATE_URL and ends handling, so none of the
    		// failure branches run.
    		if("1537".equals(errorCode)) {
    			loginForm.handleOmsLoginSuccessWithVersionUpdateNotification(0, Config.UPDATE_URL, true, 0L);
				return;
    		}

            if(!"0".equals(errorCode)) {
            	// "1502" adds the remaining attempts to the text, and "1508" also hides the resend
            	// OTP button. All other non-zero codes report the text alone.
            	if(errorCode!=null && !errorCode.isEmpty() && errorCode.equalsIgnoreCase("1502")){
					try {
						if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
							handleOmsLoginFailure(omsMsg.headerErrorMsg +"\n Login attempts remaining : " + remaining_attempts);
						else
							handleOmsLoginFailure(getErrorMessageFromDB(errorCode)+"\n Login attempts remaining : " + remaining_attempts);
					}
					catch (Exception e){
						handleOmsLoginFailure(omsMsg.headerErrorMsg +"\n Login attempts remaining : " + remaining_attempts);
					}
				}else if(errorCode!=null && !errorCode.isEmpty() && errorCode.equalsIgnoreCase("1508")){
					loginForm.hideResendOTPButton();
					try {
						if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
							handleOmsLoginFailure(omsMsg.headerErrorMsg);
						else
							handleOmsLoginFailure(getErrorMessageFromDB(errorCode));
					}
					catch (Exception e){
						handleOmsLoginFailure(omsMsg.headerErrorMsg);
					}

					}else{
	            	try {
						if ((getErrorMessageFromDB(errorCode) == null) || (getErrorMessageFromDB(errorCode).isEmpty()))
							handleOmsLoginFailure(omsMsg.headerErrorMsg);
						else
							handleOmsLoginFailure(getErrorMessageFromDB(errorCode));
					}
					catch (Exception e){
						handleOmsLoginFailure(omsMsg.headerErrorMsg);
					}
            }
            } else {
            	// Success: the session key, user code, TIN/PIN and role id from this reply replace
            	// any earlier values. The role id is also saved to preferences for the alert list
            	// request.
            	omsMsgSessionKey = (String)omsHeader.get("3");
                omsMsgUserCode = (String)omsData.get("144");
                userTinPin = (String)omsData.get("109");
                omsRoleId = (String)omsData.get("110");

				if (MessageHandler.currentContext != null) {
				PreferenceHelper.getInstance(MessageHandler.currentContext).
						setSharedPreferenceString(PreferenceHelper.KEY_ROLEID, omsRoleId);
				}
                if(userTinPin != null) {
                	setTinPin(userTinPin);
            	}
    			// The connector takes its session id from the cookie, which getSessioId and
    			// getJSessionID later return.
    			omsHttpConnector.setSessionIdFromCookie();

    			int preDays = -1;
    			try {
    				// Header field 4 is passed on to the login form. It stays -1 when it is
    				// missing or not a number.
    				preDays = Integer.parseInt(omsMsg.headerFields[4]);
    			} catch(Exception e) {

    			}

            	String orderSupportStr  = (String)omsData.get("114");
            	String accessSupportStr = (String)omsData.get("115");

            	// Field "115" lists venue names separated by "|". Each name Config recognises has
            	// order and access support switched on, and unknown names are skipped. Without the
            	// field, every venue is switched on. Nothing here switches a venue off.
            	if(accessSupportStr != null) {
            		String[] splittedStr = accessSupportStr.split("\\|");

            		int splittedStrLen = splittedStr.length;

            		for(int i = 0; i < splittedStrLen; i++) {
            			int walletPosArrIndex = Config.getVenueIndex(splittedStr[i]);

            			if(walletPosArrIndex >= 0) {
    						Config.VENUE_ORDER_SUPPORT[walletPosArrIndex]  = true;
    						Config.VENUE_ACCESS_SUPPORT[walletPosArrIndex] = true;
    					}
            		}

            	} else {
    				int len = Config.VENUE_ORDER_SUPPORT.length;
    				while(--len >= 0) {
    					Config.VENUE_ORDER_SUPPORT[len]  = true;
    					Config.VENUE_ACCESS_SUPPORT[len] = true;
    				}
            	}

				long serverTime = 0;
    			// Header field 7 becomes the server time. The parse is not guarded, so non-numeric
    			// text throws out of the handler.
    			if(omsMsg.headerFields.length > 7) {
					if (omsMsg.headerFields[7] != null) {
						serverTime = Long.parseLong(omsMsg.headerFields[7].toString());
					} else {
						serverTime =0;
					}
	            	User.getInstance().serverTime = serverTime;
    			}

    			try {
        			// Field "124" is split on "^". A second part of "1538" shows an update notice
        			// and ends handling, but only when loginForm is set; otherwise the normal
        			// success path continues.
        			String nudgeFeedData = (String)omsData.get("124");
        			if(nudgeFeedData != null) {
        				String splittedData[] = nudgeFeedData.split("\\^");

        				if(splittedData.length > 1) {
        					if(splittedData[1].equals("1538")) {
        						if(loginForm != null) {
        							loginForm.handleOmsLoginSuccessWithVersionUpdateNotification(preDays, Config.UPDATE_URL, false, serverTime);
									return;
								}
        					}
        				}
        			}
    			} catch(Exception e) {
    				e.printStackTrace();
    			}

    			String updateMsg = null;
    			// Header field 5, when it is neither "0" nor empty, means an update is available.
    			// Header field 6, or "" when absent, is the link passed with it.
    			if(omsMsg.headerFields.length > 5 && !omsMsg.headerFields[5].equals("0") && !omsMsg.headerFields[5].equals("")) {
    				updateMsg = omsMsg.headerFields[5];
    			}

    			if(updateMsg != null) {
    				String url = "";
    				if(omsMsg.headerFields.length > 6) {
    					url = omsMsg.headerFields[6];
    				}

					loginForm.handleOmsLoginSuccessWithVersionUpdateNotification(preDays, url, false, serverTime);
    			} else {

					loginForm.handleOmsAuthenticationSuccess(preDays, serverTime);
    			}
    		}
		}
	}


	/**
	 * Failures are reported only through the login form, which must be set.
	 */
	private void handleOmsLoginFailure(String omsMessage) {
		loginForm.handleLoginFailure(omsMessage);
	}

    /**
     * One-touch version of handleOmsLoginResponse. It uses the same error codes, but replies go to
     * the LoginDialog source, and field "252" is split on "|" first, with "~" used only to trim
     * items 5 and 8.
     */
    private void handleOmsLoginTfaResponse(OmsMessage oMsg) {
        Hashtable dataTable = oMsg.getDataTable();
        Hashtable dtoErrorTable = (Hashtable) dataTable.get("50");
        String dtoErrorCode = (String) dtoErrorTable.get("6");
        int attmp = 0;
        try {
            String no_oflogn = (String) dataTable.get("108");
            String no_oflogn1 = (String) dataTable.get("107");
            // The same attempts formula as the plain login: "108" plus one minus "107".
            attmp = Integer.parseInt(no_oflogn) + 1 - Integer.parseInt(no_oflogn1);


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            String status = Integer.toBinaryString(Integer.parseInt((String) dataTable.get("54")));
            // pad to 16 bits; bit 5 grants smart order permission
            while (status.length() < 16) {
                status = "0" + status;
            }
            if (Character.toString(status.charAt(5)).equals("1")) {
                User.getInstance().smartOrderPermission = true;
            } else {
                User.getInstance().smartOrderPermission = false;
            }

        } catch (NumberFormatException e) {
            Log.e("TAG", "handleOmsLoginResponse: " + e);
        } catch (Exception e) {
            Log.e("TAG", "handleOmsLoginResponse: " + e);
        }

        String remark = (String) dataTable.get("55");
        try {
            String userTFADetail = (String) dataTable.get("252");
            Log.e("usertfa", userTFADetail + "");
            if (userTFADetail != null) {
                try {
                    // Items 1, 5 and 8 must exist. A shorter reply throws, so the URL, POA flag
                    // and CRM id are then left unset.
                    String[] userTFADetailArr = userTFADetail.split("\\|");
                    User.getInstance().SIN = userTFADetailArr[1];


                    String[] flairURL = userTFADetailArr[5].split("~");
                    String strUrl = flairURL[0];

                    String[] errorMapperVersionArr = userTFADetailArr[8].split("~");
                    ((LoginDialog) oMsg.source).setErrorMapperVersionFromLoginResp(errorMapperVersionArr[0]);

                    SharedPreferences pref = MessageHandler.currentContext.getSharedPreferences("PrefGetFlairURL", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("flairURL", strUrl);
                    editor.apply();

                    String isPoa = "";
                    if (userTFADetailArr.length > 9)
                        isPoa = userTFADetailArr[9];
                    User.getInstance().isnonPoa = isPoa.equalsIgnoreCase("N");


                    String crmidstring = "";
                    if (userTFADetailArr.length > 11)
                        crmidstring = userTFADetailArr[11];
                    User.getInstance().crmid = (crmidstring);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The second parse works as in the plain login handler: birthday flag, pay-in
                    // URL, and the secondary session id saved to preferences.
                    String[] fields = userTFADetail.split("~");
                    if (fields.length > 0) {
                        String preline = fields[0];
                        String items[] = preline.split("\\|");
                        if (items.length > 2) {
                            User.getInstance().birthday = items[2].equals("Y");
                        }
                        if (items.length > 3) {
                            Config.PAYIN_URL = items[3];
                        }
                    }
                    if (fields.length > 1) {
                        String postline = fields[1];
                        String items[] = postline.split("\\|");
                        if (items.length > 0) {
                            User.getInstance().secondarySessionId = items[0];
                            PreferenceHelper.getInstance(MessageHandler.currentContext)
                                    .setSharedPreferenceString(PreferenceHelper.KEY_SECONDARY_ID, items[0]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // The second factor works as in the plain handler, except that the dialog, not loginForm,
        // is asked for it.
        if ("1522".equals(dtoErrorCode)) {
            Hashtable dtoTable = (Hashtable) dataTable.get("50");
            omsMsgSessionKey = (String) dtoTable.get("3");
            omsMsgUserCode = (String) dataTable.get("144");
            isTFActive = true;
            userTinPin = (String) dataTable.get("109");
            String sessionIDFromTFA = (String) dataTable.get("520");

            if (userTinPin != null) {
                setTinPin(userTinPin);
            }
            if (sessionIDFromTFA == null) {
                sessionIDFromTFA = "";
            }
            ((LoginDialog) oMsg.source).handleTwoFactorAuthentication(sessionIDFromTFA);

        } else if ("1523".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageError(oMsg.headerErrorMsg);
                } else {
                    oMsg.source.handleMessageError(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageError(oMsg.headerErrorMsg);
            }
        } else if ("1527".equals(dtoErrorCode)) {
            doMobileTermsAndConditions();
        }
        // For One-Time Password
        else if ("1544".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    ((LoginDialog) oMsg.source).showOTPLay(oMsg.headerErrorMsg + "\n Login attempts remaining : " + attmp, remark);
                } else {
                    ((LoginDialog) oMsg.source).showOTPLay(getErrorMessageFromDB(dtoErrorCode) + "\n Login attempts remaining : " + attmp, remark);
                }
            } catch (Exception e) {
                ((LoginDialog) oMsg.source).showOTPLay(oMsg.headerErrorMsg + "\n Login attempts remaining : " + attmp, remark);
            }
        } else if ("2993".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("Invalid Session time for Algo Order");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("Invalid Session time for Algo Order");
            }
        } else if ("2994".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("Invalid Algo Order");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("Invalid Algo Order");
            }
        } else if ("2995".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("GTD order limit reached");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("GTD order limit reached");
            }
        } else if ("2996".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("Offline order limit reached");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("Offline order limit reached");
            }
        } else if ("3301".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("InstaCash terms and conditions not accepted");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("InstaCash terms and conditions not accepted");
            }
        } else if ("3302".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("InstaCash not available for venue");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("InstaCash not available for venue");
            }
        } else if ("3303".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("InstaCash not permitted for security");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("InstaCash not permitted for security");
            }
        } else if ("3304".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("Exceeds max order value for InstaCash order");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("Exceeds max order value for InstaCash order");
            }
        } else if ("3305".equals(dtoErrorCode)) {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageInfo("InstaCash not allowed - Position/Order found on BTST/MTF/FAO");
                } else {
                    oMsg.source.handleMessageInfo(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageInfo("InstaCash not allowed - Position/Order found on BTST/MTF/FAO");
            }
        } else if ("1537".equals(dtoErrorCode)) {
            ((LoginDialog) oMsg.source).handleOmsLoginSuccessWithVersionUpdateNotification(0, Config.UPDATE_URL, true, 0);
        } else if (!"0".equals(dtoErrorCode)) {
            if ((dtoErrorCode != null && !dtoErrorCode.isEmpty()) && (dtoErrorCode).equalsIgnoreCase("1502")) {
                try {
                    if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                        ((LoginDialog) oMsg.source).handleLoginFailure(oMsg.headerErrorMsg + "\n Login attempts remaining : " + attmp);
                    } else {
                        ((LoginDialog) oMsg.source).handleLoginFailure(getErrorMessageFromDB(dtoErrorCode) + "\n Login attempts remaining : " + attmp);
                    }
                } catch (Exception e) {
                    ((LoginDialog) oMsg.source).handleLoginFailure(oMsg.headerErrorMsg + "\n Login attempts remaining : " + attmp);
                }

            } else if ((dtoErrorCode != null && !dtoErrorCode.isEmpty()) && (dtoErrorCode).equalsIgnoreCase("1508")) {
                ((LoginDialog) oMsg.source).hideResendOTPButton();
                try {
                    if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                        ((LoginDialog) oMsg.source).handleLoginFailure(oMsg.headerErrorMsg);
                    } else {
                        ((LoginDialog) oMsg.source).handleLoginFailure(getErrorMessageFromDB(dtoErrorCode));
                    }
                } catch (Exception e) {
                    ((LoginDialog) oMsg.source).handleLoginFailure(oMsg.headerErrorMsg);
                }

            } else {
                try {
                    if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                        ((LoginDialog) oMsg.source).handleLoginFailure(oMsg.headerErrorMsg);
                    } else {
                        ((LoginDialog) oMsg.source).handleLoginFailure(getErrorMessageFromDB(dtoErrorCode));
                    }
                } catch (Exception e) {
                    ((LoginDialog) oMsg.source).handleLoginFailure(oMsg.headerErrorMsg);
                }
            }
        } else {
            // Success: the same fields are stored as in the plain handler, but field "114" is not
            // read. The client type and the closing of a second-factor activity happen after the
            // success callback, not before it.
            Hashtable dtoTable = (Hashtable) dataTable.get("50");
            omsMsgSessionKey = (String) dtoTable.get("3");
            omsMsgUserCode = (String) dataTable.get("144");
            userTinPin = (String) dataTable.get("109");
            omsRoleId = (String) dataTable.get("110");
            if (MessageHandler.currentContext != null)
                PreferenceHelper.getInstance(MessageHandler.currentContext).setSharedPreferenceString(PreferenceHelper.KEY_ROLEID, omsRoleId);
            if (userTinPin != null) {
                setTinPin(userTinPin);
            }
            omsHttpConnector.setSessionIdFromCookie();
            int serverAddress = -1;
            try {
                serverAddress = Integer.parseInt(oMsg.headerFields[4]);
            } catch (Exception e) {
            }
            String venues = (String) dataTable.get("115");
            long timeStamp = 0;
            if (venues != null) {

                String separator = "\\|";
                String splittedVenues[] = venues.split(separator);
                for (int i = 0; i < splittedVenues.length; i++) {
                    int venueIndex = Config.getVenueIndex(splittedVenues[i]);
                    if (venueIndex >= 0) {
                        Config.VENUE_ORDER_SUPPORT[venueIndex] = true;
                        Config.VENUE_ACCESS_SUPPORT[venueIndex] = true;
                    }
                }
            } else {
                // With no venue list, every venue index is switched on, counting down from the
                // last.
                for (int i = Config.VENUE_ORDER_SUPPORT.length; --i >= 0; ) {
                    Config.VENUE_ORDER_SUPPORT[i] = true;
                    Config.VENUE_ACCESS_SUPPORT[i] = true;
                }
            }
            // A non-null header field 7 is parsed without a guard, so non-numeric text throws.
            if (oMsg.headerFields.length > 7 && oMsg.headerFields[7] != null) {
                timeStamp = Long.parseLong(oMsg.headerFields[7]);
            }
            try {
                String messagecode = (String) dataTable.get("124");
                if (messagecode != null) {
                    String[] msgCode = messagecode.split("\\^");
                    if (msgCode.length > 1) {
                        if (msgCode[1].equals("1538")) {
                            ((LoginDialog) oMsg.source).handleOmsLoginSuccessWithVersionUpdateNotification(serverAddress, Config.UPDATE_URL, false, timeStamp);
                            return;
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            String version = null;
            if (oMsg.headerFields.length > 5) {
                if (!oMsg.headerFields[5].equals("0") && !oMsg.headerFields[5].equals(""))
                    version = oMsg.headerFields[5];
            }
            if (version != null) {
                String APKlatestUrl = "";
                if (oMsg.headerFields.length > 6)
                    APKlatestUrl = oMsg.headerFields[6];
                ((LoginDialog) oMsg.source).handleOmsLoginSuccessWithVersionUpdateNotification(serverAddress, APKlatestUrl, false, timeStamp);
            } else {
                ((LoginDialog) oMsg.source).handleOmsAuthenticationSuccess(serverAddress, timeStamp);
            }

            if ("0".equals(dtoErrorCode)) {
                userClientType = (String) dataTable.get("429");
                User.getInstance().clientType = userClientType;
                if (isTFActive) {
                    ((Activity) MessageHandler.currentContext).finish();
                    isTFActive = false;
                }
            }
        }
    }


    /**
     * Order replies carry their code in "50"/"6". Portfolio and TradeBook sources only get a
     * square-off success or failure. On success other sources are told by type. A JSON string in
     * "50"/"8" signals an offline GTD result instead of a normal execution. Known failure codes
     * get fixed texts, and the rest get the stored text or the header message.
     */
    private void handleOmsOrderResponse(OmsMessage oMsg) {
        Hashtable dataTable = oMsg.getDataTable();
        Hashtable dtoErrorTable = (Hashtable) dataTable.get("50");
        String dtoErrorCode = (String) dtoErrorTable.get("6");
        String dtoErrorCode8 = (String) dtoErrorTable.get("8");
        Log.e("dtoErrorCode8", "=" + dtoErrorCode8);
        if (oMsg.source instanceof Portfolio) {
            if ("0".equals(dtoErrorCode)) {
                ((Portfolio) oMsg.source).handleOrderExecutionSuccess();
            } else {
                ((Portfolio) oMsg.source).handleMessageErrorsqroff();
            }
        } else if (oMsg.source instanceof TradeBook) {
            if ("0".equals(dtoErrorCode)) {
                ((TradeBook) oMsg.source).handleOrderExecutionSuccess();
            } else {
                ((TradeBook) oMsg.source).handleMessageErrorsqroff();
            }
        } else if ("0".equals(dtoErrorCode)) {
            if (oMsg.source instanceof ConfirmCancellAllOrder) {
                ((ConfirmCancellAllOrder) oMsg.source).handleOrderExecutionSuccess();
            } else if (oMsg.source instanceof ConfirmOrder) {
                // A JSON value in field "8" means the order was handled offline, and its
                // "orderType" picks the outcome: "1" is a save decided by offline_status "0", "2"
                // a save and "3" a cancel, each judged by a nested errorCode and the first
                // reportData ERRORCODE ("0" ok, "1" already executed, else failed).
                if (dtoErrorCode8 != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(dtoErrorCode8);
                        String orderType = jsonObject.getString("orderType");
                        String strOfflineStatus = jsonObject.getString("offline_status");
                        Log.e("offlineStatus", "=" + strOfflineStatus);

                        if (orderType.equalsIgnoreCase("1")) {
                            if (strOfflineStatus.equalsIgnoreCase("0")) {
                                ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveSuccess();
                            } else {
                                ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveFailed();
                            }

                        } else if (orderType.equalsIgnoreCase("2")) {
                            JSONObject jsonObject1 = new JSONObject(strOfflineStatus);
                            String strOfflineStatusErrorCode = jsonObject1.getString("errorCode");
                            Log.e("errorcodeIn1", "=" + strOfflineStatusErrorCode);
                            if (strOfflineStatusErrorCode.equalsIgnoreCase("0")) {
                                JSONArray jsonArraySCHManageOrders = jsonObject1.getJSONArray("reportData");
                                Log.e("jsonArrayReportData", "=" + jsonArraySCHManageOrders);
                                // isNull also returns true for an empty array, so an empty
                                // reportData counts as a failed save or cancel.
                                if (!jsonArraySCHManageOrders.isNull(0)) {
                                    JSONObject jsonObject2 = jsonArraySCHManageOrders.getJSONObject(0);
                                    String errorcodeIn2 = jsonObject2.getString("ERRORCODE");
                                    Log.e("errorcodeIn2", "=" + errorcodeIn2);
                                    if (errorcodeIn2.equalsIgnoreCase("0")) {
                                        ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveSuccess();
                                    } else if (errorcodeIn2.equalsIgnoreCase("1")) {
                                        ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveFailedAlreadyExecuted();
                                    } else {
                                        ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveFailed();
                                    }
                                } else {
                                    ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveFailed();
                                }
                            } else {
                                ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveFailed();
                            }

                        } else if (orderType.equalsIgnoreCase("3")) {
                            JSONObject jsonObject1 = new JSONObject(strOfflineStatus);
                            String strOfflineStatusErrorCode = jsonObject1.getString("errorCode");
                            Log.e("errorcodeIn1", "=" + strOfflineStatusErrorCode);
                            if (strOfflineStatusErrorCode.equalsIgnoreCase("0")) {
                                JSONArray jsonArraySCHManageOrders = jsonObject1.getJSONArray("reportData");
                                Log.e("jsonArrayReportData", "=" + jsonArraySCHManageOrders);
                                if (!jsonArraySCHManageOrders.isNull(0)) {
                                    JSONObject jsonObject2 = jsonArraySCHManageOrders.getJSONObject(0);
                                    String errorcodeIn2 = jsonObject2.getString("ERRORCODE");
                                    Log.e("errorcodeIn2", "=" + errorcodeIn2);
                                    if (errorcodeIn2.equalsIgnoreCase("0")) {
                                        ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderCancelledSucessfully();
                                    } else if (errorcodeIn2.equalsIgnoreCase("1")) {
                                        ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveFailedAlreadyExecuted();
                                    } else {
                                        ((ConfirmOrder) oMsg.source).handleGTDOfflineCanceleFailed();
                                    }
                                } else {
                                    ((ConfirmOrder) oMsg.source).handleGTDOfflineCanceleFailed();
                                }
                            } else {
                                ((ConfirmOrder) oMsg.source).handleGTDOfflineCanceleFailed();
                            }
                        }
                    } catch (Exception e) {
                        ((ConfirmOrder) oMsg.source).handleGTDOfflineOrderSaveFailed();
                        e.printStackTrace();
                    }

                } else {
                    ((ConfirmOrder) oMsg.source).handleOrderExecutionSuccess();
                }
            } else if (oMsg.source instanceof Graph) {
                ((Graph) oMsg.source).handleOrderExecutionSuccess();
            }
        } else if ("2102".equals(dtoErrorCode)) {
            // "2102" soft-disconnects the session. A ConfirmOrder source also has its progress
            // dismissed, since no success or error callback follows.
            handleDisconnetMessage(oMsg, oMsg.headerErrorMsg);
            if (oMsg.source instanceof ConfirmOrder) {
                ((ConfirmOrder) oMsg.source).dismissProgress();
            }
        } else if ("2903".equals(dtoErrorCode)) {
            Hashtable dtoTable = (Hashtable) dataTable.get("52");
            // Fields "224" and "225" of table "52" are rounded to two places, half-even. For
            // example, 1234.565 becomes 1234.56.
            BigDecimal cbpValue = new BigDecimal((String) dtoTable.get("224"));
            BigDecimal rbpValue = new BigDecimal((String) dtoTable.get("225"));
            cbpValue = cbpValue.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            rbpValue = rbpValue.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            String serverMsg = " Not Enough Buying power for the User[" + User.getInstance().userName + "],CBP [" + cbpValue + "],RBP [" + rbpValue + "]";
            int index = 254;
            oMsg.source.handleMessageError(LocaleMsgs.str[index] + serverMsg);
        } else if ("2980".equals(dtoErrorCode)) {
            String serverMsg = "Dealer Wise Exposure Limit Exceeded";
            oMsg.source.handleMessageError(serverMsg);
        } else if ("2919".equals(dtoErrorCode)) {
            String serverMsg = "You are not registered for this product, Register immediately at your branch to avail this service.";
            oMsg.source.handleMessageError(serverMsg);
        } else if (oMsg.source instanceof ConfirmCancellAllOrder) {

            // For cancel-all, a failed order is counted in the static failed counter but reported
            // through the same callback as a success.
            ConfirmCancellAllOrder.failed++;
            ((ConfirmCancellAllOrder) oMsg.source).handleOrderExecutionSuccess();
        } else {
            try {
                if (getErrorMessageFromDB(dtoErrorCode) == null || getErrorMessageFromDB(dtoErrorCode).isEmpty()) {
                    oMsg.source.handleMessageError(LocaleMsgs.str[254] + oMsg.headerErrorMsg + ".");
                } else {
                    oMsg.source.handleMessageError(getErrorMessageFromDB(dtoErrorCode));
                }
            } catch (Exception e) {
                oMsg.source.handleMessageError(LocaleMsgs.str[254] + oMsg.headerErrorMsg + ".");
            }


        }
    }

    /**
     * Profile report with RptType "21". When the session key is empty, the user code is sent as
     * OMSSESSIONKEY instead. The reply goes to a UserDetails source.
     */
    public void sendUserProfileDataRequest(MessageSource msgSrc) {
        Hashtable dto = new Hashtable(4);
        if (!this.omsMsgSessionKey.equals("")) {
            if (this.omsMsgSessionKey != null) {
                dto.put("OMSSESSIONKEY", this.omsMsgSessionKey);
            }
        } else {
            dto.put("OMSSESSIONKEY", omsMsgUserCode);
        }
        dto.put("RptType", "21");
        dto.put("USERCODE", omsMsgUserCode);

        OmsMessage message = new OmsMessage(OmsMessage.USER_PROFILE_DETAILS_MSG_ID, dto, msgSrc, omsUrl + "/rpt", omsMsgUserCode,
                this.omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(message);
    }

    // ------------------------handleMessageResponse-------------------------//

    /**
     * Marks the session as disconnected, stops polling, destroys the connector and shows the error.
     *
     * @param errorMessage
     */
    private void handleDisconnetMessage(String errorMessage) {
        // Full disconnect: marks the session dropped, stops OMS and market data polling, destroys
        // the main connector and shows an OK dialog. Later replies are discarded because
        // disconnected stays true until the next login is sent.
        disconnected = true;
        loggedIn = false;
        stopPolling();
        omsHttpConnector.destroy();
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, errorMessage);
        User.getInstance().loggedIn = false;
    }

    /**
     * Soft disconnect: flags are cleared but polling and the connector keep running. ConfirmOrder
     * and ProductConversion sources get dialog type 9; for any other source the lock popup is
     * dismissed and type 0 is used.
     */
    private void handleDisconnetMessage(OmsMessage msg, String errorMessage) {
        disconnected = true;
        loggedIn = false;
        User.getInstance().loggedIn = false;
        int type = 0;
        if (msg.source instanceof ConfirmOrder || msg.source instanceof ProductConversion) {
            type = 9;
        } else {
            LockDialog.dismissPopup();
        }
        MessageHandler.showMessage(type, errorMessage);
    }

    /**
     * A missing error code (reply without report data) is treated as an error, because "" does not
     * equal "0".
     */
    private void handleOmsOrderStatusResponse(OmsMessage omsMsg) {
        ArrayList rptDataResponseTable = omsMsg.getResponseData();
        String errorCode = getOmsReportDataErrorCode(rptDataResponseTable);
        if (!("0".equals(errorCode))) {
            handleOmsReportDataErrorCode(omsMsg, errorCode);
        } else {
            ArrayList dataRowTable = (ArrayList) rptDataResponseTable.elementAt(1);
            if (omsMsg.source instanceof OrderStatus) {
                ((OrderStatus) omsMsg.source).handleOrderStatusData(dataRowTable);
            } else if (omsMsg.source instanceof Graph) {
                ((Graph) omsMsg.source).handleOrderStatusData(dataRowTable);
            }
        }
    }

    private void handleOmsSmartOrderStatusResponse(OmsMessage omsMsg) {
        if (smartOrderStatus == null) return;
        ArrayList rptDataResponseTable = omsMsg.getResponseData();
        String errorCode = getOmsReportDataErrorCode(rptDataResponseTable);
        if (!("0".equals(errorCode))) {
            handleOmsReportDataErrorCode(omsMsg, errorCode);
        } else {
            ArrayList dataRowTable = (ArrayList) rptDataResponseTable.elementAt(1);
            Log.d("**Smart order response", "" + dataRowTable);

            smartOrderStatus.handleSmartOrderStatusData(dataRowTable);
        }

    }

    /**
     * Reads the first row of table 0. A null reply gives "", which every caller treats as not
     * successful.
     */
    private String getOmsReportDataErrorCode(ArrayList rptDataResponseTable) {
        if (rptDataResponseTable == null) return "";
        Hashtable dataRow = (Hashtable) ((ArrayList) rptDataResponseTable.elementAt(0)).elementAt(0);
        String errorCode = (String) dataRow.get("errorCode");
        return errorCode;
    }

    /**
     * "6004" is treated as "no data" and shown as info. Any other code is an error, using the
     * stored text or a generic message. Passing "" makes the lookup throw, so the generic text is
     * used.
     */
    private void handleOmsReportDataErrorCode(OmsMessage omsMsg, String errorCode) {
        if ("6004".equals(errorCode)) {
            try {
                if (getErrorMessageFromDB(errorCode) == null
                        || getErrorMessageFromDB(errorCode).isEmpty()) {
                    omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                } else {
                    omsMsg.source.handleMessageInfo(getErrorMessageFromDB(errorCode));
                }
            } catch (Exception e) {
                omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
            }
        } else {
            try {
                if (getErrorMessageFromDB(errorCode) == null
                        || getErrorMessageFromDB(errorCode).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
                } else {
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(errorCode));
                }
            } catch (Exception e) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
            }
        }
    }

    /**
     * On success, table 2 of the reply goes to a BuyingPower source. Otherwise the error is shown
     * with its code in brackets when no stored text exists.
     */
    private void handleOmsBuyingPowerResponse(OmsMessage omsMsg) {
        ArrayList rptDataResponseTable = omsMsg.getResponseData();
        Hashtable dataRow = (Hashtable) ((ArrayList) rptDataResponseTable.elementAt(0)).elementAt(0);
        Object errCodeStr = dataRow.get("errorCode");
        if (!"0".equals(errCodeStr)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(errCodeStr)) == null
                        || getErrorMessageFromDB(String.valueOf(errCodeStr)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49]
                            + "[" + errCodeStr + "]");
                } else {
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(errCodeStr)));
                }
            } catch (Exception e) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49]
                        + "[" + errCodeStr + "]");
            }
        } else {
            ArrayList dataRowTable = (ArrayList) rptDataResponseTable.elementAt(2);
            ((BuyingPower) omsMsg.source).handleBuyingPowerData(dataRowTable);
        }
    }

    /**
     * Before login the failure is passed only to the requesting screen, when there is one. After
     * login it becomes a full disconnect, with a data-connection hint added when the request never
     * left the device.
     */
    public void handleOmsNetworkException(String errorMessage,
                                          boolean isMessageSent, Message message) {
        if (!(loggedIn)) {
            if (message != null && message.source != null) {
                message.source.handleMessageError(errorMessage);
            }
        } else {
            errorMessage = "Network Error: " + errorMessage;
            String footer = (!isMessageSent)
                    ? " This application requires a data connection. Make sure that you have properly configured your APN."
                    : "";
            this.handleDisconnetMessage((errorMessage + footer));
        }
    }

    /**
     * On success, table 1 of the reply goes to a BuyingPowerDetails source. Errors are handled as
     * in the buying power handler.
     */
    private void handleOmsBuyingPowerDetailsResponse(OmsMessage omsMsg) {
        ArrayList rptDataResponseTable = omsMsg.getResponseData();
        Hashtable dataRow = (Hashtable) ((ArrayList) rptDataResponseTable.elementAt(0)).elementAt(0);
        Object errCodeStr = dataRow.get("errorCode");
        if (!"0".equals(errCodeStr)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(errCodeStr)) == null
                        || getErrorMessageFromDB(String.valueOf(errCodeStr)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49]
                            + "[" + errCodeStr + "]");
                } else {
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(errCodeStr)));
                }
            } catch (Exception e) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49]
                        + "[" + errCodeStr + "]");
            }
        } else {
            ArrayList dataRowTable = (ArrayList) rptDataResponseTable.elementAt(1);
            ((BuyingPowerDetails) omsMsg.source).handleBuyingPowerDetailsData(dataRowTable);
        }
    }

    private void showMsg(String msg) {
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, msg);
    }

    // ------------------------Send Message Requests-------------------------//

    // ------------------------ModifyOrder-------------------------//

    private Hashtable createModifyOrderDto(Order order) {
        // Modify payload for a plain order: "187" is 2 online and 27 offline. It carries the
        // filled quantity so far and the same price, trigger and time-in-force rules as a new
        // order.
        Hashtable dto = new Hashtable(30);
        dto.put("200", order.instrument.getVenueName());
        dto.put("187", Integer.toString(order.isOnline() ? 2 : 27));
        dto.put("163", omsMsgUserCode);
        dto.put("164", omsMsgUserCode);
        // Sells of mutual fund units send the fractional quantity. Everything else sends whole
        // units or lots.
        if (order.instrument.isMF() && order.type == Order.SELL) {
            dto.put("171", order.isSizeInQty() ? String.valueOf(order.getDoubleqty()) : String.valueOf(order.getLots()));
        } else {
            dto.put("171", order.isSizeInQty() ? String.valueOf(order.getQty()) : String.valueOf(order.getLots()));
        }
        int cumFillQty;
        if (order.isSizeInQty()) {
            int orderQty = order.getQty();
            // Filled so far is ordered minus pending. For example, 100 ordered with 40 pending
            // sends "271" = "60".
            cumFillQty = orderQty - (int) order.getPendingQty();
        } else {
            int orderLotSize = order.getLots();
            cumFillQty = orderLotSize - order.getPendingLots();
        }
        dto.put("271", String.valueOf(cumFillQty));
        if (order.getStringDisclosedQty() != null) {
            if (order.instrument.getVenueName().equalsIgnoreCase("ncdex")) {
                dto.put("169",
                        String.valueOf(order.getDisclosedLots()));
            } else {
                dto.put("169",
                        order.isSizeInQty() ? String.valueOf(order
                                .getDisclosedQty()) : String.valueOf(order
                                .getDisclosedLots()));
            }
        }
        dto.put("162", String
                .valueOf(order.productType));
        dto.put("166", order.priceCondition + "");
        dto.put("175", order.transId);
        dto.put("135", "6");
        dto.put("178", Integer
                .toString(order.getTradingSession() + 1));
        dto.put("167", order.instrument.scripCode);
        if (order.priceCondition != Order.PRICE_CONDITION_MARKET
                && order.priceCondition != Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            dto.put("172", order.price);
        }
        if (order.priceCondition == Order.PRICE_CONDITION_STOPLOSS
                || order.priceCondition == Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            dto.put("168", order.triggerPrice);
        }
        if (!order.instrument.isMF()) {
            setTimeCondition(order, dto);
        } else {
            dto.put("410", String.valueOf(order.instrument.purchaseType));
            dto.put("411", order.instrument.depositorySettlement);
            dto.put("412", order.instrument.dpId);
            dto.put("413", order.instrument.dpClientCode);
            dto.put("414", order.instrument.modeHold);
            if ((order.instrument.purchaseType == 3) && order.instrument.isMF()) {
                dto.put("468", order.instrument.periodicity);
                dto.put("469", order.instrument.days);
                dto.put("470", order.instrument.frequency);
                dto.put("471", order.instrument.month);
            }
        }

        // Product type 15 replaces the price with the leg's target value: leg 1 uses the profit
        // value and the others use the loss value. "450" is "2" when that value is a percentage
        // and "1" otherwise.
        if (Integer.parseInt(String.valueOf(order.productType)) == 15) {
            dto.put("196", String.valueOf(order.smartOrderLeg));
            if (order.smartOrderLeg == 1) {
                dto.put("172", String.valueOf(order.reqProftBsdOnEP));
                dto.put("450", (order.profitInPercentage) ? String.valueOf(2) : String.valueOf(1));
            } else {
                dto.put("172", String.valueOf(order.sufferableLossBsdOnEP));
                dto.put("450", (order.stopLossInPercentage) ? String.valueOf(2) : String.valueOf(1));
            }
        }
        String txPassword = order.getTxPassword();
        if( txPassword != null)
            dto.put( "280", txPassword);// placing order with password
        Hashtable subHeaderDto = new Hashtable(6);
        subHeaderDto.put("9", "0.0.30");
        subHeaderDto.put("4", todayAsString());
        subHeaderDto.put("2", "11");
        subHeaderDto.put("1", omsMsgUserCode);
        subHeaderDto.put("3", omsMsgSessionKey);
        dto.put("50", subHeaderDto);

        Hashtable bodyDto = new Hashtable(2);
        bodyDto.put("208", "22");
        bodyDto.put("366", String.valueOf(order.instrument.lotSize));
        dto.put("52", bodyDto);
        return dto;
    }

    /**
     * Transform instance for Modify Smart Order
     * @param order
     * @return
     */
    private Hashtable createModifySmartOrderDto(Order order) {
        // Smart modify payload with "187" as the Integer 41. The bracket prices come from
        // Workspace's active smart orders: subType "39" reads items 0 and 1, any other subType
        // reads items 0 to 2. The list must have at least that many entries.
        Hashtable dto = new Hashtable(30);

        List<SmartOrder> smartOrdersItem = Workspace.getActiveSmartOrder();

        dto.put("200", order.instrument.getVenueName());
        dto.put("187", 41);
        dto.put("163", omsMsgUserCode);
        dto.put("164", omsMsgUserCode);
        if (order.instrument.isMF() && order.type == Order.SELL) {
            dto.put("171", order.isSizeInQty() ? String.valueOf(order.getDoubleqty()) : String.valueOf(order.getLots()));
        } else {
            dto.put("171", order.isSizeInQty() ? String.valueOf(order.getQty()) : String.valueOf(order.getLots()));
        }
        int cumFillQty;
        if (order.isSizeInQty()) {
            int orderQty = order.getQty();
            cumFillQty = orderQty - (int) order.getPendingQty();
        } else {
            int orderLotSize = order.getLots();
            cumFillQty = orderLotSize - order.getPendingLots();
        }
        dto.put("271", String.valueOf(cumFillQty));
        if (order.getStringDisclosedQty() != null) {
            dto.put(
                    "169",
                    (order.isSizeInQty() ? String.valueOf(order.getDisclosedQty()) : String
                            .valueOf(order.getDisclosedLots())));
        }
        dto.put("162", String
                .valueOf(order.productType));
        dto.put("166", order.priceCondition + "");
        dto.put("175", order.transId);
        dto.put("135", "6");
        dto.put("178", Integer
                .toString(order.getTradingSession() + 1));
        dto.put("167", order.instrument.scripCode);

        if (order.priceCondition != Order.PRICE_CONDITION_MARKET
                && order.priceCondition != Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            dto.put("172", order.price);
        }
        if (order.priceCondition == Order.PRICE_CONDITION_STOPLOSS
                || order.priceCondition == Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            dto.put("168", order.triggerPrice);
        }

        if (!order.instrument.isMF()) {
            setTimeCondition(order, dto);
        } else {
            dto.put("410", String.valueOf(order.instrument.purchaseType));
            dto.put("411", order.instrument.depositorySettlement);
            dto.put("412", order.instrument.dpId);
            dto.put("413", order.instrument.dpClientCode);
            dto.put("414", order.instrument.modeHold);
            if ((order.instrument.purchaseType == 3) && order.instrument.isMF()) {
                dto.put("468", order.instrument.periodicity);
                dto.put("469", order.instrument.days);
                dto.put("470", order.instrument.frequency);
                dto.put("471", order.instrument.month);
            }
        }


        // subType must be non-null. It is stored here and compared with "39" on the next line.
        dto.put("253", order.subType);
        if (order.subType.equals("39")) {
            dto.put("541", smartOrdersItem.get(0).price);
            // Triggers are sent only for stop-loss legs in the "39" case. The other case always
            // sends 0 for both trigger slots.
            if(smartOrdersItem.get(0).priceCondition == Order.PRICE_CONDITION_STOPLOSS) {
                dto.put("543", smartOrdersItem.get(0).triggerPrice);
            }
            dto.put("545", smartOrdersItem.get(0).priceCondition);
            dto.put("542", smartOrdersItem.get(1).price);
            if (smartOrdersItem.get(1).priceCondition == Order.PRICE_CONDITION_STOPLOSS) {
                dto.put("544", smartOrdersItem.get(1).triggerPrice);
            }
            dto.put("546", smartOrdersItem.get(1).priceCondition);
            dto.put("547", smartOrdersItem.get(0).priceType);
            dto.put("576", smartOrdersItem.get(0).buySell);
            dto.put("548", smartOrdersItem.get(1).priceType);
            dto.put("577", smartOrdersItem.get(1).buySell);
        } else {
            // In the non-"39" case, item 0 supplies only "578". The two bracket prices come from
            // items 1 and 2.
            dto.put("541", smartOrdersItem.get(1).price);
            dto.put("543", 0);
            dto.put("545", smartOrdersItem.get(1).priceCondition);
            dto.put("542", smartOrdersItem.get(2).price);
            dto.put("544", 0);
            dto.put("546", smartOrdersItem.get(2).priceCondition);
            dto.put("170", 0.0);
            dto.put("196", 0);
            dto.put("239", 0);
            dto.put("450", 0);
            dto.put("579", 0);
            dto.put("578", smartOrdersItem.get(0).buySell);
            dto.put("547", smartOrdersItem.get(1).priceType);
            dto.put("576", smartOrdersItem.get(1).buySell);
            dto.put("548", smartOrdersItem.get(2).priceType);
            dto.put("577", smartOrdersItem.get(2).buySell);

        }

        String txPassword = order.getTxPassword();
        if (txPassword != null)
            dto.put("280", txPassword);// placing order with password
        Hashtable subHeaderDto = new Hashtable(6);
        subHeaderDto.put("9", "0.0.30");
        subHeaderDto.put("4", todayAsString());
        subHeaderDto.put("2", "11");
        subHeaderDto.put("1", omsMsgUserCode);
        subHeaderDto.put("3", omsMsgSessionKey);
        dto.put("50", subHeaderDto);

        Hashtable bodyDto = new Hashtable(2);
        bodyDto.put("208", "22");
        bodyDto.put("366", String.valueOf(order.instrument.lotSize));
        dto.put("52", bodyDto);
        return dto;
    }

    /**
     * OCO modify: fixed DAY time-in-force, "187" as the text "41", and a leg table per active
     * smart order as in the new OCO builder. "442" is 2 here, where the new OCO order sends 0.
     */
    private Hashtable createModifyOcoOrderDto(Order order, String coverat) {
        Hashtable dto = new Hashtable(30);
        dto.put("200", order.instrument.getVenueName());
        dto.put("135", "6");
        dto.put("180", "DAY");
        if (order.goodTilldate != null) {
            dto.put("181", order.goodTilldate);
        }
        dto.put("159", "0");
        dto.put("162", String.valueOf(order.productType));
        dto.put("163", omsMsgUserCode);
        dto.put("164", omsMsgUserCode);
        dto.put("160", "CLI");
        dto.put("178", Integer.toString(order
                .getTradingSession() + 1));
        if (order.priceCondition != Order.PRICE_CONDITION_MARKET && order.priceCondition != Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            dto.put("172", order.price);
        }
        dto.put("253", order.subType);
        dto.put("187", "41");
        dto.put("175", order.transId);
        dto.put("167", order.instrument.scripCode);
        if (order.instrument.isMF() && order.type == Order.SELL) {
            dto.put("171", order.isSizeInQty() ? String.valueOf(order.getDoubleqty()) : String.valueOf(order.getLots()));
        } else {
            dto.put("171", order.isSizeInQty() ? String.valueOf(order.getQty()) : String.valueOf(order.getLots()));
        }
        int cumFillQty;
        if (order.isSizeInQty()) {
            int orderQty = order.getQty();
            cumFillQty = orderQty - (int) order.getPendingQty();

        } else {
            int orderLotSize = order.getLots();
            cumFillQty = orderLotSize - order.getPendingLots();
        }
        // The filled quantity is computed the same way as in the other modify builders.
        dto.put("271", String.valueOf(cumFillQty));
        dto.put("166", order.priceCondition + "");
        if (order.triggerPrice != null) {
            dto.put("168", order.triggerPrice);
        }

        List<SmartOrder> smartOrdersItem = Workspace.getActiveSmartOrder();

        Hashtable[] ht = new Hashtable[smartOrdersItem.size()];

        // one leg table per active smart order
        for (int i = 0; i < smartOrdersItem.size(); i++) {
            ht[i] = new Hashtable(20);
            SmartOrder smartOrderObj = smartOrdersItem.get(i);
            ht[i].put("2", "93");
            ht[i].put("196", smartOrderObj.getLegNo());
            ht[i].put("161", smartOrderObj.buySell);
            if (smartOrderObj.price != null) {
                ht[i].put("172", smartOrderObj.price);
            }
            ht[i].put("166", smartOrderObj.priceCondition);
            if (order.triggerPrice != null) {
                ht[i].put("168", order.triggerPrice);
            }
            ht[i].put("450", smartOrderObj.priceType);
            ht[i].put("253", "39");
            if (smartOrderObj.condition != null) {
                ht[i].put("549", smartOrderObj.condition);
            }
            ht[i].put("162", order.productType);
            ht[i].put("163", omsMsgUserCode);
            ht[i].put("180", "DAY");
            if (order.goodTilldate != null) {
                ht[i].put("181", order.goodTilldate);
            }
            ht[i].put("165", order.instrument.symbol);
            ht[i].put("167", order.instrument.scripCode);
            ht[i].put("200", order.instrument.getVenueName());
            ht[i].put("123", order.instrument.isEquity() ? "1" : "2");
            ht[i].put("171", smartOrderObj.quantiity);
            if ((order.instrument.series != null && order.instrument.series.trim().length() > 0)) {

            }
            if ((order.instrument.isDerivative())) {
                if (order.instrument.type != -1) {
                    ht[i].put("152", InstrumentType.getInstance().getInstrumentTypeName(order.instrument.type));
                }
                if ((order.instrument.contractDate != null) && (order.instrument.contractDate.trim().length() > 0)) {
                    String convertedDate = DateUtil.formatDate(order.instrument.contractDate, "ddMMMyyyy", "yyyy-MM-d-H-m-s-SS");
                    if (!(order.instrument.contractDate.equals(convertedDate))) {
                        ht[i].put("154", convertedDate);
                    }
                }
                if (order.instrument.isOption()) {
                    if (order.instrument.strikePrice != null) {
                        ht[i].put("153", order.instrument.strikePrice.stringValue());
                    }
                    if (order.instrument.optionStyle != -1) {
                        ht[i].put("155", order.instrument.getOptionStyle());
                        ht[i].put("156", order.instrument.getOptionCallPut());
                    }
                }
            }
        }




        Log.i("array : ", Arrays.toString(ht));
        dto.put("442", 2);
        dto.put("565", smartOrdersItem.size());
        dto.put("441", ht);

        Hashtable subHeaderDto = new Hashtable(6);
        subHeaderDto.put("9", "0.0.30");
        subHeaderDto.put("4", todayAsString());
        subHeaderDto.put("2", "11");
        subHeaderDto.put("1", omsMsgUserCode);
        subHeaderDto.put("3", omsMsgSessionKey);
        dto.put("53", coverat);
        dto.put("50", subHeaderDto);

        Hashtable bodyDto = new Hashtable(2);

        bodyDto.put("208", "22");
        bodyDto.put("366", String.valueOf(order.instrument.lotSize));
        dto.put("52", bodyDto);

        // the sub header holds the session key, so it is left out of the log
        Hashtable loggedDto = new Hashtable(dto);
        loggedDto.remove("50");
        Log.i("content : ", loggedDto.toString());

        return dto;
    }

    /**
     * Spread modify: "187" is the Integer 36. The fields are the same as in createModifyOrderDto,
     * except that there is no NCDEX lot rule for the disclosed size.
     */
    private Hashtable createModifySpreadOrderDto(Order order) {
        Hashtable map = new Hashtable(30);
        map.put("200", order.instrument.getVenueName());
        map.put("187", 36);
        map.put("163", omsMsgUserCode);
        map.put("164", omsMsgUserCode);
        if(order.instrument.isMF() && order.type == Order.SELL){
            map.put("171", order.isSizeInQty() ? String.valueOf(order.getDoubleqty()) : String.valueOf(order.getLots()));
        }else {
            map.put("171", order.isSizeInQty() ? String.valueOf(order.getQty()) : String.valueOf(order.getLots()));
        }
        int qty = 0, pendingQty = 0;
        if (order.isSizeInQty()) {
            qty = order.getQty();
            pendingQty = (int) order.getPendingQty();
        } else {
            qty = order.getLots();
            pendingQty = order.getPendingLots();
        }
        // Filled quantity is ordered minus pending. For example, 5 lots with 2 pending sends "3".
        map.put("271", String.valueOf(qty - pendingQty));
        if(order.getStringDisclosedQty()!=null){
            map.put("169", order.isSizeInQty() ? String.valueOf(order.getDisclosedQty()) : String.valueOf(order.getDisclosedLots()));
        }
        map.put("162", String.valueOf(order.productType));
        map.put("166", "" + order.priceCondition);
        map.put("175",
                order.transId);
        map.put("135",
                "6");
        map.put("178", Integer.toString(order.getTradingSession() + 1));

        map.put("167", order.instrument.scripCode);
        if (order.priceCondition != Order.PRICE_CONDITION_MARKET
                && order.priceCondition != Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            map.put("172", order.price);
        }
        if (order.priceCondition == Order.PRICE_CONDITION_STOPLOSS
                || order.priceCondition == Order.PRICE_CONDITION_STOPLOSS_MARKET) {
            map.put("168",
                    order.triggerPrice);
        }
        if (!order.instrument.isMF()) {
            setTimeCondition(order, map);
        } else {
            map.put("410", String.valueOf(order.instrument.purchaseType));
            map.put("411", order.instrument.depositorySettlement);
            map.put("412", order.instrument.dpId);
            map.put("413", order.instrument.dpClientCode);
            map.put("414", order.instrument.modeHold);
            if (order.instrument.purchaseType == 3 && order.instrument.isMF()) {
                map.put("468", order.instrument.periodicity);
                map.put("469", order.instrument.days);
                map.put("470", order.instrument.frequency);
                map.put("471", order.instrument.month);
            }


        }

            // The same leg-specific target pricing as createModifyOrderDto for product type 15.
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
        if (tPwd != null)map.put("280", tPwd);
        // Hashtable for message header
        Hashtable fidSubMap = new Hashtable(6);
        fidSubMap.put("9",
                "0.0.30");
        fidSubMap.put("4", todayAsString());
        fidSubMap.put("2",
                "11");
        fidSubMap.put("1", omsMsgUserCode);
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


        /**
         * The registered trade book receives trade book replies and is used as their source.
         */
        public void setTradeBook(TradeBook tradeBook) {
            this.tradeBook = tradeBook;
    }

    public void sendTradeBookMessage(String ventype, MessageSource source) {
            sendOmsTradeBookMessage(ventype, source);

    }



    /**
     * A null session key aborts: the caller's source, if any, gets an error. An empty venue code
     * asks for all venues; any other code is replaced by Config's canonical name for it. The
     * source argument is ignored in favour of the registered trade book.
     */
    private void sendOmsTradeBookMessage(String venuCode, MessageSource source) {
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

        // An unknown venue code gives index -1 and throws ArrayIndexOutOfBoundsException here.
        if (!venuCode.equalsIgnoreCase("")) map.put("VENUECODE", Config.VENUES[Config.getVenueIndex(venuCode)]);

        map.put("PRODUCTTYPE", "CASH");
        map.put("USERCODE", omsMsgUserCode);


        omsMsg = new OmsMessage(OmsMessage.TRADEBOOK_MSG_ID, map, tradeBook,
                    omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            omsHttpConnector.send(omsMsg);

    }

    /**
     * BTST history request, RptType "6" with product type "5". The reply goes to the view stored
     * by sendOmsBtstHistory, not to this source.
     */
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
        // Online orders use RptType "2" and offline ones "7". The smart order status request uses
        // the same pair.
        if(isOnline){
            map.put("RptType", "2");
        }else {
            map.put("RptType", "7");
        }

        map.put("USERCODE", omsMsgUserCode);
        // A null or empty session key is replaced by the user code, as in the profile request.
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

    /**
     * Wraps a "todays_details_service" JSON request and posts it to Config.ORDER_STATUS. The
     * RptType inside the JSON is the status argument. If the user name is null, org.json leaves
     * loginID out rather than storing null.
     */
    public void sendOmsUserOrderStatusRequestMessage(MessageSource source,String status) {
        JSONObject jsonObject = null;


        try {
            jsonObject = new JSONObject();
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
     * On success, table 1 of the reply goes to an OrderDetails source. Errors use the shared
     * "6004"/other handling.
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

    /**
     * Order details report, RptType "1". The order's trans id must be non-null, and the leg number
     * is sent as text.
     */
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

    /**
     * Only registers the view. The request itself is sent by sendOmsBtstHistoryRequestMessage.
     */
    public void sendOmsBtstHistory(BTSTHistoryView btstHistoryView){
        this.btstHistoryView=btstHistoryView;
    }

    /**
     * Splits "A|B" into TIN "A" and PIN "B". Text without a "|" throws
     * ArrayIndexOutOfBoundsException, and that exception is not caught by the login handlers that
     * call this.
     */
    private void setTinPin(String tp) {
        String[] stp = tp.split("\\|");
        User.getInstance().tin = stp[0];
        User.getInstance().Pin = stp[1];
    }

    /**
     * Stops polling on the OMS connector, if there is one, and always on the market data
     * controller too.
     */
    public void stopPolling() {
        if (omsHttpConnector != null) omsHttpConnector.stopPolling();
        MDSMessageController.getInstance().stopPolling();
    }


    /**
     * Product conversion to "/pcn": "351" is the current product and "350" the target, both as
     * text. The reply goes to handleOmsProductConversionResponeMessage, which casts the source to
     * ProductConversion.
     */
    public void sendOmsProductConversionRequest(String scripCode, String venueCode,String Scripname,int currentProdut,int convProduct,String qty,ProductConversion pcPage ) {
        Hashtable map = null;
        map = new Hashtable(20);
        map.put("163", omsMsgUserCode);
        map.put("164", omsMsgUserCode);
        map.put("165",Scripname);
        map.put("167", scripCode);
        map.put("171",qty);
        map.put("200", venueCode);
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

    /**
     * Posts the user name as txtUsercode to Config.TERMS_URL and waits for the answer on the
     * calling thread. A 200 reply with a body asks the login form to show the terms. Errors are
     * only printed, and the connection manager is always shut down.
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
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
    public String getOmsMsgNextOrderId() {
        return omsMsgNextOrderId;
    }


    /**
     * Wraps an "opc_init_data_service" JSON request with the option chain filters and the login
     * id, and posts it to "/opc". The reply's "53" text is passed back unparsed as info.
     */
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

        if ((omsMsg.getDataTable().containsKey("53"))) {
            String stringData = (String) response.get("53");
            omsMsg.source.handleMessageInfo(stringData);
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }


    }

    /**
     * Sends through the recommendation connector to "/recm". A missing user name is replaced by
     * "dummy". The JSON has no "proc" entry, and the service name only appears under "53".
     */
    public void sendOmsRecomendationRequest(MessageSource source) {
        JSONObject jsonObject = null;
        try {
            String user =null;
            jsonObject = new JSONObject();
            user = User.getInstance().userName;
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


        omsHttpConnectorRecmndtn.send(omsMsg);

    }

    /**
     * Returns the raw "53" text, or a generic error when it is missing.
     */
    private void handleOmsRecomendationResponse(OmsMessage omsMsg) {
        Hashtable response = omsMsg.getDataTable();

        if ((omsMsg.getDataTable().containsKey("53"))) {
            String stringData = (String) response.get("53");
            omsMsg.source.handleMessageInfo(stringData);
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }


    }

	/**
	 * Margin calculation for selected scrips. The list must be non-null and non-empty, because
	 * item 0 is read for the venue and type. Product type 8 is used for an intraday-only single
	 * leg and 1 otherwise, and flag is 0 only when the first scrip is "NEW-POSITION".
	 */
	public void sendOmsMarginCalculatorRequest(MessageSource source, List<MarginCalcSelScripVo> marinCalcScripsList) {
		int venue = 1;
		String cp = "X";
		String userCode = omsMsgUserCode;
		JSONObject reqObject = new JSONObject();
		// Checking the new position request type
		boolean flag = true;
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
			// The outer product type becomes 8 only when exactly one scrip is chosen and its
			// product contains "INTRADAY". Each leg then applies the same test to itself.
			if (marinCalcScripsList.size() == 1 && marinCalcScripsList.get(0).getProdTyp().contains("INTRADAY")) {
				venue = 8;
			}
			intReqObject.put("productType", venue);
			intReqObject.put("userCode", userCode);
			intReqObject.put("typeFilter", "Y");
			int requestType = 6;
			intReqObject.put("requestType", requestType);
			intReqObject.put("marginPct", 0);
			int flagValue = (flag) ? 1 : 0;
			intReqObject.put("flag", flagValue);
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
				if (scrip.getProdTyp().contains("INTRADAY")) {
					venue = 8;
				}
				obj.put("productType", venue);
				obj.put("instrumentType", scrip.getInstrTyp());
				obj.put("venueScripCode", scrip.getVenueScripCode());
				obj.put("venueCode", scrip.getExchange());
				// "BUY" gives 1. Any other trade type, including lower case "buy", gives 2.
				if (scrip.getTradeTyp().equals("BUY")) {
					obj.put("buySell", 1);
				} else {
					obj.put("buySell", 2);
				}

				// PE maps to "P" and CE to "c", both compared case-insensitively. Other option
				// types send "X".
				cp = "X";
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

		Hashtable dataTable = new Hashtable(20);
		dataTable.put("53", "margincal_service");
		dataTable.put("54", reqObject.toString());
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
				dataTable, source, omsUrl + "/mar_calc", omsMsgUserCode,
				omsMsgSessionKey, omsMsgNextOrderId);
		omsHttpConnector.send(msg);
	}

	/**
	 * Holdings margin request. Legs always send callPut "X". The venue comes from "venuecode" or
	 * else "venueCode" in reqObjData, and productType and requestType are copied as strings; a
	 * missing key throws JSONException, which is caught and printed. Unlike the other senders, the
	 * JSONObject itself is stored under "54", not its text.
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
	 * Passes the raw result text to the source as info.
	 */
	private void handleOmsMarginCalculatorResponse(OmsMessage msg) {
		if (msg.getDataTable().containsKey("53")) {

			String result = (String) msg.getDataTable().get("53");
			msg.source.handleMessageInfo(result);
		} else {
			msg.source.handleMessageError(LocaleMsgs.str[49]);
		}
	}

	/**
	 * Asks for the data the margin calculator needs before any scrips are chosen. The request
	 * carries only the login id and message type 97.
	 */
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

	/**
	 * Only a MarginCalculator source receives the data. Other sources get nothing on success.
	 */
	private void handleOmsMarginCalculatorInitialResponse(OmsMessage msg) {
		if (msg.getDataTable().containsKey("53")) {
			String result = (String) msg.getDataTable().get("53");
			if (msg.source instanceof MarginCalculator) {
				((MarginCalculator) msg.source).handleInitialData(result);
			}
		} else {
			msg.source.handleMessageError(LocaleMsgs.str[49]);
		}
	}

	/**
	 * Stock-in-hand request to "/StockInhandServlet". A blank role id is replaced by "60" and kept
	 * in the field, so later rejection reports also send "60". The client type comes from User, or
	 * "" when it is missing.
	 */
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
			String userSubType=User.getInstance().clientType;
			if (userSubType==null)
				userSubType="";
			intReqObject.put("userSubType", userSubType);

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

	/**
	 * Text that contains "reportData" goes to a Portfolio source. Anything else is reported as "no
	 * data" through LocaleMsgs.str[48].
	 */
	private void handleOmsUserPortfolioResponse(OmsMessage msg) {
		if (msg.getDataTable().containsKey("53")) {
			String result = (String) msg.getDataTable().get("53");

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

	/**
	 * Password change: the JSON uses position keys "0" to "5" and "-1" for the procedure name,
	 * user code, an empty value, old and new passwords, expiry and user code again.
	 */
	public void sendOmsChangePasswordRequest(MessageSource source,
			String oldPass, String newPass, String expDate) {
		String userCode = omsMsgUserCode;
		JSONObject reqObject = new JSONObject();
		try {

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

	/**
	 * Logout request to "/moblogoutservlet". Among the JSON service payloads, only this one also
	 * sets "135" to "6".
	 */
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
	 * Conversion history report, RptType "9" with product type "1", for one venue and security.
	 */
	public void sendOmsProductConversionHistoryRequestMessage(MessageSource source, String venueCode, String securityCode) {
		Hashtable dataTable = new Hashtable(7);
		dataTable.put("RptType", "9");
		dataTable.put("USERCODE", omsMsgUserCode );
		dataTable.put("VENUECODE", venueCode);
		dataTable.put("SECURITYCODE", securityCode);
		dataTable.put("OMSSESSIONKEY", omsMsgSessionKey);
		dataTable.put("PRODUCTTYPE", "1");

		OmsMessage msg = new OmsMessage(OmsMessage.PRODUCT_CONVERSION_HISTORY, dataTable, source, omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.e("message", ""+msg);
		omsHttpConnector.send(msg);
	}


	/**
	 * Passes table 0 of the reply to a ProductConversionHistory source without checking an error
	 * code. Exceptions are printed, and the source gets no callback.
	 */
	private void handleOmsProductConversionHistoryResponse(OmsMessage msg) {
		try {
			Log.e("OmsMessage", "" + msg);
			ArrayList lst = (ArrayList) msg.getResponseData().elementAt(0);
			((ProductConversionHistory) msg.source).bindConversionHistoryData(lst);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rejection report, RptType "28": the filters go out empty and STATUS is "0". ROLEID must be
	 * non-null, so this request needs a role id from login, setUserDetails or the stock-in-hand
	 * default.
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


		OmsMessage msg = new OmsMessage(OmsMessage.REJECTION_REPORT, dataTable, source, omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
		Log.e("message", ""+msg);
		omsHttpConnector.send(msg);
	}
	/**
	 * "6004" is shown as an error carrying the no-data text, unlike handleOmsReportDataErrorCode,
	 * which shows it as info. On success, table 1 goes to a RejectionReport source.
	 */
	private void handleOmsRejectionReportResponse(OmsMessage msg) {
		try {
			Log.e("OmsMessage", "" + msg);
			ArrayList lst = msg.getResponseData();
			Hashtable responseEror = (Hashtable) ((ArrayList) lst.elementAt(0)).elementAt(0);
			Object errorCode = responseEror.get("errorCode");
			if (!"0".equals(errorCode)) {
				if ("6004".equals(errorCode)) {
					try {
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
	/**
	 * These three getters read the main connector, so they fail once destroy has set it to null.
	 */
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
	 * The caller supplies the JSON request text. It is posted to
	 * Config.GTD_OFFLINE_MODIFY_CANCEL_ORDER under id 23, and the reply goes to
	 * handleOfflineGTDModifyResponse.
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
	 * eDIS request to Config.EDIS_URL, with an empty service name and the caller's text under
	 * "54". The reply goes to handleeDisresponse, which expects a Portfolio source.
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

/**
 * OMS message senders and response handlers for pledge, GTD offline orders,
 * security info, alerts and square-off requests.
 */
    public void sendepledgemargnmsg(MessageSource source,String value)
    {
        // Pledge request built like the eDIS one and sent to the same Config.EDIS_URL, but under
        // PLEDGE_FOR_MARGIN, so its reply goes to handlepledgeresponse.
        Hashtable reqMessage = new Hashtable(20);
        reqMessage.put("53", "");
        reqMessage.put("54", value);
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
        final OmsMessage msg = new OmsMessage(OmsMessage.PLEDGE_FOR_MARGIN, reqMessage,
                source, Config.EDIS_URL, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }


    /**
     * Parses the "53" text as JSON and passes it to a Portfolio source. A missing field cancels
     * the request on that screen. Every exception, including a bad cast, is swallowed without any
     * callback.
     */
    public void handlepledgeresponse(OmsMessage msg)
    {
        Log.e("TAG", "handlepledgeresponse: "+msg );
        try {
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
        // Offline GTD cancel. It is posted to the same address as the modify request but under its
        // own id, so handleOfflineGTDCancelResponse gets the reply.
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
        final OmsMessage msg = new OmsMessage(OmsMessage.GTD_OFFLINE_CANCEL_ORDER_MSG_ID, reqMessage,
                source, Config.GTD_OFFLINE_MODIFY_CANCEL_ORDER, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }

    /**
     * Send Security Info Request
     */
    public void sendSecurityInfo(MessageSource source,String jsonData) {
        // Posted to Config.SECURITY_INFO under SECURITY_INFO__MSG_ID. The dispatcher first passes
        // the reply's text to the source as info, then also runs the eDIS handler on it.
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
        final OmsMessage msg = new OmsMessage(OmsMessage.SECURITY_INFO__MSG_ID, reqMessage,
                source, Config.SECURITY_INFO, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }




    /**
     * The caller chooses the message id, which decides which alert handler (initial, create,
     * modify or delete) receives the reply.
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
        // Only an AlertActivity source receives the initial data. Other sources get nothing unless
        // "53" is missing.
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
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
        // An AlertActivity gets the list. Any other source gets the raw text as info.
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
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
        // Two-level check: the top errorCode must be "0", then the first reportData ERRORCODE
        // decides: "0" modified, "1" already executed, anything else failed. Malformed JSON is
        // only printed, so the ConfirmOrder source gets no callback.
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            try {

                JSONObject jsonObject = new JSONObject(pieceReport);
                String errorcodeIn1 = jsonObject.getString("errorCode");
                Log.e("errorcodeIn1","="+errorcodeIn1);
                if (errorcodeIn1.equalsIgnoreCase("0")) {
                    JSONArray jsonArrayReportData = jsonObject.getJSONArray("reportData");
                    Log.e("jsonArrayReportData","="+jsonArrayReportData);
                    if (!jsonArrayReportData.isNull(0)) {
                        JSONObject jsonObjectReportData = jsonArrayReportData.getJSONObject(0);
                        String errorcodeIn2 = jsonObjectReportData.getString("ERRORCODE");
                        Log.e("errorcodeIn2","="+errorcodeIn2);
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
        // Same two-level check as the modify handler, mapped to the cancel outcomes on a
        // ConfirmOrder source.
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            try {
                JSONObject jsonObject = new JSONObject(pieceReport);
                String errorcodeIn1 = jsonObject.getString("errorCode");
                Log.e("errorcodeIn1","="+errorcodeIn1);
                if (errorcodeIn1.equalsIgnoreCase("0")) {
                    JSONArray jsonArrayReportData = jsonObject.getJSONArray("reportData");
                    Log.e("jsonArrayReportData","="+jsonArrayReportData);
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
        // Returns the raw "53" text as info. Because of the dispatcher's fall-through, the eDIS
        // handler then runs on the same reply.
        if (omsMsg.getDataTable().containsKey("53")) {
            String pieceReport = (String) omsMsg.getDataTable().get("53");
            omsMsg.source.handleMessageInfo(pieceReport);
        } else {
            omsMsg.source.handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Parses "53" as JSON for a Portfolio source, or cancels that screen's request when it is
     * missing. Any exception, such as a bad cast when the reply came from the security info path,
     * is swallowed.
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
        // Create, modify and delete replies reach only an AlertActivity source. Other sources are
        // skipped, and only a missing "53" produces an error.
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
     * Asks for saved alerts. The role id is read from preferences, defaulting to "60" as saved by
     * login, or "" without a context. Every parameter given null here is left out of the JSON,
     * because org.json removes a key when it is put with a null value.
     */
    public void sendOmsAlertListRequest(MessageSource source) {
        JSONObject requestObjValue = new JSONObject();
        JSONObject procParmsObjValue = null;
        try {
            String userId = User.getInstance().userName;
            String roleId = "";
            if(MessageHandler.currentContext!=null) {
                roleId = PreferenceHelper.getInstance(MessageHandler.currentContext).getSharedPreferenceString(PreferenceHelper.KEY_ROLEID, "60");
            }
            procParmsObjValue = new JSONObject();
            procParmsObjValue.put("p_orderingusercode", userId);
            procParmsObjValue.put("p_enteringusercode", userId);
            procParmsObjValue.put("p_RoleID", roleId);
            procParmsObjValue.put("p_IOrUOrD", "R");
            procParmsObjValue.put("p_alert_seq", "0");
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
        final OmsMessage msg = new OmsMessage(OmsMessage.OMS_ALERT_LIST_MSG_ID, reqMessage,
                source, Config.ALERT_URL, omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(msg);
    }


    /**
     * Square-off order built by createBosqreofffOrderDto and sent as a new order.
     * handleOmsOrderResponse therefore reports it to a Portfolio or TradeBook source through their
     * square-off callbacks.
     */
    public void sendsmartsquareoff(Order order, MessageSource source){
        Hashtable message = createBosqreofffOrderDto(order);
        OmsMessage omsMessage = new OmsMessage(OmsMessage.NEW_ORDER_MSG_ID, message,
                source, omsUrl + "/ord", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);


        Log.d("send order ","ok");

        Log.e("order",""+order);
        Log.e("order.instrument",""+order.instrument);
        Log.e("message",""+omsMessage);
        omsHttpConnector.send(omsMessage);
    }

}
