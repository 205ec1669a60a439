/*
 * Holds one transaction row, with rate, quantity, brokerage, tax and date fields, filled by Gson
 * from JSON keys named in @SerializedName, which must match the server's keys exactly, case
 * included. Each accessor only reads or writes its field, with no checks or conversions. @Expose
 * only matters to a Gson built to require it; a plain new Gson() reads every field regardless.
 */
package com.weldelin.flipmea.ui.portfolio.avgrate.avgrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SplitUpRes2VO {
    /**
     * When a key is absent from the JSON, the field keeps its default of 0 for numbers or null for
     * strings, so a missing value looks the same as a zero.
     */
    @SerializedName("RATE")
    @Expose
    private double rATE;
    /**
     * Declared int, so Gson accepts whole numbers here but fails the whole parse on a fractional
     * value such as 1.5; the double fields such as RATE and BROKERAGE take both.
     */
    @SerializedName("StampDuty")
    @Expose
    private int stampDuty;
    @SerializedName("DELSERVICEQTY")
    @Expose
    private int dELSERVICEQTY;
    @SerializedName("BROKERAGE")
    @Expose
    private double bROKERAGE;
    @SerializedName("SAUDATYPE")
    @Expose
    private String sAUDATYPE;
    @SerializedName("TRANSACTIONNO")
    @Expose
    private int tRANSACTIONNO;
    @SerializedName("TurnoverTaxSalesDlv")
    @Expose
    private int turnoverTaxSalesDlv;
    /**
     * Kept as the raw server text; no date parsing happens in this class.
     */
    @SerializedName("TRANDATE")
    @Expose
    private String tRANDATE;
    @SerializedName("DlvServiceChargePerQty")
    @Expose
    private int dlvServiceChargePerQty;
    @SerializedName("DelServiceTax")
    @Expose
    private int delServiceTax;
    @SerializedName("TOLEVY")
    @Expose
    private int tOLEVY;
    /**
     * Free text from the server; no set of allowed values is enforced here.
     */
    @SerializedName("BUYSELL")
    @Expose
    private String bUYSELL;
    @SerializedName("TurnoverTaxSalesSpec")
    @Expose
    private int turnoverTaxSalesSpec;
    @SerializedName("TurnoverTaxPurchaseDlv")
    @Expose
    private int turnoverTaxPurchaseDlv;
    @SerializedName("QTY")
    @Expose
    private int qTY;
    @SerializedName("SERVICETAX")
    @Expose
    private double sERVICETAX;
    @SerializedName("SECURITY")
    @Expose
    private String sECURITY;

    /**
     * Like every accessor below, this one has no validation, so any value a setter stores is
     * returned unchanged.
     */
    public double getRATE() {
        return rATE;
    }

    public void setRATE(double rATE) {
        this.rATE = rATE;
    }

    public int getStampDuty() {
        return stampDuty;
    }

    public void setStampDuty(int stampDuty) {
        this.stampDuty = stampDuty;
    }

    public int getDELSERVICEQTY() {
        return dELSERVICEQTY;
    }

    public void setDELSERVICEQTY(int dELSERVICEQTY) {
        this.dELSERVICEQTY = dELSERVICEQTY;
    }

    public double getBROKERAGE() {
        return bROKERAGE;
    }

    public void setBROKERAGE(double bROKERAGE) {
        this.bROKERAGE = bROKERAGE;
    }

    public String getSAUDATYPE() {
        return sAUDATYPE;
    }

    public void setSAUDATYPE(String sAUDATYPE) {
        this.sAUDATYPE = sAUDATYPE;
    }

    public int getTRANSACTIONNO() {
        return tRANSACTIONNO;
    }

    public void setTRANSACTIONNO(int tRANSACTIONNO) {
        this.tRANSACTIONNO = tRANSACTIONNO;
    }

    public int getTurnoverTaxSalesDlv() {
        return turnoverTaxSalesDlv;
    }

    public void setTurnoverTaxSalesDlv(int turnoverTaxSalesDlv) {
        this.turnoverTaxSalesDlv = turnoverTaxSalesDlv;
    }

    public String getTRANDATE() {
        return tRANDATE;
    }

    public void setTRANDATE(String tRANDATE) {
        this.tRANDATE = tRANDATE;
    }

    public int getDlvServiceChargePerQty() {
        return dlvServiceChargePerQty;
    }

    public void setDlvServiceChargePerQty(int dlvServiceChargePerQty) {
        this.dlvServiceChargePerQty = dlvServiceChargePerQty;
    }

    public int getDelServiceTax() {
        return delServiceTax;
    }

    public void setDelServiceTax(int delServiceTax) {
        this.delServiceTax = delServiceTax;
    }

    public int getTOLEVY() {
        return tOLEVY;
    }

    public void setTOLEVY(int tOLEVY) {
        this.tOLEVY = tOLEVY;
    }

    public String getBUYSELL() {
        return bUYSELL;
    }

    public void setBUYSELL(String bUYSELL) {
        this.bUYSELL = bUYSELL;
    }

    public int getTurnoverTaxSalesSpec() {
        return turnoverTaxSalesSpec;
    }

    public void setTurnoverTaxSalesSpec(int turnoverTaxSalesSpec) {
        this.turnoverTaxSalesSpec = turnoverTaxSalesSpec;
    }

    public int getTurnoverTaxPurchaseDlv() {
        return turnoverTaxPurchaseDlv;
    }

    public void setTurnoverTaxPurchaseDlv(int turnoverTaxPurchaseDlv) {
        this.turnoverTaxPurchaseDlv = turnoverTaxPurchaseDlv;
    }

    public int getQTY() {
        return qTY;
    }

    public void setQTY(int qTY) {
        this.qTY = qTY;
    }

    public double getSERVICETAX() {
        return sERVICETAX;
    }

    public void setSERVICETAX(double sERVICETAX) {
        this.sERVICETAX = sERVICETAX;
    }

    public String getSECURITY() {
        return sECURITY;
    }

    public void setSECURITY(String sECURITY) {
        this.sECURITY = sECURITY;
    }

}
