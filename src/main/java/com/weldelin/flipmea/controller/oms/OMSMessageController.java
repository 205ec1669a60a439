package com.weldelin.flipmea.controller.oms;

import android.content.Context;
import android.util.Log;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.AlertMessages;
import com.weldelin.flipmea.message.Message;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.ConnectionHandler;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.network.HttpConnectorRecmndtn;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.fragments.LoginFragment;
import com.weldelin.flipmea.ui.report.BTSTHistoryView;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.SmartOrderStatus;
import com.weldelin.flipmea.ui.report.TradeBook;

import conf.Config;

import java.io.IOException;
import java.util.Hashtable;

// Manages messaging with the order management system: singleton lifecycle,
// the HTTP connectors with their callbacks, and the request builders.
public class OMSMessageController {
    /**
     * One shared controller per process. getInstance creates it and destroy discards it, so the
     * next getInstance builds new connectors.
     */
    private static OMSMessageController instance;
    private static DataHelper dtHelper;

    private String omsUrl;
    public HttpConnector omsHttpConnector;
    public HttpConnectorRecmndtn omsHttpConnectorRecmndtn;

    /**
     * Starts empty, is set by setUserDetails and becomes null after destroy. Many request builders
     * put it straight into a Hashtable, which throws NullPointerException on a null value.
     */
    public String omsMsgSessionKey = "";
    public String userClientType="";

    private String omsMsgUserCode = "";
    /**
     * Starts at "0" and is replaced by any non-empty next order id parsed from a response. Every
     * outgoing message, pings included, carries the latest value.
     */
    private String omsMsgNextOrderId = "0";

    private boolean loggedIn;
    private boolean disconnected;

    private String userTinPin = "0000";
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

    private volatile BTSTHistoryView btstHistoryView;

    private volatile SmartOrderStatus smartOrderStatus;

    private TradeBook tradeBook;

    private Portfolio portfolio;

    private LoginFragment loginForm;

    private boolean isTFActive;

    public LoginFragment getLoginForm() {
        return loginForm;
    }

    public void setLoginForm(LoginFragment loginForm) {
        this.loginForm = loginForm;
    }

    /**
     * Both connectors are created and started here, so they are already running when the instance
     * is handed out. initRec runs second and sets omsUrl again to the same Config value.
     */
    private OMSMessageController() {
        init("",Config.OMS_URL);
        initRec("",Config.OMS_URL);
    }

    private String omsRoleId;

    public synchronized static OMSMessageController getInstance(){
        if(instance == null)
            return instance = new OMSMessageController();
        else{
            return instance;
        }
    }

    /**
     * dtHelper is refreshed from the given context on every call, even when the instance already
     * exists.
     */
    public synchronized static OMSMessageController getInstance(Context context){
        if(instance == null)
            instance = new OMSMessageController();
        dtHelper = DataHelper.getInstance(context);
            return instance;

    }

    /**
     * Clears login state, stops the main connector only when OMS support is on, and nulls the
     * session key. It then drops the singleton, even if it was already null.
     */
    public static void destroy(){
        if(instance!=null){
            if(instance.loggedIn){
                instance.loggedIn = false;
            }
            if(Config.OMS_SUPPORT) {
                HttpConnector tempConn = instance.omsHttpConnector;

                if (tempConn != null) {
                    tempConn.destroy();
                    instance.omsHttpConnector = null;
                }
            }
            // After this, genareteFlipSecureCode and genareteFlipSecureCodeEmail report an error
            // instead of sending. Builders that put the key unchecked into a Hashtable would
            // throw.
            instance.omsMsgSessionKey = null;
        }
        instance = null;

    }

    public void setUserDetails(String uCode, String uSess, String roleId){
        omsMsgUserCode = uCode;
        omsMsgSessionKey = uSess;
        omsRoleId = roleId;
    }

    public void setPortfolio(Portfolio portfolio) {
        this.portfolio = portfolio;
    }

