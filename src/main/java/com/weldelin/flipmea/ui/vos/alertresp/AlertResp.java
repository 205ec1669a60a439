/*
 * Holds one alert response that Gson reads from or writes to JSON. Each field maps to a
 * capitalised JSON key through @SerializedName, and @Expose includes it when Gson is built to
 * honour that annotation. The getters and setters read and write the fields directly, with no
 * checks or conversion.
 */
package com.weldelin.flipmea.ui.vos.alertresp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertResp {
    /**
     * The JSON keys differ from the field names, so renaming a field keeps the wire format, but
     * changing an annotation value changes which JSON key is read or written.
     */
    @SerializedName("LoginID")
    @Expose
    private String loginID;
    @SerializedName("AlertResponseMessage")
    @Expose
    private String alertResponseMessage;
    @SerializedName("AlertStatus")
    @Expose
    private String alertStatus;
    @SerializedName("AlertUniqueId")
    @Expose
    private String alertUniqueId;

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getAlertResponseMessage() {
        return alertResponseMessage;
    }

    public void setAlertResponseMessage(String alertResponseMessage) {
        this.alertResponseMessage = alertResponseMessage;
    }

    public String getAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(String alertStatus) {
        this.alertStatus = alertStatus;
    }

    public String getAlertUniqueId() {
        return alertUniqueId;
    }

    public void setAlertUniqueId(String alertUniqueId) {
        this.alertUniqueId = alertUniqueId;
    }

}
