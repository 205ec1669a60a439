package com.weldelin.flipmea.controller.mds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.GccRequestInterface;
import com.weldelin.flipmea.message.IGlobalSymbolSearchMessageHandler;
import com.weldelin.flipmea.message.MessagePopup;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.MessageSourceOTP;
import com.weldelin.flipmea.message.MessageSourceSpread;
import com.weldelin.flipmea.message.MojoInsightHandler;
import com.weldelin.flipmea.message.fcm.FcmReg;
import com.weldelin.flipmea.message.fcm.FcmStatusUpdation;
import com.weldelin.flipmea.symbolsearch.FullSymbolInterface;
import com.weldelin.flipmea.symbolsearch.SymbolInterface;
import com.weldelin.flipmea.symbolsearch.vos.SearchSymbolInterface;
import com.weldelin.flipmea.ui.MarginCalculator;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.alerts.AlertActivity;
import com.weldelin.flipmea.ui.alerts.AlertInterface;
import com.weldelin.flipmea.ui.fragments.LoginFragment;
import com.weldelin.flipmea.ui.news.NewsService;
import com.weldelin.flipmea.ui.recommendation.RecommendationInterface;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.StreamHandler;
import com.weldelin.flipmea.util.SymbolSearchHeaderInfo;
import com.weldelin.flipmea.util.SymbolSearchInfo;
import com.weldelin.flipmea.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import conf.Config;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Sends the app's JSON-over-HTTP requests (OTP, symbol searches, research, news, pop-ups, payout,
 * portfolio split-up, push registration and status, error mapper, insights) through the Retrofit
 * interfaces, and hands each reply to the screen that asked: its handleMessageInfo with the reply
 * text, or handleMessageError when the request fails. Retrofit delivers the replies on the main
 * thread.
 *
 * Server addresses: the symbol searches use Config.SYMBOL_SEARCH_URL (or the address a screen
 * passes), the pop-ups Config.POPUP_URL, the error mapper Config.GET_ERROR_MAPPER_FILE and the
 * payout Config.GCC_WEB_URL; the others come from res/raw/flipconfig: fcm_url (registration,
 * OTP), fcm_status_url (push status), flip_resource_url (research, insights, client services) and
 * news_url.
 */
public class MDSMessageControllerWIthJsonData {

    private static final String TAG = "MDSJsonController";
    private static final int FCM_REGISTRATION_ATTEMPTS = 3;

    private static MDSMessageControllerWIthJsonData instance;

    private SymbolSearch symbolSearchForm;
    private MarginCalculator marginCalcForm;

    private MDSMessageControllerWIthJsonData() {
    }

    public static synchronized MDSMessageControllerWIthJsonData getInstance() {
        if (instance == null) {
            instance = new MDSMessageControllerWIthJsonData();
        }
        return instance;
    }

    /** A value of res/raw/flipconfig, or null when the key is absent or the file cannot be read. */
    public static String getPropertyFromFile(Context context, String key) {
        return Utils.getAppParam(context, key);
    }

    /** An address of res/raw/flipconfig as read at start; "" before the file is read. */
    private static String property(String key) {
        String value = Utils.getAppParam(null, key);
        return value == null ? "" : value;
    }

    public void setSymbolSearchForm(SymbolSearch symbolSearchForm) {
        this.symbolSearchForm = symbolSearchForm;
    }

    public void setMarginCalcForm(MarginCalculator marginCalcForm) {
        this.marginCalcForm = marginCalcForm;
    }

    // ---------------------------------------------------------------- login, OTP, error mapper

    /** Asks the server to send an OTP for the user; the token is the one the OMS login gave. */
    public void generateOTP(MessageSource source, String userName, String token) {
        sendOtpRequest(source, userName, "token", token, true);
    }

    /** Checks the OTP the user typed ({error_code, validation_status}). */
    public void verifyOTP(MessageSource source, String userName, String otp) {
        sendOtpRequest(source, userName, "otp", otp, false);
    }

    /** The OTP replies go to the login screen's responseGenerateOTP / responseVerifyOTP. */
    private void sendOtpRequest(final MessageSource source, String userName, String key, String value,
                                final boolean generate) {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", userName);
            body.put(key, value);
        } catch (JSONException e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        FcmReg service = service(property("fcm_url"), FcmReg.class, source);
        if (service == null) {
            return;
        }
        Reply reply = new Reply(source) {
            @Override
            void deliver(String reply) {
                if (!(source instanceof MessageSourceOTP)) {
                    source.handleMessageInfo(reply);
                } else if (generate) {
                    ((MessageSourceOTP) source).responseGenerateOTP(reply);
                } else {
                    ((MessageSourceOTP) source).responseVerifyOTP(reply);
                }
            }
        };
        if (generate) {
            service.generateOTP(json(body.toString()), reply);
        } else {
            service.verifyOTP(json(body.toString()), reply);
        }
    }

