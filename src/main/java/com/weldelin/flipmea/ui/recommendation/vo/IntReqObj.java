/*
 * The middle layer of the fundamental reply: an error code and the ResultObj records under
 * resultObj, nested as a list of lists.
 */
package com.weldelin.flipmea.ui.recommendation.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntReqObj {

    @Expose
    @SerializedName("errorCode")
    private int errorCode;
    /**
     * Null until Gson meets the key. For a payload [[x]], getResultObj().get(0).get(0) returns x.
     */
    @Expose
    @SerializedName("resultObj")
    private List<List<ResultObj>> resultObj = null;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<List<ResultObj>> getResultObj() {
        return resultObj;
    }

    public void setResultObj(List<List<ResultObj>> resultObj) {
        this.resultObj = resultObj;
    }

}
