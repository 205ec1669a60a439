/*
 * Models a market index as an Instrument built with type 15 and an empty series, and with an empty
 * security unless one is given. Both the LTP and percentage-change decimal places come from
 * Config.MARKETINDEX_DECIMAL_PLACES for the instrument's venue.
 */
package com.weldelin.flipmea.data;

import conf.Config;

public class MarketIndexInstrument extends Instrument {

    public MarketIndexInstrument(int venueIndex, String scripCode) {
        super(venueIndex, 15, scripCode, "",
                "");
    }

    public MarketIndexInstrument(int venueIndex, String scripCode,
                                 String security) {
        super(venueIndex, 15, scripCode,
                security, "");
    }

    protected int getPercentageChangeDecimalPlaces() {
        return getLtpDecimalPositions();
    }

    /**
     * @see com.weldelin.flipmea.data.Instrument#getLtpDecimalPositions()
     */
    public int getLtpDecimalPositions() {
        return Config.MARKETINDEX_DECIMAL_PLACES[venueIndex];
    }

}
