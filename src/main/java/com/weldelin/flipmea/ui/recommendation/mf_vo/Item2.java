/*
 * One fund record from the innermost list of the mutual fund reply. It holds only plain fields
 * with getters and setters.
 */
package com.weldelin.flipmea.ui.recommendation.mf_vo;

import java.io.Serializable;

public class Item2 implements Serializable{

    private String MFSSCode;
    private String FundName;
    private String Isin;
    /**
     * Rating is an int here, unlike the String Rating in the fundamental ResultObj. A missing key
     * or a JSON null leaves 0.
     */
    private int Rating;
    private String Category;
    private String Series;
    private int MonthId;
    private String Lastupdatedon;
    private String FilePath;
    /**
     * The only lower-case field name, so its JSON key must be lower-case too. It is a String,
     * unlike the boolean flag in Item3.
     */
    private String flag;




    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getMonthId() {
        return MonthId;
    }

    public void setMonthId(int monthId) {
        MonthId = monthId;
    }

    public String getMFSSCode() {
        return MFSSCode;
    }

    public void setMFSSCode(String MFSSCode) {
        this.MFSSCode = MFSSCode;
    }

    public int getRating() {
        return Rating;
    }

    public void setRating(int rating) {
        Rating = rating;
    }

    public String getSeries() {
        return Series;
    }

    public void setSeries(String series) {
        Series = series;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getIsin() {
        return Isin;
    }

    public void setIsin(String isin) {
        Isin = isin;
    }

    public String getLastupdatedon() {
        return Lastupdatedon;
    }

    public void setLastupdatedon(String lastupdatedon) {
        Lastupdatedon = lastupdatedon;
    }

}
