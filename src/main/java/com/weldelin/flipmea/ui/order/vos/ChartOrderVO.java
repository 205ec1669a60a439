package com.weldelin.flipmea.ui.order.vos;

/**
 * An order placed or cancelled from the chart, as the chart hands it over in JSON. Unlike
 * ChartModifyOrderVO, which carries old and new values, each field holds one value; a missing one is null.
 */
public class ChartOrderVO {
    private String id;
    private String action;
    private String scripCode;
    private String symbolCode;
    private String venueCode;
    private String product;
    private Integer quantity;
    private Double limit;
    private Double stop;
    private SymbolDetails symbolDetails;

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getScripCode() {
        return scripCode;
    }

    public String getSymbolCode() {
        return symbolCode;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public String getProduct() {
        return product;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Double getLimit() {
        return limit;
    }

    public Double getStop() {
        return stop;
    }

    public SymbolDetails getSymbolDetails() {
        return symbolDetails;
    }
}
