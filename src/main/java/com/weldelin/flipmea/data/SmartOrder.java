/*
 * Holds the parameters of one order leg in public fields, with some getters and setters over them.
 * Prices and quantity are kept as strings, while product type, side, price type and condition are
 * integer codes. legNo uses the LEG_ constants, with the main leg as 0.
 */
package com.weldelin.flipmea.data;

public class SmartOrder {
    public String quantiity;
    public String price;
    public String triggerPrice;
    public int productType, buySell, priceType,priceCondition;
    public int legNo;// const MainLeg=0;ProfitLeg=1;LossLeg=2;

    /**
     * Constants for how a price difference is given, as an absolute value or as a percentage; no
     * field in this class holds them.
     */
    public static final int PRICE_DIFF_IN_VALUE = 1;
    public static final int PRICE_DIFF_IN_PERCENTAGE = 2;

    public static final int LEG_MAIN = 0;
    public static final int LEG_PROFIT = 1;
    public static final int LEG_LOSS = 2;

    public String condition;

    public String getTriggerPrice() {
        return triggerPrice;
    }

    public void setTriggerPrice(String triggerPrice) {
        this.triggerPrice = triggerPrice;
    }

    public int getLegNo(){
        return legNo;
    }

    public String getPrice(){
        return  price;
    }

    public int getPriceCondition(){
        return priceCondition;
    }

    public int getbuySell(){
        return  buySell;
    }

    public int getpriceType(){
        return priceType;
    }

    public int getProductType(){
        return productType;
    }

    public void setProductType(int pType) {
        this.productType = pType;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
