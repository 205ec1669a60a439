/*
 * Models one tradable instrument (equity, derivative, mutual fund or market index), keyed by venue
 * index, numeric type code and scrip code, and holds its contract details and live quote fields.
 * Instances come from the constructors or from two factories. createObject reads a versioned
 * binary record and createInstrument reads a string map; writeObject and getInstrument produce
 * those same layouts, and the Parcelable form copies a subset of fields. Feed code pushes prices
 * through the update methods, which change the price state and notify registered state-change or
 * market-by-price listeners. The type code drives most behaviour, since isNonDerivative decides
 * whether series or contract date and strike appear in display strings and serialised output.
 */
package com.weldelin.flipmea.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.Utils;

import conf.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * update(Decimal...), updateState and the direction getter lock on the instance. Each listener
 * Vector is locked only while it is notified. All other fields are read and written without
 * locking.
 */
public class Instrument implements Parcelable{

    private static final long serialVersionUID = 1L;
    /**
     * Option style codes: the first letter is the callput code (C or P) and the second is the
     * style code (A or E), as getOptionType(String, String) maps them. Each value is also the
     * index of its label in OPTION_STYLES.
     */
    public static final int STYLE_CA = 0;
    public static final int STYLE_PA = 1;
    public static final int STYLE_CE = 2;
    public static final int STYLE_PE = 3;
    /**
     * getStrikePriceString indexes this array by optionStyle, so its order must match the STYLE_
     * constants; index 0 is "CA" because STYLE_CA is 0.
     */
    public static final String[] OPTION_STYLES = {"CA", "PA", "CE", "PE"};
    public static int flagStatus;
    public static int ACT_FLAG = 0;
    public static String[] FREQUENCY = new String[]{};
    public static String[] DAYS = new String[]{};
    public static String[] MONTH = new String[]{};
    public static String[] PERIODICITY = new String[]{};
    public static int sipStatus = 0;
    public String scripCodeMainDTO;
    public String scripCode1;
    public String scripCode2;
    public boolean isSpread;


    public boolean isSpread() {
        return isSpread;
    }

    public void setSpread(boolean spread) {
        isSpread = spread;
    }

    public double tickSize;
    public double getTickSize() {
        return tickSize;
    }

    public void setTickSize(double tickSize) {
        this.tickSize = tickSize;
    }



    public String flag;
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String frequencyInfo;
    public String getFrequencyInfo() {
        return frequencyInfo;
    }

    public void setFrequencyInfo(String frequencyInfo) {
        this.frequencyInfo = frequencyInfo;
    }

    public String periodicityInfo;
    public String getPeriodicityInfo() {
        return periodicityInfo;
    }

    public void setPeriodicityInfo(String periodicityInfo) {
        this.periodicityInfo = periodicityInfo;
    }

    public String daysInfo;
    public String getDaysInfo() {
        return daysInfo;
    }

    public void setDaysInfo(String daysInfo) {
        this.daysInfo = daysInfo;
    }

    public String freqAmount;
    public String yearMonthQuarter;

