package com.weldelin.flipmea.ui.vos;

/**
 * One choice of a filter list (a venue, a product or an order status) and whether it is ticked.
 */
public class VenueItemVO {
    private String name;
    private boolean selected;

    public VenueItemVO(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String toString() {
        return name + "=" + (selected ? "SELECTED" : "NOT SELECTED");
    }
}
