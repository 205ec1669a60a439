/*
 * Holds one order-modification payload as a mutable bean. It carries the order id, plain text
 * identifiers and codes, a SymbolDetails reference, and a NewOldVO pair of old and new strings for
 * each changeable order attribute. Values go in through setters or through Gson, which reads the
 * fields directly. They come out unchanged through the getters, and nothing here validates or
 * compares them.
 */
package com.weldelin.flipmea.ui.order.vos;

import com.google.gson.annotations.SerializedName;

public class ChartModifyOrderVO {

    private String id;
    /**
     * Each NewOldVO field stays null until it is set or read from input, so callers must check the
     * pair itself for null before calling getOld or getNew.
     */
    private NewOldVO marketIfTouched;
    private NewOldVO stop;
    private NewOldVO trigger;
    private NewOldVO tif;
    private NewOldVO limit;
    private NewOldVO product;
    private NewOldVO quantity;

    private String symbol;
    private String scripCode;
    private String symbolCode;
    private String action;
    private String type;
    private String venueCode;

    private SymbolDetails symbolDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NewOldVO getMarketIfTouched() {
        return marketIfTouched;
    }

    public void setMarketIfTouched(NewOldVO marketIfTouched) {
        this.marketIfTouched = marketIfTouched;
    }

    public NewOldVO getStop() {
        return stop;
    }

    public void setStop(NewOldVO stop) {
        this.stop = stop;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getScripCode() {
        return scripCode;
    }

    public void setScripCode(String scripCode) {
        this.scripCode = scripCode;
    }

    public String getSymbolCode() {
        return symbolCode;
    }

    public void setSymbolCode(String symbolCode) {
        this.symbolCode = symbolCode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public NewOldVO getTrigger() {
        return trigger;
    }

    public void setTrigger(NewOldVO trigger) {
        this.trigger = trigger;
    }

    public NewOldVO getQuantity() {
        return quantity;
    }

    public void setQuantity(NewOldVO quantity) {
        this.quantity = quantity;
    }

    public NewOldVO getTif() {
        return tif;
    }

    public void setTif(NewOldVO tif) {
        this.tif = tif;
    }

    public NewOldVO getLimit() {
        return limit;
    }

    public void setLimit(NewOldVO limit) {
        this.limit = limit;
    }

    public NewOldVO getProduct() {
        return product;
    }

    public void setProduct(NewOldVO product) {
        this.product = product;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }

    public SymbolDetails getSymbolDetails() {
        return symbolDetails;
    }

    public void setSymbolDetails(SymbolDetails symbolData) {
        this.symbolDetails = symbolData;
    }


    /**
     * This is a non-static inner class, so Java code can only create one through an enclosing
     * instance, as in vo.new NewOldVO(). Both values are kept as strings, so a quantity of 10
     * travels as "10" and any numeric comparison needs parsing by the caller.
     */
    public class NewOldVO {
        String old;
        /**
         * The JSON key is "new" because new is a Java keyword and cannot be a field name. The
         * field is therefore newValue, and its accessors are getNew and setNew.
         */
        @SerializedName("new")
        String newValue;

        public String getOld() {
            return old;
        }

        public void setOld(String old) {
            this.old = old;
        }

        public String getNew() {
            return newValue;
        }

        public void setNew(String newValue) {
            this.newValue = newValue;
        }
    }
}
