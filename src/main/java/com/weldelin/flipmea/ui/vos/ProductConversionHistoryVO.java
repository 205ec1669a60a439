/*
 * Holds one row of the product conversion history report as plain text fields, each filled through
 * its setter and read back through its getter with no parsing, trimming or checks.
 */
package com.weldelin.flipmea.ui.vos;

/**
 * One row of the product conversion history report.
 */
public class ProductConversionHistoryVO {
    /**
     * Every field is a String, so quantities and times keep whatever text they were given; any
     * field never set reads back as null.
     */
    private String symbol;
    private String venue;
    private String displayvenue;
    private String buySell;
    private String qty;
    private String from;
    private String to;
    private String status;
    private String time;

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

    public String getDisplayvenue() {
        return displayvenue;
    }

    public void setDisplayvenue(String displayvenue) {
        this.displayvenue = displayvenue;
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

    /**
     * Stores the quantity as text; callers that need a number must parse it themselves.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getFrom() {
        return from;
    }

    /**
     * from and to are stored separately; nothing here links or compares them.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
