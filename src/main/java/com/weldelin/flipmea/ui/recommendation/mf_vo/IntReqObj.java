/*
 * The middle layer of the mutual fund reply: an error code plus the Item2 records under resultObj,
 * nested as a list of lists.
 */
package com.weldelin.flipmea.ui.recommendation.mf_vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntReqObj {

    @Expose
    @SerializedName("errorCode")
    private int errorCode;
    /**
     * Null when the key is absent. A payload [[a, b]] gives one inner list holding two Item2
     * records.
     */
    @Expose
    @SerializedName("resultObj")
    private List<List<Item2>> resultObj = null;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<List<Item2>> getResultObj() {
        return resultObj;
    }

    public void setResultObj(List<List<Item2>> resultObj) {
        this.resultObj = resultObj;
    }

}