    /**
     * Inside the handler below, omsUrl is the final parameter, not the field, so the ping URL is
     * fixed when init runs. User code, session key and next order id are outer fields and are read
     * fresh on each ping.
     */
    public void init(final String mdsUrl,final String omsUrl){
        this.omsUrl = omsUrl;
        omsHttpConnector = new HttpConnector(60000,
                1,
                "application/x-www-form-urlencoded",
                false, new ConnectionHandler() {

            @Override
            public void handleSecurityException() {
                Log.e("SecurityException", "handleSecurityException");
            }

            @Override
            public void handleNetworkException(String msg, boolean messageSent, Message reqMessage) {
                handleOmsNetworkException(msg, messageSent, reqMessage);

            }

            @Override
            public void handleResponse(byte[] response, Message reqMessage) throws IOException {
                OmsMessage msg_ = (OmsMessage)reqMessage;
                // 5 is the ping message id; pings carry no response to handle
                if(msg_.id == 5)
                    return;
                // An empty body is ignored, so it neither changes the next order id nor reaches
                // handleOmsResponse.
                if(response.length == 0)
                    return;
                OmsMessage omsMsg = new OmsMessage(msg_.id, new String(response));
                String val = omsMsg.getNextOrderId();
                // An absent or empty next order id keeps the previous value rather than clearing
                // it.
                if(val != null && !val.isEmpty())
                    omsMsgNextOrderId = val;
                // The request's source is copied so the parsed response goes back to whoever sent
                // the request.
                omsMsg.source = reqMessage.source;
                handleOmsResponse(omsMsg);

            }

            @Override
            public Message getPollingMessage() {
                // Polling and heartbeat build the same ping with id 5, which handleResponse
                // discards.
                return new OmsMessage(5, null, null,omsUrl+ "/ping.jsp",
                        omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            }

            @Override
            public Message getHearbeatMessage() {
                return new OmsMessage(5, null, null,omsUrl+ "/ping.jsp",
                        omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            }
        });
        omsHttpConnector.start();
    }

    /**
     * Same handling as init but on the recommendation connector, whose first constructor argument
     * is 300000 instead of 60000. Network exceptions are also logged here before being passed on.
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
                handleOmsNetworkException(msg, messageSent, reqMessage);
            }

            @Override
            public void handleResponse(byte[] response, Message reqMessage) throws IOException {
                OmsMessage msg_ = (OmsMessage)reqMessage;
                // 5 is the ping message id; pings carry no response to handle
                if(msg_.id == 5)
                    return;
                if(response.length == 0)
                    return;
                OmsMessage omsMsg = new OmsMessage(msg_.id, new String(response));
                String val = omsMsg.getNextOrderId();
                if(val != null && !val.isEmpty())
                    omsMsgNextOrderId = val;
                omsMsg.source = reqMessage.source;
                handleOmsResponse(omsMsg);

            }

            @Override
            public Message getPollingMessage() {
                return new OmsMessage(5, null, null,omsUrl+ "/ping.jsp",
                        omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            }

            @Override
            public Message getHearbeatMessage() {
                return new OmsMessage(5, null, null,omsUrl+ "/ping.jsp",
                        omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
            }
        });
        omsHttpConnectorRecmndtn.start();
    }

    public void sendOmsMfDataRequest(MessageSource msgSrc) {
        Hashtable<String, Object> part = new Hashtable<String, Object>(1);
        Hashtable<String, String> param = new Hashtable<String, String>(1);
        // The MF data request nests its parameters in a second table stored under key "50" of the
        // outer one.
        param.put("2", "1");
        part.put("50", param);
        OmsMessage omsMsg = new OmsMessage(8, part, msgSrc,omsUrl+ "/gen",omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    public void sendOmsUserDetailsReqForMF(String demetType, MessageSource msgSrc){
        Hashtable<String, String> tags = new Hashtable<String, String>(6);
        tags.put("RptType", "24");
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("ORDERINGUSERCODE", omsMsgUserCode);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("DEPOSIT", demetType);

        OmsMessage omsMsg = new OmsMessage(-115,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    public void sendSecurityInfoRequest(final MessageSource msgSrc, Instrument inst) {
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("RptType", "26");
        tags.put("VENUECODE", inst.getVenueName());
        // VENUESCRIPCODE is added only when present, because Hashtable rejects null values.
        // VENUECODE, session key and user code must be non-null.
        if(inst.scripCode != null)
            tags.put("VENUESCRIPCODE", inst.scripCode);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);

        OmsMessage omsMsg = new OmsMessage(-108,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    public void sendSecurityNameInfoRequest(final MessageSource msgSrc, Instrument inst) {
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("RptType", "30");
        tags.put("VENUECODE", inst.getVenueName());
        if(inst.scripCode != null)
            tags.put("VENUESCRIPCODE", inst.scripCode);
        // This uses the same message id, -108, as sendSecurityInfoRequest. Only RptType 30 and
        // REQTYPE 6 tell the two requests apart.
        tags.put("REQTYPE", "6");
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);

        OmsMessage omsMsg = new OmsMessage(-108,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }
    int flag;

    public void genareteFlipSecureCode(MessageSource msgSrc)
    {
        // flag is set before the session check, so it records the variant last asked for even when
        // nothing is sent. This variant sets it to 1, and the email variant sets it to 2.
        flag = 1;
        // A null session key means destroy has run. The caller gets an error instead of a
        // NullPointerException from Hashtable.put.
        if (omsMsgSessionKey == null) {
            if(msgSrc!=null)
                msgSrc.handleMessageError("An Unknown Error Occured");
            return;
        }
        Hashtable<String, String> tags = new Hashtable<String, String>(5);
        tags.put("RptType", "34");
        // The two secure-code requests differ only in REQUESTTYPE, 1 here and 4 for email.
        tags.put("REQUESTTYPE", "1");
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("MISC1", "TFAToken");

        OmsMessage omsMsg = new OmsMessage(-111,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }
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


        OmsMessage omsMsg = new OmsMessage(-111,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    public void sendProvisionalLedgerReq(MessageSource msgSrc,boolean st,String rptType){
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("RptType", rptType);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("USERCODE", omsMsgUserCode);
        // INTRADAYAVOID is always sent. It holds an empty string rather than being omitted when st
        // is false.
        if(st) {
            tags.put("INTRADAYAVOID", "AVOIDINTRADAY");
        }
        else {
            tags.put("INTRADAYAVOID", "");
        }
        OmsMessage omsMsg = new OmsMessage(-112,
                tags, msgSrc,
                omsUrl + "/rpt",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        Log.d("sendProvisblLedgerReq",""+omsMsg);
        omsHttpConnector.send(omsMsg);

    }

    public void sendTwoFactorAuthenticationReq(MessageSource msgSrc, String reqVer, int reqType, String tfaToken){
        Hashtable<String, Object> parts = new Hashtable<String, Object>(5);
        User us = User.getInstance();
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        // reqType is autoboxed to Integer, which is why this table holds Object values. tfaToken
        // must be non-null or the put throws.
        parts.put("460", reqType);
        parts.put("463", tfaToken);

        Hashtable<String, String> param = new Hashtable<String, String>(4);
        // A null user name or session key becomes an empty string so the Hashtable accepts it.
        param.put("1", User.getInstance().userName!=null ? User.getInstance().userName:"");
        param.put("2", "2");
        param.put("3", omsMsgSessionKey != null ? omsMsgSessionKey:"");
        param.put("4", todayAsString());
        parts.put("50", param);
        OmsMessage omsMsg = new OmsMessage(1, parts, msgSrc,
                omsUrl + "/as",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        // A failure in send is only logged, and msgSrc is not told.
        try{
            omsHttpConnector.send(omsMsg);
        }catch (Exception e){
            Log.d("send TFA",""+e);
        }

    }

    public void sendOmsLoginMessage(MessageSource msgSrc, String reqVer){
        // Every login variant clears disconnected before building its message.
        disconnected = false;
        Hashtable<String, Object> parts = new Hashtable<String, Object>(5);
        User us = User.getInstance();


        String pass = us.password;
        String usp  = us.userName;
        // The password and user name go into Hashtables unchecked, so both must be non-null here.
        parts.put("102", pass);
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        // "55" is N here and Y in sendOmsLoginMessageOTP. Otherwise the two messages are
        // identical.
        parts.put("55", "N");

        Hashtable<String, String> param = new Hashtable<String, String>(4);
        param.put("1", usp);
        param.put("2", "2");
        param.put("4", todayAsString());
        param.put("9","0.0.30");
        parts.put("50", param);


        Hashtable<String, String> cChannel = new Hashtable<String, String>(1);
        cChannel.put("208", "22");
        parts.put("52", cChannel);

        // String concatenation turns a null ua or userAddress into the text "null" rather than
        // throwing.
        parts.put("250", us.ua+User.userAddress);
        OmsMessage omsMsg = new OmsMessage(1, parts, msgSrc,
                omsUrl + "/as",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }

    public void sendOmsLoginMessageOTP(MessageSource msgSrc, String reqVer){
        disconnected = false;
        Hashtable<String, Object> parts = new Hashtable<String, Object>(5);
        User us = User.getInstance();

        String pass = us.password;
        String usp  = us.userName;
        parts.put("102", pass);
        parts.put("252", "NONSTREAM");
        parts.put("135", "6");
        parts.put("55", "Y");

        Hashtable<String, String> param = new Hashtable<String, String>(4);
        param.put("1", usp);
        param.put("2", "2");
        param.put("4", todayAsString());
        param.put("9","0.0.30");
        parts.put("50", param);


        Hashtable<String, String> cChannel = new Hashtable<String, String>(1);
        cChannel.put("208", "22");
        parts.put("52", cChannel);

        parts.put("250", us.ua+ User.userAddress);
        OmsMessage omsMsg = new OmsMessage(1, parts, msgSrc,
                omsUrl + "/as",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }


    /**
     * This overload goes to /onetouch with message id 17 instead of /as with id 1. It adds reqType
     * and tfaToken and replaces a null user name with an empty string.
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

        OmsMessage omsMsg = new OmsMessage(17, parts, msgSrc,
                omsUrl + "/onetouch",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Same payload as the token login above but with message id 29.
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

        OmsMessage omsMsg = new OmsMessage(29, parts, msgSrc,
                omsUrl + "/onetouch",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }

    /**
     * Same as the token login with id 17, except "55" is Y.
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

        OmsMessage omsMsg = new OmsMessage(17, parts, msgSrc,
                omsUrl + "/onetouch",
                omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId, "2", reqVer);
        omsHttpConnector.send(omsMsg);
    }

    public void sendOmsBuyingPowerMessage(MessageSource msgSrc){
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("RptType", "5");
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("TYPEFILTER", "B");

        OmsMessage omsMsg =new OmsMessage(-104,tags,msgSrc,omsUrl+ "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    public void sendOmsBuyingPowerDetailsMessage(String productType, MessageSource msgSrc){
        Hashtable<String, String> tags =new Hashtable<String, String>(5);
        tags.put("RptType", "8");
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("PRODUCTTYPE", productType);

        OmsMessage omsMsg = new OmsMessage(-105,tags,msgSrc,omsUrl+"/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

    public void sendPortfolioMessage(){
        // setPortfolio must have been called first. A null portfolio throws here.
        sendOmsPortfolioMessage(portfolio, portfolio.getVenuecode());
    }

    public void sendOmsBuyingPowerMessageForFundTransfer(final MessageSource msgSrc){
        Hashtable<String, String> tags = new Hashtable<String, String>(4);
        tags.put("OMSSESSIONKEY", omsMsgSessionKey);
        tags.put("RptType", "5");
        tags.put("USERCODE", omsMsgUserCode);
        tags.put("TYPEFILTER", "B");

        // Same tags as sendOmsBuyingPowerMessage. Only the message id, -177 instead of -104,
        // differs.
        OmsMessage omsMsg =new OmsMessage(-177,tags,msgSrc,omsUrl + "/rpt", omsMsgUserCode, omsMsgSessionKey, omsMsgNextOrderId);
        omsHttpConnector.send(omsMsg);
    }

}
