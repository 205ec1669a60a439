/*
 * Keeps app-wide state in one enum constant: delays in milliseconds, session strings and two
 * bitmaps. All string fields start as an empty string or "N", so reads before any setter return a
 * non-null value. Fields are public and non-final, so callers can write them directly as well as
 * through the getters and setters.
 */
package com.mirarel.hello_geojit.Util;

import android.graphics.Bitmap;

public enum SINGLETON {
    /**
     * A one-constant enum gives exactly one instance, which the JVM creates when the class is
     * first loaded.
     */
    INSTANCE; // Singleton Instance
    /**
     * Milliseconds; for example, OTP_RESEND_DELAY of 60000 is one minute. These are not constants,
     * so they can change at runtime.
     */
    public int SHORT = 3000, MEDIUM = 5000, LONG = 8000, UNDEFINED = 0, OTP_RESEND_DELAY = 60000; // Time Delays
    public String applicationNo = "", mobile = "", email = "", pan = "", webPdfUrl = "", dialogueTitle = "", date = "", currentPage = "", encoded = "", auth_token = "", applicationId = "", residentialStatus = "",
            clientName ="", refEmpOrPartner = "", refEmpOrPartnerCode = "", refLocation = "", refBank = "", refMobile = "",
            /**
             * These flags default to "N". Their setters store any string without checking it.
             */
            pisProcessing = "N", homeStatus = "N", isB2B = "N", hasOrigin = "N";
    /**
     * Both stay null until assigned.
     */
    public Bitmap currImg, profileImage;

    /**
     * Each setter stores its argument as given. Passing null replaces the empty-string default
     * with null.
     */
    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setResidentialStatus(String residentialStatus) {
        this.residentialStatus = residentialStatus;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setRefEmpOrPartner(String refEmpOrPartner) {
        this.refEmpOrPartner = refEmpOrPartner;
    }

    public void setRefEmpOrPartnerCode(String refEmpOrPartnerCode) {
        this.refEmpOrPartnerCode = refEmpOrPartnerCode;
    }

    public void setRefLocation(String refLocation) {
        this.refLocation = refLocation;
    }

    public void setRefBank(String refBank) {
        this.refBank = refBank;
    }

    public void setRefMobile(String refMobile) {
        this.refMobile = refMobile;
    }

    public void setPisProcessing(String pisProcessing) {
        this.pisProcessing = pisProcessing;
    }

    public void setHomeStatus(String homeStatus) {
        this.homeStatus = homeStatus;
    }

    public void setIsB2B(String isB2B) {
        this.isB2B = isB2B;
    }

    public void setHasOrigin(String hasOrigin) {
        this.hasOrigin = hasOrigin;
    }

    public String getAuthToken() {
        return auth_token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getResidentialStatus(){
        return residentialStatus;
    }

    public String getClientName(){
        return clientName;
    }

    public String getRefEmpOrPartner(){
        return refEmpOrPartner;
    }

    public String getRefEmpOrPartnerCode(){
        return refEmpOrPartnerCode;
    }

    public String getRefLocation(){
        return refLocation;
    }

    public String getRefBank(){
        return refBank;
    }

    public String getRefMobile(){
        return refMobile;
    }

    /**
     * Like the three flag getters below it, this returns the raw string rather than a boolean, so
     * callers compare it themselves.
     */
    public String IsPisProcessing(){
        return pisProcessing;
    }

    public String HomeStatus(){
        return homeStatus;
    }

    public String IsB2B(){
        return isB2B;
    }

    public String HasOrigin(){
        return hasOrigin;
    }
}
