package com.weldelin.flipmea.controller.oms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.ui.Graph;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.ui.order.ConfirmCancellAllOrder;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.TradeBook;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import conf.Config;
import java.math.BigDecimal;
import java.util.Hashtable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses OMS login and order replies and routes each result code to the screen that sent the
 * message (oMsg.source). It also keeps the session key, user code, TIN PIN and role id taken from
 * a successful login.
 */
public class OMSMessageController {
    public String omsMsgSessionKey = "";
    private String omsMsgUserCode = "";
    /**
     * Field 109 on a reply with code 0 or 1522 replaces this default, with null if the field is
     * absent.
     */
    private String userTinPin = "0000";
    private String omsRoleId;
    public HttpConnector omsHttpConnector;
    public String userClientType = "";

    private boolean isTFActive = false;

    private void handleOmsLoginTfaResponse(OmsMessage oMsg) {
        Hashtable dataTable = oMsg.getDataTable();
        // Field 50 is read without a null check, so every login reply must carry it.
        Hashtable dtoErrorTable = (Hashtable) dataTable.get("50");
        String dtoErrorCode = (String) dtoErrorTable.get("6");
        int attmp = 0;
        try {
            String no_oflogn = (String) dataTable.get("108");
            String no_oflogn1 = (String) dataTable.get("107");
            // Field 108 = "5" and field 107 = "3" give 5 + 1 - 3 = 3, the count shown as login
            // attempts remaining by the 1544 and 1502 branches. If either field is missing or
            // non-numeric, attmp stays 0.
            attmp = Integer.parseInt(no_oflogn) + 1 - Integer.parseInt(no_oflogn1);


        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // This runs before the error-code dispatch, so the smart order flag is refreshed on every
        // login reply, failed ones included. A missing or non-numeric field 54 throws here and
        // leaves the previous flag in place.
        try {
            String status = Integer.toBinaryString(Integer.parseInt((String) dataTable.get("54")));
            // pad to 16 bits; bit 5 grants smart order permission
            while (status.length() < 16) {
                status = "0" + status;
            }
            // Index 5 of the padded string is bit 10 of the value. For example, 1024 gives
            // "10000000000", which pads to "0000010000000000" with '1' at index 5. A value wider
            // than 16 bits is not padded, so index 5 then lands on a different bit.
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
            // Field 252 is parsed twice: once as a pipe list by position, and once split on "~"
            // first. A failure in the first block stops its later assignments but does not stop
            // the second block. Both run whatever the result code is.
            String userTFADetail = (String) dataTable.get("252");
            Log.e("usertfa", userTFADetail + "");
            if (userTFADetail != null) {
                try {
                    String[] userTFADetailArr = userTFADetail.split("\\|");
                    // Positions 1, 5 and 8 are required. A shorter list throws and skips the rest
                    // of this block, including the stored flair URL. Positions 9 and 11 are
                    // optional and default to "", so isnonPoa is false when 9 is absent.
                    User.getInstance().SIN = userTFADetailArr[1];


                    String[] flairURL = userTFADetailArr[5].split("~");
                    String strUrl = flairURL[0];

                    String[] abc = userTFADetailArr[8].split("~");
                    ((LoginDialog) oMsg.source).setErrorMapperVersionFromLoginResp(abc[0]);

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
                    // The text before the first "~" supplies positions 2 and 3 of its own pipe
                    // list. The text after it supplies the secondary session id from its first
                    // pipe item, which is also written to preferences.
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

        // Specific codes are matched before the generic non-zero branch below. A code handled here
        // must stay ahead of that branch, or it is shown as a plain login failure.
        if ("1522".equals(dtoErrorCode)) {
            Hashtable dtoTable = (Hashtable) dataTable.get("50");
            omsMsgSessionKey = (String) dtoTable.get("3");
            omsMsgUserCode = (String) dataTable.get("144");
            // This marks a pending two-factor login. The next reply with code 0 finishes the
            // current activity and clears the flag.
            isTFActive = true;
            userTinPin = (String) dataTable.get("109");
            String sessionIDFromTFA = (String) dataTable.get("520");

            if (userTinPin != null) {
                setTinPin(userTinPin);
                Log.d("TIN PIN", userTinPin);
            }
            // The dialog always receives a non-null session id.
            if (sessionIDFromTFA == null) {
                sessionIDFromTFA = "";
            }
            ((LoginDialog) oMsg.source).handleTwoFactorAuthentication(sessionIDFromTFA);

        } else if ("1523".equals(dtoErrorCode)) {
            try {
                // Each lookup in these branches prefers the stored message for the code. It falls
                // back to the header message or fixed text when the lookup returns null or empty,
                // or throws.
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
            // A null or empty code also lands in this branch, so a reply without key 6 is treated
            // as a failed login and gets the last branch.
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
            Hashtable dtoTable = (Hashtable) dataTable.get("50");
            omsMsgSessionKey = (String) dtoTable.get("3");
            omsMsgUserCode = (String) dataTable.get("144");
            userTinPin = (String) dataTable.get("109");
            omsRoleId = (String) dataTable.get("110");
            // The role id is stored only when a context is available, but it is kept in the field
            // either way.
            if (MessageHandler.currentContext != null)
                PreferenceHelper.getInstance(MessageHandler.currentContext).setSharedPreferenceString(PreferenceHelper.KEY_ROLEID, omsRoleId);
            if (userTinPin != null) {
                setTinPin(userTinPin);
                Log.d("TIN PIN", userTinPin);
            }
            omsHttpConnector.setSessionIdFromCookie();
            // This stays -1 when header field 4 is missing or non-numeric.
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
                        // Flags are only set here, never cleared, so a venue enabled by an earlier
                        // login stays enabled. Names with a negative venue index are skipped.
                        Config.VENUE_ORDER_SUPPORT[venueIndex] = true;
                        Config.VENUE_ACCESS_SUPPORT[venueIndex] = true;
                    }
                }
            } else {
                // With no venue list, every venue is enabled.
                for (int i = Config.VENUE_ORDER_SUPPORT.length; --i >= 0; ) {
                    Config.VENUE_ORDER_SUPPORT[i] = true;
                    Config.VENUE_ACCESS_SUPPORT[i] = true;
                }
            }
            if (oMsg.headerFields.length > 7 && oMsg.headerFields[7] != null) {
                timeStamp = Long.parseLong(oMsg.headerFields[7]);
            }
            try {
                String messagecode = (String) dataTable.get("124");
                if (messagecode != null) {
                    String[] msgCode = messagecode.split("\\^");
                    if (msgCode.length > 1) {
                        // Returning here skips the header version check, the client type
                        // assignment and the two-factor activity cleanup at the end.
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
                // "0" or empty in header field 5 means no update. The download URL in field 6 is
                // optional and defaults to "".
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

            // Only code 0 reaches this branch, so this runs on every success that did not return
            // at the 1538 check, after the dialog has been notified.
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


    private void handleOmsOrderResponse(OmsMessage oMsg) {
        Hashtable dataTable = oMsg.getDataTable();
        // Field 50 is read without a null check, so every order reply must carry it.
        Hashtable dtoErrorTable = (Hashtable) dataTable.get("50");
        String dtoErrorCode = (String) dtoErrorTable.get("6");
        String dtoErrorCode8 = (String) dtoErrorTable.get("8");
        Log.e("dtoErrorCode8", "=" + dtoErrorCode8);
        // Portfolio and TradeBook are checked before the code. Every code, including 2102 and
        // 2903, reaches them only as success or square-off error.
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
                // Field 8, when present, carries a JSON result for offline or GTD orders and
                // replaces the plain success callback.
                if (dtoErrorCode8 != null) {
                    try {
                        // Any JSON error, on the cancel path too, is reported as a save failure by
                        // the catch below.
                        JSONObject jsonObject = new JSONObject(dtoErrorCode8);
                        String orderType = jsonObject.getString("orderType");
                        String strOfflineStatus = jsonObject.getString("offline_status");
                        Log.e("offlineStatus", "=" + strOfflineStatus);

                        // orderType "1" reports offline_status directly. "2" (save) and "3"
                        // (cancel) carry offline_status as nested JSON with its own errorCode and
                        // reportData. Any other orderType calls no callback.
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
                                // Only the first reportData entry is read, and an empty array
                                // counts as failure. ERRORCODE 0 succeeds, 1 means already
                                // executed, and anything else fails.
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
            handleDisconnetMessage(oMsg, oMsg.headerErrorMsg);
            if (oMsg.source instanceof ConfirmOrder) {
                ((ConfirmOrder) oMsg.source).dismissProgress();
            }
        } else if ("2903".equals(dtoErrorCode)) {
            Hashtable dtoTable = (Hashtable) dataTable.get("52");
            BigDecimal cbpValue = new BigDecimal((String) dtoTable.get("224"));
            BigDecimal rbpValue = new BigDecimal((String) dtoTable.get("225"));
            // HALF_EVEN rounds ties to the even digit: "1234.565" becomes 1234.56 and "1234.575"
            // becomes 1234.58. A missing 224 or 225 throws when the BigDecimal is built above,
            // before any message is shown.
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

            // A failed cancel is reported through the same success callback. Only the static
            // failed counter tells it apart.
            ConfirmCancellAllOrder.failed++;
            ((ConfirmCancellAllOrder) oMsg.source).handleOrderExecutionSuccess();
        } else {
            try {
                // Fallback text is LocaleMsgs.str[254] followed by the header message and a
                // period.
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

}
