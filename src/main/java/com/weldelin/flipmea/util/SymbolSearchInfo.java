/*
 * Holds one search result row. Gson fills the upper-case JSON keys into the inherited Rec_listVO
 * fields and into the six fields declared here. The screens then read them through camel-case
 * getters. Apart from the selection flag, nothing here holds state of its own.
 */
package com.weldelin.flipmea.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.weldelin.flipmea.symbolsearch.Rec_listVO;

/**
 * One record of the symbol search reply. The record's fields are those of Rec_listVO (upper-case
 * JSON keys); this class adds the few keys Rec_listVO lacks and the camel-case accessors the search
 * screens use. isclicked is the row's selection in the list and is not part of the JSON.
 */
public class SymbolSearchInfo extends Rec_listVO {

    @SerializedName("NAV")
    @Expose
    private String nav;
    @SerializedName("NAVDATE")
    @Expose
    private String navDate;
    @SerializedName("FREQUENCYAMOUNT")
    @Expose
    private String frequencyAmount;
    @SerializedName("REMARKS")
    @Expose
    private String remarks;
    @SerializedName("OTHERSCRIPCODE")
    @Expose
    private String otherScripCode;
    @SerializedName("OTHERSERIES")
    @Expose
    private String otherSeries;

    /**
     * transient keeps Gson from reading or writing this flag, so every record parsed from a reply
     * starts unselected and serialising the record leaves the flag out.
     */
    private transient boolean isclicked;

    public String getNav() {
        return nav;
    }

    public String getNavDate() {
        return navDate;
    }

    public String getFrequencyAmount() {
        return frequencyAmount;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Reads the OTHERSCRIPCODE key; getotherSeris below reads OTHERSERIES.
     */
    public String getothrScrpcd() {
        return otherScripCode;
    }

    public String getotherSeris() {
        return otherSeries;
    }

    public boolean isclicked() {
        return isclicked;
    }

    public void setIsclicked(boolean isclicked) {
        this.isclicked = isclicked;
    }

    /**
     * From here on each accessor only passes through to the upper-case getter or setter of
     * Rec_listVO, so each value has one stored copy and the two naming styles cannot drift apart.
     */
    public String getAmcCode() {
        return getAMCCODE();
    }

    public String getCallPut() {
        return getCALLPUT();
    }

    public String getCategorycode() {
        return getCATEGORYCODE();
    }

    public String getExpirationDate() {
        return getEXPIRATIONDATE();
    }

    public String getInstrumentType() {
        return getINSTRUMENTTYPE();
    }

    /**
     * Writes into the inherited INSTRUMENTTYPE field, so a later getINSTRUMENTTYPE on the same
     * record sees the new value too.
     */
    public void setInstrumentType(String instrumentType) {
        setINSTRUMENTTYPE(instrumentType);
    }

    public String getIsin() {
        return getISIN();
    }

    public String getMarketLot() {
        return getMARKETLOT();
    }

    public String getMinsubscraddl() {
        return getMINSUBSCRADDL();
    }

    public String getMinsubscrfresh() {
        return getMINSUBSCRFRESH();
    }

    public String getMisc1() {
        return getMISC1();
    }

    public String getMisc3() {
        return getMISC3();
    }

    public String getMisc4() {
        return getMISC4();
    }

    public String getMisc5() {
        return getMISC5();
    }

    public String getSecurityCode() {
        return getSECURITYCODE();
    }

    public String getSeries() {
        return getSERIES();
    }

    public String getStrikePrice() {
        return getSTRIKEPRICE();
    }

    public String getSymbolName() {
        return getSYMBOLNAME();
    }

    public String getUnderlyingScripCode() {
        return getUNDERLYINGSCRIPCODE();
    }

    public String getVenueCode() {
        return getVENUECODE();
    }

    /**
     * Like setInstrumentType, changes the inherited VENUECODE field itself, not a copy.
     */
    public void setVenueCode(String venueCode) {
        setVENUECODE(venueCode);
    }

    public String getVenueScripCode() {
        return getVENUESCRIPCODE();
    }
}
