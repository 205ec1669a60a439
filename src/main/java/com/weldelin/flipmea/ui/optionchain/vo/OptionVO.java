/*
 * Holds one strike row with two parallel field sets, prefixed c and p. Each side has Oi, Oi
 * change, bid and ask as strings, ltp and ltp change as Decimal, its own scrip code and its own
 * blink flag. Strike price, raw and formatted expiry, and venue index are shared by both sides, so
 * a single getLtpDecimalPositions call gives the precision for either side's ltp.
 */
package com.weldelin.flipmea.ui.optionchain.vo;

import com.weldelin.flipmea.util.Decimal;

import conf.Config;

public class OptionVO
{
    /**
     * Fields without an access modifier are package-private, so other classes in this vo package
     * can read and write them directly, bypassing the accessors.
     */
    String cOi;
    String cOiChange;

    String cBid;
    String cAsk;

    Decimal cLtp;
    Decimal cLtpChange;

    String pOi;
    String pOiChange;

    String pBid;
    String pAsk;

    Decimal pLtp;
    Decimal pLtpChange;

    private String strkprice;

    private String expdate;

    private String cscrpcode;

    private String pscrpcode;

    /**
     * Stored next to expdate so a display form can be kept without losing the raw value; the class
     * itself never converts between them.
     */
    private String expdateformatted;
    int venueIndex;

    /**
     * Both flags start false and change only through their setters; nothing in this class resets
     * them, so whoever sets one must also clear it.
     */
    boolean blinkpLTP = false;
    boolean blinkcLTP = false;

    public boolean isBlinkpLTP()
    {
        return blinkpLTP;
    }

    public void setBlinkpLTP(boolean blinkpLTP)
    {
        this.blinkpLTP = blinkpLTP;
    }


    public boolean isBlinkcLTP()
    {
        return blinkcLTP;
    }

    public void setBlinkcLTP(boolean blinkcLTP)
    {
        this.blinkcLTP = blinkcLTP;
    }


    public int getVenueIndex()
    {
        return venueIndex;
    }

    public void setVenueIndex(int venueIndex)
    {
        this.venueIndex = venueIndex;
    }

    public String getcOi() {
        return cOi;
    }

    public void setcOi(String cOi) {
        this.cOi = cOi;
    }

    public String getcOiChange() {
        return cOiChange;
    }

    public void setcOiChange(String cOiChange) {
        this.cOiChange = cOiChange;
    }

    public String getcBid() {
        return cBid;
    }

    public void setcBid(String cBid) {
        this.cBid = cBid;
    }

    public String getcAsk() {
        return cAsk;
    }

    public void setcAsk(String cAsk) {
        this.cAsk = cAsk;
    }

    public String getpOi() {
        return pOi;
    }

    public void setpOi(String pOi) {
        this.pOi = pOi;
    }

    public String getpOiChange() {
        return pOiChange;
    }

    public void setpOiChange(String pOiChange) {
        this.pOiChange = pOiChange;
    }

    public String getpBid() {
        return pBid;
    }

    public void setpBid(String pBid) {
        this.pBid = pBid;
    }

    public String getpAsk() {
        return pAsk;
    }

    public void setpAsk(String pAsk) {
        this.pAsk = pAsk;
    }

    public String getStrkprice() {
        return strkprice;
    }

    public void setStrkprice(String strkprice) {
        this.strkprice = strkprice;
    }

    public String getExpdate() {
        return expdate;
    }

    public void setExpdate(String expdate) {
        this.expdate = expdate;
    }

    public String getCscrpcode()
    {
        return cscrpcode;
    }

    public void setCscrpcode(String cscrpcode)
    {
        this.cscrpcode = cscrpcode;
    }

    public String getPscrpcode()
    {
        return pscrpcode;
    }

    public void setPscrpcode(String pscrpcode)
    {
        this.pscrpcode = pscrpcode;
    }

    public String getExpdateformatted() {
        return expdateformatted;
    }

    public void setExpdateformatted(String expdateformatted) {
        this.expdateformatted = expdateformatted;
    }

    public Decimal getcLtp() {
        return cLtp;
    }

    public void setcLtp(Decimal cLtp) {
        this.cLtp = cLtp;
    }

    public Decimal getcLtpChange() {
        return cLtpChange;
    }

    public void setcLtpChange(Decimal cLtpChange) {
        this.cLtpChange = cLtpChange;
    }

    public Decimal getpLtp() {
        return pLtp;
    }

    public void setpLtp(Decimal pLtp) {
        this.pLtp = pLtp;
    }

    public Decimal getpLtpChange() {
        return pLtpChange;
    }

    public void setpLtpChange(Decimal pLtpChange) {
        this.pLtpChange = pLtpChange;
    }

    /**
     * Both sides share one venueIndex, so they render with the same number of decimals: if the
     * entry at venueIndex is 2, both ltp values show two places. An index beyond the array throws.
     */
    public int getLtpDecimalPositions()
    {
        return Config.VENUE_DECIMAL_PLACES[venueIndex];
    }
}
