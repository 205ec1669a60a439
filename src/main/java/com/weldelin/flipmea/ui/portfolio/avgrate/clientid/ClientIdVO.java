/*
 * The outer layer of the client id reply, filled by Gson from the keys named in each
 * @SerializedName. Callers reach the name and client id records through getIntReqObj() and then
 * its nested result lists.
 */
package com.weldelin.flipmea.ui.portfolio.avgrate.clientid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientIdVO {

    /**
     * Integer rather than int, so a reply without the errorCode key leaves null here instead of 0,
     * and unboxing that null into an int throws.
     */
    @SerializedName("errorCode")
    @Expose
    private Integer errorCode;
    @SerializedName("intReqObj")
    @Expose
    private IntReqObj intReqObj;

    /**
     * 
     * @return
     *     The errorCode
     */
    public Integer getErrorCode() {
        return errorCode;
    }

    /**
     * 
     * @param errorCode
     *     The errorCode
     */
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 
     * @return
     *     The intReqObj
     */
    public IntReqObj getIntReqObj() {
        return intReqObj;
    }

    /**
     * 
     * @param intReqObj
     *     The intReqObj
     */
    public void setIntReqObj(IntReqObj intReqObj) {
        this.intReqObj = intReqObj;
    }

}
