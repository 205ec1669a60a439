/*
 * Mutable holder for one quote row. Bid, ask, their quantities and Oi are kept as display strings,
 * ltp and its change as Decimal, plus an expiry, a scrip code and a venue index. The venue index
 * selects the decimal precision from Config, and blinkLTP carries a flag that starts true.
 */
package com.weldelin.flipmea.ui.optionchain.vo;

import com.weldelin.flipmea.util.Decimal;

import conf.Config;

public class FutureVO
{
    String Oi;


    String bidQty;
    String askQty;

    String bid;
    String ask;

    Decimal ltp;
    Decimal ltpChange;
    /**
     * Index into Config.VENUE_DECIMAL_PLACES; it defaults to 0, so an unset venue reads the first
     * entry.
     */
    int venueIndex;

    /**
     * Starts true, unlike the blink flags in OptionVO, which start false.
     */
    boolean blinkLTP = true;
    private String expdate;
    private String venuscrcode;

    public String getBidQty()
    {
        return bidQty;
    }

    public void setBidQty(String bidQty)
    {
        this.bidQty = bidQty;
    }

    public String getAskQty()
    {
        return askQty;
    }

    public void setAskQty(String askQty)
    {
        this.askQty = askQty;
    }


    public int getVenueIndex()
    {
        return venueIndex;
    }

    public void setVenueIndex(int venueIndex)
    {
        this.venueIndex = venueIndex;
    }

    public String getOi() {
        return Oi;
    }

    public void setOi(String oi) {
        Oi = oi;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public Decimal getLtp() {
        return ltp;
    }

    public void setLtp(Decimal ltp) {
        this.ltp = ltp;
    }

    public Decimal getLtpChange() {
        return ltpChange;
    }

    public void setLtpChange(Decimal ltpChange) {
        this.ltpChange = ltpChange;
    }

    public boolean isBlinkLTP()
    {
        return blinkLTP;
    }

    public void setBlinkLTP(boolean blinkLTP)
    {
        this.blinkLTP = blinkLTP;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public String getVenuscrcode() {
        return venuscrcode;
    }

    public void setVenuscrcode(String venuscrcode) {
        this.venuscrcode = venuscrcode;
    }

    /**
     * Looks up precision by venueIndex; an index outside the array's range throws
     * ArrayIndexOutOfBoundsException instead of falling back to a default.
     */
    public int getLtpDecimalPositions()
    {
        return Config.VENUE_DECIMAL_PLACES[venueIndex];
    }
}
