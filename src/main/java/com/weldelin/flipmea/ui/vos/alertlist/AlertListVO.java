package com.weldelin.flipmea.ui.vos.alertlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the alert list request. intReqObj.alertResp holds the alert list as JSON text.
 */
public class AlertListVO {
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
