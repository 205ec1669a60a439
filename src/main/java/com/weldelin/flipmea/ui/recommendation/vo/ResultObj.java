/*
 * One stock research record from the innermost list of the fundamental reply. Gson binds each
 * field through its @SerializedName key, whose case often differs from the field name (EPSGrowth1
 * goes into ePSGrowth1), so the annotation, not the field name, fixes the wire format. Getters
 * follow the key casing, so getPBYBV3 returns pBYBV3. Most values are Strings; History, MAvg6,
 * Rate, CMP, cnt and ResearchId are ints. The class does no parsing or arithmetic itself.
 */
package com.weldelin.flipmea.ui.recommendation.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable lets a whole record pass through Java serialization. Every field is a String or an
 * int, and both serialize without further work.
 */
public class ResultObj implements Serializable{
    /**
     * A primitive int: a missing key or a JSON null leaves 0, so 0 cannot be told apart from an
     * absent value.
     */
    @Expose
    @SerializedName("History")
    private int history;
    /**
     * A String field takes a JSON number as well as a JSON string, and Gson stores the number's
     * text unchanged: 12.5 arrives as "12.5". Parse it before any arithmetic.
     */
    @Expose
    @SerializedName("MarketCap")
    private String marketCap;
    @Expose
    @SerializedName("EPSGrowth1")
    private String ePSGrowth1;
    @Expose
    @SerializedName("EPSGrowth2")
    private String ePSGrowth2;
    @Expose
    @SerializedName("EPSGrowth3")
    private String ePSGrowth3;
    @Expose
    @SerializedName("EPS2")
    private String ePS2;
    @Expose
    @SerializedName("EPS3")
    private String ePS3;
    @Expose
    @SerializedName("EPS4")
    private String ePS4;
    @Expose
    @SerializedName("PBYE1")
    private String pBYE1;
    @Expose
    @SerializedName("PBYE2")
    private String pBYE2;
    @Expose
    @SerializedName("PBYE3")
    private String pBYE3;
    @Expose
    @SerializedName("PBYBV1")
    private String pBYBV1;
    @Expose
    @SerializedName("PBYBV2")
    private String pBYBV2;
    @Expose
    @SerializedName("PBYBV3")
    private String pBYBV3;
    @Expose
    @SerializedName("Dividendyield")
    private String dividendyield;
    /**
     * A String here, while Rate below is an int. The two come from separate keys, and this class
     * derives neither from the other.
     */
    @Expose
    @SerializedName("Rating")
    private String rating;
    /**
     * The field is mAvg6, its key is MAvg6 and its accessors are getMAvg6 and setMAvg6. Renaming
     * the field alone leaves the JSON binding intact.
     */
    @Expose
    @SerializedName("MAvg6")
    private int mAvg6;
    @Expose
    @SerializedName("ROE1")
    private String rOE1;
    @Expose
    @SerializedName("ROE2")
    private String rOE2;
    @Expose
    @SerializedName("ROE3")
    private String rOE3;
    @Expose
    @SerializedName("Company")
    private String company;
    @Expose
    @SerializedName("Rate")
    private int rate;
    @Expose
    @SerializedName("NseSymbol")
    private String nseSymbol;
    @Expose
    @SerializedName("BseSymbol")
    private String bseSymbol;
    /**
     * The key ISIN binds to the field iSIN. getISIN and setISIN touch only this field.
     */
    @Expose
    @SerializedName("ISIN")
    private String iSIN;
    /**
     * An int, so a reply value with a fraction such as 1520.75 cannot be stored and Gson fails the
     * whole parse. A quoted whole number such as "1520" is accepted and converted to 1520.
     */
    @Expose
    @SerializedName("CMP")
    private int cMP;
    @Expose
    @SerializedName("Returns")
    private String returns;
    @Expose
    @SerializedName("Source")
    private String source;
    @Expose
    @SerializedName("Security")
    private String security;
    @Expose
    @SerializedName("Sector")
    private String sector;
    @Expose
    @SerializedName("WHL")
    private String wHL;
    /**
     * Kept as the raw string the server sends; nothing in this class checks or resolves it.
     */
    @Expose
    @SerializedName("HtmlPath")
    private String htmlPath;
    /**
     * Stored as given; nothing here counts records or updates it.
     */
    @Expose
    @SerializedName("cnt")
    private int cnt;
    @Expose
    @SerializedName("Lastupdateon")
    private String lastupdateon;
    @Expose
    @SerializedName("Narration")
    private String narration;
    /**
     * The last int field. Like the other ints, it reads 0 when the key is missing.
     */
    @Expose
    @SerializedName("ResearchId")
    private int researchId;

