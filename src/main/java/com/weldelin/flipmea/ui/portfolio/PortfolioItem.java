/*
 * Carries one portfolio entry as a mutable bean in which every field is a String, including those
 * named as quantities, rates and prices. Each getter returns the stored text and each setter
 * replaces it, so no parsing, rounding or validation happens here, and unset fields read as null.
 * No field is derived from another, so the fields can be filled in any order.
 */
package com.weldelin.flipmea.ui.portfolio;

/**
 * Accessor names keep the fields' upper-case spelling. JavaBeans introspection keeps that spelling
 * as the property name because the first two letters are capitals.
 */
public class PortfolioItem {

    /**
     * Because every field is a String, numeric work belongs to callers. Integer.parseInt and
     * Double.parseDouble throw NumberFormatException on empty or non-numeric text, and
     * Double.parseDouble throws NullPointerException on an unset field.
     */
    private String CATEGORYDESC;
    private String DISPLAYVENUECODE;
    private String OPTIONTYPE;
    private String CLOSINGRATE;
    private String EXPIRATIONDATE;
    /**
     * LASTTRADEPRICE, MKTRATE and the various rate fields are separate texts; none is recomputed
     * when another one changes.
     */
    private String LASTTRADEPRICE;
    private String CALLPUT;
    private String STYLE;
    private String PRICEQUOTEFACTOR;
    private String TRADINGUNIT;
    /**
     * GENNUM with GENDEN, and PRICENUM with PRICEDEN, are stored as independent strings that
     * nothing here combines. A caller that divides one by the other must parse both and handle
     * empty, null or zero text.
     */
    private String GENNUM;
    private String PRICENUM;
    private String SECURITYNAME;
    private String GRPTYPE;
    private String SQRQTY;
    private String GRPSLNO;
    private String REALPL;
    /**
     * SERIES, SECURITYCODE, VENUESCRIPCODE, VENUECODE, ISIN, UNITS, INSTRUMENTTYPE and STRIKEPRICE
     * share names with fields of SymbolData, but here all of them are Strings. SymbolData keeps
     * UNITS and STRIKEPRICE as Integer, so moving values between the two classes needs explicit
     * conversion.
     */
    private String SERIES;
    private String PENDINGSOLDQTY;
    private String MKTRATE;
    private String GENDEN;
    private String FINANCEAVGCOST;
    /**
     * The quantity fields such as DPQTY, PLEDGEQTY, BLOCKEDQTY and AVAILABLENETQTY are filled
     * independently. AVAILABLENETQTY is not computed from the others here, so it only changes
     * through its own setter.
     */
    private String DPQTY;
    private String EXPIRYAVGRATE;
    private String SECURITYCODE;
    private String PRICEDEN;
    /**
     * CLOSERATE and CLOSINGRATE are two distinct fields with their own accessors; setting one
     * leaves the other unchanged.
     */
    private String CLOSERATE;
    private String PLEDGEQTY;
    private String EXPIRYPL;
    private String PRODUCTTYPE;
    private String LOTSIZE;
    private String PENDINGBOUGHTQTY;
    private String INTRADAYBUY;
    private String AVAILABLENETQTY;
    private String UNITS;
    private String VENUESCRIPCODE;
    private String INTRADAYSELL;
    private String MTFQTY;
    private String ISIN;
    private String UNSETTLED;
    private String AVGRATE;
    private String BLOCKEDQTY;
    /**
     * OTHERVENUESCRIPCODE and OTHERSERIES sit beside VENUESCRIPCODE and SERIES as separate values.
     * Setting one of a pair never touches the other.
     */
    private String OTHERVENUESCRIPCODE;
    private String OTHERSERIES;
    private String SFQTY;
    private String VENUECODE;
    private String CONTRACTPL;
    private String CONTRACTAVGRATE;
    /**
     * CONTRACTPL, UNREALPL, REALPL and EXPIRYPL arrive as text and are never added together here.
     * Any total has to be built by the caller after parsing each one.
     */
    private String UNREALPL;
    private String DAILYAVGRATE;
    private String INSTRUMENTTYPE;
    private String STRIKEPRICE;

