package com.weldelin.flipmea.controller.oms;
import android.database.Cursor;
import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.FundTransfer;
import com.weldelin.flipmea.ui.Graph;
import com.weldelin.flipmea.ui.ProductConversion;
import com.weldelin.flipmea.ui.SecurityInfo;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.fragments.AddSymbolFilterFragment;
import com.weldelin.flipmea.ui.fragments.LoginFragment;
import com.weldelin.flipmea.ui.fragments.SIFragment;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.report.BTSTHistoryView;
import com.weldelin.flipmea.ui.report.ProvisionalLedger;
import com.weldelin.flipmea.util.ArrayList;

import conf.Config;

import java.io.IOException;
import java.util.Hashtable;

public class OMSMessageController {

    private static DataHelper dtHelper;
    private String errorMessageFromDB = null;
    private LoginFragment loginForm;
    private boolean disconnected;

    private void setTimeConditionForSpread(Order order, Hashtable dto) {
        // The venue's selector picks which table maps order.timeCondition to the string in tag
        // "180". A selector outside 0..6, or a tif index the chosen table lacks, leaves "180"
        // unset in dto. An out-of-range venueIndex throws ArrayIndexOutOfBoundsException.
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
     * Returns null when OMS support is off. Otherwise it maps productType to a code string per
     * instrument kind and throws IllegalStateException for any unmapped index. For example, an
     * instrument that is none of FAO, commodity or CD with productType 2 gives "5".
     */
    private String getProductType(Order order) {
        if (!Config.OMS_SUPPORT) {
            return null;
        } else {
            // The order of checks matters: an instrument matching more than one of isFao,
            // isCommodity and isCd gets the first matching table.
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

    public String getErrorMessageFromDB(String errorCode) {
        // Integer.parseInt throws NumberFormatException on a null or non-numeric code, so callers
        // wrap this lookup in try/catch.
        Cursor cursor = dtHelper.getErrorMessageByErrorCode(Integer.parseInt(errorCode));
        // The field is reset first so that a code with no rows returns null rather than the
        // previous lookup's text.
        errorMessageFromDB = null;
        if (cursor != null && cursor.moveToFirst()) {
            // With several rows, the text from column 1 of the last row wins.
            do {
                errorMessageFromDB = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        return errorMessageFromDB;
    }

    public void handleOmsResponse(OmsMessage omsMsg) throws IOException {
        // Once the controller is marked disconnected, every response is dropped, including login
        // and error replies.
        if (disconnected) {
            return;
        }
        boolean headerError = omsMsg.headerErrorCode != null;

        // Every header-error branch returns, so the id switch below only runs for messages without
        // a header error code.
        if (headerError) {
            String hearderErr = omsMsg.headerErrorCode;
            Log.d("@@@@@@@", hearderErr);
            // Only ConfirmOrder and Graph sources react to this code. For any other source the
            // message is consumed silently.
            if ("81103".equals(hearderErr)) {
                if (omsMsg.source instanceof ConfirmOrder) {
                    ((ConfirmOrder) omsMsg.source).handleMarketStatusSwitchCondition();
                } else if (omsMsg.source instanceof Graph) {
                    ((Graph) omsMsg.source).handleMarketStatusSwitchCondition();
                }
                return;
            } else if ("81002".equals(hearderErr)) {
                // The server's header message is preferred. LocaleMsgs.str[238] is used only when
                // it is null.
                handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg == null ? LocaleMsgs.str[238] : omsMsg.headerErrorMsg);
                return;
            } else if (omsMsg.headerErrorCode.equals("81008")) {
                handleDisconnetMessage(LocaleMsgs.str[311]);
                return;
            } else if (!omsMsg.headerErrorCode.equals("2")) {
                omsMsg.source.handleMessageError(omsMsg.headerErrorMsg + ".");
                return;
            } else {
                String hearderErr1 = omsMsg.headerErrorCode;
                // Code "2" is passed to the login form along with headerFields[6], so the header
                // must carry at least 7 fields and loginForm must already be set.
                String version = omsMsg.headerFields[6];
                if (hearderErr1.equals("2")) {
                    loginForm.handleOmsLoginSuccessWithVersionUpdateNotification(0, version, true, 0);
                }
                return;
            }
        } else {
            // Without a header error, the body can still carry code 81002. That case gets
            // disconnect handling with the stored text for that code.
            String omsDataError = getOmsReportDataErrorCode(omsMsg.getResponseData());
            if ("81002".equals(omsDataError)) {
                try {
                    if (getErrorMessageFromDB(omsDataError) == null && getErrorMessageFromDB(omsDataError).isEmpty()) {
                        handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg == null ? "Invalid OMS session" : omsMsg.headerErrorMsg);
                    } else
                        handleDisconnetMessage(omsMsg, getErrorMessageFromDB(omsDataError));
                } catch (Exception e) {
                    // Any failure during the lookup falls back to the header message, or to a
                    // fixed text when that is null.
                    handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg != null ? omsMsg.headerErrorMsg : "Invalid OMS session");
                }
                return;
            }
        }

        // Ids not listed here are ignored. Several ids share one handler, such as 2, 3, 4 and 7
        // for order responses.
        switch (omsMsg.id) {
            case 1:
            case 29:
                handleOmsLoginResponse(omsMsg);
                break;
            case 17:
                handleOmsLoginTfaResponse(omsMsg);
                break;
            case 16:
                handleOmsLogoutResponse(omsMsg);
                break;
            case -107:
                handleOmsUserProfileResponse(omsMsg);
                break;
            case -106:
                handleOmsPortfolioResponse(omsMsg);
                break;
            case -113:
                handleOmsSmartOrderStatusResponse(omsMsg);
                break;
            case 19:
                handleOmsAlertInitialResponse(omsMsg);
                break;
            case 18:
                handleOmsAlertListResponse(omsMsg);
                break;
            case 20:
                handleOmsAlertCreateResponse(omsMsg);
                break;
            case 21:
                handleOmsAlertModifyResponse(omsMsg);
                break;
            case 22:
                handleOmsAlertDeleteResponse(omsMsg);
                break;
            case -104:
                handleOmsBuyingPowerResponse(omsMsg);
                break;
            case -110:
                handleOmsTradeBookResponeMessage(omsMsg);
                break;
            case 2:
            case 3:
            case 4:
            case 7:
                handleOmsOrderResponse(omsMsg);
                break;
            case 119:
            case -100:
                handleOmsOrderStatusResponse(omsMsg);
                break;
            case -108:
                handleOmsSecurityInfoResponse(omsMsg);
                break;
            case -103:
                handleOmsOrderDetailsResponse(omsMsg);
                break;
            case -105:
                handleOmsBuyingPowerDetailsResponse(omsMsg);
                break;
            case 6:
                handleOmsProductConversionResponeMessage(omsMsg);
                break;
            case 10:
                handleOmsOptionChainResponse(omsMsg);
                break;
            case 11:
                handleOmsRecomendationResponse(omsMsg);
                break;
            case 23:
                handleOfflineGTDModifyResponse(omsMsg);
                break;
            case 24:
                handleOfflineGTDCancelResponse(omsMsg);
                break;
            case 25:
                handleSecurityInfoResponse(omsMsg);
                // falls through: message 25 is also passed on to the eDIS handler
            case 26:
                handleeDisresponse(omsMsg);
                break;
            case -114:
            case -111:
                handleOmsTwoFactorResponse(omsMsg);
                break;
            case 27:
                handlepledgeresponse(omsMsg);
                break;
            case -115:
                handleOmsMFUserDetailsResponse(omsMsg);
                break;
            case 8:
                handleOmsMFDataReponse(omsMsg);
                break;
            case -116:
                handleOmsBTSTHistoryResponse(omsMsg);
                break;
            case -117:
                handleOmsProductConversionHistoryResponse(omsMsg);
                break;
            case -118:
                handleOmsRejectionReportResponse(omsMsg);
                break;
            case -112:
                handleProvisionalLedger(omsMsg);
                break;
            case 12:
                handleOmsMarginCalculatorResponse(omsMsg);
                break;
            case 13:
                handleOmsMarginCalculatorInitialResponse(omsMsg);
                break;
            case 14:
                handleOmsUserPortfolioResponse(omsMsg);
                break;
            case 15:
                handleOmsPasswordChangeResponse(omsMsg);
                break;
            default:
        }
    }

    private void handleOmsBTSTHistoryResponse(OmsMessage omsMsg) {
        Log.e("OmsMessage",omsMsg+"");
        ArrayList lstData = omsMsg.getResponseData();
        // Only element 1 of the response is used, wrapped as a one-row array.
        Object row = lstData.elementAt(1);
        Object[] rowArray = {row};
        // btstHistoryView is read without a null check, so it must be assigned before this
        // response arrives.
        btstHistoryView.bindBTSTData(rowArray);
    }

    private volatile BTSTHistoryView btstHistoryView;

    private void handleOmsMFDataReponse(OmsMessage omsMsg) {
        try {
            Hashtable dataTable = omsMsg.getDataTable();
            // Any source that is not AddSymbolFilterFragment is cast to SymbolSearch. A
            // ClassCastException from another source, like any other exception here, is only
            // logged.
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
     * In handleOmsTwoFactorResponse, flag == 1 selects str[207]/str[206]; any other value selects
     * str[210]/str[209].
     */
    int flag;

    private void handleOmsMFUserDetailsResponse(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        // Layout: element 0 holds a header table with "errorCode", and element 1 holds the data
        // rows.
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecode = htHeader.get("errorCode");
        // equals on the raw Object means only the String "0" counts as success. A numeric 0 would
        // take the error path.
        if (!"0".equals(ecode)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(ecode)) == null && getErrorMessageFromDB(String.valueOf(ecode)).isEmpty()) {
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
        // At the data level, errorCode "0" means no user data, not success. Every other value is
        // handed to the source, which must be an OrderForm.
        if ("0".equals(dataerrorcode)) {
            omsMsg.source.handleMessageInfo("User data not found");
        } else {
            ((OrderForm) omsMsg.source).handleMfUserDetails(arrData);
        }
    }

    private void handleProvisionalLedger(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecodeO = htHeader.get("errorCode");
        String ecode = String.valueOf(ecodeO);
        if (!"0".equals(ecodeO)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(ecode)) == null && getErrorMessageFromDB(String.valueOf(ecode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
                } else
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(ecode)));
            } catch (Exception x) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
            }
            return;
        }

        // Dispatch goes by a substring of the class name, not by instanceof. Any class whose name
        // contains either text matches. Sources matching neither receive nothing.
        String cname = omsMsg.source.getClass().toString();

        if (cname.contains("ProvisionalLedger")) {
            // ProvisionalLedger reads element 1 of the response and FundTransfer reads element 2,
            // so the response must have three elements for FundTransfer.
            ArrayList arrData = (ArrayList) lstData.elementAt(1);
            ((ProvisionalLedger) omsMsg.source).handleProvisionalLedgerData(arrData);
        }else if (cname.contains("FundTransfer")) {
            ArrayList arrData = (ArrayList) lstData.elementAt(2);
            ((FundTransfer) omsMsg.source).handleProvisionalLedgerData(arrData);
        }

    }


