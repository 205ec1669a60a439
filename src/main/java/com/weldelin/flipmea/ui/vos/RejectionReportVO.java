/*
 * Carries one rejected order of the rejection report as eighteen text fields, each stored through
 * its own setter exactly as given, with no conversion or validation.
 */
package com.weldelin.flipmea.ui.vos;

/**
 * One rejected order of the rejection report.
 */
public class RejectionReportVO {
    /**
     * All fields are Strings and start null; numeric and date values such as qty, price,
     * strikeprice and expirationdate stay as text, so any arithmetic or date handling needs the
     * caller to parse them.
     */
    private String transid;
    private String time;
    private String symbol;
    private String venue;
    private String series;
    private String instrumenttype;
    private String expirationdate;
    private String strikeprice;
    /**
     * callput and style are stored exactly as given; no set of allowed values is enforced.
     */
    private String callput;
    private String style;
    /**
     * buySell accepts any text, not only a buy or sell marker, since it is a plain String.
     */
    private String buySell;
    private String qty;
    private String disclosedQty;
    private String price;
    /**
     * ordertype, pricecondition and producttype accept any text; this class holds no list of
     * allowed codes.
     */
    private String ordertype;
    private String pricecondition;
    private String producttype;
    /**
     * errormessages holds the rejection's message text in one String; nothing here splits it into
     * separate messages.
     */
    private String errormessages;

    public String getTransid() {
        return transid;
    }

    /**
     * Overwrites the stored id with the given value, null included; no uniqueness or format is
     * checked.
     */
    public void setTransid(String transid) {
        this.transid = transid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getInstrumenttype() {
        return instrumenttype;
    }

    public void setInstrumenttype(String instrumenttype) {
        this.instrumenttype = instrumenttype;
    }

    public String getExpirationdate() {
        return expirationdate;
    }

    public void setExpirationdate(String expirationdate) {
        this.expirationdate = expirationdate;
    }

    public String getStrikeprice() {
        return strikeprice;
    }

    public void setStrikeprice(String strikeprice) {
        this.strikeprice = strikeprice;
    }

    public String getCallput() {
        return callput;
    }

    public void setCallput(String callput) {
        this.callput = callput;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBuySell() {
        return buySell;
    }

    public void setBuySell(String buySell) {
        this.buySell = buySell;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setDisclosedQty(String disclosedQty) {
        this.disclosedQty = disclosedQty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getPricecondition() {
        return pricecondition;
    }

    public void setPricecondition(String pricecondition) {
        this.pricecondition = pricecondition;
    }

    public String getProducttype() {
        return producttype;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public String getErrormessages() {
        return errormessages;
    }

    /**
     * Replaces the stored message text outright; repeated calls keep only the last value.
     */
    public void setErrormessages(String errormessages) {
        this.errormessages = errormessages;
    }
}