    public String getCATEGORYDESC() {
        return CATEGORYDESC;
    }

    public void setCATEGORYDESC(String CATEGORYDESC) {
        this.CATEGORYDESC = CATEGORYDESC;
    }

    public String getDISPLAYVENUECODE() {
        return DISPLAYVENUECODE;
    }

    public void setDISPLAYVENUECODE(String DISPLAYVENUECODE) {
        this.DISPLAYVENUECODE = DISPLAYVENUECODE;
    }

    public String getOPTIONTYPE() {
        return OPTIONTYPE;
    }

    public void setOPTIONTYPE(String OPTIONTYPE) {
        this.OPTIONTYPE = OPTIONTYPE;
    }

    public String getCLOSINGRATE() {
        return CLOSINGRATE;
    }

    public void setCLOSINGRATE(String CLOSINGRATE) {
        this.CLOSINGRATE = CLOSINGRATE;
    }

    /**
     * EXPIRATIONDATE is plain text; no date parsing, format check or comparison happens here.
     */
    public String getEXPIRATIONDATE() {
        return EXPIRATIONDATE;
    }

    public void setEXPIRATIONDATE(String EXPIRATIONDATE) {
        this.EXPIRATIONDATE = EXPIRATIONDATE;
    }

    public String getLASTTRADEPRICE() {
        return LASTTRADEPRICE;
    }

    public void setLASTTRADEPRICE(String LASTTRADEPRICE) {
        this.LASTTRADEPRICE = LASTTRADEPRICE;
    }

    public String getCALLPUT() {
        return CALLPUT;
    }

    public void setCALLPUT(String CALLPUT) {
        this.CALLPUT = CALLPUT;
    }

    public String getSTYLE() {
        return STYLE;
    }

    public void setSTYLE(String STYLE) {
        this.STYLE = STYLE;
    }

    public String getPRICEQUOTEFACTOR() {
        return PRICEQUOTEFACTOR;
    }

    public void setPRICEQUOTEFACTOR(String PRICEQUOTEFACTOR) {
        this.PRICEQUOTEFACTOR = PRICEQUOTEFACTOR;
    }

    public String getTRADINGUNIT() {
        return TRADINGUNIT;
    }

    public void setTRADINGUNIT(String TRADINGUNIT) {
        this.TRADINGUNIT = TRADINGUNIT;
    }

    public String getGENNUM() {
        return GENNUM;
    }

    public void setGENNUM(String GENNUM) {
        this.GENNUM = GENNUM;
    }

    public String getPRICENUM() {
        return PRICENUM;
    }

    public void setPRICENUM(String PRICENUM) {
        this.PRICENUM = PRICENUM;
    }

    public String getSECURITYNAME() {
        return SECURITYNAME;
    }

    public void setSECURITYNAME(String SECURITYNAME) {
        this.SECURITYNAME = SECURITYNAME;
    }

    public String getGRPTYPE() {
        return GRPTYPE;
    }

    public void setGRPTYPE(String GRPTYPE) {
        this.GRPTYPE = GRPTYPE;
    }

    public String getSQRQTY() {
        return SQRQTY;
    }

    public void setSQRQTY(String SQRQTY) {
        this.SQRQTY = SQRQTY;
    }

    public String getGRPSLNO() {
        return GRPSLNO;
    }

    public void setGRPSLNO(String GRPSLNO) {
        this.GRPSLNO = GRPSLNO;
    }

    public String getREALPL() {
        return REALPL;
    }

    public void setREALPL(String REALPL) {
        this.REALPL = REALPL;
    }

    public String getSERIES() {
        return SERIES;
    }

    public void setSERIES(String SERIES) {
        this.SERIES = SERIES;
    }

