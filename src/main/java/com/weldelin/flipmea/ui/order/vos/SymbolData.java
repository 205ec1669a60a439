/*
 * Holds one record of per-symbol attributes as a plain mutable bean. Each private field has a
 * getter that returns the stored value and a setter that replaces it, with no validation, defaults
 * or derived values. Text attributes are kept as String and numeric ones as boxed Integer or
 * Double, so an unset field reads back as null rather than zero. The fields do not depend on one
 * another, so the setters can be called in any order and any subset of fields may stay unset.
 */
package com.weldelin.flipmea.ui.order.vos;

/**
 * Field and accessor names keep the upper-case spelling exactly. JavaBeans introspection does not
 * decapitalize a name whose first two letters are capitals, so getVENUECODE maps to a property
 * named VENUECODE, and renaming an accessor changes that property name.
 */
public class SymbolData {

    private String VENUECODE;
    private String ANNOUNCEMENT;
    private String VENUESCRIPCODE;
    private String SECURITYCODE;
    private String SERIES;
    private String SYMBOLNAME;
    private String INSTRUMENTTYPE;
    /**
     * STRIKEPRICE is an Integer, unlike the Double price fields further down, so it only holds
     * whole numbers. Assigning it to an int unboxes it, which throws NullPointerException while
     * the field is still null.
     */
    private Integer STRIKEPRICE;
    private Double PIVOTPOINT;
    /**
     * ERRORCODE is stored like any other field. Nothing in this class reads it or makes the other
     * getters depend on it, so a record with a non-null ERRORCODE still returns whatever the other
     * fields hold.
     */
    private Integer ERRORCODE;
    private Integer MARKETLOT;
    private String EXTSCRIPCODE3;
    private Integer UNITS;
    private Integer FACEVALUE;
    /**
     * The two support values and the two resistance values are separate Doubles. No ordering is
     * enforced between them or against PIVOTPOINT, so any relation between them holds only if
     * whatever fills the bean provides it.
     */
    private Double FIRSTSUPPORT;
    private Double SECONDSUPPORT;
    private Double FIRSTRESISTANCE;
    private Double SECONDRESISTANCE;
    private Integer SCRIPMGN;
    /**
     * PRICENUMERATOR and PRICEDENOMINATOR, like the GENERAL pair below, are separate fields that
     * this class never combines. Code that divides one by the other has to handle a null or zero
     * second value itself.
     */
    private Integer PRICENUMERATOR;
    private Integer PRICEDENOMINATOR;
    private Integer GENERALNUMERATOR;
    private Integer GENERALDENOMINATOR;
    private Integer MINSUBSCRFRESH;
    private Integer MINSUBSCRADDL;
    private Integer MINREDVALUE;
    private Integer MINREDQTY;
    private Integer SECALLOWDP;
    /**
     * TICKSIZE, CEILINGPRICE and FLOORPRICE are set independently. This class neither compares
     * FLOORPRICE with CEILINGPRICE nor rounds either to a multiple of TICKSIZE.
     */
    private Double TICKSIZE;
    private Double CEILINGPRICE;
    private Double FLOORPRICE;
    private String ISIN;
    private String MISC3;
    private String MISC8;
    /**
     * ACCRUEDINTEREST is held as a String even though neighbouring amounts use numeric types, so
     * it is not parsed or checked here.
     */
    private String ACCRUEDINTEREST;
    private String RESEARCHBUYSELL;
    private String RESEARCHNEWSPATH;

    public String getVENUECODE() {
        return VENUECODE;
    }

    public void setVENUECODE(String VENUECODE) {
        this.VENUECODE = VENUECODE;
    }

    public String getANNOUNCEMENT() {
        return ANNOUNCEMENT;
    }

    public void setANNOUNCEMENT(String ANNOUNCEMENT) {
        this.ANNOUNCEMENT = ANNOUNCEMENT;
    }

    public String getVENUESCRIPCODE() {
        return VENUESCRIPCODE;
    }

