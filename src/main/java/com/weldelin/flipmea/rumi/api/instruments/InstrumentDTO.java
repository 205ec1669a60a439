/*
 * Carries one tradable instrument's attributes as a Jackson-mapped, Serializable bean. Unknown
 * JSON fields are ignored and null fields are left out of the output. Every numeric attribute is a
 * boxed Double, so a missing value stays null instead of becoming zero. toString returns only the
 * name.
 */
package com.weldelin.flipmea.rumi.api.instruments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InstrumentDTO implements Serializable {
    private String instrumentID;
    private String name;
    /**
     * orderSizeMax, orderSizeMin and orderSizeStep are stored exactly as received. Nothing here
     * checks that min is at most max or that the step is positive.
     */
    private Double orderSizeMax;
    private Double orderSizeMin;
    private Double orderSizeStep;
    private String securityType;
    private String tradeStatus;
    /**
     * upperLimit and lowerLimit are independent nullable values, and this class does not check
     * their order.
     */
    private Double upperLimit;
    private Double lowerLimit;
    private String tradingHours;
    private String sector;
    private Double minTic;
    private String product;
    private String symbol;
    private String series;
    /**
     * lot, freezeQty and faceValue are Double rather than an integer type, so fractional values
     * from the payload are kept as they are.
     */
    private Double lot;
    private String tickerSymbol;
    private Double freezeQty;
    private Double faceValue;
    private String groupName;
    private String exchangeSegment;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getExchangeSegment() {
        return exchangeSegment;
    }

    public void setExchangeSegment(String exchangeSegment) {
        this.exchangeSegment = exchangeSegment;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getOrderSizeMax() {
        return orderSizeMax;
    }

    public void setOrderSizeMax(Double orderSizeMax) {
        this.orderSizeMax = orderSizeMax;
    }

    public Double getOrderSizeMin() {
        return orderSizeMin;
    }

    public void setOrderSizeMin(Double orderSizeMin) {
        this.orderSizeMin = orderSizeMin;
    }

    public Double getOrderSizeStep() {
        return orderSizeStep;
    }

    public void setOrderSizeStep(Double orderSizeStep) {
        this.orderSizeStep = orderSizeStep;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public Double getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(Double upperLimit) {
        this.upperLimit = upperLimit;
    }

    public Double getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(Double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public String getTradingHours() {
        return tradingHours;
    }

    public void setTradingHours(String tradingHours) {
        this.tradingHours = tradingHours;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public Double getMinTic() {
        return minTic;
    }

    public void setMinTic(Double minTic) {
        this.minTic = minTic;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public Double getLot() {
        return lot;
    }

    public void setLot(Double lot) {
        this.lot = lot;
    }

    public void setTickerSymbol(String tickerSymbol) {
        this.tickerSymbol = tickerSymbol;
    }

    public Double getFreezeQty() {
        return freezeQty;
    }

    public void setFreezeQty(Double freezeQty) {
        this.freezeQty = freezeQty;
    }

    public Double getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(Double faceValue) {
        this.faceValue = faceValue;
    }

    public String getInstrumentID() {
        return instrumentID;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTickerSymbol() {
        return tickerSymbol;
    }

    /**
     * Returns only the name, or null when no name is set. Anything that displays the object
     * through toString shows just that name.
     */
    @Override
    public String toString() {
        return name;
    }
}
