package com.weldelin.flipmea.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply to the symbol search: an error code ("" or "0" for success) and the records found.
 */
public class SymbolSearchHeaderInfo {
    @SerializedName("ERRORCODE")
    @Expose
    private String errorCode = "";
    @SerializedName("RECLIST")
    @Expose
    private List<SymbolSearchInfo> symbolSearchInfoList;

    public SymbolSearchHeaderInfo() {
    }

    /** A reply without records, as the search hands over when its request failed. */
    public SymbolSearchHeaderInfo(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public List<SymbolSearchInfo> getSymbolSearchInfoList() {
        return symbolSearchInfoList;
    }
}
