/*
 * One name and client id pair from the innermost list of the client id reply, bound to the
 * upper-case JSON keys NAME and CLIENTID.
 */
package com.weldelin.flipmea.ui.portfolio.avgrate.clientid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultObj {

    @SerializedName("NAME")
    @Expose
    private String nAME;
    /**
     * A primitive long, so a missing key or a JSON null leaves 0, and an id beyond the int range
     * still fits.
     */
    @SerializedName("CLIENTID")
    @Expose
    private long cLIENTID;

    /**
     * 
     * @return
     *     The nAME
     */
    public String getNAME() {
        return nAME;
    }

    /**
     * 
     * @param nAME
     *     The NAME
     */
    public void setNAME(String nAME) {
        this.nAME = nAME;
    }

    /**
     * 
     * @return
     *     The cLIENTID
     */
    public long getCLIENTID() {
        return cLIENTID;
    }

    /**
     * 
     * @param cLIENTID
     *     The CLIENTID
     */
    public void setCLIENTID(long cLIENTID) {
        this.cLIENTID = cLIENTID;
    }

}
