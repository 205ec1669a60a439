/*
 * Holds one alert's fields as strings and overrides equals so that an instance can be matched
 * against a plain symbol value rather than only against another Recommendation.
 */
package com.weldelin.flipmea.util.vo;

public class Recommendation {

    /**
     * All fields start null; only securityCode and passToAllMsg take part in equals, and the rest
     * are carried as plain data.
     */
    private String securityCode;
    private String scripCode;
    private String buySell;
    private String exchangeCode;
    private String alertType;
    private String passToAllMsg;
    private String ContractDet;
    private String rSource;
    private String rTime;

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getBuySell() {
        return buySell;
    }

    public void setBuySell(String buySell) {
        this.buySell = buySell;
    }

    public String getPassToAllMsg() {
        return passToAllMsg;
    }

    public void setPassToAllMsg(String passToAllMsg) {
        this.passToAllMsg = passToAllMsg;
    }

    public String getRTime() {
        return rTime;
    }

    public void setRTime(String rTime) {
        this.rTime = rTime;
    }

    public String getScripCode() {
        return scripCode;
    }

    public void setScripCode(String scripCode) {
        this.scripCode = scripCode;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getContractDet() {
        return ContractDet;
    }

    public void setContractDet(String ContractDet) {
        this.ContractDet = ContractDet;
    }

    public String getRSource() {
        return rSource;
    }

    public void setRSource(String rSource) {
        this.rSource = rSource;
    }

    /**
     * Matching is on the argument's text: with securityCode "ABC" and passToAllMsg "ABC,XYZ",
     * equals("ABC") is true by code and equals("XYZ") is true by containment. Another
     * Recommendation with the same securityCode fails the first test, since a String only equals
     * another String, and is then compared only by its toString text.
     */
    @Override
    public boolean equals(Object symbol) {
        if (symbol == null) {
            return false;
        }
        if (symbol == this) {
            return true;
        }
        // A null securityCode always gives false. If securityCode does not match, a null
        // passToAllMsg gives false.
        return securityCode != null && (securityCode.equals(symbol) || (passToAllMsg != null && passToAllMsg.contains(symbol.toString())));
    }
}
