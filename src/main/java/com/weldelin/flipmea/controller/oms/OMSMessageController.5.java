package com.weldelin.flipmea.controller.oms;
import android.util.Log;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.message.oms.OmsMessage;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.TradeBook;
import com.weldelin.flipmea.ui.report.TradeData;
import com.weldelin.flipmea.ui.report.UserDetails;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.ProductType;
import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * Routes OMS responses to their screens. Each handler reads the overall error code from row 0 of
 * section 0, then a second status code from row 0 of its own data section. The "no data" case goes
 * to handleMessageInfo and a header failure to handleMessageError.
 */
public class OMSMessageController {

    private TradeBook tradeBook;

    private void handleOmsTradeBookResponeMessage(OmsMessage omsMsg)
    {
        // Trade book responses are dropped when no trade book is attached.
        if(tradeBook==null)return;
        ArrayList vec = omsMsg.getResponseData();
        ArrayList reTransTB = (ArrayList)vec.elementAt(0);
        Hashtable tbHead = (Hashtable)reTransTB.elementAt(0);
        Object retVal = tbHead.get("errorCode");
        String retCode = String.valueOf(retVal);
        // Only the String "0" passes; any other type or value takes the error branch, with retCode
        // quoted in the message.
        if("0".equals(retVal))
        {
            ArrayList tbData = (ArrayList)vec.elementAt(8);
            Hashtable status = (Hashtable)tbData.elementAt(0);
            Object s = status.get("errorCode");
            // a first row carrying error code "0" means there is no trade data
            if(!"0".equals(s))
            {
                // The loop starts at 0, so row 0 is both the status row and the first trade row.
                int len = tbData.size();
                java.util.ArrayList<TradeData> trade = new java.util.ArrayList<>(len);
                Hashtable h;
                for(int i=0; i<len; i++) {
                    h = (Hashtable)tbData.elementAt(i);
                    TradeData data = new TradeData();
                    // Every numeric field here goes through parseInt or parseFloat without a
                    // catch. One missing or non-numeric field in any row throws out of the whole
                    // response, and handleTradeBookData is never called.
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

                    // A non-String SERIES makes the cast fail, and series is left unset instead of
                    // aborting the row.
                    try {
                        data.series = ((String) h.get("SERIES"));
                    } catch (Exception e) {
                    }
                    String isin = ((String) h.get("ISIN"));
                    data.setRcvdSQty((String) h.get("RECEIVEDSELLQTY"));


                    // Net quantity is bought plus received minus converted, e.g. 10 + 5 - 3 = 12.
                    // The same rule is applied to the sell side and to the values below.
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
                    totalSalesValue = totalSalesValue + totalSalesRValue - totalSalesConvertedValue;

                    float totalBuyValue = Float.parseFloat((String) h.get("BUYVALNEW"));
                    float totalBuyRValue = Float.parseFloat((String) h.get("RECEIVEDBUYVAL"));
                    float totalBuyConvertedValue = Float.parseFloat((String) h.get("CONVERTEDBUYVAL"));
                    totalBuyValue = totalBuyValue + totalBuyRValue - totalBuyConvertedValue;

                    // Unit is lot size times both numerators over both denominators, e.g. (100 * 1
                    // * 1) / (1 * 1) = 100.
                    data.setUnit((lotSize * bPrice * bExcRate) / (bDolDen * bPriceDen));

                    double avgSPrice = 0;
                    // The average sell price is the net value with the denominators restored,
                    // divided by net quantity, lot size and both numerators. For example, (2500 *
                    // 1 * 1) / (5 * 100 * 1 * 1) = 5. A zero product leaves the average at 0
                    // instead of dividing by zero.
                    float nm = (sQty * lotSize * bPrice * bExcRate);
                    if (nm != 0) {
                        avgSPrice = (totalSalesValue * bDolDen * bPriceDen) / nm;
                    }

                    double avgBPrice = 0;
                    nm = (bQty * lotSize * bPrice * bExcRate);
                    if (nm != 0) {
                        avgBPrice = (totalBuyValue * bDolDen * bPriceDen) / nm;
                    }
                    Decimal dAvgSP = new Decimal(Double.toString(avgSPrice), (byte) (5));
                    Decimal dAvgBP = new Decimal(Double.toString(avgBPrice), (byte) (5));
                    // The float is widened and printed as a decimal string before BigDecimal is
                    // built, then rounded half-up to two places.
                    data.totalBuyValue = new BigDecimal(Double.toString(totalBuyValue)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    data.totalSellValue = new BigDecimal(Double.toString(totalSalesValue)).setScale(2, BigDecimal.ROUND_HALF_UP);

                    data.venueScripCode = (String) h.get("VENUESCRIPCODE");
                    data.symbol = (String) h.get("SECURITYCODE");
                    data.venue = (String) h.get("VENUECODE");
                    data.instrumentType = (String) h.get("INSTRUMENTTYPE");
                    data.displayvenue = (String) h.get("DISPLAYVENUECODE");
                    // CM instruments and the NCDEX, NSEFO and BSEFO venues record totals as plain
                    // quantities; all others record them as lots. A null INSTRUMENTTYPE throws
                    // here.
                    if (((String) h.get("INSTRUMENTTYPE")).equalsIgnoreCase("CM") || "NCDEX".equalsIgnoreCase((String) h.get("VENUECODE")) || "NSEFO".equalsIgnoreCase((String) h.get("VENUECODE")) || "BSEFO".equalsIgnoreCase((String) h.get("VENUECODE"))) {
                        data.setTotalBghtQty(bQty);
                        data.setTotalSoldQty(sQty);
                    } else {
                        data.setTotalBghtQtyLots(bQty);
                        data.setTotalSoldQtyLots(sQty);
                    }
                    // String concatenation turns a missing CALLPUT or STYLE into the text "null".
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
                    // This runs for every row, after the branch above, so lot-based rows get the
                    // plain totals set as well.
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
                // The list is handed over only once, after every row has parsed.
                tradeBook.handleTradeBookData(trade);
            }else {
                try{
                    // A null or empty lookup result and any exception all fall back to the same
                    // generic message, LocaleMsgs.str[48].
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
                    // The fallback error text carries the raw code in brackets, e.g. "...[12]".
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
     * The profile status comes from section 1, and sections 1, 3 and 4 are passed through
     * unparsed. The cast requires the message source to be a UserDetails, and a failed cast is not
     * caught.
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
     * Portfolio rows come from section 6 and the summary from section 8, which is read only when
     * data is present. The cast requires the message source to be a Portfolio.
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
}