    /** Fetches the error texts ({errorCode, result:[{errorcode, errorMsg}]}) for the ERRORMAPPER table. */
    public void geterrorMapperFile(final LoginFragment loginFragment, JSONObject request) {
        MessageSource failure = new MessageSource() {
            @Override
            public void handleMessageInfo(String info) {
                loginFragment.handleGeterrorMapperFileResponse(info);
            }

            @Override
            public void handleMessageError(String message) {
                loginFragment.handleGeterrorMapperFileResponseWhenErrorOccured(message);
            }
        };
        FcmReg service = service(Config.GET_ERROR_MAPPER_FILE, FcmReg.class, failure);
        if (service != null) {
            service.geterrorMapperFile(json(request.toString()), new Reply(failure));
        }
    }

    /**
     * Registers the device's push token for the user and its push preferences. Once the server
     * accepts it, the user is saved (PrefForFCMReg/fcmRegUseris), so the login does not register
     * again for the same user. A failed attempt is retried, up to three attempts in all.
     */
    public void sendFcmRegistraction(final Activity activity, final String token, final String userName,
                                     final String preference, final int attempt) {
        JSONObject body = new JSONObject();
        try {
            body.put("token", token);
            body.put("userId", userName);
            body.put("preference", preference);
            body.put("deviceType", "Android");
        } catch (JSONException e) {
            Log.e(TAG, "fcm registration", e);
            return;
        }
        FcmReg service = service(property("fcm_url"), FcmReg.class, null);
        if (service == null) {
            return;
        }
        service.getSymbolData(json(body.toString()), new Reply(null) {
            @Override
            void deliver(String reply) {
                if (activity != null) {
                    SharedPreferences.Editor editor = activity.getSharedPreferences("PrefForFCMReg", Context.MODE_PRIVATE).edit();
                    editor.putString("fcmRegUseris", userName);
                    editor.apply();
                }
            }

            @Override
            void fail(String message) {
                if (attempt + 1 < FCM_REGISTRATION_ATTEMPTS) {
                    sendFcmRegistraction(activity, token, userName, preference, attempt + 1);
                } else {
                    Log.e(TAG, "fcm registration failed: " + message);
                }
            }
        });
    }

    /** Reports that a push message was opened; the reply is only logged. */
    public void sendFCMAgniStatusUpdation(JSONObject status) {
        FcmStatusUpdation service = service(property("fcm_status_url"), FcmStatusUpdation.class, null);
        if (service != null) {
            service.getSymbolDataAgni(json(status.toString()), new Reply(null));
        }
    }

    /** Asks for the pop-ups to show at start ({result:[{ValidTill, ShowPage, ImageUrl, ...}]}). */
    public void sendPopupRequest(final MessagePopup screen, String userName) {
        JSONObject body = new JSONObject();
        try {
            body.put("proc", "get_popup_details");
            body.put("loginID", userName);
        } catch (JSONException e) {
            screen.handlePopupErrorResponse(e.getMessage());
            return;
        }
        MessageSource source = new MessageSource() {
            @Override
            public void handleMessageInfo(String info) {
                screen.handlePopupSucessResponse(info);
            }

            @Override
            public void handleMessageError(String message) {
                screen.handlePopupErrorResponse(message);
            }
        };
        FcmReg service = service(Config.POPUP_URL, FcmReg.class, source);
        if (service != null) {
            service.getPopupdata(json(body.toString()), new Reply(source));
        }
    }

    // ---------------------------------------------------------------- symbol searches

