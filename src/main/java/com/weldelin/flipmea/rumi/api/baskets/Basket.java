/*
 * Carries one basket from the server's JSON to the screens: Jackson builds it with the implicit
 * no-argument constructor and fills each field through its setter by matching name, skipping
 * unknown names. Nothing is checked or copied, so a field absent from the reply stays null and
 * getters return the stored objects themselves.
 */
package com.weldelin.flipmea.rumi.api.baskets;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;

/**
 * A basket of stocks: its name, category (the tab it is listed under), description, picture and
 * its items by instrument. Serializable, since a tab's fragment gets its baskets in a Bundle.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Basket implements Serializable {

    private String basketID;
    private String basketName;
    private String basketCategory;
    private String basketDescription;
    private String basketImageURL;
    /**
     * Null when the reply has no items; for the basket to survive Bundle serialization the map and
     * every BasketItem in it must be Serializable, as BasketItem is.
     */
    private Map<String, BasketItem> items;

    public String getBasketID() {
        return basketID;
    }

    public void setBasketID(String basketID) {
        this.basketID = basketID;
    }

    public String getBasketName() {
        return basketName;
    }

    public void setBasketName(String basketName) {
        this.basketName = basketName;
    }

    public String getBasketCategory() {
        return basketCategory;
    }

    public void setBasketCategory(String basketCategory) {
        this.basketCategory = basketCategory;
    }

    public String getBasketDescription() {
        return basketDescription;
    }

    public void setBasketDescription(String basketDescription) {
        this.basketDescription = basketDescription;
    }

    public String getBasketImageURL() {
        return basketImageURL;
    }

    public void setBasketImageURL(String basketImageURL) {
        this.basketImageURL = basketImageURL;
    }

    public Map<String, BasketItem> getItems() {
        return items;
    }

    public void setItems(Map<String, BasketItem> items) {
        this.items = items;
    }
}
