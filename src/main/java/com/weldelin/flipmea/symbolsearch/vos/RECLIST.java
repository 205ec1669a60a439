/*
 * Holds one search result record as Gson fills it from JSON, each field matched to the key named
 * in its SerializedName. Only getters are offered, so values come from deserialization alone; with
 * a Gson built to exclude fields lacking Expose, the Expose marks keep every field included.
 */
package com.weldelin.flipmea.symbolsearch.vos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One record of a SEARCHRESP entry: the instrument found for one requested scrip code. errorCode 0
 * means found; a positive code marks a request the server could not answer.
 */
public class RECLIST {
    /**
     * When the key is absent Gson leaves the default 0, the same value a found record carries.
     */
    @SerializedName("errorCode")
    @Expose
    private int errorCode;
    @SerializedName("venue")
    @Expose
    private String venue;
    @SerializedName("venueScripCode")
    @Expose
    private String venueScripCode;
    @SerializedName("scripName")
    @Expose
    private String scripName;
    @SerializedName("scripDescription")
    @Expose
    private String scripDescription;
    @SerializedName("series")
    @Expose
    private String series;
    @SerializedName("instrumentType")
    @Expose
    private String instrumentType;
    @SerializedName("optionType")
    @Expose
    private String optionType;
    /**
     * Strike price and expiry are kept as the server's text; nothing here parses them.
     */
    @SerializedName("strikePrice")
    @Expose
    private String strikePrice;
    @SerializedName("expiryDateString")
    @Expose
    private String expiryDateString;
    @SerializedName("isin")
    @Expose
    private String isin;
    /**
     * The one numeric field besides errorCode; an absent key leaves it 0.0.
     */
    @SerializedName("tickSize")
    @Expose
    private double tickSize;
    @SerializedName("extScripcode3")
    @Expose
    private String extScripcode3;
    @SerializedName("othervenuescripcode")
    @Expose
    private String othervenuescripcode;
    @SerializedName("otherseries")
    @Expose
    private String otherseries;
    /**
     * The misc keys are copied as given; no meaning is attached to them here.
     */
    @SerializedName("misc1")
    @Expose
    private String misc1;
    @SerializedName("misc3")
    @Expose
    private String misc3;
    @SerializedName("misc4")
    @Expose
    private String misc4;
    @SerializedName("misc5")
    @Expose
    private String misc5;
    @SerializedName("misc6")
    @Expose
    private String misc6;

    /**
     * Getters return the parsed values as they are, null for any string key missing from the JSON.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getVenue() {
        return venue;
    }

    public String getVenueScripCode() {
        return venueScripCode;
    }

    public String getScripName() {
        return scripName;
    }

    public String getScripDescription() {
        return scripDescription;
    }

    public String getSeries() {
        return series;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public String getOptionType() {
        return optionType;
    }

    public String getStrikePrice() {
        return strikePrice;
    }

    public String getExpiryDateString() {
        return expiryDateString;
    }

    public String getIsin() {
        return isin;
    }

    public double getTickSize() {
        return tickSize;
    }

    public String getExtScripcode3() {
        return extScripcode3;
    }

    public String getOthervenuescripcode() {
        return othervenuescripcode;
    }

    public String getOtherseries() {
        return otherseries;
    }

    public String getMisc1() {
        return misc1;
    }

    public String getMisc3() {
        return misc3;
    }

    public String getMisc4() {
        return misc4;
    }

    public String getMisc5() {
        return misc5;
    }

    public String getMisc6() {
        return misc6;
    }
}
