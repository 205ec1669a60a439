/*
 * Holds one holding-summary row of quantities, rates, values and figures named with PandL, filled
 * by Gson from the JSON keys given in @SerializedName. Nothing is computed here: each figure
 * arrives as the server sent it, and each accessor only reads or writes its field.
 */
package com.weldelin.flipmea.ui.portfolio.avgrate.avgrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SplitUpRes8VO {
    /**
     * Keys missing from the JSON leave numeric fields at 0 and strings at null.
     */
    @SerializedName("CurrentHolding")
    @Expose
    private int currentHolding;
    @SerializedName("Total_PandL")
    @Expose
    private double totalPandL;
    /**
     * Market_value is int while Holding_value is double, so a fractional Market_value makes Gson
     * fail to parse the whole row.
     */
    @SerializedName("Market_value")
    @Expose
    private int marketValue;
    @SerializedName("SecurityName")
    @Expose
    private String securityName;
    /**
     * SQSaleValue is int while SQPurchaseValue is double, so only the purchase side accepts
     * fractional amounts.
     */
    @SerializedName("SQSaleValue")
    @Expose
    private int sQSaleValue;
    @SerializedName("SQSaleQty")
    @Expose
    private int sQSaleQty;
    @SerializedName("RealizedPanL")
    @Expose
    private int realizedPanL;
    /**
     * Avg_price is taken as sent; nothing here derives it from the quantity or value fields.
     */
    @SerializedName("Avg_price")
    @Expose
    private double avgPrice;
    @SerializedName("CA")
    @Expose
    private String cA;
    /**
     * Isin, Security and SecurityName are independent strings; this class keeps no link between
     * them.
     */
    @SerializedName("Isin")
    @Expose
    private String isin;
    @SerializedName("Security")
    @Expose
    private String security;
    @SerializedName("ClosingRate")
    @Expose
    private double closingRate;
    @SerializedName("Holding_value")
    @Expose
    private double holdingValue;
    @SerializedName("SQPurchaseQty")
    @Expose
    private int sQPurchaseQty;
    @SerializedName("SQPurchaseValue")
    @Expose
    private double sQPurchaseValue;
    @SerializedName("UnRealizedPanL")
    @Expose
    private double unRealizedPanL;

    public int getCurrentHolding() {
        return currentHolding;
    }

    public void setCurrentHolding(int currentHolding) {
        this.currentHolding = currentHolding;
    }

    public double getTotalPandL() {
        return totalPandL;
    }

    public void setTotalPandL(double totalPandL) {
        this.totalPandL = totalPandL;
    }

    public int getMarketValue() {
        return marketValue;
    }

    public void setMarketValue(int marketValue) {
        this.marketValue = marketValue;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public int getSQSaleValue() {
        return sQSaleValue;
    }

    public void setSQSaleValue(int sQSaleValue) {
        this.sQSaleValue = sQSaleValue;
    }

    public int getSQSaleQty() {
        return sQSaleQty;
    }

    public void setSQSaleQty(int sQSaleQty) {
        this.sQSaleQty = sQSaleQty;
    }

    public int getRealizedPanL() {
        return realizedPanL;
    }

    public void setRealizedPanL(int realizedPanL) {
        this.realizedPanL = realizedPanL;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getCA() {
        return cA;
    }

    public void setCA(String cA) {
        this.cA = cA;
    }

    public String getIsin() {
        return isin;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public double getClosingRate() {
        return closingRate;
    }

    public void setClosingRate(double closingRate) {
        this.closingRate = closingRate;
    }

    public double getHoldingValue() {
        return holdingValue;
    }

    public void setHoldingValue(double holdingValue) {
        this.holdingValue = holdingValue;
    }

    public int getSQPurchaseQty() {
        return sQPurchaseQty;
    }

    public void setSQPurchaseQty(int sQPurchaseQty) {
        this.sQPurchaseQty = sQPurchaseQty;
    }

    public double getSQPurchaseValue() {
        return sQPurchaseValue;
    }

    public void setSQPurchaseValue(double sQPurchaseValue) {
        this.sQPurchaseValue = sQPurchaseValue;
    }

    public double getUnRealizedPanL() {
        return unRealizedPanL;
    }

    public void setUnRealizedPanL(double unRealizedPanL) {
        this.unRealizedPanL = unRealizedPanL;
    }
}
