/*
 * Holds one recommendation record as strings and turns some of them into display text: the
 * buy/sell code into a word, the symbol into a one-letter prefix, and the raw time into a readable
 * date. Setters fill the fields, and the derived getters read them at call time. Each derived
 * getter returns "-" when its source field is missing or does not match. The selected flag is
 * separate state, set and read only through its own accessors.
 */
package com.weldelin.flipmea.data;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecommendationsVO implements Serializable{

    private String alertType;
    private String buySell;
    private String ContractDet;
    private String exchangeCode;
    private String name;
    private String passToAllMsg;
    private String rSource;
    private String rTime;
    private String scripCode;
    private String symbolName;

    /**
     * Input patterns for getFormattedDate both expect the raw time to end with a space and a
     * tilde; this one reads a 12-hour clock with an AM/PM marker, and the next reads a 24-hour
     * clock.
     */
    SimpleDateFormat sdfIn = new SimpleDateFormat("dd.MM.yyyy hh:mm:ss aa ~", Locale.ENGLISH);
    SimpleDateFormat sdfIn1 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss ~", Locale.ENGLISH);
    /**
     * Output drops the seconds and always uses a 12-hour clock with an AM/PM marker.
     */
    SimpleDateFormat sdfOut = new SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.ENGLISH);

    private boolean selected = false;

    public RecommendationsVO(String name) {
        setSymbolName(name);
    }

    public RecommendationsVO() {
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

    public String getrTime() {
        return rTime;
    }

    public void setrTime(String rTime) {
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

    public void setContractDet(String contractDet) {
        ContractDet = contractDet;
    }

    public String getrSource() {
        return rSource;
    }

    public void setrSource(String rSource) {
        this.rSource = rSource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolStr) {
        this.symbolName = symbolStr;
    }

    /**
     * Case-sensitive: only exactly "B" or "S" map to a word, while null, empty, lowercase or any
     * other code gives "-".
     */
    public String getAction() {
        if (buySell != null && !buySell.isEmpty()) {
            if (buySell.equals("B")) {
                return "buy";
            } else if (buySell.equals("S")) {
                return "sell";
            }
        }
        return "-";
    }

    /**
     * Upper-cases the first character, but only when the name has at least two characters; a
     * one-character, empty or null name gives "-".
     */
    public String getPrefix() {
        if (symbolName != null && !symbolName.isEmpty() && symbolName.length() > 1) {
            return symbolName.substring(0,1).toUpperCase();
        }
        return "-";
    }

    /**
     * Requires rTime to end with "~" before any parse is tried. The 12-hour pattern goes first; if
     * it throws, the 24-hour pattern is tried, and only if both fail is "-" returned. For example,
     * a value ending in "14:15:30 ~" has no AM/PM marker, so the first parse fails and the second
     * yields a time shown as "02:15 PM".
     */
    public String getFormattedDate() {
        String placeholder = "-";
        if (rTime == null || rTime.isEmpty()) {
            return placeholder;
        } else {
            if (rTime.endsWith("~")) {
                try {
                    Date date = sdfIn.parse(rTime);
                    return sdfOut.format(date);
                } catch (ParseException p) {
                    try {
                        Date date = sdfIn1.parse(rTime);
                        return sdfOut.format(date);
                    } catch (ParseException p1) {
                        p1.printStackTrace();
                        return placeholder;
                    }
                }
            } else {
                // A value without the trailing tilde is logged and shown as the placeholder, with
                // no parse attempt.
                Log.e("Recommendations", "Wrong date format!");
                return placeholder;
            }
        }
    }
}
