/*
 * Holds one split-up row that PortfolioSplitUpActivity reads from the second result set of the
 * split-up response and shows through its list adapter. Gson fills the fields by their
 * @SerializedName keys, and the activity then rewrites SaudaType and Trandate in place before the
 * rows are displayed.
 */
package com.weldelin.flipmea.ui.portfolio.avgrate.avgrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SplitUpRes9VO {
    @SerializedName("SRate")
    @Expose
    private double sRate;

    @SerializedName("BRate")
    @Expose
    private double bRate;

    /**
     * After the activity's pass, any whitespace followed by TRADE has been removed from this
     * value.
     */
    @SerializedName("SaudaType")
    @Expose
    private String saudaType;

    /**
     * Holds the server's "MMM d, yyyy hh:mm:ss aa" text until the activity turns it into
     * "dd/MM/yyyy"; text that fails to parse stays as received.
     */
    @SerializedName("Trandate")
    @Expose
    private String trandate;

    @SerializedName("Sqty")
    @Expose
    private int sqty;

    @SerializedName("Bqty")
    @Expose
    private int bqty;

    @SerializedName("Security")
    @Expose
    private String security;

    @SerializedName("SecurityName")
    @Expose
    private String securityName;


    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public double getSRate() {
        return sRate;
    }

    public void setSRate(double sRate) {
        this.sRate = sRate;
    }

    public double getBRate() {
        return bRate;
    }

    public void setBRate(double bRate) {
        this.bRate = bRate;
    }

    public String getSaudaType() {
        return saudaType;
    }

    public void setSaudaType(String saudaType) {
        this.saudaType = saudaType;
    }

    public String getTrandate() {
        return trandate;
    }

    public void setTrandate(String trandate) {
        this.trandate = trandate;
    }

    public int getSqty() {
        return sqty;
    }

    public void setSqty(int sqty) {
        this.sqty = sqty;
    }

    public int getBqty() {
        return bqty;
    }

    public void setBqty(int bqty) {
        this.bqty = bqty;
    }
}
