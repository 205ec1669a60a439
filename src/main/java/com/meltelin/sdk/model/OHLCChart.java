package com.meltelin.sdk.model;

import java.util.Date;

/**
 * One bar of a chart: its start time, open, high, low and close prices, traded volume and the
 * adjusted close (0 when the feed gives none).
 */
public class OHLCChart {

    private final Date date;
    private final double open;
    private final double high;
    private final double low;
    private final double close;
    private final double volume;
    private final double adjClose;

    public OHLCChart(Date date, double open, double high, double low, double close, double volume, double adjClose) {
        this.date = date;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.adjClose = adjClose;
    }

    public Date getDate() {
        return date;
    }

    public double getOpen() {
        return open;
    }

    public double getHigh() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getClose() {
        return close;
    }

    public double getVolume() {
        return volume;
    }
}
