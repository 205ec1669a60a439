/*
 * Gson fills both fields by reflection from the keys named in @SerializedName, as there are no
 * setters; a key missing from the reply leaves its field null.
 */
package com.weldelin.flipmea.ui.vos.alertresp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to an alert create, modify or delete request.
 */
public class AlertResponseVO {
    @SerializedName("errorMsg")
    @Expose
    private String errorMsg;
    @SerializedName("intReqObj")
    @Expose
    private IntReqObj intReqObj;

    public String getErrorMsg() {
        return errorMsg;
    }

    public IntReqObj getIntReqObj() {
        return intReqObj;
    }
}