    public void setVENUESCRIPCODE(String VENUESCRIPCODE) {
        this.VENUESCRIPCODE = VENUESCRIPCODE;
    }

    public String getSECURITYCODE() {
        return SECURITYCODE;
    }

    public void setSECURITYCODE(String SECURITYCODE) {
        this.SECURITYCODE = SECURITYCODE;
    }

    public String getSERIES() {
        return SERIES;
    }

    public void setSERIES(String SERIES) {
        this.SERIES = SERIES;
    }

    public String getSYMBOLNAME() {
        return SYMBOLNAME;
    }

    public void setSYMBOLNAME(String SYMBOLNAME) {
        this.SYMBOLNAME = SYMBOLNAME;
    }

    public String getINSTRUMENTTYPE() {
        return INSTRUMENTTYPE;
    }

    public void setINSTRUMENTTYPE(String INSTRUMENTTYPE) {
        this.INSTRUMENTTYPE = INSTRUMENTTYPE;
    }

    /**
     * Returns the boxed value, which is null until setSTRIKEPRICE has been called with a non-null
     * argument.
     */
    public Integer getSTRIKEPRICE() {
        return STRIKEPRICE;
    }

    public void setSTRIKEPRICE(Integer STRIKEPRICE) {
        this.STRIKEPRICE = STRIKEPRICE;
    }

    public Double getPIVOTPOINT() {
        return PIVOTPOINT;
    }

    public void setPIVOTPOINT(Double PIVOTPOINT) {
        this.PIVOTPOINT = PIVOTPOINT;
    }

    public Integer getERRORCODE() {
        return ERRORCODE;
    }

    public void setERRORCODE(Integer ERRORCODE) {
        this.ERRORCODE = ERRORCODE;
    }

    public Integer getMARKETLOT() {
        return MARKETLOT;
    }

    public void setMARKETLOT(Integer MARKETLOT) {
        this.MARKETLOT = MARKETLOT;
    }

    public String getEXTSCRIPCODE3() {
        return EXTSCRIPCODE3;
    }

    public void setEXTSCRIPCODE3(String EXTSCRIPCODE3) {
        this.EXTSCRIPCODE3 = EXTSCRIPCODE3;
    }

    public Integer getUNITS() {
        return UNITS;
    }

    public void setUNITS(Integer UNITS) {
        this.UNITS = UNITS;
    }

    public Integer getFACEVALUE() {
        return FACEVALUE;
    }

    public void setFACEVALUE(Integer FACEVALUE) {
        this.FACEVALUE = FACEVALUE;
    }

    public Double getFIRSTSUPPORT() {
        return FIRSTSUPPORT;
    }

    public void setFIRSTSUPPORT(Double FIRSTSUPPORT) {
        this.FIRSTSUPPORT = FIRSTSUPPORT;
    }

    public Double getSECONDSUPPORT() {
        return SECONDSUPPORT;
    }

    public void setSECONDSUPPORT(Double SECONDSUPPORT) {
        this.SECONDSUPPORT = SECONDSUPPORT;
    }

    public Double getFIRSTRESISTANCE() {
        return FIRSTRESISTANCE;
    }

    public void setFIRSTRESISTANCE(Double FIRSTRESISTANCE) {
        this.FIRSTRESISTANCE = FIRSTRESISTANCE;
    }

    public Double getSECONDRESISTANCE() {
        return SECONDRESISTANCE;
    }

    public void setSECONDRESISTANCE(Double SECONDRESISTANCE) {
        this.SECONDRESISTANCE = SECONDRESISTANCE;
    }

    public Integer getSCRIPMGN() {
        return SCRIPMGN;
    }

    public void setSCRIPMGN(Integer SCRIPMGN) {
        this.SCRIPMGN = SCRIPMGN;
    }

    public Integer getPRICENUMERATOR() {
        return PRICENUMERATOR;
    }

    public void setPRICENUMERATOR(Integer PRICENUMERATOR) {
        this.PRICENUMERATOR = PRICENUMERATOR;
    }

