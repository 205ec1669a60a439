/*
 * A plain mutable holder for one alert's instrument details: twenty String fields and an int
 * sequence number. Each field is read and written only through its own getter and setter, with no
 * validation, parsing or defaults, so every string stays null until it is set and sequenceNo
 * starts at 0.
 */
package com.weldelin.flipmea.data;

public class CurrentAlertVO {
    private String venue;
    private String instrumentTypeStr;
    private String optionStyleStr;
    private String symbols;
    private String scripCodes;
    private String lotSizes;
    /**
     * Lot sizes, strike prices and similar figures are held as text, so any arithmetic needs the
     * caller to parse them first.
     */
    private String strikePrices;
    private String securityNames;
    private String contractDates;
    private String tradingUnits;
    private String priceQuoteFactors;
    private String series;
    private String amccode;
    private String category;
    /**
     * Nav and NavDate are the only capitalized fields, which matters to any code that looks fields
     * up by name.
     */
    private String Nav;
    private String NavDate;
    private String minsubdfresh;
    private String minsubadd;
    private String mfname;
    private String isin;
    /**
     * The only numeric field; it reads 0 until setSequenceNo is called.
     */
    private int sequenceNo;

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getInstrumentTypeStr() {
        return instrumentTypeStr;
    }

    public void setInstrumentTypeStr(String instrumentTypeStr) {
        this.instrumentTypeStr = instrumentTypeStr;
    }

    public String getOptionStyleStr() {
        return optionStyleStr;
    }

    public void setOptionStyleStr(String optionStyleStr) {
        this.optionStyleStr = optionStyleStr;
    }

    public String getSymbols() {
        return symbols;
    }

    public void setSymbols(String symbols) {
        this.symbols = symbols;
    }

    public String getScripCodes() {
        return scripCodes;
    }

    public void setScripCodes(String scripCodes) {
        this.scripCodes = scripCodes;
    }

    public String getLotSizes() {
        return lotSizes;
    }

    public void setLotSizes(String lotSizes) {
        this.lotSizes = lotSizes;
    }

    public String getStrikePrices() {
        return strikePrices;
    }

    public void setStrikePrices(String strikePrices) {
        this.strikePrices = strikePrices;
    }

    public String getSecurityNames() {
        return securityNames;
    }

    public void setSecurityNames(String securityNames) {
        this.securityNames = securityNames;
    }

    public String getContractDates() {
        return contractDates;
    }

    public void setContractDates(String contractDates) {
        this.contractDates = contractDates;
    }

    public String getTradingUnits() {
        return tradingUnits;
    }

    public void setTradingUnits(String tradingUnits) {
        this.tradingUnits = tradingUnits;
    }

    public String getPriceQuoteFactors() {
        return priceQuoteFactors;
    }

    public void setPriceQuoteFactors(String priceQuoteFactors) {
        this.priceQuoteFactors = priceQuoteFactors;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getAmccode() {
        return amccode;
    }

    public void setAmccode(String amccode) {
        this.amccode = amccode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNav() {
        return Nav;
    }

    /**
     * The parameter differs from the field only in case, so the assignment needs no this prefix
     * and still targets the field.
     */
    public void setNav(String nav) {
        Nav = nav;
    }

    public String getNavDate() {
        return NavDate;
    }

    public void setNavDate(String navDate) {
        NavDate = navDate;
    }

    public String getMinsubdfresh() {
        return minsubdfresh;
    }

    public void setMinsubdfresh(String minsubdfresh) {
        this.minsubdfresh = minsubdfresh;
    }

    public String getMinsubadd() {
        return minsubadd;
    }

    public void setMinsubadd(String minsubadd) {
        this.minsubadd = minsubadd;
    }

    public String getMfname() {
        return mfname;
    }

    public void setMfname(String mfname) {
        this.mfname = mfname;
    }

    public String getIsin() {
        return isin;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }
}
