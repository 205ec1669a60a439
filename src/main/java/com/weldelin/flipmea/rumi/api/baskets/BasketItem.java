package com.weldelin.flipmea.rumi.api.baskets;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One stock of a basket: when and at what price it was added, its last traded price and the event
 * that put it there. The instrument id is "venue-scrip code". Items sort by symbol.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasketItem implements Comparable<BasketItem>, Serializable {

    private String instrumentID;
    private String symbol;
    private String eventDescription;
    private Long entryMillis;
    private Double entryPrice;
    private Double lastTradedPrice;

    public String getInstrumentID() {
        return instrumentID;
    }

    public void setInstrumentID(String instrumentID) {
        this.instrumentID = instrumentID;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public Long getEntryMillis() {
        return entryMillis;
    }

    public void setEntryMillis(Long entryMillis) {
        this.entryMillis = entryMillis;
    }

    public Double getEntryPrice() {
        return entryPrice;
    }

    public void setEntryPrice(Double entryPrice) {
        this.entryPrice = entryPrice;
    }

    public Double getLastTradedPrice() {
        return lastTradedPrice;
    }

    public void setLastTradedPrice(Double lastTradedPrice) {
        this.lastTradedPrice = lastTradedPrice;
    }

    /** By symbol, ignoring case; an item without a symbol comes last. */
    @Override
    public int compareTo(BasketItem other) {
        if (symbol == null) {
            return other.symbol == null ? 0 : 1;
        }
        if (other.symbol == null) {
            return -1;
        }
        return symbol.compareToIgnoreCase(other.symbol);
    }
}
