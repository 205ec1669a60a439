package com.weldelin.flipmea.ui.adapters;

/**
 * One row of the buying power and margin details lists: a label, its shown value and colour,
 * and the numbers its bar is drawn from (the same setters as ui.custom.RoundRectView, which draws it).
 */
public class BuyingPowerVO {
    private String label;
    private String value;
    private int color;
    private float absValue;
    private float absMin;
    private float absMax;
    private float absTotal;
    private Float labelWidth;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAbsValue(float absValue) {
        this.absValue = absValue;
    }

    public void setAbsMin(float absMin) {
        this.absMin = absMin;
    }

    public void setAbsMax(float absMax) {
        this.absMax = absMax;
    }

    public void setAbsTotal(float absTotal) {
        this.absTotal = absTotal;
    }

    public void setLabelWidth(Float labelWidth) {
        this.labelWidth = labelWidth;
    }
}
