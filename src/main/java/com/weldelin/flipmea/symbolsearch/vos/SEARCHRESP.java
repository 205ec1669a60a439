/*
 * Gson model for one entry of a symbol search response, holding the request id, an error code and
 * the list of RECLIST records; each field is read from the JSON key named in its SerializedName,
 * and a key missing from the JSON leaves the field null or, for the record list, empty.
 */
package com.weldelin.flipmea.symbolsearch.vos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SEARCHRESP {
    @SerializedName("reqId")
    @Expose
    private Integer reqId;
    @SerializedName("ERRORCODE")
    @Expose
    private Integer eRRORCODE;
    @SerializedName("RECLIST")
    @Expose
    private List<RECLIST> rECLIST = new ArrayList<RECLIST>();

    /**
     * @return The reqId
     */
    public Integer getReqId() {
        return reqId;
    }

    /**
     * @param reqId The reqId
     */
    public void setReqId(Integer reqId) {
        this.reqId = reqId;
    }

    /**
     * @return The eRRORCODE
     */
    public Integer getERRORCODE() {
        return eRRORCODE;
    }

    /**
     * @param eRRORCODE The ERRORCODE
     */
    public void setERRORCODE(Integer eRRORCODE) {
        this.eRRORCODE = eRRORCODE;
    }

    /**
     * @return The rECLIST
     */
    public List<RECLIST> getRECLIST() {
        return rECLIST;
    }

    /**
     * @param rECLIST The RECLIST
     */
    public void setRECLIST(List<RECLIST> rECLIST) {
        this.rECLIST = rECLIST;
    }

}
