/*
 * Mirrors one instrument record whose JSON keys are upper-case names, mapping each key onto a
 * private field through @SerializedName. Each field is exposed through a getter and setter pair
 * that store and return the value unchanged. Every field carries @Expose, so the same keys are
 * read and written whether or not the Gson instance filters on that annotation. Numeric keys use
 * boxed Integer or Double, which lets a missing key stay null instead of becoming zero, while text
 * keys stay String and one key is typed Object. No method validates, converts or derives values.
 */
package com.weldelin.flipmea.ui.order.vos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Gson matches on the annotation string, not the field name, so renaming the field leaves the
     * JSON untouched, while editing "EXPIRATIONDATE" changes which key is read. The value is kept
     * as raw text, and no date parsing happens here.
     */
    @SerializedName("EXPIRATIONDATE")
    @Expose
    private String eXPIRATIONDATE;
    /**
     * The field is Integer rather than int, so when the key is absent it stays null. Unboxing it
     * then throws NullPointerException, for example in a comparison with 0.
     */
    @SerializedName("ERRORCODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("INSTRUMENTTYPE")
    @Expose
    private String iNSTRUMENTTYPE;
    /**
     * Integer fields accept only whole numbers: a JSON value such as 12.5 makes Gson fail the
     * whole parse rather than round it. The value is stored as received, and nothing here rules
     * out zero or null.
     */
    @SerializedName("PRICEDENOMINATOR")
    @Expose
    private Integer pRICEDENOMINATOR;
    @SerializedName("GENERALNUMERATOR")
    @Expose
    private Integer gENERALNUMERATOR;
    /**
     * Double accepts both whole and fractional JSON numbers, so 100 and 100.5 both parse, and a
     * missing key leaves null.
     */
    @SerializedName("CEILINGPRICE")
    @Expose
    private Double cEILINGPRICE;
    @SerializedName("CALLPUT")
    @Expose
    private String cALLPUT;
    @SerializedName("SECONDSUPPORT")
    @Expose
    private Double sECONDSUPPORT;
    /**
     * This field is Integer, unlike the Double first and second support fields. So 98 reads fine
     * here while 98.5 fails the parse.
     */
    @SerializedName("THIRDSUPPORT")
    @Expose
    private Integer tHIRDSUPPORT;
    @SerializedName("MINSUBSCRADDL")
    @Expose
    private Integer mINSUBSCRADDL;
    @SerializedName("FACEVALUE")
    @Expose
    private Integer fACEVALUE;
    @SerializedName("SYMBOLNAME")
    @Expose
    private String sYMBOLNAME;
    @SerializedName("UNDERLYINGSCRIPCODE")
    @Expose
    private String uNDERLYINGSCRIPCODE;
    @SerializedName("FLOORPRICE")
    @Expose
    private Double fLOORPRICE;
    @SerializedName("RESEARCHBUYSELL")
    @Expose
    private String rESEARCHBUYSELL;
    @SerializedName("SECURITYCODE")
    @Expose
    private String sECURITYCODE;
    @SerializedName("PRICENUMERATOR")
    @Expose
    private Integer pRICENUMERATOR;
    @SerializedName("NAV")
    @Expose
    private Integer nAV;
    @SerializedName("GENERALDENOMINATOR")
    @Expose
    private Integer gENERALDENOMINATOR;
    /**
     * This field is Integer while the first and second resistance fields are Double, so only a
     * whole number parses for it.
     */
    @SerializedName("THIRDRESISTANCE")
    @Expose
    private Integer tHIRDRESISTANCE;
    @SerializedName("SECALLOWDP")
    @Expose
    private Integer sECALLOWDP;
    @SerializedName("UNITS")
    @Expose
    private Integer uNITS;
    @SerializedName("FIRSTRESISTANCE")
    @Expose
    private Double fIRSTRESISTANCE;
    @SerializedName("VENUESCRIPCODE")
    @Expose
    private String vENUESCRIPCODE;
    @SerializedName("SECTORCODE")
    @Expose
    private String sECTORCODE;
    @SerializedName("ANNOUNCEMENT")
    @Expose
    private String aNNOUNCEMENT;
    /**
     * Only MISC2, MISC3 and MISC5 have fields. Gson skips any input key that no field names, so
     * such keys are dropped on reading.
     */
    @SerializedName("MISC2")
    @Expose
    private String mISC2;
    @SerializedName("MISC3")
    @Expose
    private String mISC3;
    @SerializedName("FIRSTSUPPORT")
    @Expose
    private Double fIRSTSUPPORT;
    @SerializedName("MISC5")
    @Expose
    private String mISC5;
    @SerializedName("SECONDRESISTANCE")
    @Expose
    private Double sECONDRESISTANCE;
    /**
     * This field is a String, and Gson's String reading also accepts a JSON number. A value of
     * 12.5 therefore arrives as the text "12.5" with no numeric conversion.
     */
    @SerializedName("ACCRUEDINTEREST")
    @Expose
    private String aCCRUEDINTEREST;
    @SerializedName("TICKSIZE")
    @Expose
    private Double tICKSIZE;
    @SerializedName("MINREDQTY")
    @Expose
    private Integer mINREDQTY;
    @SerializedName("MARKETLOT")
    @Expose
    private Integer mARKETLOT;
    @SerializedName("SCRIPMGN")
    @Expose
    private Integer sCRIPMGN;
    @SerializedName("STRIKEPRICE")
    @Expose
    private Integer sTRIKEPRICE;
    @SerializedName("MINSUBSCRFRESH")
    @Expose
    private Integer mINSUBSCRFRESH;
    /**
     * The field is typed Object, so Gson picks the Java type from the JSON value. A string becomes
     * String, a number becomes Double by default, a boolean becomes Boolean, an object becomes a
     * map and an array becomes a list.
     */
    @SerializedName("SEARCHSTRING")
    @Expose
    private Object sEARCHSTRING;
    @SerializedName("PIVOTPOINT")
    @Expose
    private Double pIVOTPOINT;
    @SerializedName("VENUECODE")
    @Expose
    private String vENUECODE;
    @SerializedName("SUBSECTORCODE")
    @Expose
    private String sUBSECTORCODE;
    @SerializedName("VENUEID")
    @Expose
    private Integer vENUEID;
    @SerializedName("MINREDVALUE")
    @Expose
    private Integer mINREDVALUE;

    public String getEXPIRATIONDATE() {
        return eXPIRATIONDATE;
    }

    public void setEXPIRATIONDATE(String eXPIRATIONDATE) {
        this.eXPIRATIONDATE = eXPIRATIONDATE;
    }

    /**
     * Compare the result with equals, or unbox it after a null check. Using == between two Integer
     * objects compares references and is reliable only for values cached in the -128 to 127 range.
     */
    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    public String getINSTRUMENTTYPE() {
        return iNSTRUMENTTYPE;
    }

    public void setINSTRUMENTTYPE(String iNSTRUMENTTYPE) {
        this.iNSTRUMENTTYPE = iNSTRUMENTTYPE;
    }

    public Integer getPRICEDENOMINATOR() {
        return pRICEDENOMINATOR;
    }

    public void setPRICEDENOMINATOR(Integer pRICEDENOMINATOR) {
        this.pRICEDENOMINATOR = pRICEDENOMINATOR;
    }

    public Integer getGENERALNUMERATOR() {
        return gENERALNUMERATOR;
    }

    public void setGENERALNUMERATOR(Integer gENERALNUMERATOR) {
        this.gENERALNUMERATOR = gENERALNUMERATOR;
    }

    public Double getCEILINGPRICE() {
        return cEILINGPRICE;
    }

    public void setCEILINGPRICE(Double cEILINGPRICE) {
        this.cEILINGPRICE = cEILINGPRICE;
    }

    public String getCALLPUT() {
        return cALLPUT;
    }

    public void setCALLPUT(String cALLPUT) {
        this.cALLPUT = cALLPUT;
    }

    public Double getSECONDSUPPORT() {
        return sECONDSUPPORT;
    }

    public void setSECONDSUPPORT(Double sECONDSUPPORT) {
        this.sECONDSUPPORT = sECONDSUPPORT;
    }

    public Integer getTHIRDSUPPORT() {
        return tHIRDSUPPORT;
    }

    public void setTHIRDSUPPORT(Integer tHIRDSUPPORT) {
        this.tHIRDSUPPORT = tHIRDSUPPORT;
    }

    public Integer getMINSUBSCRADDL() {
        return mINSUBSCRADDL;
    }

    public void setMINSUBSCRADDL(Integer mINSUBSCRADDL) {
        this.mINSUBSCRADDL = mINSUBSCRADDL;
    }

    public Integer getFACEVALUE() {
        return fACEVALUE;
    }

    public void setFACEVALUE(Integer fACEVALUE) {
        this.fACEVALUE = fACEVALUE;
    }

    public String getSYMBOLNAME() {
        return sYMBOLNAME;
    }

    public void setSYMBOLNAME(String sYMBOLNAME) {
        this.sYMBOLNAME = sYMBOLNAME;
    }

    public String getUNDERLYINGSCRIPCODE() {
        return uNDERLYINGSCRIPCODE;
    }

    public void setUNDERLYINGSCRIPCODE(String uNDERLYINGSCRIPCODE) {
        this.uNDERLYINGSCRIPCODE = uNDERLYINGSCRIPCODE;
    }

    public Double getFLOORPRICE() {
        return fLOORPRICE;
    }

    public void setFLOORPRICE(Double fLOORPRICE) {
        this.fLOORPRICE = fLOORPRICE;
    }

    public String getRESEARCHBUYSELL() {
        return rESEARCHBUYSELL;
    }

    public void setRESEARCHBUYSELL(String rESEARCHBUYSELL) {
        this.rESEARCHBUYSELL = rESEARCHBUYSELL;
    }

    public String getSECURITYCODE() {
        return sECURITYCODE;
    }

    public void setSECURITYCODE(String sECURITYCODE) {
        this.sECURITYCODE = sECURITYCODE;
    }

    public Integer getPRICENUMERATOR() {
        return pRICENUMERATOR;
    }

    public void setPRICENUMERATOR(Integer pRICENUMERATOR) {
        this.pRICENUMERATOR = pRICENUMERATOR;
    }

    public Integer getNAV() {
        return nAV;
    }

    public void setNAV(Integer nAV) {
        this.nAV = nAV;
    }

    public Integer getGENERALDENOMINATOR() {
        return gENERALDENOMINATOR;
    }

    public void setGENERALDENOMINATOR(Integer gENERALDENOMINATOR) {
        this.gENERALDENOMINATOR = gENERALDENOMINATOR;
    }

    public Integer getTHIRDRESISTANCE() {
        return tHIRDRESISTANCE;
    }

    public void setTHIRDRESISTANCE(Integer tHIRDRESISTANCE) {
        this.tHIRDRESISTANCE = tHIRDRESISTANCE;
    }

    public Integer getSECALLOWDP() {
        return sECALLOWDP;
    }

    public void setSECALLOWDP(Integer sECALLOWDP) {
        this.sECALLOWDP = sECALLOWDP;
    }

    public Integer getUNITS() {
        return uNITS;
    }

    public void setUNITS(Integer uNITS) {
        this.uNITS = uNITS;
    }

    public Double getFIRSTRESISTANCE() {
        return fIRSTRESISTANCE;
    }

    public void setFIRSTRESISTANCE(Double fIRSTRESISTANCE) {
        this.fIRSTRESISTANCE = fIRSTRESISTANCE;
    }

    public String getVENUESCRIPCODE() {
        return vENUESCRIPCODE;
    }

    public void setVENUESCRIPCODE(String vENUESCRIPCODE) {
        this.vENUESCRIPCODE = vENUESCRIPCODE;
    }

    public String getSECTORCODE() {
        return sECTORCODE;
    }

    public void setSECTORCODE(String sECTORCODE) {
        this.sECTORCODE = sECTORCODE;
    }

    public String getANNOUNCEMENT() {
        return aNNOUNCEMENT;
    }

    public void setANNOUNCEMENT(String aNNOUNCEMENT) {
        this.aNNOUNCEMENT = aNNOUNCEMENT;
    }

    public String getMISC2() {
        return mISC2;
    }

    public void setMISC2(String mISC2) {
        this.mISC2 = mISC2;
    }

    public String getMISC3() {
        return mISC3;
    }

    public void setMISC3(String mISC3) {
        this.mISC3 = mISC3;
    }

    public Double getFIRSTSUPPORT() {
        return fIRSTSUPPORT;
    }

    public void setFIRSTSUPPORT(Double fIRSTSUPPORT) {
        this.fIRSTSUPPORT = fIRSTSUPPORT;
    }

    public String getMISC5() {
        return mISC5;
    }

    public void setMISC5(String mISC5) {
        this.mISC5 = mISC5;
    }

    public Double getSECONDRESISTANCE() {
        return sECONDRESISTANCE;
    }

    public void setSECONDRESISTANCE(Double sECONDRESISTANCE) {
        this.sECONDRESISTANCE = sECONDRESISTANCE;
    }

    public String getACCRUEDINTEREST() {
        return aCCRUEDINTEREST;
    }

    public void setACCRUEDINTEREST(String aCCRUEDINTEREST) {
        this.aCCRUEDINTEREST = aCCRUEDINTEREST;
    }

    /**
     * As a Double, a value like 0.05 is held as the nearest binary fraction. Arithmetic on it can
     * show rounding, such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    public Double getTICKSIZE() {
        return tICKSIZE;
    }

    public void setTICKSIZE(Double tICKSIZE) {
        this.tICKSIZE = tICKSIZE;
    }

    public Integer getMINREDQTY() {
        return mINREDQTY;
    }

    public void setMINREDQTY(Integer mINREDQTY) {
        this.mINREDQTY = mINREDQTY;
    }

    public Integer getMARKETLOT() {
        return mARKETLOT;
    }

    public void setMARKETLOT(Integer mARKETLOT) {
        this.mARKETLOT = mARKETLOT;
    }

    public Integer getSCRIPMGN() {
        return sCRIPMGN;
    }

    public void setSCRIPMGN(Integer sCRIPMGN) {
        this.sCRIPMGN = sCRIPMGN;
    }

    public Integer getSTRIKEPRICE() {
        return sTRIKEPRICE;
    }

    public void setSTRIKEPRICE(Integer sTRIKEPRICE) {
        this.sTRIKEPRICE = sTRIKEPRICE;
    }

    public Integer getMINSUBSCRFRESH() {
        return mINSUBSCRFRESH;
    }

    public void setMINSUBSCRFRESH(Integer mINSUBSCRFRESH) {
        this.mINSUBSCRFRESH = mINSUBSCRFRESH;
    }

    /**
     * Returns the stored reference itself, so when it holds a map or list, changes the caller
     * makes show up in this object.
     */
    public Object getSEARCHSTRING() {
        return sEARCHSTRING;
    }

    public void setSEARCHSTRING(Object sEARCHSTRING) {
        this.sEARCHSTRING = sEARCHSTRING;
    }

    public Double getPIVOTPOINT() {
        return pIVOTPOINT;
    }

    public void setPIVOTPOINT(Double pIVOTPOINT) {
        this.pIVOTPOINT = pIVOTPOINT;
    }

    public String getVENUECODE() {
        return vENUECODE;
    }

    public void setVENUECODE(String vENUECODE) {
        this.vENUECODE = vENUECODE;
    }

    public String getSUBSECTORCODE() {
        return sUBSECTORCODE;
    }

    public void setSUBSECTORCODE(String sUBSECTORCODE) {
        this.sUBSECTORCODE = sUBSECTORCODE;
    }

    public Integer getVENUEID() {
        return vENUEID;
    }

    public void setVENUEID(Integer vENUEID) {
        this.vENUEID = vENUEID;
    }

    public Integer getMINREDVALUE() {
        return mINREDVALUE;
    }

    /**
     * Passing null clears the value. With Gson's default settings a null field is left out of the
     * JSON it writes, so the key disappears rather than appearing as null.
     */
    public void setMINREDVALUE(Integer mINREDVALUE) {
        this.mINREDVALUE = mINREDVALUE;
    }

}
