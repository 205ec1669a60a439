/*
 * One shared instance keeps a name and a status string for each venue in Config.VENUES. Every
 * status starts as "Not Available" until setStatus replaces it. Each accessor needs venueIndex
 * within 0..Config.VENUES.length-1.
 */
package com.weldelin.flipmea.data;

import conf.Config;

public class MarketStatus {

    public static final MarketStatus INSTANCE = new MarketStatus();

    private String[] names;
    private String[] status;

    private MarketStatus() {

        int length = Config.VENUES.length;
        names = new String[length];
        status = new String[length];

        while (--length >= 0) {

            names[length] = Config.VENUES[length];
            status[length] = "Not Available";
        }
    }

    public void setStatus(int venueIndex, String exchangeStatus) {

        status[venueIndex] = exchangeStatus;

    }

    public String getStatus(int venueIndex) {
        return status[venueIndex];
    }

    public String getName(int venueIndex) {
        return names[venueIndex];
    }

}
