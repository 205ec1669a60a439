/*
 * Turns a search-response JSON string into a mutual-fund Instrument. The records are read from
 * RECLIST inside the first SEARCHRESP element, and a new Instrument is built and filled for each
 * one. The result is the instrument from the last record, or null when the list is empty or a
 * JSONException stops parsing before the first record completes. One shared instance is exposed
 * through getInstance.
 */
package com.weldelin.flipmea.ui.order;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.util.Decimal;

import conf.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMFInstumentObject {
	private static CreateMFInstumentObject ourInstance = new CreateMFInstumentObject();

	public static CreateMFInstumentObject getInstance() {
		return ourInstance;
	}

	public Instrument createMFInstumentObject(String recordDetails) {
		Instrument instru = null;

		String venueCode;
		String venueScripCode;
		String securityCode;
		String symbolName;
		double tickSize;
		int marketLot;
		String series;
		String amcCode;
		String categoryCode;
		String isin;
		String misc1;
		String misc2;
		String misc3;
		String misc4;
		String misc5;
		String misc6;
		int minSubscrAddl = 0;
		int minSubscrFresh = 0;

		try {
			JSONObject jsonObject = new JSONObject(recordDetails);
			JSONArray respArray= jsonObject.getJSONArray("SEARCHRESP");
			// Only the first element of SEARCHRESP is read; any later elements are ignored.
			JSONArray recordList = respArray.getJSONObject(0).getJSONArray("RECLIST");

			for (int i = 0; i < recordList.length(); i++) {
				// The fields from TICKSIZE to MISC1 are required; if one is missing, a
				// JSONException ends the loop and the last completed instrument is returned.
				tickSize = recordList.getJSONObject(i).getDouble("TICKSIZE");
				marketLot = recordList.getJSONObject(i).getInt("MARKETLOT");
				venueCode = recordList.getJSONObject(i).getString("VENUECODE");
				venueScripCode = recordList.getJSONObject(i).getString("VENUESCRIPCODE");
				securityCode = recordList.getJSONObject(i).getString("SECURITYCODE");
				symbolName = recordList.getJSONObject(i).getString("SYMBOLNAME");
				series = recordList.getJSONObject(i).getString("SERIES");
				amcCode = recordList.getJSONObject(i).getString("AMCCODE");
				categoryCode = recordList.getJSONObject(i).getString("CATEGORYCODE");
				isin = recordList.getJSONObject(i).getString("ISIN");
				misc1 = recordList.getJSONObject(i).getString("MISC1");

				// MISC2 through MISC6 are optional and become null when absent.
				misc2 = recordList.getJSONObject(i).has("MISC2") ? recordList.getJSONObject(i).getString("MISC2") : null;
				misc3 = recordList.getJSONObject(i).has("MISC3") ? recordList.getJSONObject(i).getString("MISC3") : null;
				misc4 = recordList.getJSONObject(i).has("MISC4") ? recordList.getJSONObject(i).getString("MISC4") : null;
				misc5 = recordList.getJSONObject(i).has("MISC5") ? recordList.getJSONObject(i).getString("MISC5") : null;
				misc6 = recordList.getJSONObject(i).has("MISC6") ? recordList.getJSONObject(i).getString("MISC6") : null;

				// When these keys are absent, the previous record's value is kept, starting from
				// 0. For example, MINSUBSCRADDL 500 in the first record and missing in the second
				// gives 500 for both.
				minSubscrAddl = recordList.getJSONObject(i).has("MINSUBSCRADDL") ? recordList.getJSONObject(i).getInt("MINSUBSCRADDL") : minSubscrAddl;
				minSubscrFresh = recordList.getJSONObject(i).has("MINSUBSCRFRESH") ? recordList.getJSONObject(i).getInt("MINSUBSCRFRESH") : minSubscrFresh;

				int venueIdx = Config.getVenueIndex(venueCode);

				Decimal nav = new Decimal(0L, 5);     /* nav == 0 as MFInstruments*/
				// securityCode is passed as the isinCode argument, misc3 as navDate, and
				// symbolName as both symbolName and scripName.
				instru = createMFInstrument(venueIdx, venueScripCode, securityCode, symbolName, series,
				                            amcCode, categoryCode, nav, misc3, symbolName);

				instru.setIsin(isin);
				instru.lotSize = marketLot;
				instru.setTickSize(tickSize);
				instru.series = series;
				instru.securityName = securityCode;
				instru.setUnderlyingScripcode("");
				instru.flag = misc1;
				instru.daysInfo = misc5;
				instru.periodicityInfo = misc4; //[FREQ]
				instru.yearMonthQuarter = misc2; //[FREQ]
				instru.frequencyInfo = misc3; //[FREQ]
				instru.freqAmount = misc6; //[FREQ]
				// The whole-number subscription minimums are wrapped as Decimals built with a
				// second argument of 0.
				instru.minSubAdd = new Decimal(minSubscrAddl , 0);
				instru.minSubFresh = new Decimal(minSubscrFresh, 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return instru;
	}

	/**
	 * This forwards its arguments to the Instrument constructor unchanged and in the same order.
	 */
	private Instrument createMFInstrument(int venue, String scripCode, String isinCode, String symbolName, String seriesCode,
	                                      String amcCode, String categoryCode, Decimal nav, String navDate, String scripName) {
		return new Instrument(venue,scripCode, isinCode, symbolName, seriesCode, amcCode, categoryCode, nav, navDate, scripName);
	}
}
