/*
 * Wraps a single AlertResp under the JSON key alertResp, so Gson reads and writes it as an object
 * with that one nested alert response.
 */
package com.weldelin.flipmea.ui.vos.alertresp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntReqObj {
    @SerializedName("alertResp")
    @Expose
    private AlertResp alertResp;

    public AlertResp getAlertResp() {
        return alertResp;
    }

    public void setAlertResp(AlertResp alertResp) {
        this.alertResp = alertResp;
    }
}
