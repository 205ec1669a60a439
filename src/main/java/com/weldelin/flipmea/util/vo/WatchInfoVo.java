/*
 * Carries twenty-one string fields describing one row, each exposed by a matching getter and
 * setter, with no checks, conversion or defaults.
 */
package com.weldelin.flipmea.util.vo;

public class WatchInfoVo {
    /**
     * Every field is a String that stays null until its setter runs, so readers must handle null
     * as well as empty text.
     */
    private String WATCHID;
    private String VENUESCRIPCODE;
    private String ROWNO;
    private String SECURITY;
    private String SECURITYNAME;
    private String SERIES;
    /**
     * EXPDATE is kept as raw text with no date parsing, so any comparison depends on the format
     * the caller stored.
     */
    private String EXPDATE;
    private String INSTRUMENTTYPE;
    private String OPTIONTYPE;
    /**
     * LOTSIZE, STRIKEPRICE and PRICEQUOTEFACTOR hold numbers as text; arithmetic needs parsing
     * first, and Integer.parseInt or Double.parseDouble will throw on null or empty values.
     */
    private String LOTSIZE;
    private String STRIKEPRICE;
    private String PRICEQUOTEFACTOR;
    private String AMC;
    private String CATEGORY;
    private String MINSUBADD;
    private String MINSUBFRESH;
    private String TRADINGUNIT;
    private String INDEXNAME;
    private String VENUECODE;
    private String OTHERSCRIPCODE;
    private String OTHERSERIRES;
    /**
     * Accessors are grouped in a different order from the fields, but each name copies its field's
     * spelling and case exactly.
     */
    public String getTRADINGUNIT() {
        return TRADINGUNIT;
    }

    public void setTRADINGUNIT(String TRADINGUNIT) {
        this.TRADINGUNIT = TRADINGUNIT;
    }

    public String getWATCHID() {
        return WATCHID;
    }

    public void setWATCHID(String WATCHID) {
        this.WATCHID = WATCHID;
    }

    public String getVENUECODE() {
        return VENUECODE;
    }

    public void setVENUECODE(String VENUECODE) {
        this.VENUECODE = VENUECODE;
    }

    public String getVENUESCRIPCODE() {
        return VENUESCRIPCODE;
    }

    public void setVENUESCRIPCODE(String VENUESCRIPCODE) {
        this.VENUESCRIPCODE = VENUESCRIPCODE;
    }

    public String getSECURITY() {
        return SECURITY;
    }

    public void setSECURITY(String SECURITY) {
        this.SECURITY = SECURITY;
    }

    public String getSECURITYNAME() {
        return SECURITYNAME;
    }

    public void setSECURITYNAME(String SECURITYNAME) {
        this.SECURITYNAME = SECURITYNAME;
    }

    public String getSERIES() {
        return SERIES;
    }

    public void setSERIES(String SERIES) {
        this.SERIES = SERIES;
    }

    public String getEXPDATE() {
        return EXPDATE;
    }

    public void setEXPDATE(String EXPDATE) {
        this.EXPDATE = EXPDATE;
    }

    public String getINSTRUMENTTYPE() {
        return INSTRUMENTTYPE;
    }

    public void setINSTRUMENTTYPE(String INSTRUMENTTYPE) {
        this.INSTRUMENTTYPE = INSTRUMENTTYPE;
    }

    public String getOPTIONTYPE() {
        return OPTIONTYPE;
    }

    public void setOPTIONTYPE(String OPTIONTYPE) {
        this.OPTIONTYPE = OPTIONTYPE;
    }

    public String getLOTSIZE() {
        return LOTSIZE;
    }

    public void setLOTSIZE(String LOTSIZE) {
        this.LOTSIZE = LOTSIZE;
    }

    public String getSTRIKEPRICE() {
        return STRIKEPRICE;
    }

    public void setSTRIKEPRICE(String STRIKEPRICE) {
        this.STRIKEPRICE = STRIKEPRICE;
    }

    public String getPRICEQUOTEFACTOR() {
        return PRICEQUOTEFACTOR;
    }

    public void setPRICEQUOTEFACTOR(String PRICEQUOTEFACTOR) {
        this.PRICEQUOTEFACTOR = PRICEQUOTEFACTOR;
    }

    /**
     * ROWNO is text, so sorting rows by it is lexicographic: "10" comes before "9" unless the
     * value is parsed to a number first.
     */
    public String getROWNO() {
        return ROWNO;
    }

    public void setROWNO(String ROWNO) {
        this.ROWNO = ROWNO;
    }

    public String getAMC() {
        return AMC;
    }

    public void setAMC(String AMC) {
        this.AMC = AMC;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public void setCATEGORY(String CATEGORY) {
        this.CATEGORY = CATEGORY;
    }

    public String getMINSUBADD() {
        return MINSUBADD;
    }

    public void setMINSUBADD(String MINSUBADD) {
        this.MINSUBADD = MINSUBADD;
    }

    public String getMINSUBFRESH() {
        return MINSUBFRESH;
    }

    public void setMINSUBFRESH(String MINSUBFRESH) {
        this.MINSUBFRESH = MINSUBFRESH;
    }

    public String getINDEXNAME() {
        return INDEXNAME;
    }

    public void setINDEXNAME(String INDEXNAME) {
        this.INDEXNAME = INDEXNAME;
    }

    public String getOTHERSCRIPCODE() {
        return OTHERSCRIPCODE;
    }

    public void setOTHERSCRIPCODE(String OTHERSCRIPCODE) {
        this.OTHERSCRIPCODE = OTHERSCRIPCODE;
    }

    /**
     * The accessor names keep the field's spelling OTHERSERIRES, so code calling them must use it
     * as written.
     */
    public String getOTHERSERIRES() {
        return OTHERSERIRES;
    }

    public void setOTHERSERIRES(String OTHERSERIRES) {
        this.OTHERSERIRES = OTHERSERIRES;
    }

}
