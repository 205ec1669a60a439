package com.mirarel.hello_geojit.Interfaces;

/**
 * Click callback carrying a position
 */
public interface OnClickInterfacePosition {
    /***
     * Used to return when a button is clicked
     * @param position returns the clicked position
     */
    void setClick(int position);
}