    private void handleOmsTwoFactorResponse(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecodeO = htHeader.get("errorCode");
        String ecode = String.valueOf(ecodeO);
         // Code 1525 is shown as an info message, like "0", not as an error.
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
                if (getErrorMessageFromDB(String.valueOf(ecode)) == null && getErrorMessageFromDB(String.valueOf(ecode)).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");
                } else
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(String.valueOf(ecode)));
            } catch (Exception x) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[49] + "[" + ecode + "]");


            }
        }
    }


    private void handleOmsSecurityInfoResponse(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecodeO = htHeader.get("errorCode");
        String ecode = String.valueOf(ecodeO);
        if (!"0".equals(ecodeO)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(ecode)) == null && getErrorMessageFromDB(String.valueOf(ecode)).isEmpty()) {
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
        // Data errorCode "0" means no security data and is shown as info. Only other values reach
        // a handler.
        if ("0".equals(dataerrorcode)) {
            try {
                if (getErrorMessageFromDB(String.valueOf(dataerrorcode)) == null && getErrorMessageFromDB(String.valueOf(dataerrorcode)).isEmpty()) {
                    omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
                } else
                    omsMsg.source.handleMessageInfo(getErrorMessageFromDB(String.valueOf(dataerrorcode)));
            } catch (Exception x) {
                omsMsg.source.handleMessageInfo(LocaleMsgs.str[48]);
            }
        } else {
            // Sources other than SIFragment, SecurityInfo or OrderForm get no callback for valid
            // data.
            if (omsMsg.source instanceof SIFragment) {
                ((SIFragment) omsMsg.source).handleSecurityData(arrData);
            } else if (omsMsg.source instanceof SecurityInfo) {
                ((SecurityInfo) omsMsg.source).handleSecurityData(arrData);
            } else if (omsMsg.source instanceof OrderForm) {
                ((OrderForm) omsMsg.source).handleSecurityData(arrData);
            }
        }
    }

    private void handleOmsSecurityNameResponse(OmsMessage omsMsg) {
        ArrayList lstData = omsMsg.getResponseData();
        ArrayList arr0 = (ArrayList) lstData.elementAt(0);
        Hashtable htHeader = (Hashtable) arr0.elementAt(0);
        Object ecodeO = htHeader.get("errorCode");
        // Unlike the other handlers, this one shows the raw code without a stored-message lookup.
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

    private void handleOmsProductConversionResponeMessage(OmsMessage omsMsg) {
        // This cast throws ClassCastException if the request did not come from a ProductConversion
        // screen.
        ProductConversion productConversion = (ProductConversion) omsMsg.source;
        Hashtable dataTable = omsMsg.getDataTable();
        // The error code is nested: tag "6" inside the table stored under tag "50". A missing "50"
        // throws NullPointerException.
        String errCode = (String) ((Hashtable) dataTable.get("50")).get("6");
        if ("0".equals(errCode)) {
            productConversion.handleMessageInfo("Product conversion done successfully.");
        } else if ("2102".equals(errCode)) {

            try {
                if (getErrorMessageFromDB(errCode) == null && getErrorMessageFromDB(errCode).isEmpty()) {
                    handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg);
                } else
                    handleDisconnetMessage(omsMsg, getErrorMessageFromDB(errCode));
            } catch (Exception x) {
                handleDisconnetMessage(omsMsg, omsMsg.headerErrorMsg);
            }
        } else {

            try {
                if (getErrorMessageFromDB(errCode) == null && getErrorMessageFromDB(errCode).isEmpty()) {
                    omsMsg.source.handleMessageError(LocaleMsgs.str[254] + omsMsg.headerErrorMsg + ".");
                } else
                    omsMsg.source.handleMessageError(getErrorMessageFromDB(errCode));
            } catch (Exception x) {
                omsMsg.source.handleMessageError(LocaleMsgs.str[254] + omsMsg.headerErrorMsg + ".");
            }
        }
    }

}
