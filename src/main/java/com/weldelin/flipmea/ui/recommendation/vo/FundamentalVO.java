/*
 * The outer layer of the fundamental recommendation reply. It maps errorCode and an intReqObj
 * whose nested lists hold this package's ResultObj records.
 */
package com.weldelin.flipmea.ui.recommendation.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FundamentalVO {

    @Expose
    @SerializedName("errorCode")
    private int errorCode;
    /**
     * This is the IntReqObj from this same package, not the classes of that name in mf_vo or
     * clientid.
     */
    @Expose
    @SerializedName("intReqObj")
    private IntReqObj intReqObj;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public IntReqObj getIntReqObj() {
        return intReqObj;
    }

    public void setIntReqObj(IntReqObj intReqObj) {
        this.intReqObj = intReqObj;
    }

}
