/*
 * Holds one trade-book row: public fields for names, values and averages, private quantity strings
 * and integer totals behind accessors, and the linked Instrument. getMTM computes mark-to-market
 * from the net quantity, unit, the instrument's last traded price and the side's average price. It
 * stores the result in mtmValue and in the two-decimal mtm string that getMTMStringValue returns.
 * That string therefore reflects the last getMTM call and is "0" before any. The lot setters scale
 * by lotSize, so lotSize must be set before them.
 */
package com.weldelin.flipmea.ui.report;

import android.util.Log;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.util.Decimal;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class TradeData {

    public String symbol;
    public String callput;
    public String strikePrice;
    public String expDate;
    public int productType;
    public String product;
    public String venue;
    public String style;
    public String displayvenue;
    public String instrumentType;
    public String instrumentStyle;
    /**
     * Starts as "0" so the string can be parsed and shown before any MTM has been computed.
     */
    public String mtm = "0";
    public String venueScripCode;
    public String series;
    public int lotSize;
    public double mtmValue;
    public BigDecimal totalSellValue;
    public BigDecimal totalBuyValue;
    public Decimal avgBghtPrice;
    public Decimal avgSoldPrice;
    public double unit;
    public String pandl;
    private Instrument instrument;
    private String isin;
    private String boughtQty;
    private String soldQty;
    private String convrtdBQty;
    private String convrtdSQty;
    private String rcvdBQty;
    private String rcvdSQty;
    public String rcvdBValue;
    public String rcvdSValue;
    public String convrtdBValue;
    public String convrtdSValue;
    private int totalBghtQty;
    private int totalSoldQty;
    private double totTraded;
    private double totPL;
    double totMtm;

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    /**
     * Mapped MTM value
     * @return double, MTM value
     */
    public double getMTM() {
        // For a net long position the bought average is used and for a net short the sold average
        // is used. For example, bought 10, sold 4, unit 1, average 100, last price 105 gives 6 × 1
        // × 5 = 30.00. Sold 3 at an average of 200 with a last price of 190 gives -3 × -10 =
        // 30.00.
        int total = (totalBghtQty - totalSoldQty);
        double avgValue = 0;
        // A flat position returns 0 without touching mtm or mtmValue, so getMTMStringValue keeps
        // its earlier value.
        if (total == 0)
            return avgValue;
        else if (total > 0)
            avgValue = Double.parseDouble(avgBghtPrice.stringValue());
        else
            avgValue = Double.parseDouble(avgSoldPrice.stringValue());
        double PL = 0.0;
        // Requires the instrument to be set and its last traded price string to parse as a double.
        double rate = (unit * total) * (Double.parseDouble(instrument.getLtpStringValue()) - avgValue);
        PL = rate;
        mtmValue = PL;
        mtm = new DecimalFormat("0.00").format(mtmValue);
        return PL;
    }

    public String getMTMStringValue() {
        return mtm;
    }


    public String getBoughtQty() {
        return boughtQty;
    }

    public void setBoughtQty(String boughtQty) {
        this.boughtQty = boughtQty;
    }

    public String getConvrtdBQty() {
        return convrtdBQty;
    }

    public void setConvrtdBQty(String convrtdBQty) {
        this.convrtdBQty = convrtdBQty;
    }

    public String getConvrtdSQty() {
        return convrtdSQty;
    }

    public void setConvrtdSQty(String convrtdSQty) {
        this.convrtdSQty = convrtdSQty;
    }

    public String getRcvdBQty() {
        return rcvdBQty;
    }

    public void setRcvdBQty(String rcvdBQty) {
        this.rcvdBQty = rcvdBQty;
    }

    public String getRcvdSQty() {
        return rcvdSQty;
    }

    public void setRcvdSQty(String rcvdSQty) {
        this.rcvdSQty = rcvdSQty;
    }

    public int getTotalBghtQty() {
        return totalBghtQty;
    }

    public void setTotalBghtQty(int totalBghtQty) {
        Log.e("setTotalBghtQty", "" + totalBghtQty);
        this.totalBghtQty = totalBghtQty;
    }

    public double getUnit() {
        return unit;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    public int getTotalSoldQty() {
        return totalSoldQty;
    }

    public void setTotalSoldQty(int totalSoldQty) {
        this.totalSoldQty = totalSoldQty;
    }

    public String getSoldQty() {
        return soldQty;
    }

    public void setSoldQty(String soldQty) {
        this.soldQty = soldQty;
    }

    /**
     * Trade Data Total Bought Lot quantity
     * @param totalBghtQty
     */
    public void setTotalBghtQtyLots(int totalBghtQty) {
        // Converts lots to units, for example 3 lots with lotSize 50 stores 150; it goes through
        // setTotalBghtQty, so that setter's logging also runs.
        this.setTotalBghtQty(totalBghtQty * lotSize);
    }

    /**
     * Traded Sold Lot Qty
     * @param totalSoldQty
     */
    public void setTotalSoldQtyLots(int totalSoldQty) {
        // Sold lots are scaled the same way, for example 2 lots with lotSize 50 stores 100.
        this.setTotalSoldQty(totalSoldQty * lotSize);
    }

    public String getIsin() {
        return isin;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }
}
