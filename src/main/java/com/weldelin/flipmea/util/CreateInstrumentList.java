/*
 * Converts one symbol search result into a single-element list holding an Instrument. It uses a
 * mutual-fund constructor when the type contains "MF" and a strike/expiry constructor otherwise.
 * Along the way it rewrites the caller's venue code and type for index symbols. For non-fund
 * symbols it also records a spread flag in shared preferences keyed by ISIN. The shared singleton
 * holds no state, so calls do not affect each other.
 */
package com.weldelin.flipmea.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weldelin.flipmea.data.Instrument;

import conf.Config;

public class CreateInstrumentList {
    private static CreateInstrumentList ourInstance = new CreateInstrumentList();

    public static CreateInstrumentList getInstance() {
        return ourInstance;
    }

    private CreateInstrumentList() {
    }

    public java.util.ArrayList<Instrument> createSelectedInstrumentList( SymbolSearchInfo symbolList,Context context) {
        java.util.ArrayList<Instrument> list=null;
        list=new java.util.ArrayList<Instrument>();


        new Decimal(0L,2);

        // NAV falls back to zero when converting the search result's value throws.
        Decimal decc=new Decimal(0L,5);
            try {



                decc=new Decimal( symbolList.getNav(),5);

            }catch (Exception e)
            {
                e.printStackTrace();
            }



        // Index symbols carry INDEX inside the venue code: e.g. "NSEINDEX" becomes venue "NSE"
        // with type "INDEX", which later sets TYPE_MARKET_INDEX. This changes the passed-in
        // object.
        if(symbolList.getVenueCode().contains("INDEX")){


            symbolList.setInstrumentType("INDEX");
            symbolList.setVenueCode(symbolList.getVenueCode().replace("INDEX", ""));
        }


        int optionStyle=0;

        // optionStyle is the position of the call/put code in Instrument.OPTION_STYLES and stays 0
        // when the code is empty or not listed.
        if(symbolList.getCallPut() != null && !symbolList.getCallPut().equals("")){
            for(int p=0;p<Instrument.OPTION_STYLES.length;p++){
                if(Instrument.OPTION_STYLES[p].equals(symbolList.getCallPut())){
                    optionStyle=p;
                    break;
                }
            }
        }

        int exchangeIndex= Config.getVenueIndex(symbolList.getVenueCode());

        Instrument instrument;

        // Substring test, so any type containing "MF" takes the fund path.
        if(symbolList.getInstrumentType().contains("MF"))
        {
            instrument=createMFInstrument(exchangeIndex,symbolList.getVenueScripCode(),symbolList.getSecurityCode(),symbolList.getSymbolName(),symbolList.getSeries(),symbolList.getAmcCode(),symbolList.getCategorycode(),decc,symbolList.getNavDate(),symbolList.getSymbolName());
            instrument.setIsin(symbolList.getIsin());
            instrument.series = symbolList.getSeries();
            instrument.securityName = symbolList.getSecurityCode();
            instrument.setUnderlyingScripcode(symbolList.getUnderlyingScripCode());
            instrument.flag=symbolList.getMisc1();
            instrument.daysInfo=symbolList.getMisc5();
            instrument.periodicityInfo=symbolList.getMisc4();
            instrument.frequencyInfo=symbolList.getMisc3();
            instrument.freqAmount=symbolList.getFrequencyAmount();


            // Minimum subscription amounts are set only when present; otherwise the fields keep
            // whatever the constructor gives.
            if (symbolList.getMinsubscraddl() != null && !symbolList.getMinsubscraddl().equals(""))
            {
                instrument.minSubAdd=new Decimal(symbolList.getMinsubscraddl(),0);
            }

            if (symbolList.getMinsubscrfresh() != null && !symbolList.getMinsubscrfresh().equals(""))
            {
                instrument.minSubFresh=new Decimal(symbolList.getMinsubscrfresh(),0);
            }

        }
        else
        {

            Decimal strikePrice=new Decimal(symbolList.getStrikePrice(),5);
            String expiryDate=symbolList.getExpirationDate();

            instrument=new Instrument(exchangeIndex,symbolList.getVenueScripCode(),symbolList.getSecurityCode(),symbolList.getSymbolName(),getInstrumentTypeIndex(symbolList.getInstrumentType()),optionStyle,strikePrice,expiryDate,0,symbolList.getothrScrpcd(),symbolList.getotherSeris());

            // The first pipe-separated remark field decides the spread flag: "Y" in any case
            // stores "true" under the ISIN in the "sharedPrefChkSpread" file, while anything else,
            // or no remarks, stores "false". apply writes in the background.
            if(symbolList.getRemarks()!=null) {
                String[] splits = symbolList.getRemarks().split("\\|");

                if (splits[0] != null && splits[0].equalsIgnoreCase("Y")) {
                    instrument.setSpread(true);
                    SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPrefChkSpread", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(symbolList.getIsin(), "true");
                    editor.apply();
                } else {
                    instrument.setSpread(false);
                    SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPrefChkSpread", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(symbolList.getIsin(), "false");
                    editor.apply();
                }
            }
            else
            {
                instrument.setSpread(false);
                SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPrefChkSpread", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(symbolList.getIsin(), "false");
                editor.apply();
            }
        }

        // Set after the branch, so these values apply to both the fund and non-fund paths.
        instrument.setIsin(symbolList.getIsin());
        instrument.series=symbolList.getSeries();
        instrument.securityName = symbolList.getSecurityCode();
        int lotSize=0;


        // Lot size stays 0 when the market lot is empty or not an integer; the parse error is only
        // logged.
        if(symbolList.getMarketLot()!=null && !symbolList.getMarketLot().equals("")){
            try {
                lotSize=Integer.parseInt(symbolList.getMarketLot());
            } catch (Exception e) {
                Log.e(e.toString(), e.toString());
            }
        }
        instrument.lotSize=lotSize;



        if(symbolList.getInstrumentType().equals("INDEX"))
        {
            instrument.type=Instrument.TYPE_MARKET_INDEX;
        }

        instrument.setUnderlyingScripcode(symbolList.getUnderlyingScripCode());
        list.add(instrument);

        return list;

    }

    /**
     * Passes the fund fields straight to the fund constructor; the symbol name is passed twice, as
     * securityName and as name.
     */
    private Instrument createMFInstrument(int venueIndex, String scripCode, String symbol, String securityName, String series, String amcCode, String category, Decimal nav, String navDate, String name) {

        return new Instrument(venueIndex, scripCode, symbol, securityName, series, amcCode, category, nav, navDate, name);
    }

    // Maps an instrument type name to its index
    private int getInstrumentTypeIndex(String type){
        // "CM" short-circuits to 1; other names map to their position in
        // Config.INSTRUMENT_TYPE_FULL_NAMES plus one, so a match at index 2 gives 3, and no match
        // gives -1.
        if(type.equals("CM")){
            return 1;
        }
        for(int i=0;i<Config.INSTRUMENT_TYPE_FULL_NAMES.length;i++){
            if(Config.INSTRUMENT_TYPE_FULL_NAMES[i].equals(type)){
                return i+1;
            }
        }
        return -1;
    }
}
