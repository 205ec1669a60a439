package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option type (call/put) of an alert instrument.
 */
public class OptionVO {
    @SerializedName("option")
    @Expose
    private String option;

    public String getOption() {
        return option;
    }
}
