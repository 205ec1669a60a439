package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One series of an alert exchange; elabel is the label shown for it.
 */
public class SeriesVO {
    @SerializedName("elabel")
    @Expose
    private String elabel;

    public String getElabel() {
        return elabel;
    }
}
