/*
 * The middle layer of the client id reply: Gson fills its own error code and a list of lists of
 * ResultObj records taken from the resultObj key.
 */
package com.weldelin.flipmea.ui.portfolio.avgrate.clientid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntReqObj {

    @SerializedName("errorCode")
    @Expose
    private Integer errorCode;
    /**
     * Two levels of lists. For {"intReqObj":{"resultObj":[[{"NAME":"A","CLIENTID":7}]]}},
     * getResultObj().get(0).get(0).getCLIENTID() gives 7. If the reply has no such key, the field
     * stays null rather than empty, so check it before iterating.
     */
    @SerializedName("resultObj")
    @Expose
    private List<List<ResultObj>> resultObj = null;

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
     *     The resultObj
     */
    public List<List<ResultObj>> getResultObj() {
        return resultObj;
    }

    /**
     * 
     * @param resultObj
     *     The resultObj
     */
    public void setResultObj(List<List<ResultObj>> resultObj) {
        this.resultObj = resultObj;
    }

}