    public static String MONTHLY[] = {"January",
            "February",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December" };
    public static String QUARTERLY[] = {"Jan-Apr-Jul-Oct",
            "Feb-May-Aug-Nov",
            "Mar-Jun-Sep-Dec" };

    public static String PDCITY_MONTHLY[] = {"0"};
    public static String PDCITY_QUARTERLY[] = {"0"};
    public static String DAYS_QUARTERLY[] = {"0"};
    public static String DAYS_MONTHLY[] = {"0"};
    public static String FREQUENCY_QUARTR[] = {"Quarterly","Monthly"};
    public static String FREQAMOUNTS[] = null;
    public static String instaCashLimit = "500000";
    public static HashMap<String, Integer> hmalYrMnthQrtr = new HashMap<String, Integer>();
    public static HashMap<Integer, String[]> hmdays = new HashMap<Integer, String[]>();
    public static HashMap<Integer, String[]> hmperiodicity = new HashMap<Integer, String[]>();
    public static HashMap<Integer, String[]> hmmonthly = new HashMap<Integer, String[]>();
    public static String SIP_MNTH_CONDTION  = "0";
    public static String SIP_QURTR_CONDTION = "0";

    /**
     * Replaced by the quote update from its totalOpenInt argument, and carried through the parcel.
     */
    public long openInterest;


    /**
     * mapKey is computed once in the constructors by getFeedSubscriptionSubject. It is not
     * recomputed if venueIndex, type or scripCode change later.
     */
    public String scripCode,symbol,mapKey,series,isin;
    public String securityName;
    public String contractDate,contractDate2;
    public int lotSize;
    /**
     * Holds one of the STYLE_ codes for options. createInstrument sets 0 when OPTIONTYPE is
     * absent, and writeObject stores it as a single byte.
     */
    public int optionStyle;
    public Decimal strikePrice;

    /**
     * Listeners are kept in registration order, and duplicates are ignored by
     * addStateChangeListener.
     */
    private Vector stateChangeLsteners = new Vector(4);
    public ArrayList bestBuyQtys, bestBuyPrices;
    public ArrayList bestSellQtys, bestSellPrices;
    public int venueIndex, type ;
    /**
     * Signed difference between the new and old raw last-trade values: the sign gives the
     * direction and the magnitude is the raw gap.
     */
    private int lastTradePriceChangeDirection;
    public long lastTradePriceUpdatedTime, lastTradeQty,totalBuyQty,totalSellQty,totalTradeQty;
    public String lastTradeTime = "00-00-0000 00:00:00";
    public String luTime;
    /**
     * lastTradePrice stays null until the first update that carries a price. Both fields are read
     * through getters.
     */
    private Decimal priceChange, lastTradePrice;
    public Decimal percentageChange;
    public String percentageChangeStr="";
    /**
     * Starts at 0, which matches neither state constant. It becomes STATE_UPDATED on a changed
     * price and STATE_OBSOLETE on an unchanged price or after the timeout in updateState.
     */
    private int state;
    public String tradingUnit = "";
    public String priceQuoteFactor = "";
    public String otherscripcode,otherseries;
    public String exchangeCode;
    public String amcCode, category;
    public String dpId, dpClientCode, modeHold;
    public int purchaseType;
    public String depositorySettlement;
    public String folioNumber, dpCode, navDate, Name;
    public Decimal nav;

    private static final int STATE_UPDATED = 1;
    private static final int STATE_OBSOLETE = 3;
    /**
     * Type codes are 1-based positions in Config.INSTRUMENT_TYPE_FULL_NAMES: getTypeName reads
     * index type-1 and getInstrumentType returns index+1. Codes 12 and 14 have no constant here.
     */
    public static final int TYPE_EQUITY = 1;
    public static final int TYPE_OPTSTK = 2;
    public static final int TYPE_OPTIDX = 3;
    public static final int TYPE_FUTSTK = 4;
    public static final int TYPE_FUTIDX = 5;
    public static final int TYPE_FUTCUR = 6;
    public static final int TYPE_FUTIRD = 7;
    public static final int TYPE_FUTCOM = 8;
    public static final int TYPE_OPTCUR = 9;
    public static final int TYPE_MF = 10;
    public static final int TYPE_FUTIVX = 11;
    public static final int TYPE_FUTIRC = 13;
    public static final int TYPE_MARKET_INDEX = 15;
    public static final int TYPE_COMDTY = 16;
    public static final int TYPE_OPTFUT = 17;
    public static final int TYPE_OPTCOM = 18 ;


    //MBP
    public Decimal bestBuyPrice, bestSellPrice;


    //Scrip Quate
    public Decimal openPrice, prevClosePrice, dayHighPrice, dayLowPrice, avgTradePrice, _52weekHigh, _52weekLow,
            upperCheckLimit, lowerCheckLimit, spotPrice,minSubAdd,minSubFresh;
    public String displayvenuecode;

    /**
     * Non-derivatives show their series (equity, MF) or their type name (index). Derivatives join
     * the type name and getContract with "-". Example: type name T and contract "D-CE-100" give
     * "T-D-CE-100", while an empty contract gives just "T".
     */
    public String getFullContract(){
        if (isNonDerivative()) {
            if (isEquity() || isMF()) {
                return getSeries();
            } else {
                return getTypeName();
            }
        } else {
            String typeNm = getTypeName();
            String contract = getContract();
            // The type name is null when type is 0 or negative, for example when createObject gets
            // a version below 1 and leaves type at 0.
            if (typeNm == null)
                return "";

            if (contract == null || contract.isEmpty()) {
                return typeNm;
            } else {
                return typeNm + "-" + contract;
            }
        }
    }
    /**
     * A null series reads as "EQ" for equities and MFs, while an empty series stays empty. Every
     * other type returns "" whatever the field holds.
     */
    public String getSeries() {
        if (isEquity() || isMF()) {
            if (series == null)
                return "EQ";
            return series;
        } else {
            return "";
        }
    }
    /**
     * Main constructor that the others delegate to. The series is kept as given, even if null.
     * mapKey is assigned last because getFeedSubscriptionSubject reads venueIndex, type and
     * scripCode, and it also sets exchangeCode.
     */
    public Instrument(int venueIndex, int type, String scripCode, String symbol, String securityName, String series) {
        this.venueIndex = venueIndex;
        this.scripCode = scripCode;
        this.symbol = symbol;
        this.type = type;
        this.securityName = "";
        this.securityName = securityName == null  ? "" : securityName;
        this.series = series;
        this.mapKey = getFeedSubscriptionSubject(this );
    }
    //for Mutual Fund
    public Instrument(int venueIndex, String scripCode, String symbol, String securityName, String series,String amccode,String category,Decimal nav,String navDate,String Name) {
        this.venueIndex = venueIndex;
        this.scripCode = scripCode;
        this.symbol = symbol;
        this.type = TYPE_MF ;
        this.securityName = securityName == null  ? "" : securityName;
        // Unlike the main constructor, this one turns a null series into "", so getSeries later
        // returns "" rather than "EQ".
        this.series = series == null ? "" : series;
        this.amcCode = amccode;
        this.category = category ;
        this.nav = nav;
        this.navDate = navDate;
        this.Name = Name;
        this.mapKey = getFeedSubscriptionSubject(this );
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one side must
     * go at the same position in the other, or every later value shifts. Fields not in the parcel
     * keep their declared initial values: strikePrice, isin, contractDate2 and all price Decimals.
     * mapKey is taken from the parcel rather than recomputed, and the listener Vectors start
     * empty.
     */
    protected Instrument(Parcel in) {
        scripCode = in.readString();
        symbol = in.readString();
        securityName = in.readString();
        lastTradeQty = in.readLong();
        totalBuyQty = in.readLong();
        totalSellQty = in.readLong();
        totalTradeQty = in.readLong();
        percentageChangeStr = in.readString();
        venueIndex = in.readInt();
        type = in.readInt();
        lastTradePriceChangeDirection = in.readInt();
        lastTradePriceUpdatedTime = in.readLong();
        luTime = in.readString();
        state = in.readInt();
        optionStyle = in.readInt();
        contractDate = in.readString();
        lotSize = in.readInt();
        tradingUnit = in.readString();
        priceQuoteFactor = in.readString();
        mapKey = in.readString();
        lastTradeTime = in.readString();
        exchangeCode = in.readString();
        series = in.readString();

        amcCode = in.readString();
        category = in.readString();
        dpId = in.readString();
        dpClientCode = in.readString();
        modeHold = in.readString();
        purchaseType = in.readInt();
        depositorySettlement = in.readString();
        folioNumber = in.readString();
        dpCode = in.readString();
        navDate = in.readString();
        Name = in.readString();


        frequency = in.readInt();
        periodicity = in.readLong();
        days = in.readInt();
        month = in.readInt();
        openInterest = in.readLong();

    }

    /**
     * Parcelable factory that Android uses to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<Instrument> CREATOR = new Creator<Instrument>() {
        @Override
        public Instrument createFromParcel(Parcel in) {
            return new Instrument(in);
        }

        @Override
        public Instrument[] newArray(int size) {
            return new Instrument[size];
        }
    };

    /**
     * A null security name becomes "" in the main constructor.
     */
    public Instrument(int venueIndex, int type, String scripCode, String symbol, String series) {
        this(venueIndex, type, scripCode, symbol, null, series);
    }

    /**
     * Derivative constructor that also records the other scrip code and series. Reassigning type
     * after delegation stores the same value again.
     */
    public Instrument(int venueIndex, String scripCode, String symbol, String securityName, int type, int optionStyle, Decimal strikePrice, String contractDate, int lotSize, String othscrip, String othser) {
        this(venueIndex, type, scripCode, symbol, securityName, null);
        this.type = type;
        this.optionStyle = optionStyle;
        this.strikePrice = strikePrice;
        // Slashes are stripped, so "AB/CD" is stored as "ABCD"; a null date stays null.
        this.contractDate = (contractDate != null ? contractDate.replace("/", "") : contractDate);
        this.lotSize = lotSize;
        this.otherscripcode = othscrip;
        this.otherseries = othser;
    }

    /**
     * Same as the constructor above, except that it takes a series instead of the other scrip
     * fields.
     */
    public Instrument(int venueIndex, String scripCode, String symbol, String securityName, int type, int optionStyle, Decimal strikePrice, String contractDate, int lotSize, String series) {
        this(venueIndex, type, scripCode, symbol, securityName, series);
        this.type = type;
        this.optionStyle = optionStyle;
        this.strikePrice = strikePrice;
        this.contractDate = (contractDate != null ? contractDate.replace("/", "") : contractDate);
        this.lotSize = lotSize;
    }

    /**
     * Five option type codes count here, the same set as the static isOption(int).
     */
    public boolean isOption() {
        return type == TYPE_OPTSTK || type == TYPE_OPTIDX || type == TYPE_OPTCUR ||  type == TYPE_OPTFUT || type == TYPE_OPTCOM;
    }
    /**
     * OPTSTK, OPTIDX and OPTCUR must match exactly, while OPTCOM matches in any letter case. A
     * null argument throws NullPointerException because equals is called on it.
     */
    public static boolean isOption(String optType) {
        return optType.equals("OPTSTK") || optType.equals("OPTIDX")
                ||  optType.equals("OPTCUR")
                ||  optType.equalsIgnoreCase("OPTCOM");
    }

    /**
     * Linear search that returns the 1-based position of the name, so a match at index 2 returns
     * 3. It returns -1 when no name matches.
     */
    public static int getInstrumentType(String instrumentType) {
        int i =0;
        for (; i < Config.INSTRUMENT_TYPE_FULL_NAMES.length; i++) {
            if (Config.INSTRUMENT_TYPE_FULL_NAMES[i].equals(instrumentType)) {
                // Pre-increment turns the 0-based index into the 1-based type code before
                // returning.
                return ++i;
            }

        }
        return -1;
    }

    /**
     * ("C","E") gives STYLE_CE (2) and ("P","A") gives STYLE_PA (1). Any other pair, including
     * nulls, falls through to -1, because the constants are the receivers of equals.
     */
    public static int getOptionType(String callput, String style) {
        if ("E".equals(style)) {
            if ("C".equals(callput))
                return STYLE_CE;
            if ("P".equals(callput))
                return STYLE_PE;
        } else if ("A".equals(style)) {
            if ("C".equals(callput))
                return STYLE_CA;
            if ("P".equals(callput))
                return STYLE_PA;
        }
        return -1;
    }

    /**
     * Maps the two-letter label back to its code, so "PE" gives 3. Any other text, including null,
     * gives -1.
     */
    public static int getOptionType(String optionType) {
        if ("CE".equals(optionType))
            return Instrument.STYLE_CE;
        if ("PE".equals(optionType))
            return Instrument.STYLE_PE;
        if ("CA".equals(optionType))
            return Instrument.STYLE_CA;
        if ("PA".equals(optionType))
            return Instrument.STYLE_PA;
        return -1;
    }

    /**
     * Only STYLE_CE and STYLE_PE yield a letter; the A styles and any other value return null.
     */
    public String getOptionCallPut() {
        if (optionStyle == STYLE_CE)
            return "C";
        if (optionStyle == STYLE_PE)
            return "P";
        return null;
    }

    /**
     * Inverse of the style letter used by getOptionType(String, String): "E" for the E codes, "A"
     * for the A codes and null for anything outside 0..3.
     */
    public String getOptionStyle() {
        if (optionStyle == STYLE_CE || optionStyle == STYLE_PE)
            return "E";
        if (optionStyle == STYLE_CA || optionStyle == STYLE_PA)
            return "A";
        return null;
    }

    /**
     * Reads one binary record whose layout grows with the version. Version 1 has venue, scrip code
     * and symbol. Version 2 adds type, series, option style, strike and contract date. Version 3
     * adds lot size, and version 4 and above add security name, trading unit and price quote
     * factor. Only version 6 also reads the AMC, category, two minimum amounts and name. Read
     * errors propagate as IOException.
     */
    static Instrument createObject(int version, DataInputStream dis) throws IOException {
        // Stays 0 for versions below 1, which later makes getTypeName return null.
        byte type = 0;
        if (version == 1) {
            type = TYPE_EQUITY;
        } else if (version > 1) {
            type = dis.readByte();
        }
        // Read as a signed byte, so a stored venue index above 127 comes back negative.
        int venueIndex = dis.readByte();
        String scripCode = dis.readUTF();
        String symbol = dis.readUTF();
        // Version 1 records carry no series.
        String series = version > 1 ? dis.readUTF() : null;
        if (type == TYPE_EQUITY) {
            if (series == null || series.length() == 0)
                series = "EQ";
            // A symbol such as "ABC-BE" becomes symbol "ABC" and series "BE". Anything other than
            // exactly two parts keeps the whole symbol and the series.
            try {
                String first[] = Utils.split(symbol, '-');
                if (first.length == 2) {
                    symbol = first[0];
                    series = first[1];
                }
            } catch (Exception e) {
            }
        } else if (type == TYPE_MF) {
            // Mutual funds get the same two-part split as equities but no "EQ" default.
            try {
                String first[] = Utils.split(symbol, '-');
                if (first.length == 2) {
                    symbol = first[0];
                    series = first[1];
                }
            } catch (Exception e) {
            }
        }
        // Version 1 records end here, with no option, strike or contract fields.
        if (version == 1) {
            return new Instrument(venueIndex, type, scripCode, symbol, series);
        }
        // The strike is stored as a raw long and later wrapped with 5 as Decimal's second
        // argument, the same value createInstrument uses for strike text.
        int optionStyle = dis.readByte();
        long strikePrice = dis.readLong();
        String contractDate = dis.readUTF();
        Instrument ins = null;
        // Equities ignore the option style, strike and contract date just read.
        if (type == TYPE_EQUITY) {
            ins = new Instrument(venueIndex, type, scripCode, symbol, series);
        } else
            ins = new Instrument(venueIndex, scripCode, symbol, null, type, optionStyle, new Decimal(strikePrice, 5), contractDate, 0, "", "");

        if (version == 2) {
            return ins;
        }
        // Lot size exists from version 3 on; earlier versions leave it at 0.
        ins.lotSize = dis.readInt();

        if (version == 3) {
            return ins;
        }
        // Versions 4 and 5, and any above 6, stop after these three strings.
        ins.securityName = dis.readUTF();
        ins.tradingUnit = dis.readUTF();
        ins.priceQuoteFactor = dis.readUTF();

        if (ins.contractDate != null) {
            if (ins.isEquity())
                return null;
        }

        // writeObject emits exactly this version 6 field order. The minimum amounts are parsed
        // with 2 as Decimal's second argument.
        if (version == 6) {
            ins.amcCode = dis.readUTF();
            ins.category = dis.readUTF();
            String minsub = dis.readUTF();
            String minsubfresh = dis.readUTF();
            ins.Name = dis.readUTF();
            ins.minSubAdd = new Decimal(minsub,2);
            ins.minSubFresh = new Decimal(minsubfresh,2);

        }
        return ins;
    }

    /**
     * Builds an instrument from string fields keyed by the names getInstrument writes. Absent
     * numeric fields get defaults, but non-numeric text makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    static Instrument createInstrument(HashMap<String, String> hm) {

        int venueIndex = Config.getVenueIndexByCode(hm.get("VENUECODE"));
        String scripCode = hm.get("VENUESCRIPCODE");
        String symbol = hm.get("SECURITY");
        String securityName = hm.get("SECURITYNAME");
        String series = hm.get("SERIES");
        // A missing INSTRUMENTTYPE means an equity.
        int instrtype = hm.get("INSTRUMENTTYPE")==null?TYPE_EQUITY:Integer.parseInt(hm.get("INSTRUMENTTYPE"));
        Instrument ins = null;
        // Everything except equities, indices and mutual funds takes the derivative path with
        // expiry, lot size, strike and option style.
        if (instrtype != TYPE_EQUITY && instrtype != TYPE_MARKET_INDEX && instrtype != TYPE_MF) {
            String exp = hm.get("EXPDATE");
            int lot_size = hm.get("LOTSIZE")==null?0:Integer.parseInt(hm.get("LOTSIZE"));
            String sStrikePrice = hm.get("STRIKEPRICE") == null ? "0" :  hm.get("STRIKEPRICE");
            Decimal strike_price = new Decimal(sStrikePrice, 5);
            // An absent or empty OPTIONTYPE becomes 0, which is STYLE_CA.
            int optionType = hm.get("OPTIONTYPE") == null || hm.get("OPTIONTYPE").isEmpty()? 0 : Integer.parseInt(hm.get("OPTIONTYPE"));
            // "" is passed for the other scrip code and series, which are replaced from the map
            // further down.
            ins = new Instrument(venueIndex, scripCode, symbol, null, instrtype, optionType, strike_price, exp,lot_size,"","");
        } else {
            // Equities, indices and mutual funds take their series from SERIES; the derivative
            // path above ignores it.
            ins = new Instrument(venueIndex, instrtype, scripCode, symbol, series);
        }

        // Applied after construction, so a null name still ends up as "" on the derivative path as
        // well.
        ins.securityName = securityName == null ? "" : securityName;
        ins.amcCode = hm.get("AMC");
        ins.category = hm.get("CATEGORY");
        // INDEXNAME fills Name, mirroring getInstrument.
        ins.Name = hm.get("INDEXNAME");
        ins.tradingUnit = hm.get("TRADINGUNIT");

        ins.flag = hm.get("FLAG");
        ins.frequencyInfo = hm.get("FREQUENCYINFO");
        ins.periodicityInfo = hm.get("PERIODICITYINFO");
        ins.daysInfo = hm.get("DAYSINFO");
        ins.freqAmount = hm.get("FREQAMOUNT");

        String oscrip = hm.get("OTHERSCRPCODE") , oseries = hm.get("OTHERSERIES");
        ins.otherscripcode =(oscrip) ;
        ins.otherseries = oseries;

        // An empty string counts as absent. A map from getInstrument, which writes "" for null
        // amounts, therefore reads back as null here.
        if(hm.get("MINSUBADD")!=null && !hm.get("MINSUBADD").equalsIgnoreCase(""))
        {
            ins.minSubAdd = new Decimal(hm.get("MINSUBADD"),2) ;
        }else {
            ins.minSubAdd = null;
        }
        if(hm.get("MINSUBFRESH")!=null && !hm.get("MINSUBFRESH").equalsIgnoreCase("")) {
            ins.minSubFresh = new Decimal(hm.get("MINSUBFRESH"), 2);
        }else {
            ins.minSubFresh = null;
        }
        ins.priceQuoteFactor = hm.get("PRICEQUOTEFACTOR");

        if (ins.contractDate != null) {
            if (ins.isEquity()){
                return null;
            }

        }
        // isin changes only when the key is present; a new instance otherwise keeps null.
        if (hm.containsKey("ISIN"))
            ins.isin=hm.get("ISIN");

        return ins;
    }

    public long getOpenInterest() {
        return openInterest;
    }

    public void setOpenInterest(long openInterest) {
        this.openInterest = openInterest;
    }
    public String getIsin() {
        return isin;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    /**
     * Builds the feed subscription key; as a side effect it also sets exchangeCode from
     * Config.VENUES.
     */
    private String getFeedSubscriptionSubject(Instrument ins) {

        String subject = " ";
        try {
            exchangeCode = Config.VENUES[ins.venueIndex];
            // Indices use "1." plus the scrip code. Other types insert the venue code, so venue
            // code "V" and scrip "500" give "1.V.1.500". Any exception, such as an out-of-range
            // venueIndex, leaves the subject as " ".
            if (ins.isIndex())
                subject = "1." + ins.scripCode;

            else
                subject = "1." + Config.VENUE_CODES[ins.venueIndex] + ".1." + ins.scripCode;
        } catch (Exception e) {
        }
        return subject;
    }

    /**
     * Applies a last-trade tick. A null time, change or percentage keeps the previous value.
     */
    public synchronized void update(Decimal newLtp, Decimal priceChange, Decimal percentageChange, String lastTime, String luTime) {

        if (lastTime != null) {
            this.lastTradeTime = lastTime;
        }   if (priceChange != null)
            this.priceChange = priceChange;

        if (percentageChange != null) {
            this.percentageChange = percentageChange;
            // "+" is prefixed only when the raw value is above zero; zero and negative values get
            // no prefix from getSign. The digit count comes from getPercentageChangeDecimalPlaces.
            this.percentageChangeStr = getSign(percentageChange.value())
                    + percentageChange.stringValue(getPercentageChangeDecimalPlaces());
        }
        // Direction is 0 when either price is null or the raw values are equal.
        int direction = getLastTradePriceChangeDirection(this.lastTradePrice, newLtp);
        // The first non-null price counts as a change even though its direction is 0.
        boolean updated = ((lastTradePrice == null && newLtp != null) || direction != 0);

        if (updated) {
            // A changed price stores the price, direction and timestamp; updateState later ages
            // the instrument from that timestamp.
            this.lastTradePrice = newLtp;
            this.lastTradePriceChangeDirection = direction;
            this.lastTradePriceUpdatedTime = System.currentTimeMillis();

            this.luTime = luTime;
            this.state = STATE_UPDATED;
            notifyStateChangeListeners();
        } else {
            // An unchanged or null price marks the instance obsolete and keeps the old price, but
            // luTime is still overwritten, even with null. Listeners hear about it only when a
            // non-null price with non-empty text arrived.
            this.luTime = luTime;

            this.state = STATE_OBSOLETE;
            if (newLtp != null && !newLtp.stringValue().isEmpty()) {
                notifyStateChangeListeners();
            }
        }
    }

    /**
     * Callbacks run on the caller's thread while the Vector's lock is held; the count is taken
     * once before the loop.
     */
    private void notifyStateChangeListeners() {
        synchronized (stateChangeLsteners) {
            int cnt = stateChangeLsteners.size();
            for (int i = 0; i < cnt; i++) {
                ((StateChangeListener) stateChangeLsteners.elementAt(i))
                        .onInstrumentStateChange(this);
            }
        }
    }

    /**
     * Old raw value 10050 and new raw value 10025 give -25, a downward move. The long difference
     * is cast to int.
     */
    private int getLastTradePriceChangeDirection(Decimal oltp, Decimal nltp) {
        if (oltp == null || nltp == null)
            return 0;
        long newLTPvalue    =   nltp.value();
        long oldLTPValue    =   oltp.value();
        long direction      =   newLTPvalue - oldLTPValue;
        return (int)direction;
    }

    /**
     * When state is STATE_UPDATED and more than 60 * 100 = 6000 ms have passed since the last
     * price change, state becomes STATE_OBSOLETE and listeners are told once. Example: a price
     * changed at t=0 is still fresh at 5000 ms and obsolete at 7000 ms. Other states are left
     * alone.
     */
    public synchronized void updateState() {

        int old = state;

        if (state == STATE_UPDATED) {
            long now = System.currentTimeMillis();
            if (now - lastTradePriceUpdatedTime > 60 * 100) {
                state = STATE_OBSOLETE;
            }
        }
        if (old != state) {
            notifyStateChangeListeners();
        }
    }

    /**
     * Callers see 0 once the price stops changing or ages out, even though the stored direction is
     * kept.
     */
    public synchronized int getLastTradePriceChangeDirection() {
        return state == STATE_UPDATED ? lastTradePriceChangeDirection : 0;
    }

    /**
     * A type above the array length throws ArrayIndexOutOfBoundsException.
     */
    public String getTypeName() {
        return type > 0 ? Config.INSTRUMENT_TYPE_FULL_NAMES[type - 1] : null;
    }
    /**
     * For option types, STYLE_PE gives "PE-" followed by the strike's stringValue(2), and a null
     * strike gives "-" after the prefix. A style outside the array's range is swallowed, leaving
     * no prefix. Non-options return "".
     */
    public String getStrikePriceString() {
         boolean isOption = isOption(this.type);
        String style = "";
        if (isOption) {
            try {
                style = OPTION_STYLES[optionStyle] + "-";
            } catch (Exception ee) {
            }
            return style + (strikePrice != null ? strikePrice.stringValue(2) : "-");
        } else {
            return "";
        }
    }
    /**
     * Derivatives return the contract date, plus "-" and the strike string when the strike's raw
     * value is positive; a future with strike 0 shows just the date. Index-type non-derivatives
     * return "".
     */
    public String getContract() {

        if (isNonDerivative()) {
            if (isMF() || isEquity()) {
                return getSeries();
            } else {
                return "";
            }

        } else {
            String date = contractDate;
            Decimal strikePrice = this.strikePrice;
            if (strikePrice != null && strikePrice.value() > 0)
                date = date + "-" + getStrikePriceString();
            return date;
        }
    }

    public boolean isMF(){
        return type == TYPE_MF;
    }

    /**
     * Returns "" until a price has arrived, and otherwise uses the venue's decimal places.
     */
    public String getLtpStringValue() {

        return lastTradePrice != null ? lastTradePrice.stringValue(getLtpDecimalPositions()) : "";
    }
    public Decimal getLtp() {

        return lastTradePrice;
    }

    /**
     * venueIndex must lie within Config.VENUE_DECIMAL_PLACES, or this throws.
     */
    public int getLtpDecimalPositions() {
        return Config.VENUE_DECIMAL_PLACES[venueIndex];
    }

    public Decimal getPriceChange(){
        return this.priceChange;
    }

    public String getPriceChangeStringValue() {
        return this.priceChange != null ? this.priceChange.stringValue(getLtpDecimalPositions()) : "";
     }

    /**
     * Type, venue, scrip code, symbol and option style must match. Series and contract date are
     * compared only when both sides are non-null, and strike only for options with both strikes
     * non-null. So a null acts as a wildcard: a null series equals "BE" when everything else
     * matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;


        Instrument that = (Instrument)o;
        if (type != that.type)
            return false;
        if (venueIndex != that.venueIndex)
            return false;

        // scripCode and symbol must be non-null on this instance, or these calls throw
        // NullPointerException.
        if (!scripCode.equals(that.scripCode))
            return false;

        if (!symbol.equals(that.symbol))
            return false;

        if (series != null && that.series != null)
            if (!series.equals(that.series))
                return false;

        if (optionStyle != that.optionStyle)
            return false;

        if (contractDate != null && that.contractDate != null)
            if (!contractDate.equals(that.contractDate))
                return false;

        if (isOption()) {
            if (strikePrice != null && that.strikePrice != null)
                if (!strikePrice.equals(that.strikePrice))
                    return false;
        }
        return true;
    }

    /**
     * Venue type 1 in Config.VENUE_TYPES marks this group and type 2 marks the isCd group;
     * venueIndex must be in range.
     */
    public boolean isFao() {
        return Config.VENUE_TYPES[venueIndex] == 1;
    }

    public boolean isDerivative() {
        return !isNonDerivative();
    }
    /**
     * Only these three codes are non-derivative. Any other code, including 0 and codes without a
     * constant, counts as a derivative.
     */
    public boolean isNonDerivative() {
        return type == TYPE_EQUITY || type == TYPE_MARKET_INDEX || type == TYPE_MF;
    }

    public boolean isIndex() {
        return  type == TYPE_MARKET_INDEX;
    }

    public boolean isEquity() {
        return  type == TYPE_EQUITY;
    }

    public boolean isCd() {
        return Config.VENUE_TYPES[venueIndex] == 2;
    }

    public boolean isCommodity() {
        return type == TYPE_FUTCOM || type == TYPE_OPTFUT  || type == TYPE_COMDTY || type == TYPE_OPTCOM  ;
    }

    public boolean isCommodityBase() {
        return type == TYPE_COMDTY;

    }
    public boolean isFuture() {
        return type == TYPE_FUTSTK || type == TYPE_FUTCOM || type == TYPE_FUTCUR ||
                type == TYPE_FUTIDX || type == TYPE_FUTIRD || type == TYPE_FUTIVX;
    }

    /**
     * Same five codes as the instance isOption().
     */
    public static boolean isOption(int optType) {
        return optType == TYPE_OPTSTK || optType == TYPE_OPTIDX
                || optType == TYPE_OPTCUR || optType == TYPE_OPTFUT || optType == TYPE_OPTCOM;
    }

    /**
     * Writes the version 6 layout that createObject reads field by field; the version number
     * itself is not written here. Type, venueIndex and optionStyle are cut to one byte.
     * Derivatives need non-null strikePrice and contractDate because both are written directly.
     */
    void writeObject(DataOutputStream dos) throws IOException {
        dos.writeByte(type);
        dos.writeByte((byte) venueIndex);
        dos.writeUTF(scripCode);
        dos.writeUTF(symbol);
        dos.writeUTF(series == null ? "" : series);
        dos.writeByte(optionStyle);
        // Non-derivatives write strike 0 and an empty contract date; createObject ignores both for
        // equities.
        dos.writeLong(isNonDerivative() ? 0 : strikePrice.value());
        dos.writeUTF(isNonDerivative() ? "" : contractDate);
        dos.writeInt(lotSize);
        dos.writeUTF(securityName == null ? "" : securityName);
        dos.writeUTF(tradingUnit == null ? "" : tradingUnit);
        dos.writeUTF(priceQuoteFactor == null ? "" : priceQuoteFactor);
        dos.writeUTF(amcCode == null? "" : amcCode);
        dos.writeUTF(category == null ? "" : category);
        // Absent minimum amounts are written as "0", so they read back as a Decimal of "0" rather
        // than null.
        dos.writeUTF(minSubAdd !=null ? minSubAdd.stringValue() : "0" );
        dos.writeUTF(minSubFresh !=null ? minSubFresh.stringValue() : "0" );
        dos.writeUTF(Name == null?"":Name);
    }

    /**
     * Fills the map with the keys createInstrument reads, writing "" for nulls. Derivatives need a
     * non-null strikePrice for STRIKEPRICE.
     */
    void getInstrument(Hashtable<String, String> hm) {
        hm.put("VENUECODE", Config.VENUE_CODES[venueIndex]);
        hm.put("VENUESCRIPCODE", scripCode);
        hm.put("SECURITY", symbol);
        hm.put("INSTRUMENTTYPE", type + "");
        hm.put("OPTIONTYPE", optionStyle + "");
        hm.put("STRIKEPRICE", (isNonDerivative() ? 0 + "" : strikePrice.stringValue() + ""));
        hm.put("EXPDATE", (isNonDerivative() || contractDate == null ? "" : contractDate));
        hm.put("LOTSIZE", lotSize + "");
        hm.put("SECURITYNAME", securityName == null ? "" : securityName);
        hm.put("TRADINGUNIT", tradingUnit == null ? "" : tradingUnit);
        hm.put("PRICEQUOTEFACTOR", priceQuoteFactor == null ? "" : priceQuoteFactor);
        hm.put("AMC", amcCode== null ? "":amcCode);
        hm.put("CATEGORY", category == null ? "" :category);
        hm.put("SERIES", series == null?"": series);
        hm.put("MINSUBADD", minSubAdd !=null ? minSubAdd.stringValue(): "" );
        hm.put("MINSUBFRESH", minSubFresh !=null ? minSubFresh.stringValue():"");
        hm.put("INDEXNAME",Name == null?"":Name);
        hm.put("ISIN",isin == null?"":isin);
        hm.put("FLAG", flag == null ? "" : flag);
        hm.put("FREQUENCYINFO", frequencyInfo == null ? "" : frequencyInfo);
        hm.put("PERIODICITYINFO", periodicityInfo== null ? "" : periodicityInfo);
        hm.put("DAYSINFO", daysInfo== null ? "" : daysInfo);
        hm.put("FREQAMOUNT", freqAmount== null ? "" : freqAmount);
        hm.put("OTHERSCRPCODE", otherscripcode== null ? "" : otherscripcode);
        hm.put("OTHERSERIES", otherseries== null ? "" : otherseries);
    }

    public String getVenueName() {
        return Config.VENUES[venueIndex];
    }

    /**
     * Formats the text with the venue's decimal places through Utils.
     */
    public String formatPrice(String val) {
        return Utils.formatDecimalValue(val, getLtpDecimalPositions());
    }

    /**
     * Parses the text into a Decimal using the venue's decimal places as the second argument and
     * returns its default string form.
     */
    public String roundPrice(String val) {
        Decimal d = new Decimal(val, getLtpDecimalPositions());
        return d.stringValue();
    }

    public String getDisplayTest(){

        return symbol == null ? "" : symbol;
    }

    /**
     * Returns null when symbol is null; getDisplayTest gives "" in that case.
     */
    public String toString() {
        return symbol;
    }

    public interface StateChangeListener {
        void onInstrumentStateChange(Instrument i);
    }

    /**
     * Adding a listener that is already registered does nothing, so it keeps its place in the
     * notification order.
     */
    public void addStateChangeListener(StateChangeListener scl) {
        if (stateChangeLsteners.contains(scl)) {
            return;
        }
        stateChangeLsteners.addElement(scl);
    }

    public void removeStateChangeListener(StateChangeListener scl) {
        stateChangeLsteners.removeElement(scl);
    }

    public void clearMbpData() {

    }

    /**
     * Listeners for market-by-price updates, notified in insertion order under this Vector's lock.
     */
    private Vector mbpUpdateListeners = new Vector(4);

    public interface MbpUpdateListener {
        void onMbpUpdate(Instrument i);
    }

    /**
     * Ignores data meant for another venue or scrip code. update already notifies the listeners,
     * so a matching call reaches each listener twice.
     */
    public void handleMbpUpdate(int venueIndex, String scripCode, ArrayList bestBuyPrices, ArrayList bestBuyQtys, ArrayList bestSellPrices, ArrayList bestSellQtys) {
        if (this.venueIndex == venueIndex && this.scripCode.equals(scripCode)) {
            update(bestBuyQtys, bestBuyPrices, bestSellQtys, bestSellPrices);
            notifyMbpListeners();
        }
    }

    /**
     * A null list keeps the previous one. Listeners are notified even when all four arguments are
     * null.
     */
    public void update(ArrayList bestBuyQtys, ArrayList bestBuyPrices, ArrayList bestSellQtys, ArrayList bestSellPrices) {

        if (bestBuyQtys != null)
            this.bestBuyQtys = bestBuyQtys;

        if (bestBuyPrices != null)
            this.bestBuyPrices = bestBuyPrices;

        if (bestSellQtys != null)
            this.bestSellQtys = bestSellQtys;

        if (bestSellPrices != null)
            this.bestSellPrices = bestSellPrices;

        notifyMbpListeners();
    }

    private void notifyMbpListeners() {
        synchronized (mbpUpdateListeners) {
            int cnt = mbpUpdateListeners.size();
            for (int i = 0; i < cnt; i++) {
                ((MbpUpdateListener) mbpUpdateListeners.elementAt(i)).onMbpUpdate(this);
            }
        }
    }

    /**
     * A null bestBuyPrice throws inside the try, and that is caught, so the result is "".
     * getBestSellPrice works the same way.
     */
    public String getBestBuyPrice() {
        try {
            return bestBuyPrice.stringValue(getLtpDecimalPositions());
        } catch (Exception e) {
        }
        return "";

    }

    public String getBestSellPrice() {
        try {
            return bestSellPrice.stringValue(getLtpDecimalPositions());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Re-adding an existing listener removes it first, which moves it to the end of the
     * notification order.
     */
    public void addMbpUpdateListener(MbpUpdateListener mul) {
        if (mbpUpdateListeners.contains(mul)) {
            removeMbpUpdateListener(mul);
        }
        mbpUpdateListeners.addElement(mul);
    }

    public void removeMbpUpdateListener(MbpUpdateListener mul) {
        mbpUpdateListeners.removeElement(mul);
    }
    private String getSign(long val) {
        return val > 0 ? "+" : "";
    }

    /**
     * Protected so that a subclass can change the digit count used for percentageChangeStr.
     */
    protected int getPercentageChangeDecimalPlaces() {
        return 2;
    }

    /**
     * An out-of-range venueIndex, such as -1, returns false instead of throwing; isVenueAccess
     * does the same.
     */
    public boolean isVenueOrderSupport() {
        if (venueIndex > -1 && venueIndex < Config.VENUE_ORDER_SUPPORT.length) {
            return Config.VENUE_ORDER_SUPPORT[venueIndex];
        }
        return false;
    }

    public boolean isVenueAccess() {
        if (venueIndex > -1 && venueIndex < Config.VENUE_ACCESS_SUPPORT.length) {
            return Config.VENUE_ACCESS_SUPPORT[venueIndex];
        }
        return false;
    }

    //region Frequency Details
    public int frequency;
    /**
     * The frequency fields are carried through the parcel but are not in the binary record or the
     * map.
     */
    public long periodicity;
    public int days;
    public int month;
    //endregion Frequency Details

    public String getUnderlyingScripcode() {
        return underlyingScripcode;
    }

    public void setUnderlyingScripcode(String underlyingScripcode) {
        this.underlyingScripcode = underlyingScripcode;
    }

    public String underlyingScripcode;

    public void setDisplayvenuecode(String displayvenuecode) {
        this.displayvenuecode = displayvenuecode;
    }

    /**
     * Every argument replaces its field, nulls included. totalOpenInt goes into openInterest. No
     * listener is notified and no lock is taken.
     */
    public void update(Decimal openPrice,Decimal prevClosePrice,Decimal dayHighPrice,Decimal dayLowPrice,
           Decimal avgTradePrice,Decimal upperCheckLimit,Decimal lowerCheckLimit,Decimal spotPrice,
           Decimal _52weekHigh,Decimal _52weekLow,long totalOpenInt,long totalTradeQty,long totalSellQty,long totalBuyQty)
    {
            this.openPrice = openPrice;
            this.prevClosePrice = prevClosePrice;
            this.dayHighPrice = dayHighPrice;
            this.dayLowPrice = dayLowPrice;
            this.avgTradePrice = avgTradePrice;
            this.upperCheckLimit = upperCheckLimit;
            this.lowerCheckLimit = lowerCheckLimit;
            this.spotPrice = spotPrice;
            this._52weekHigh = _52weekHigh;
            this._52weekLow = _52weekLow;
            this.openInterest = totalOpenInt;
            this.totalTradeQty = totalTradeQty;
            this.totalBuyQty = totalBuyQty;
            this.totalSellQty = totalSellQty;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly.
        dest.writeString(scripCode);
        dest.writeString(symbol);
        dest.writeString(securityName);
        dest.writeLong(lastTradeQty);
        dest.writeLong(totalBuyQty);
        dest.writeLong(totalSellQty);
        dest.writeLong(totalTradeQty);
        dest.writeString(percentageChangeStr);
        dest.writeInt(venueIndex);
        dest.writeInt(type);
        dest.writeInt(lastTradePriceChangeDirection);
        dest.writeLong(lastTradePriceUpdatedTime);
        dest.writeString(luTime);
        dest.writeInt(state);
        dest.writeInt(optionStyle);
        dest.writeString(contractDate);
        dest.writeInt(lotSize);
        dest.writeString(tradingUnit);
        dest.writeString(priceQuoteFactor);
        dest.writeString(mapKey);
        dest.writeString(lastTradeTime);
        dest.writeString(exchangeCode);
        dest.writeString(series);
        dest.writeString(amcCode);
        dest.writeString(category);
        dest.writeString(dpId);
        dest.writeString(dpClientCode);
        dest.writeString(modeHold);
        dest.writeInt(purchaseType);
        dest.writeString(depositorySettlement);
        dest.writeString(folioNumber);
        dest.writeString(dpCode);
        dest.writeString(navDate);
        dest.writeString(Name);
        dest.writeInt(frequency);
        dest.writeLong(periodicity);
        dest.writeInt(days);
        dest.writeInt(month);
        dest.writeLong(openInterest);


    }
}