    public String getPENDINGSOLDQTY() {
        return PENDINGSOLDQTY;
    }

    public void setPENDINGSOLDQTY(String PENDINGSOLDQTY) {
        this.PENDINGSOLDQTY = PENDINGSOLDQTY;
    }

    public String getMKTRATE() {
        return MKTRATE;
    }

    public void setMKTRATE(String MKTRATE) {
        this.MKTRATE = MKTRATE;
    }

    public String getGENDEN() {
        return GENDEN;
    }

    public void setGENDEN(String GENDEN) {
        this.GENDEN = GENDEN;
    }

    public String getFINANCEAVGCOST() {
        return FINANCEAVGCOST;
    }

    public void setFINANCEAVGCOST(String FINANCEAVGCOST) {
        this.FINANCEAVGCOST = FINANCEAVGCOST;
    }

    public String getDPQTY() {
        return DPQTY;
    }

    public void setDPQTY(String DPQTY) {
        this.DPQTY = DPQTY;
    }

    public String getEXPIRYAVGRATE() {
        return EXPIRYAVGRATE;
    }

    public void setEXPIRYAVGRATE(String EXPIRYAVGRATE) {
        this.EXPIRYAVGRATE = EXPIRYAVGRATE;
    }

    public String getSECURITYCODE() {
        return SECURITYCODE;
    }

    public void setSECURITYCODE(String SECURITYCODE) {
        this.SECURITYCODE = SECURITYCODE;
    }

    public String getPRICEDEN() {
        return PRICEDEN;
    }

    public void setPRICEDEN(String PRICEDEN) {
        this.PRICEDEN = PRICEDEN;
    }

    public String getCLOSERATE() {
        return CLOSERATE;
    }

    public void setCLOSERATE(String CLOSERATE) {
        this.CLOSERATE = CLOSERATE;
    }

    public String getPLEDGEQTY() {
        return PLEDGEQTY;
    }

    public void setPLEDGEQTY(String PLEDGEQTY) {
        this.PLEDGEQTY = PLEDGEQTY;
    }

    public String getEXPIRYPL() {
        return EXPIRYPL;
    }

    public void setEXPIRYPL(String EXPIRYPL) {
        this.EXPIRYPL = EXPIRYPL;
    }

    public String getPRODUCTTYPE() {
        return PRODUCTTYPE;
    }

    public void setPRODUCTTYPE(String PRODUCTTYPE) {
        this.PRODUCTTYPE = PRODUCTTYPE;
    }

    public String getLOTSIZE() {
        return LOTSIZE;
    }

    public void setLOTSIZE(String LOTSIZE) {
        this.LOTSIZE = LOTSIZE;
    }

    public String getPENDINGBOUGHTQTY() {
        return PENDINGBOUGHTQTY;
    }

    public void setPENDINGBOUGHTQTY(String PENDINGBOUGHTQTY) {
        this.PENDINGBOUGHTQTY = PENDINGBOUGHTQTY;
    }

    public String getINTRADAYBUY() {
        return INTRADAYBUY;
    }

    public void setINTRADAYBUY(String INTRADAYBUY) {
        this.INTRADAYBUY = INTRADAYBUY;
    }

    public String getAVAILABLENETQTY() {
        return AVAILABLENETQTY;
    }

    public void setAVAILABLENETQTY(String AVAILABLENETQTY) {
        this.AVAILABLENETQTY = AVAILABLENETQTY;
    }

    /**
     * getUNITS returns text here, while SymbolData.getUNITS returns an Integer. Code written
     * against one does not compile against the other without conversion.
     */
    public String getUNITS() {
        return UNITS;
    }

    public void setUNITS(String UNITS) {
        this.UNITS = UNITS;
    }

    public String getVENUESCRIPCODE() {
        return VENUESCRIPCODE;
    }

    public void setVENUESCRIPCODE(String VENUESCRIPCODE) {
        this.VENUESCRIPCODE = VENUESCRIPCODE;
    }