    public Integer getPRICEDENOMINATOR() {
        return PRICEDENOMINATOR;
    }

    public void setPRICEDENOMINATOR(Integer PRICEDENOMINATOR) {
        this.PRICEDENOMINATOR = PRICEDENOMINATOR;
    }

    public Integer getGENERALNUMERATOR() {
        return GENERALNUMERATOR;
    }

    public void setGENERALNUMERATOR(Integer GENERALNUMERATOR) {
        this.GENERALNUMERATOR = GENERALNUMERATOR;
    }

    public Integer getGENERALDENOMINATOR() {
        return GENERALDENOMINATOR;
    }

    public void setGENERALDENOMINATOR(Integer GENERALDENOMINATOR) {
        this.GENERALDENOMINATOR = GENERALDENOMINATOR;
    }

    public Integer getMINSUBSCRFRESH() {
        return MINSUBSCRFRESH;
    }

    public void setMINSUBSCRFRESH(Integer MINSUBSCRFRESH) {
        this.MINSUBSCRFRESH = MINSUBSCRFRESH;
    }

    public Integer getMINSUBSCRADDL() {
        return MINSUBSCRADDL;
    }

    public void setMINSUBSCRADDL(Integer MINSUBSCRADDL) {
        this.MINSUBSCRADDL = MINSUBSCRADDL;
    }

    public Integer getMINREDVALUE() {
        return MINREDVALUE;
    }

    public void setMINREDVALUE(Integer MINREDVALUE) {
        this.MINREDVALUE = MINREDVALUE;
    }

    public Integer getMINREDQTY() {
        return MINREDQTY;
    }

    public void setMINREDQTY(Integer MINREDQTY) {
        this.MINREDQTY = MINREDQTY;
    }

    public Integer getSECALLOWDP() {
        return SECALLOWDP;
    }

    public void setSECALLOWDP(Integer SECALLOWDP) {
        this.SECALLOWDP = SECALLOWDP;
    }

    public Double getTICKSIZE() {
        return TICKSIZE;
    }

    public void setTICKSIZE(Double TICKSIZE) {
        this.TICKSIZE = TICKSIZE;
    }

    public Double getCEILINGPRICE() {
        return CEILINGPRICE;
    }

    public void setCEILINGPRICE(Double CEILINGPRICE) {
        this.CEILINGPRICE = CEILINGPRICE;
    }

    public Double getFLOORPRICE() {
        return FLOORPRICE;
    }

    public void setFLOORPRICE(Double FLOORPRICE) {
        this.FLOORPRICE = FLOORPRICE;
    }

    public String getISIN() {
        return ISIN;
    }

    /**
     * The ISIN is stored exactly as given, with no length or format check.
     */
    public void setISIN(String ISIN) {
        this.ISIN = ISIN;
    }

    public String getMISC3() {
        return MISC3;
    }

    public void setMISC3(String MISC3) {
        this.MISC3 = MISC3;
    }

    public String getMISC8() {
        return MISC8;
    }

    public void setMISC8(String MISC8) {
        this.MISC8 = MISC8;
    }

    public String getACCRUEDINTEREST() {
        return ACCRUEDINTEREST;
    }

    public void setACCRUEDINTEREST(String ACCRUEDINTEREST) {
        this.ACCRUEDINTEREST = ACCRUEDINTEREST;
    }

    public String getRESEARCHBUYSELL() {
        return RESEARCHBUYSELL;
    }

    public void setRESEARCHBUYSELL(String RESEARCHBUYSELL) {
        this.RESEARCHBUYSELL = RESEARCHBUYSELL;
    }

    public String getRESEARCHNEWSPATH() {
        return RESEARCHNEWSPATH;
    }

    /**
     * Like every setter in this class, this overwrites the previous value outright, and passing
     * null clears the field.
     */
    public void setRESEARCHNEWSPATH(String RESEARCHNEWSPATH) {
        this.RESEARCHNEWSPATH = RESEARCHNEWSPATH;
    }
}
