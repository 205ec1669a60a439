package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One alert condition of the alert form's initial data; only its label is shown.
 */
public class ConditionVO {
    @SerializedName("conditionLabel")
    @Expose
    private String conditionLabel;

    public String getConditionLabel() {
        return conditionLabel;
    }
}
