/*
 * Groups the codes, price band, tick size and expiry of one symbol together with a Result object,
 * as a mutable bean whose getters and setters only read and write the matching field. The numeric
 * values are boxed Doubles, so unset values read as null.
 */
package com.weldelin.flipmea.ui.order.vos;

public class SymbolDetails {

    /**
     * The result is held by reference: getResult returns the same object that was passed to
     * setResult, so changes made through it are seen by every holder of this bean.
     */
    private Result result;
    private String scripCode;
    private String venueCode;
    private String scripType;
    private String symbolCode;
    private String underlyingScripCode;
    private Double ceilPrice;
    private Double floorPrice;
    /**
     * Expiry is kept as a String; no date parsing or format check happens here.
     */
    private String expiry;
    private Double tickSize;

    public String getScripCode() {
        return scripCode;
    }

    public void setScripCode(String scripCode) {
        this.scripCode = scripCode;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }

    public String getScripType() {
        return scripType;
    }

    public void setScripType(String scripType) {
        this.scripType = scripType;
    }

    public String getSymbolCode() {
        return symbolCode;
    }

    public void setSymbolCode(String symbolCode) {
        this.symbolCode = symbolCode;
    }

    public String getUnderlyingScripCode() {
        return underlyingScripCode;
    }

    public void setUnderlyingScripCode(String underlyingScripCode) {
        this.underlyingScripCode = underlyingScripCode;
    }

    public Double getCeilPrice() {
        return ceilPrice;
    }

    public void setCeilPrice(Double ceilPrice) {
        this.ceilPrice = ceilPrice;
    }

    public Double getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(Double floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public Double getTickSize() {
        return tickSize;
    }

    public void setTickSize(Double tickSize) {
        this.tickSize = tickSize;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
