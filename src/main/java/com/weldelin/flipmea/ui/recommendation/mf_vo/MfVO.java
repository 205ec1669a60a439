/*
 * The outer layer of the mutual fund reply: Gson maps errorCode and intReqObj, and the Item2
 * records sit under getIntReqObj().getResultObj().
 */
package com.weldelin.flipmea.ui.recommendation.mf_vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MfVO {

    /**
     * A primitive int, so a reply without the key reads as 0.
     */
    @Expose
    @SerializedName("errorCode")
    private int errorCode;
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
