package com.weldelin.flipmea.controller.oms;
import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SmartOrder;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.Message;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.ui.Graph;
import com.weldelin.flipmea.ui.ProductConversion;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.report.BuyingPower;
import com.weldelin.flipmea.ui.report.BuyingPowerDetails;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.ui.report.SmartOrderStatus;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.DateUtil;
import com.weldelin.flipmea.util.InstrumentType;
import com.weldelin.flipmea.util.LockDialog;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class OMSMessageController {

    public HttpConnector omsHttpConnector;
    private String omsUrl;
    // oms
    public String omsMsgSessionKey = "";
    private String omsMsgUserCode = "";
    /**
     * This is passed unchanged with every OMS message built here; nothing in this class changes
     * it.
     */
    private String omsMsgNextOrderId = "0";
    /**
     * This is volatile because the field is read while handling responses and may be set from
     * another thread.
     */
    private volatile SmartOrderStatus smartOrderStatus;

    private boolean disconnected;
    private boolean loggedIn;

    public void sendUserProfileDataRequest(MessageSource msgSrc) {
        Hashtable dto = new Hashtable(4);
        // With no session key yet, the user code is sent in the session key slot.
        if (!this.omsMsgSessionKey.equals("")) {
            if (this.omsMsgSessionKey != null) {
                dto.put("OMSSESSIONKEY", this.omsMsgSessionKey);
            }
        } else {
            dto.put("OMSSESSIONKEY", omsMsgUserCode);
        }
        dto.put("RptType", "21");
        dto.put("USERCODE", omsMsgUserCode);

        // Report requests go to the "/rpt" path under omsUrl with message id -107 and report type
        // 21.
        OmsMessage message = new OmsMessage(-107, dto, msgSrc, omsUrl + "/rpt", omsMsgUserCode,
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
        // This variant fully tears the session down: it stops polling, destroys the connector and
        // clears the user's logged-in flag.
        disconnected = true;
        loggedIn = false;
        stopPolling();
        omsHttpConnector.destroy();
        MessageHandler.showMessage(2, errorMessage);
        User.getInstance().loggedIn = false;
    }

    /**
     * Unlike the one-argument variant, this keeps polling and the connector alive. For
     * ConfirmOrder and ProductConversion sources it leaves the lock dialog up and shows the
     * message with type 9; every other source gets the dialog dismissed and type 0.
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

    private void handleOmsOrderStatusResponse(OmsMessage omsMsg) {
        ArrayList rptDataResponseTable = omsMsg.getResponseData();
        String errorCode = getOmsReportDataErrorCode(rptDataResponseTable);
        if (!("0".equals(errorCode))) {
            handleOmsReportDataErrorCode(omsMsg, errorCode);
        } else {
            // Order status rows are in the table at index 1. Only OrderStatus and Graph sources
            // consume them, and any other source ignores a successful response.
            ArrayList dataRowTable = (ArrayList) rptDataResponseTable.elementAt(1);
            if (omsMsg.source instanceof OrderStatus) {
                ((OrderStatus) omsMsg.source).handleOrderStatusData(dataRowTable);
            } else if (omsMsg.source instanceof Graph) {
                ((Graph) omsMsg.source).handleOrderStatusData(dataRowTable);
            }
        }
    }

    private void handleOmsSmartOrderStatusResponse(OmsMessage omsMsg) {
        // With no smart order status screen registered, the response is dropped without a message,
        // including any error code it carries.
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

    private String getOmsReportDataErrorCode(ArrayList rptDataResponseTable) {
        if (rptDataResponseTable == null) return "";
        // The error code always sits in the first row of the first table. On a null response table
        // "" is returned instead, which is not "0", so the caller routes it to the error handler.
        Hashtable dataRow = (Hashtable) ((ArrayList) rptDataResponseTable.elementAt(0)).elementAt(0);
        String errorCode = (String) dataRow.get("errorCode");
        return errorCode;
    }

    private void handleOmsReportDataErrorCode(OmsMessage omsMsg, String errorCode) {
        // Code 6004 is shown through handleMessageInfo instead of handleMessageError. Both
        // branches fall back to a fixed localized text when the database lookup returns null or
        // empty, or throws.
        if ("6004".equals(errorCode)) {
            try {
                // The lookup is repeated for each check and for the text itself. If the lookup
                // changes between calls, the shown text may not match the checked one.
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

    private void handleOmsBuyingPowerResponse(OmsMessage omsMsg) {
        ArrayList rptDataResponseTable = omsMsg.getResponseData();
        Hashtable dataRow = (Hashtable) ((ArrayList) rptDataResponseTable.elementAt(0)).elementAt(0);
        Object errCodeStr = dataRow.get("errorCode");
        // The code is kept as an Object and compared with the String "0", so a code of any other
        // type counts as an error. The fallback text appends the code in brackets, e.g. code 17
        // gives str[49] + "[17]".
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
            // Buying power rows are read from table index 2, while buying power details and order
            // status use index 1.
            ArrayList dataRowTable = (ArrayList) rptDataResponseTable.elementAt(2);
            ((BuyingPower) omsMsg.source).handleBuyingPowerData(dataRowTable);
        }
    }

    public void handleOmsNetworkException(String errorMessage,
                                          boolean isMessageSent, Message message) {
        // Before login a network failure goes back to the requesting screen only. After login it
        // ends the whole session.
        if (!(loggedIn)) {
            if (message != null && message.source != null) {
                message.source.handleMessageError(errorMessage);
            }
        } else {
            errorMessage = "Network Error: " + errorMessage;
            // The data connection hint is added only when the message never left the device.
            String footer = (!isMessageSent)
                    ? " This application requires a data connection. Make sure that you have properly configured your APN."
                    : "";
            this.handleDisconnetMessage((errorMessage + footer));
        }
    }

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
            // Details rows are in table index 1, and the source is cast without a check, so it
            // must be a BuyingPowerDetails.
            ArrayList dataRowTable = (ArrayList) rptDataResponseTable.elementAt(1);
            ((BuyingPowerDetails) omsMsg.source).handleBuyingPowerDetailsData(dataRowTable);
        }
    }

    private void showMsg(String msg) {
        MessageHandler.showMessage(2, msg);
    }

    // ------------------------Send Message Requests-------------------------//

    // ------------------------ModifyOrder-------------------------//

    private Hashtable createModifyOrderDto(Order order) {
        Hashtable dto = new Hashtable(30);
        dto.put("200", order.instrument.getVenueName());
        // Online orders send 2 and all others send 27.
        dto.put("187", Integer.toString(order.isOnline() ? 2 : 27));
        dto.put("163", omsMsgUserCode);
        dto.put("164", omsMsgUserCode);
        // Only MF orders with type 2 send a fractional quantity. Every other case sends the
        // integer quantity or the lot count.
        if (order.instrument.isMF() && order.type == 2) {
            dto.put("171", order.isSizeInQty() ? String.valueOf(order.getDoubleqty()) : String.valueOf(order.getLots()));
        } else {
            dto.put("171", order.isSizeInQty() ? String.valueOf(order.getQty()) : String.valueOf(order.getLots()));
        }
        int cumFillQty;
        if (order.isSizeInQty()) {
            int orderQty = order.getQty();
            // The filled amount is the total minus what is still pending. For example, 100 qty
            // with 40 pending sends "271" = 60, and 5 lots with 2 pending sends 3.
            cumFillQty = orderQty - (int) order.getPendingQty();
        } else {
            int orderLotSize = order.getLots();
            cumFillQty = orderLotSize - order.getPendingLots();
        }
        dto.put("271", String.valueOf(cumFillQty));
        if (order.getStringDisclosedQty() != null) {
            // On ncdex the disclosed size is always sent in lots, whatever the order's size unit.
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
        // The trading session is sent 1-based: session 0 goes out as "1".
        dto.put("178", Integer
                .toString(order.getTradingSession() + 1));
        dto.put("167", order.instrument.scripCode);
        // No price is sent for price conditions 1 and 4. A trigger price is sent only for 3 and 4.
        if (order.priceCondition != 1
                && order.priceCondition != 4) {
            dto.put("172", order.price);
        }
        if (order.priceCondition == 3
                || order.priceCondition == 4) {
            dto.put("168", order.triggerPrice);
        }
        // Non-MF orders carry a time condition. MF orders carry purchase and depository fields
        // instead, and the periodic fields are added only for purchase type 3.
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

        // For product type 15, "172" is overwritten with the leg's profit or loss value, replacing
        // any price put above. "450" is 2 when that value is a percentage and 1 otherwise.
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
        // The transaction password is sent only when the order has one.
        if( txPassword != null)
            dto.put( "280", txPassword);// placing order with password
        // The sub header carries the user code and session key. It is rebuilt on every call, so a
        // changed session key is picked up.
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
        Hashtable dto = new Hashtable(30);

        // The active smart order list drives the leg fields below. Subtype "39" needs at least two
        // entries and other subtypes need three, or List.get throws.
        List<SmartOrder> smartOrdersItem = Workspace.getActiveSmartOrder();

        dto.put("200", order.instrument.getVenueName());
        // "187" is put here as an Integer, while the OCO builder puts the String "41".
        dto.put("187", 41);
        dto.put("163", omsMsgUserCode);
        dto.put("164", omsMsgUserCode);
        if (order.instrument.isMF() && order.type == 2) {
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

        if (order.priceCondition != 1
                && order.priceCondition != 4) {
            dto.put("172", order.price);
        }
        if (order.priceCondition == 3
                || order.priceCondition == 4) {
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


        dto.put("253", order.subType);
        // For subtype "39", legs 0 and 1 fill the two price slots, and a trigger is added only for
        // a leg with price condition 3. Other subtypes use legs 1 and 2 for the prices and take
        // only buy/sell from leg 0.
        if (order.subType.equals("39")) {
            dto.put("541", smartOrdersItem.get(0).price);
            if(smartOrdersItem.get(0).priceCondition == 3) {
                dto.put("543", smartOrdersItem.get(0).triggerPrice);
            }
            dto.put("545", smartOrdersItem.get(0).priceCondition);
            dto.put("542", smartOrdersItem.get(1).price);
            if (smartOrdersItem.get(1).priceCondition == 3) {
                dto.put("544", smartOrdersItem.get(1).triggerPrice);
            }
            dto.put("546", smartOrdersItem.get(1).priceCondition);
            dto.put("547", smartOrdersItem.get(0).priceType);
            dto.put("576", smartOrdersItem.get(0).buySell);
            dto.put("548", smartOrdersItem.get(1).priceType);
            dto.put("577", smartOrdersItem.get(1).buySell);
        } else {
            dto.put("541", smartOrdersItem.get(1).price);
            // Outside subtype "39", trigger prices and the remaining leg fields are always sent as
            // zero.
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
     * This builds the OCO modify request. coverat is sent at "53", and every active smart order
     * becomes one leg table under "441".
     */
    private Hashtable createModifyOcoOrderDto(Order order, String coverat) {
        Hashtable dto = new Hashtable(30);
        dto.put("200", order.instrument.getVenueName());
        dto.put("135", "6");
        dto.put("180", "DAY");
        // The good-till date is sent only when set. Validity is always "DAY".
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
        if (order.priceCondition != 1 && order.priceCondition != 4) {
            dto.put("172", order.price);
        }
        dto.put("253", order.subType);
        dto.put("187", "41");
        dto.put("175", order.transId);
        dto.put("167", order.instrument.scripCode);
        if (order.instrument.isMF() && order.type == 2) {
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
        dto.put("166", order.priceCondition + "");
        if (order.triggerPrice != null) {
            dto.put("168", order.triggerPrice);
        }

        List<SmartOrder> smartOrdersItem = Workspace.getActiveSmartOrder();

        // The array is sized to the active list, so an empty list sends an empty leg array and
        // "565" = 0.
        Hashtable[] ht = new Hashtable[smartOrdersItem.size()];

        // one leg table per active smart order
        for (int i = 0; i < smartOrdersItem.size(); i++) {
            ht[i] = new Hashtable(20);
            SmartOrder smartOrderObj = (SmartOrder) smartOrdersItem.get(i);
            ht[i].put("2", "93");
            ht[i].put("196", smartOrderObj.getLegNo());
            ht[i].put("161", smartOrderObj.buySell);
            if (smartOrderObj.price != null) {
                ht[i].put("172", smartOrderObj.price);
            }
            ht[i].put("166", smartOrderObj.priceCondition);
            // Every leg carries the parent order's trigger price, not the smart order's own
            // trigger.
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
            // Equity instruments are tagged "1" and everything else "2".
            ht[i].put("123", order.instrument.isEquity() ? "1" : "2");
            ht[i].put("171", smartOrderObj.quantiity);
            if ((order.instrument.series != null && order.instrument.series.trim().length() > 0)) {

            }
            if ((order.instrument.isDerivative())) {
                if (order.instrument.type != -1) {
                    ht[i].put("152", InstrumentType.getInstance().getInstrumentTypeName(order.instrument.type));
                }
                if ((order.instrument.contractDate != null) && (order.instrument.contractDate.trim().length() > 0)) {
                    // The contract date is added only when conversion changed the text. A date
                    // left unchanged by formatDate is not sent.
                    String convertedDate = DateUtil.formatDate(order.instrument.contractDate, "ddMMMyyyy", "yyyy-MM-d-H-m-s-SS");
                    if (!(order.instrument.contractDate.equals(convertedDate))) {
                        ht[i].put("154", convertedDate);
                    }
                }
                // Strike price and option style are sent only for options. Style and call/put are
                // sent only when the style is set, i.e. not -1.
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
        // Removing from a copy keeps "50" in the request being returned. The copy is shallow, so
        // the leg tables are still the same objects.
        loggedDto.remove("50");
        Log.i("content : ", loggedDto.toString());

        return dto;
    }

}