    /**
     * The accessors follow no field order. Each reads or writes only its own field without checks,
     * so null strings pass through unchanged.
     */
    public String getPBYBV3() {
        return pBYBV3;
    }

    public void setPBYBV3(String pBYBV3) {
        this.pBYBV3 = pBYBV3;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getReturns() {
        return returns;
    }

    public void setReturns(String returns) {
        this.returns = returns;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public String getPBYBV2() {
        return pBYBV2;
    }

    public void setPBYBV2(String pBYBV2) {
        this.pBYBV2 = pBYBV2;
    }

    public String getPBYBV1() {
        return pBYBV1;
    }

    public void setPBYBV1(String pBYBV1) {
        this.pBYBV1 = pBYBV1;
    }

    public String getLastupdateon() {
        return lastupdateon;
    }

    public void setLastupdateon(String lastupdateon) {
        this.lastupdateon = lastupdateon;
    }

    /**
     * The name follows the MAvg6 key casing rather than the field name mAvg6.
     */
    public int getMAvg6() {
        return mAvg6;
    }

    public void setMAvg6(int mAvg6) {
        this.mAvg6 = mAvg6;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public String getROE1() {
        return rOE1;
    }

    public void setROE1(String rOE1) {
        this.rOE1 = rOE1;
    }

    public String getROE2() {
        return rOE2;
    }

    public void setROE2(String rOE2) {
        this.rOE2 = rOE2;
    }

    public String getROE3() {
        return rOE3;
    }

    public void setROE3(String rOE3) {
        this.rOE3 = rOE3;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getNseSymbol() {
        return nseSymbol;
    }

    public void setNseSymbol(String nseSymbol) {
        this.nseSymbol = nseSymbol;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getWHL() {
        return wHL;
    }

    public void setWHL(String wHL) {
        this.wHL = wHL;
    }

    public String getEPS4() {
        return ePS4;
    }

    public void setEPS4(String ePS4) {
        this.ePS4 = ePS4;
    }

    public String getEPSGrowth1() {
        return ePSGrowth1;
    }

    public void setEPSGrowth1(String ePSGrowth1) {
        this.ePSGrowth1 = ePSGrowth1;
    }

    public String getPBYE1() {
        return pBYE1;
    }

    public void setPBYE1(String pBYE1) {
        this.pBYE1 = pBYE1;
    }

    public String getEPSGrowth2() {
        return ePSGrowth2;
    }

    public void setEPSGrowth2(String ePSGrowth2) {
        this.ePSGrowth2 = ePSGrowth2;
    }

    public String getPBYE3() {
        return pBYE3;
    }

    public void setPBYE3(String pBYE3) {
        this.pBYE3 = pBYE3;
    }

    public String getEPSGrowth3() {
        return ePSGrowth3;
    }

    public void setEPSGrowth3(String ePSGrowth3) {
        this.ePSGrowth3 = ePSGrowth3;
    }

    public String getPBYE2() {
        return pBYE2;
    }

    public void setPBYE2(String pBYE2) {
        this.pBYE2 = pBYE2;
    }

    public String getEPS3() {
        return ePS3;
    }

    public void setEPS3(String ePS3) {
        this.ePS3 = ePS3;
    }

    public String getISIN() {
        return iSIN;
    }

    public void setISIN(String iSIN) {
        this.iSIN = iSIN;
    }

    public String getEPS2() {
        return ePS2;
    }

    public void setEPS2(String ePS2) {
        this.ePS2 = ePS2;
    }

    /**
     * Returns the whole number Gson stored. A reply value with a fraction would have failed the
     * parse before any record existed.
     */
    public int getCMP() {
        return cMP;
    }

    public void setCMP(int cMP) {
        this.cMP = cMP;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getBseSymbol() {
        return bseSymbol;
    }

    public void setBseSymbol(String bseSymbol) {
        this.bseSymbol = bseSymbol;
    }

    public String getDividendyield() {
        return dividendyield;
    }

    public void setDividendyield(String dividendyield) {
        this.dividendyield = dividendyield;
    }

    /**
     * The record's research id as sent, or 0 when the reply left it out.
     */
    public int getResearchId() {
        return researchId;
    }

    public void setResearchId(int researchId) {
        this.researchId = researchId;
    }
}
