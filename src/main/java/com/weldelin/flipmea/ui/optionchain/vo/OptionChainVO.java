/*
 * Envelope for an option chain response: an error code and message, the ReportData holding option
 * and future rows, and the list of expiry dates.
 */
package com.weldelin.flipmea.ui.optionchain.vo;

import java.util.ArrayList;
import java.util.List;

public class OptionChainVO
{
    private Integer errorCode;

    private String errorMsg;

    private ReportData reportData;

    /**
     * Starts empty, so getExpireDates returns null only if a setter passes null; reportData has no
     * default and stays null until set.
     */
    private List<ExpireDate> expireDates = new ArrayList<>();

    public OptionChainVO()
    {
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public List<ExpireDate> getExpireDates()
    {
        return expireDates;
    }

    public void setExpireDates(List<ExpireDate> expireDates)
    {
        this.expireDates = expireDates;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public ReportData getReportData() {
        return reportData;
    }

    public void setReportData(ReportData reportData) {
        this.reportData = reportData;
    }
}
