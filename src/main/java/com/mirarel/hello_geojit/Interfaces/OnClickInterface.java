package com.mirarel.hello_geojit.Interfaces;

/**
 * Click callback carrying a string value
 */
public interface OnClickInterface {
    /***
     * Used to return when a button is clicked
     * @param editable String return value
     */
    void setClick(String editable);
}
