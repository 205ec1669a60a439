/*
 * A plain holder for month details. It has no Gson annotations, so under default naming its JSON
 * keys must match the field names exactly.
 */
package com.weldelin.flipmea.ui.recommendation.mf_vo;

/**
 * Unlike Item2, this class does not implement Serializable.
 */
public class Item3 {

    private String PreviousMonth;
    private String PreviousMonthName;
    private String Yr;
    /**
     * PrevMonthId is an int while PreviousMonth is a String, so a missing id reads as 0 and a
     * missing month name reads as null.
     */
    private int PrevMonthId;
    private String MonthName;
    /**
     * A primitive boolean that defaults to false. Its getter takes the isFlag form that bean tools
     * expect for booleans.
     */
    private boolean flag;

    public String getPreviousMonth() {
        return PreviousMonth;
    }

    public void setPreviousMonth(String previousMonth) {
        PreviousMonth = previousMonth;
    }

    public String getPreviousMonthName() {
        return PreviousMonthName;
    }

    public void setPreviousMonthName(String previousMonthName) {
        PreviousMonthName = previousMonthName;
    }

    public String getYr() {
        return Yr;
    }

    public void setYr(String yr) {
        Yr = yr;
    }

    public int getPrevMonthId() {
        return PrevMonthId;
    }

    public void setPrevMonthId(int prevMonthId) {
        PrevMonthId = prevMonthId;
    }

    public String getMonthName() {
        return MonthName;
    }

    public void setMonthName(String monthName) {
        MonthName = monthName;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


}
