/*
 * Gson model for the outer symbol search response: the JSON array under the key SEARCHRESP becomes
 * a list of SEARCHRESP entries.
 */
package com.weldelin.flipmea.symbolsearch.vos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FullSearchResponseVO {
    @SerializedName("SEARCHRESP")
    @Expose
    private List<SEARCHRESP> sEARCHRESP = new ArrayList<SEARCHRESP>();

    /**
     * @return The sEARCHRESP
     */
    public List<SEARCHRESP> getSEARCHRESP() {
        return sEARCHRESP;
    }

    /**
     * @param sEARCHRESP The SEARCHRESP
     */
    public void setSEARCHRESP(List<SEARCHRESP> sEARCHRESP) {
        this.sEARCHRESP = sEARCHRESP;
    }

}