    /**
     * The symbol search of the search, margin calculator and alert screens. The reply
     * ({"SEARCHRESP":[{reqId, ERRORCODE, RECLIST:[...]}]}) is handed to the screen's
     * handleSearchResult as one list per column; the venue, instrument type and option type are the
     * ones the request asked for. The OMS version goes with the request as "version".
     */
    public void sendSymbolSearch(final MessageSource source, String version, String url, String request) {
        final JSONObject searchRequest;
        try {
            JSONObject parsed = new JSONObject(request);
            parsed.put("version", version);
            searchRequest = parsed.getJSONArray("SEARCHREQ").getJSONObject(0);
            request = parsed.toString();
        } catch (JSONException e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        SearchSymbolInterface service = service(url, SearchSymbolInterface.class, source);
        if (service != null) {
            service.getSymbolData(json(request), new Reply(source) {
                @Override
                void deliver(String reply) {
                    handleSymbolSearchReply(source, searchRequest, reply);
                }
            });
        }
    }

    private void handleSymbolSearchReply(MessageSource source, JSONObject searchRequest, String reply) {
        SymbolSearchHeaderInfo header;
        int reqId;
        try {
            JSONObject response = firstSearchResponse(reply);
            reqId = response.optInt("reqId");
            header = new Gson().fromJson(response.toString(), SymbolSearchHeaderInfo.class);
        } catch (Exception e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        List<SymbolSearchInfo> records = header.getSymbolSearchInfoList();
        if (!("0".equals(header.getErrorCode()) || "".equals(header.getErrorCode())) || records == null || records.isEmpty()) {
            source.handleMessageError(noRecordText());
            return;
        }
        String venue = searchRequest.optString("venuecode");
        String instrumentType = searchRequest.optString("instrumenttype");
        String optionType = searchRequest.optString("optype");

        ArrayList symbols = new ArrayList(), scripCodes = new ArrayList(), securityNames = new ArrayList(),
                strikePrices = new ArrayList(), expiryDates = new ArrayList(), lotSizes = new ArrayList(),
                tradingUnits = new ArrayList(), priceQuoteFactors = new ArrayList(), series = new ArrayList(),
                amcCodes = new ArrayList(), categories = new ArrayList(), navs = new ArrayList(),
                navDates = new ArrayList(), minSubAdd = new ArrayList(), minSubFresh = new ArrayList(),
                fundNames = new ArrayList(), isins = new ArrayList(), misc1 = new ArrayList(),
                misc3 = new ArrayList(), misc4 = new ArrayList(), misc5 = new ArrayList(), misc6 = new ArrayList();
        for (SymbolSearchInfo record : records) {
            symbols.addElement(record.getSecurityCode());
            scripCodes.addElement(record.getVenueScripCode());
            securityNames.addElement(record.getSymbolName());
            strikePrices.addElement(record.getStrikePrice());
            expiryDates.addElement(record.getExpirationDate());
            lotSizes.addElement(record.getMarketLot());
            tradingUnits.addElement(record.getUNITS());
            priceQuoteFactors.addElement(record.getPRICENUMERATOR());
            series.addElement(record.getSeries());
            amcCodes.addElement(record.getAmcCode());
            categories.addElement(record.getCategorycode());
            navs.addElement(record.getNav());
            navDates.addElement(record.getNavDate());
            minSubAdd.addElement(record.getMinsubscraddl());
            minSubFresh.addElement(record.getMinsubscrfresh());
            fundNames.addElement(record.getSymbolName());
            isins.addElement(record.getIsin());
            misc1.addElement(record.getMisc1());
            misc3.addElement(record.getMisc3());
            misc4.addElement(record.getMisc4());
            misc5.addElement(record.getMisc5());
            misc6.addElement(record.getMISC6());
        }
        if (source == symbolSearchForm && symbolSearchForm != null) {
            symbolSearchForm.handleSearchResult(reqId, venue, instrumentType, optionType, symbols, scripCodes,
                    securityNames, strikePrices, expiryDates, lotSizes, tradingUnits, priceQuoteFactors, series,
                    amcCodes, categories, navs, navDates, minSubAdd, minSubFresh, fundNames, isins,
                    records.get(0).getUnderlyingScripCode(), misc1, misc3, misc4, misc5, misc6);
        } else if (source == marginCalcForm && marginCalcForm != null) {
            marginCalcForm.handleSearchResult(reqId, venue, instrumentType, optionType, symbols, scripCodes,
                    securityNames, strikePrices, expiryDates, lotSizes, tradingUnits, priceQuoteFactors, series,
                    amcCodes, categories, navs, navDates, minSubAdd, minSubFresh, fundNames, isins);
        } else if (source instanceof AlertActivity) {
            ((AlertActivity) source).handleSearchResult(reqId, venue, instrumentType, optionType, symbols, scripCodes,
                    securityNames, strikePrices, expiryDates, lotSizes, tradingUnits, priceQuoteFactors, series,
                    amcCodes, categories, navs, navDates, minSubAdd, minSubFresh, fundNames, isins);
        } else {
            source.handleMessageInfo(reply);
        }
    }

    /** The (first) SEARCHRESP entry of a search reply, which holds it as an array or as one object. */
    private static JSONObject firstSearchResponse(String reply) throws JSONException {
        JSONObject root = new JSONObject(reply);
        JSONArray responses = root.optJSONArray("SEARCHRESP");
        return responses != null ? responses.getJSONObject(0) : root.getJSONObject("SEARCHRESP");
    }

    /**
     * The global search: one page of noOfRecs records from startInfo on. The first SEARCHRESP
     * entry of the reply goes to the screen as a SymbolSearchHeaderInfo; a failed request gives
     * one with the error code "-1" and no records.
     */
    public void sendLatestSymbolSearchRequest(final IGlobalSymbolSearchMessageHandler screen, String symbol,
                                              int startInfo, int noOfRecs, String type) {
        String request;
        try {
            JSONObject search = new JSONObject();
            search.put("scripname", symbol);
            search.put("startindex", startInfo);
            search.put("noofrecords", noOfRecs);
            search.put("watchtype", type == null ? "" : type);
            search.put("reqType", 2);
            request = new JSONObject().put("SEARCHREQ", new JSONArray().put(search)).toString();
        } catch (JSONException e) {
            screen.handleMessageInfo(new SymbolSearchHeaderInfo("-1"));
            return;
        }
        MessageSource source = new MessageSource() {
            @Override
            public void handleMessageInfo(String info) {
                SymbolSearchHeaderInfo header;
                try {
                    JSONObject response = firstSearchResponse(info);
                    header = new Gson().fromJson(response.toString(), SymbolSearchHeaderInfo.class);
                } catch (Exception e) {
                    header = new SymbolSearchHeaderInfo("-1");
                }
                screen.handleMessageInfo(header);
            }

            @Override
            public void handleMessageError(String message) {
                screen.handleMessageInfo(new SymbolSearchHeaderInfo("-1"));
            }
        };
        SearchSymbolInterface service = service(Config.SYMBOL_SEARCH_URL, SearchSymbolInterface.class, source);
        if (service != null) {
            service.getSymbolData(json(request), new Reply(source));
        }
    }

    /** A SEARCHREQ lookup by scrip code or ISIN; the reply text goes to the screen as it is. */
    public void sendSymbolSearchWithRequest(MessageSource source, String request) {
        FullSymbolInterface service = service(Config.SYMBOL_SEARCH_URL, FullSymbolInterface.class, source);
        if (service != null) {
            service.getSymbolData(json(request), new Reply(source));
        }
    }

    /** The same lookup for the watch-list rebuild after a database upgrade. */
    public void sendSymbolSearchWithRequestDATA(MessageSource source, String request) {
        SymbolInterface service = service(Config.SYMBOL_SEARCH_URL, SymbolInterface.class, source);
        if (service != null) {
            service.getSymbolData(json(request), new Reply(source));
        }
    }

    /** The lookup of the depth screen's spread; the reply goes to handleMessageInfoForSpread. */
    public void sendSymbolSearchWithRequestForSpread(final MessageSourceSpread screen, String request) {
        MessageSource source = new MessageSource() {
            @Override
            public void handleMessageInfo(String info) {
                screen.handleMessageInfoForSpread(info);
            }

            @Override
            public void handleMessageError(String message) {
                screen.handleMessageErrorForSpread(message);
            }
        };
        FullSymbolInterface service = service(Config.SYMBOL_SEARCH_URL, FullSymbolInterface.class, source);
        if (service != null) {
            service.getSymbolData(json(request), new Reply(source));
        }
    }

    /** The pivot, support and resistance levels of one scrip. */
    public void sendPivotSymbolSearch(MessageSource source, String venueCode, String symbol, String scripCode, String isin) {
        String request;
        try {
            JSONObject search = new JSONObject();
            search.put("venuecode", venueCode);
            search.put("scripname", symbol);
            search.put("scripcode", scripCode);
            search.put("isin", isin);
            request = new JSONObject().put("SEARCHREQ", new JSONArray().put(search)).toString();
        } catch (JSONException e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        FullSymbolInterface service = service(Config.SYMBOL_SEARCH_URL, FullSymbolInterface.class, source);
        if (service != null) {
            service.getPivotData(json(request), new Reply(source));
        }
    }

    // ---------------------------------------------------------------- research and news

    /** One page of the fundamental research reports. */
    public void sendFundamentalResearchRequest(MessageSource source, int pageIndex) {
        String request;
        try {
            request = new JSONObject().put("userId", User.getInstance().userName).put("pageIndex", pageIndex).toString();
        } catch (JSONException e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        RecommendationInterface service = service(property("flip_resource_url"), RecommendationInterface.class, source);
        if (service != null) {
            service.getFundamentalRecommendation(json(request), new Reply(source));
        }
    }

    /** count mutual fund research items from startIndex on. */
    public void sendMFResearchRequest(MessageSource source, String userName, int startIndex, int count) {
        String request;
        try {
            request = new JSONObject().put("userId", userName).put("startIndex", startIndex).put("count", count).toString();
        } catch (JSONException e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        RecommendationInterface service = service(property("flip_resource_url"), RecommendationInterface.class, source);
        if (service != null) {
            service.getMutualFundRecommendation(json(request), new Reply(source));
        }
    }

    /** count research videos from startIndex on ({errorCode, items:[{videoId, title, thumbnailUrl}]}). */
    public void sendCachedYouTubeRequest(MessageSource source, int startIndex, int count) {
        String request;
        try {
            request = new JSONObject().put("startIndex", startIndex).put("count", count).toString();
        } catch (JSONException e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        RecommendationInterface service = service(property("flip_resource_url"), RecommendationInterface.class, source);
        if (service != null) {
            service.getYouTubeVideoList(json(request), new Reply(source));
        }
    }

    public void sendHeckylNewsRequest(MessageSource source, String userId, String sessionId, String asset,
                                      String lft, String sortBy, String countryId) {
        NewsService service = service(property("news_url"), NewsService.class, source);
        if (service != null) {
            service.getNews(userId, sessionId, asset, lft, sortBy, countryId, new Reply(source));
        }
    }

    public void sendHeckylSymbolNewsRequest(MessageSource source, String userId, String sessionId, String asset,
                                            String entityType, String entityCode, String lft, String sortBy) {
        NewsService service = service(property("news_url"), NewsService.class, source);
        if (service != null) {
            service.getSymbolNews(userId, sessionId, asset, entityType, entityCode, lft, sortBy, new Reply(source));
        }
    }

    // ---------------------------------------------------------------- insights, client services

    /** Opens the portfolio insights session of the user; its reply sets User.mojoSessionSuccess, awaited by the page. */
    public void sendMojoInsightCreateReq(String userName, String sessionId) {
        sendMojoInsightRequest("create", userName, sessionId);
    }

    /** Closes the insights session at logout; its reply clears User.mojoSessionSuccess. */
    public void sendMojoInsightLogoutReq(String sessionId) {
        sendMojoInsightRequest("logout", User.getInstance().userName, sessionId);
    }

    private void sendMojoInsightRequest(final String reqMethod, String userName, String sessionId) {
        String request;
        try {
            request = envelope("mojo_insight_service", reqMethod, userName,
                    new JSONObject().put("userId", userName).put("sessionId", sessionId)).toString();
        } catch (JSONException e) {
            Log.e(TAG, "insight request", e);
            return;
        }
        MojoInsightHandler service = service(property("flip_resource_url"), MojoInsightHandler.class, null);
        if (service != null) {
            service.getMojoInsightResponse(json(request), new Reply(null) {
                @Override
                void deliver(String reply) {
                    super.deliver(reply);
                    try {
                        // errorCode "0": the session is open ("create") or closed ("logout").
                        User.getInstance().mojoSessionSuccess = "create".equals(reqMethod)
                                && "0".equals(new JSONObject(reply).optString("errorCode"));
                    } catch (JSONException e) {
                        User.getInstance().mojoSessionSuccess = false;
                    }
                }
            });
        }
    }

    /** The user's client id ({errorCode, intReqObj:{errorCode, resultObj:[[{CLIENTID}]]}}). */
    public void sendClientIDRequest(MessageSource source) {
        String userName = User.getInstance().userName;
        String request;
        try {
            request = envelope("client_service", "getClientId", userName,
                    new JSONObject().put("userCode", userName)).toString();
        } catch (JSONException e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        sendClientService(source, request);
    }

    /** The purchase split-up of one holding of the client. */
    public void sendPortfolioSplitUpRequest(MessageSource source, String clientId, String isin, String venueCode) {
        String request;
        try {
            request = envelope("client_service", "getPortfolioSplitUp", User.getInstance().userName,
                    new JSONObject().put("clientId", clientId).put("isin", isin).put("venueCode", venueCode)).toString();
        } catch (JSONException e) {
            source.handleMessageError(e.getMessage());
            return;
        }
        sendClientService(source, request);
    }

    private void sendClientService(MessageSource source, String request) {
        AlertInterface service = service(property("flip_resource_url"), AlertInterface.class, source);
        if (service != null) {
            service.setAlert(json(request), User.getInstance().cookie, new Reply(source));
        }
    }

    /** The envelope of the flip resource services: {proc, reqMethod, intReqObj:{procParams, dtoheader:{loginID}}}. */
    private static JSONObject envelope(String proc, String reqMethod, String userName, JSONObject params) throws JSONException {
        JSONObject intReqObj = new JSONObject();
        intReqObj.put("procParams", params);
        intReqObj.put("dtoheader", new JSONObject().put("loginID", userName));
        return new JSONObject().put("proc", proc).put("reqMethod", reqMethod).put("intReqObj", intReqObj);
    }

    // ---------------------------------------------------------------- payout

    /** The payout form's bank accounts; the reply is "status\u0001...\u0001...\u0001acc|nick|...". */
    public void sendPayoutJoinRequest(MessageSource source, String reqType, String userName) {
        GccRequestInterface service = service(Config.GCC_WEB_URL, GccRequestInterface.class, source);
        if (service != null) {
            service.getPayoutJoinRequestData(reqType, userName, "Mobile", new Reply(source));
        }
    }

    /** The payout itself; the first character of the reply is its status. */
    public void sendPayoutConfirmRequest(MessageSource source, String userName, String reqType, String accountNo,
                                         String bank, String amount, String requestSource, String fullLedger) {
        GccRequestInterface service = service(Config.GCC_WEB_URL, GccRequestInterface.class, source);
        if (service != null) {
            service.getPayoutConfirmRequestData(userName, reqType, accountNo, bank, amount, requestSource, fullLedger,
                    new Reply(source));
        }
    }

    // ---------------------------------------------------------------- plumbing

    /** The services built so far, by interface and address; each keeps its own request threads. */
    private static final Map<String, Object> SERVICES = new HashMap<>();

    /**
     * The Retrofit service at the given address. Without an address nothing can be sent, so the
     * screen (if any) is told at once and null is returned.
     */
    private static <T> T service(String endpoint, Class<T> type, MessageSource source) {
        if (endpoint == null || endpoint.trim().isEmpty()) {
            String message = "No server address for " + type.getSimpleName();
            Log.e(TAG, message);
            if (source != null) {
                source.handleMessageError(message);
            }
            return null;
        }
        String key = type.getName() + " " + endpoint.trim();
        synchronized (SERVICES) {
            Object service = SERVICES.get(key);
            if (service == null) {
                service = new RestAdapter.Builder().setEndpoint(endpoint.trim()).build().create(type);
                SERVICES.put(key, service);
            }
            return type.cast(service);
        }
    }

    private static TypedInput json(String body) {
        try {
            return new TypedByteArray("application/json;charset=UTF-8", body.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String noRecordText() {
        return LocaleMsgs.str != null && LocaleMsgs.str[49] != null ? LocaleMsgs.str[49] : "No record found";
    }

    /**
     * Reads the reply body as text and hands it to the screen; a transport or HTTP error, or an
     * unreadable body, goes to handleMessageError. Without a screen the outcome is only logged.
     */
    private static class Reply implements Callback<Response> {
        private final MessageSource source;

        Reply(MessageSource source) {
            this.source = source;
        }

        @Override
        public void success(Response response, Response ignored) {
            String text;
            try {
                TypedInput body = response.getBody();
                if (body == null) {
                    deliver("");
                    return;
                }
                InputStream in = body.in();
                try {
                    text = new String(new StreamHandler().read(in, (int) body.length()), "UTF-8");
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                fail(e.getMessage());
                return;
            }
            deliver(text);
        }

        @Override
        public void failure(RetrofitError error) {
            String message = error.getMessage();
            if (error.getResponse() != null) {
                message = "HTTP " + error.getResponse().getStatus() + " " + error.getResponse().getReason();
            }
            fail(message != null ? message : error.getKind().toString());
        }

        void deliver(String reply) {
            Log.d(TAG, "reply: " + reply);
            if (source != null) {
                source.handleMessageInfo(reply);
            }
        }

        void fail(String message) {
            Log.e(TAG, "request failed: " + message);
            if (source != null) {
                source.handleMessageError(message);
            }
        }
    }
}