    public String getINTRADAYSELL() {
        return INTRADAYSELL;
    }

    public void setINTRADAYSELL(String INTRADAYSELL) {
        this.INTRADAYSELL = INTRADAYSELL;
    }

    public String getMTFQTY() {
        return MTFQTY;
    }

    public void setMTFQTY(String MTFQTY) {
        this.MTFQTY = MTFQTY;
    }

    public String getISIN() {
        return ISIN;
    }

    public void setISIN(String ISIN) {
        this.ISIN = ISIN;
    }

    public String getUNSETTLED() {
        return UNSETTLED;
    }

    public void setUNSETTLED(String UNSETTLED) {
        this.UNSETTLED = UNSETTLED;
    }

    public String getAVGRATE() {
        return AVGRATE;
    }

    public void setAVGRATE(String AVGRATE) {
        this.AVGRATE = AVGRATE;
    }

    public String getBLOCKEDQTY() {
        return BLOCKEDQTY;
    }

    public void setBLOCKEDQTY(String BLOCKEDQTY) {
        this.BLOCKEDQTY = BLOCKEDQTY;
    }

    public String getOTHERVENUESCRIPCODE() {
        return OTHERVENUESCRIPCODE;
    }

    /**
     * The parameter is spelled in lower case, and because Java names are case-sensitive it does
     * not shadow the field. The bare OTHERVENUESCRIPCODE on the next line therefore refers to the
     * field, and this setter behaves like the this-qualified ones. Renaming the parameter to match
     * the field would turn the assignment into a self-assignment of the parameter.
     */
    public void setOTHERVENUESCRIPCODE(String othervenuescripcode) {
        OTHERVENUESCRIPCODE = othervenuescripcode;
    }

    public String getOTHERSERIES() {
        return OTHERSERIES;
    }

    /**
     * This follows the same pattern as setOTHERVENUESCRIPCODE: the lower-case parameter leaves
     * OTHERSERIES unshadowed, so the assignment writes the field.
     */
    public void setOTHERSERIES(String otherseries) {
        OTHERSERIES = otherseries;
    }

    public String getSFQTY() {
        return SFQTY;
    }

    public void setSFQTY(String SFQTY) {
        this.SFQTY = SFQTY;
    }

    public String getVENUECODE() {
        return VENUECODE;
    }

    public void setVENUECODE(String VENUECODE) {
        this.VENUECODE = VENUECODE;
    }

    public String getCONTRACTPL() {
        return CONTRACTPL;
    }

    public void setCONTRACTPL(String CONTRACTPL) {
        this.CONTRACTPL = CONTRACTPL;
    }

    public String getCONTRACTAVGRATE() {
        return CONTRACTAVGRATE;
    }

    public void setCONTRACTAVGRATE(String CONTRACTAVGRATE) {
        this.CONTRACTAVGRATE = CONTRACTAVGRATE;
    }

    public String getUNREALPL() {
        return UNREALPL;
    }

    public void setUNREALPL(String UNREALPL) {
        this.UNREALPL = UNREALPL;
    }

    public String getDAILYAVGRATE() {
        return DAILYAVGRATE;
    }

    public void setDAILYAVGRATE(String DAILYAVGRATE) {
        this.DAILYAVGRATE = DAILYAVGRATE;
    }

    public String getINSTRUMENTTYPE() {
        return INSTRUMENTTYPE;
    }

    public void setINSTRUMENTTYPE(String INSTRUMENTTYPE) {
        this.INSTRUMENTTYPE = INSTRUMENTTYPE;
    }

    public String getSTRIKEPRICE() {
        return STRIKEPRICE;
    }

    /**
     * As with every setter in this class, the text is stored exactly as passed. Leading zeros,
     * spaces or an empty string survive unchanged, and null clears the field.
     */
    public void setSTRIKEPRICE(String STRIKEPRICE) {
        this.STRIKEPRICE = STRIKEPRICE;
    }
}
