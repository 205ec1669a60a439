/*
 * Holds one row of a portfolio holdings report: quantities and rates arrive as strings and are
 * parsed on demand into market value, mark-to-market, profit and loss, and day-change figures. The
 * valuation methods share lotSize, strikePrice, availQty and the priceNum/priceDen/genNum/genDen
 * multipliers, which callers set through setters after construction. Several getters write back
 * into fields (profitloss, proflos, mktValue, netQtyLong, avgRate), so the order of calls changes
 * later results; for example, getDayGainLoss uses the netQtyLong that getNetQty last left.
 * Instances move between components as a Parcelable, and writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.weldelin.flipmea.ui.report;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.util.Decimal;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class PortfolioItems implements Parcelable {

    /**
     * Multiplies every valuation. In getNetQty and getNetQtyDouble, a nonzero lotSize is only the
     * switch that picks division by units.
     */
    private double lotSize = 0;
    private boolean isChild =false;
    private boolean isVisible = true;
    /**
     * The price is scaled by (priceNum*genNum)/(priceDen*genDen). While all four stay at zero,
     * that quotient is 0/0, which is NaN, and Math.round later turns the rounded values into 0.
     */
    private double priceNum = 0 , priceDen=0, genNum=0, genDen =0 , strikePrice = 0;
    private NumberFormat oneDformat = new DecimalFormat("#0.0");
    private NumberFormat twoDformat = new DecimalFormat("0.00");

    private String product;
    private String symbol;
    private String venueCode;
    private String venueScripCode;
    private String dispalyvenue;
    private String netQty;
    private String avgRate;
    private String mktRate;
    private double profitloss;
    private int changeDirection;

    /**
     * Holds the last profit/loss text built by profitLossCalc. It is null until getProfitloss runs
     * or a parcel restores it.
     */
    private String proflos;

    private double mktValue;
    /**
     * Assigned only in getNetQty and the Parcel constructor, and read by getDayGainLoss.
     */
    private long netQtyLong;

    private String instrumenttype;
    private String series;
    private double units;
    private String productType;
    private String isin;
    private String todaysBuy;
    private String todaysSell;
    private String dpQty;
    private String availQty;
    private String Blockedqty;
    private boolean avgRateEnabled;
    private boolean isB2b;
    private boolean isAvgRateZero;
    private double shareunits;
    private String scripCode;
    private int rowSlNo;
    private int rowType;
    private boolean hasChild;
    private boolean childVisible;
    private int bgColor;
    private String SfQty;
    private Instrument instrument;
    private String securtyname;
    private String PendingBuyQty;
    private String PendingSellQty;
    private String CATEGORYDESC;
    private String pledgeqty;
    private double plPercentage;
    private  double realPAndL;
    /**
     * Three-decimal pattern used only for NSEMF quantities in getNetQty. One static instance is
     * shared by all rows.
     */
    private static DecimalFormat mfFmt = new DecimalFormat("0.000");

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCATEGORYDESC(String CATEGORYDESC) {
        this.CATEGORYDESC = CATEGORYDESC;
    }

    public String getCATEGORYDESC() {
        return CATEGORYDESC;
    }
    private Decimal contractavgrate ;

    public Decimal getContractavgrate() {
        return contractavgrate;
    }

    public void setContractavgrate(Decimal contractavgrate) {
        this.contractavgrate = contractavgrate;
    }

    public String getPledgeqty() {
        return pledgeqty;
    }
    public void setPledgeqty(String pledgeqty){
        this.pledgeqty = pledgeqty;
    }


    public String getBlockedqty() {
        return Blockedqty;
    }
    public void setBlokcedqty(String bqty){
        this.Blockedqty =bqty;
    }
    /**
     * Keeps the text only when it parses to a positive number. "12" is kept, while "0", "-3", ""
     * and "abc" all become "". A null argument throws inside the try and is also stored as "".
     */
    public void setSfQty(String sfqty){
        try {
            if (!sfqty.isEmpty()){
                if(Double.parseDouble(sfqty)>0.0)
                    this.SfQty = sfqty;
                else
                    this.SfQty = "";
            }
            else
                this.SfQty = "";
        }catch (Exception e){
            this.SfQty ="";
        }

    }

    public String getSfQty(){
        return this.SfQty;
    }
    /**
     * Copies the values straight in. changeDirection is stored as given here, without the clamping
     * setChangeDirection applies.
     */
    public PortfolioItems( String symbol, String venueCode,String venueScripCode, String netQty, String avgRate, String mktRate,double profitloss,
                           int changeDirection,String instrumenttype, String product, String series,
                           double lotSize,  double units, String productType, String isin,Instrument instrument) {
        this.symbol                     = symbol;
        this.venueCode                  = venueCode;
        this.venueScripCode             = venueScripCode;
        this.netQty                     = netQty;
        this.avgRate                    = avgRate;
        this.mktRate                    = mktRate;
        this.profitloss                 = profitloss;
        this.changeDirection            = changeDirection;
        this.instrumenttype             = instrumenttype;
        setProduct(product);
        this.series                     = series;
        this.lotSize                    = lotSize;
        this.units                      = units;
        this.productType                = productType;
        this.isin                       = isin;
        // The client type is read once, when the row is created, so a later change in User does
        // not affect this row.
        this.isB2b = User.getInstance().clientType !=null;
        this.instrument =instrument;

        try {
            // If avgRate is null or not numeric, the exception is caught and isAvgRateZero stays
            // false. Together with isB2b, this flag makes getAvgRate substitute the market rate.
            isAvgRateZero = Float.parseFloat(avgRate) == 0 ;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Divides mtmCalc by the cost of netQty at avgRate. With avgRate 100, netQty 10 and an mtm of
     * 50, the result is 50*100/1000 = 5.0. mtmCalc values availQty, while the cost here uses
     * netQty. A parse failure returns 0.
     */
    public  double getPlPercentage(){

        try {
            double avgRate = Double.parseDouble(this.avgRate);
            double netQty = Double.parseDouble(this.netQty);
            double capitalinvest = avgRate * netQty;

            double plprs =mtmCalc() * 100 /capitalinvest;
            return plprs;
        }
        catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Same as getPlPercentage, but the cost uses contractavgrate and the gain uses
     * PLByWghtAvgcalc. A null contractavgrate throws and is caught here, giving 0.
     */
    public  double getPLbywtdangPercentage(){

        try {
            double avgRate = Double.parseDouble(contractavgrate.stringValue());
            double netQty = Double.parseDouble(this.netQty);
            double capitalinvest = avgRate * netQty;

            double plprs =PLByWghtAvgcalc() * 100 /capitalinvest;
            return plprs;
        }
        catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Formats to one decimal, so 5.0 becomes "5.0". If formatting throws, it falls back to the
     * value last given to setPlPercentage.
     */
    public  String getPlPercentageFormatted(){

        try {

            return  oneDformat.format(getPlPercentage());
        }
        catch (Exception e){
            e.printStackTrace();
            return String.valueOf(plPercentage);
        }
    }
    public  String getPLbywtdangPercentageFormatted(){

        try {

            return  oneDformat.format(getPLbywtdangPercentage());
        }
        catch (Exception e){
            e.printStackTrace();
            return String.valueOf(plPercentage);
        }
    }
    public void setPlPercentage(double plPercentage) {
        this.plPercentage = plPercentage;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    public boolean isB2b() {
        return isB2b;
    }

    public boolean isAvgRateZero() {
        return isAvgRateZero;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getScripCode() {
        return scripCode;
    }

    public void setScripCode(String scripCode) {
        this.scripCode = scripCode;
    }

    public String getTodaysBuy() {
        return todaysBuy;
    }

    public void setTodaysBuy(String todaysBuy) {
        this.todaysBuy = todaysBuy;
    }

    public String getTodaysSell() {
        return todaysSell;
    }

    public void setTodaysSell(String todaysSell) {
        this.todaysSell = todaysSell;
    }

    public String getDpQty() {
        return dpQty;
    }

    public void setDpQty(String dpQty) {
        this.dpQty = dpQty;
    }
    public String getDispalyvenue() {
        return dispalyvenue;
    }

    public void setDispalyvenue(String dispalyvenue) {
        this.dispalyvenue = dispalyvenue;
    }
    public void setPendingBuyQty(String pendingBuyQty) {
        this.PendingBuyQty = pendingBuyQty;
    }
    /**
     * Stores the value that GetPendingSellQty returns.
     */
    public void setPendingSellQty(String pendongSellQty) {
        this.PendingSellQty = pendongSellQty;
    }
    public String GetPendingSellQty(){
        return this.PendingSellQty;
    }
    public String GetPendingBuyQty(){
        return this.PendingBuyQty;
    }
    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public int getRowSlNo() {
        return rowSlNo;
    }

    public void setRowSlNo(int rowSlNo) {
        this.rowSlNo = rowSlNo;
    }

    public int getRowType() {
        return rowType;
    }

    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    public boolean isChildVisible() {
        return childVisible;
    }

    public void setChildVisible(boolean childVisible) {
        this.childVisible = childVisible;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean hasChild() {
        return hasChild;
    }


    public String getProductType() {
        return productType;
    }

    /**
     * Returns 0 when no market rate is set. Otherwise it stores and returns the absolute value, so
     * mktRate "105" with netQty "-10" gives 1050. A non-numeric netQty throws.
     */
    public double getMktValue() {
        if (mktRate == null || mktRate.isEmpty())
            return 0;
        mktValue =  Double.parseDouble(mktRate) * Double.parseDouble(netQty);
        return Math.abs(mktValue);
    }

    public int getChangeDirection() {
        return changeDirection;
    }

    /**
     * Keeps only the sign: 7 becomes 1, -3 becomes -1, and 0 stays 0.
     */
    public void setChangeDirection(int changeDirection) {
        this.changeDirection = changeDirection>0?1:(changeDirection<0?-1:0);
    }

    public String getMktRate() {
        return mktRate;
    }

    public void setMktRate(String mktRate) {
        this.mktRate = mktRate;
    }

    /**
     * Recomputes the result on every call and caches it in profitloss, which writeToParcel sends.
     */
    public double getProfitloss() {
        profitloss = profitLossCalc();
        return profitloss;
    }

    /**
     * Computes (market − average) × quantity and then rounds it through its own text form. With
     * mkt 105, qty 10 and avg 100, the value 50 becomes "50.00", which is parsed back to 50.0. The
     * "00.00" pattern pads small values, so 5 becomes "05.00". Any null or non-numeric input
     * throws to the caller.
     */
    private double profitLossCalc(){
        double m = Double.parseDouble(mktRate),n = Double.parseDouble(netQty),o = Double.parseDouble(avgRate);
        DecimalFormat decimalFormat = new DecimalFormat("00.00");
        proflos = decimalFormat.format( (m*n)-(o*n) );

        return decimalFormat.parse(proflos, new ParsePosition(0)).doubleValue();
    }
    /**
     * Values availQty, not netQty, at the market rate plus strikePrice, scaled by lotSize and the
     * multipliers, then rounds to cents. With rate 105, strike 0, availQty 10, lot 1 and all
     * multipliers 1, the result is 1050.00. A null availQty throws.
     */
    private double getMarketValue(){
        double ap=0;
        if(mktRate != null && !mktRate.isEmpty()) {
            double m = Double.parseDouble(mktRate),n = Double.parseDouble(availQty);

            ap = Math.round(((m+strikePrice)*n*lotSize*(priceNum*genNum)/(priceDen*genDen))*100)/100.0;
        }
        return ap;
    }
    public String getMarketValueFormated(){
        DecimalFormat decimalFormat = new DecimalFormat("00.00");
        return decimalFormat.format(getMarketValue());
    }
    /**
     * Cost at the average rate with the same scaling as getMarketValue, subtracted from that
     * market value. In the example above, with avg 100, the cost is 1000 and mtm is 50.0. avgRate
     * is read from the field directly, so the b2b substitution in getAvgRate applies only after
     * getAvgRate has been called.
     */
    public double mtmCalc(){
        double mtm=0;
        double averageprice =0;
        averageprice= Double.parseDouble(avgRate);
        double quantity = 0;
        quantity= getAvailQty()==null?0:Double.parseDouble(getAvailQty());
        double amount=0;
        // This cost is not rounded on its own. Only the difference is rounded below.
        amount = ((averageprice +strikePrice) * quantity * lotSize*(priceNum*genNum)/(priceDen*genDen));
        mtm = getMarketValue() - amount;
        // Rounded to two decimals.
        mtm = Math.round(mtm*100)/100.0;
        return mtm;
    }
    /**
     * Same calculation as mtmCalc, but it costs the holding at contractavgrate. A null
     * contractavgrate throws a NullPointerException that is not caught here.
     */
    public double PLByWghtAvgcalc(){
        double mtm=0;
        double averageprice =0;
        averageprice= Double.parseDouble(contractavgrate.stringValue());
        double quantity = 0;
        quantity= getAvailQty()==null?0:Double.parseDouble(getAvailQty());
        double amount=0;
        amount = ((averageprice +strikePrice) * quantity * lotSize*(priceNum*genNum)/(priceDen*genDen));
        mtm = getMarketValue() - amount;
        mtm = Math.round(mtm*100)/100.0;
        return mtm;
    }
    public String getMtmValueFormated(){
        return twoDformat.format(mtmCalc());
    }
    public String getPLByWghtAvgcalcFormated(){
        return twoDformat.format(PLByWghtAvgcalc());
    }
    /**
     * Adds the realized amount from setRealPAndL to the unrealized mtm. For example, 20 + 50 = 70,
     * which getPandLValueFormated shows as "70.00".
     */
    public double pAndL(){
        double m = mtmCalc();
        return realPAndL + m;
    }
    public String getPandLValueFormated(){
        DecimalFormat decimalFormat = new DecimalFormat("00.00");
        return decimalFormat.format(pAndL());
    }
    public String profitlosAsString(){
        return proflos;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getVenueCode() {
        return venueCode;
    }

    public void setVenueCode(String venueCode) {
        this.venueCode = venueCode;
    }

    public String getVenueScripCode() {
        return venueScripCode;
    }

    public void setVenueScripCode(String venueScripCode) {
        this.venueScripCode = venueScripCode;
    }

    /**
     * For NSEMF, it returns netQty with three decimals, so "12.5" becomes "12.500". For any other
     * venue, the try block's value is replaced by the truncated raw quantity, so "15.7" gives
     * "15". A null venueCode or a non-numeric netQty throws outside the try.
     */
    public String getNetQty() {
        netQtyLong =0;
        try {
            // When lotSize is nonzero, the quantity is divided by units. That divided value
            // survives only on the NSEMF path, and it stays in netQtyLong for getDayGainLoss.
            if(lotSize!=0.0f)
                netQtyLong = (long)(Double.parseDouble(netQty) / units);
            else
                netQtyLong = (long)(Double.parseDouble(netQty) );
        } catch (Exception e) {}// Ignored
        if(getVenueCode().equals("NSEMF"))
            return mfFmt.format(Double.parseDouble(netQty));
        else
            netQtyLong = (long)(Double.parseDouble(netQty) );
        return netQtyLong + "";
    }

    public void setNetQty(String netQty) {
        this.netQty = netQty;
    }

    /**
     * Returns the quantity as double text. With lotSize nonzero, netQty "100" and units 50, the
     * result is "2.0". Dividing by zero units yields "Infinity" rather than an exception. A
     * non-numeric netQty throws again from the catch block.
     */
    public String getNetQtyDouble() {
        double d = 0;
        try {
           if(lotSize!=0.0f)
               d = Double.parseDouble(netQty) / units;
           else
               d = Double.parseDouble(netQty);

        } catch (Exception e) {
           d = Double.parseDouble(netQty);
        }

        return d+ "";
    }

    /**
     * For b2b clients whose average rate parsed as zero, this overwrites the stored avgRate with
     * the current market rate. The change is permanent, so later reads, calculations and parcels
     * see the market rate.
     */
    public String getAvgRate() {
        try {
            if (isB2b && isAvgRateZero)
                avgRate = mktRate;
        }catch (Exception e){
            e.printStackTrace();
        }
        return avgRate;
    }

    public void setAvgRate(String avgRate) {
        this.avgRate = avgRate;
    }

    /**
     * When Instrument.getInstrumentType returns 1 for the stored type, the series is shown in its
     * place.
     */
    public String getInstrumenttype() {
        if (Instrument.getInstrumentType(instrumenttype) == 1)
            return series;
        else
            return instrumenttype;
    }

    /**
     * When the mapping applies, the series is stored instead of the type, so setSeries must run
     * first for the stored value to be current.
     */
    public void setInstrumenttype(String instrumenttype) {
        if (Instrument.getInstrumentType(instrumenttype) == 1)
            this.instrumenttype = series;
        else
            this.instrumenttype = instrumenttype;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getIsin() {
        return isin;
    }
    public double getPriceDen() {
        return priceDen;
    }

    public void setPriceDen(double priceDen){
        this.priceDen = priceDen;
    }

    public double getPriceNum() {
        return priceNum;
    }

    public void setPriceNum(double priceNum){
        this.priceNum = priceNum;
    }

    public String getSecurtyname() {
        return securtyname;
    }

    public void setSecurtyname(String secname){
        this.securtyname = secname;
    }

    public void setShareunits(double shareunits) {
        this.shareunits = shareunits;
    }
    public double getShareunits() {
        return shareunits;
    }

    public double getGenNum() {
        return genNum;
    }

    public void setGenNum(double genNum) {
        this.genNum = genNum;
    }

    public double getGenDen() {
        return genDen;
    }

    public void setGenDen(double genDen) {
        this.genDen = genDen;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    /**
     * A null argument stores 0.0. Text that cannot be parsed leaves the previous strike price
     * unchanged.
     */
    public void setStrikePrice(String strikePrice) {
        try {
            this.strikePrice = strikePrice ==null ? 0.0:Double.parseDouble(strikePrice);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    public double getRealPAndL() {
        return realPAndL;
    }

    public String getRealPAndLFormated() {
        DecimalFormat decimalFormat = new DecimalFormat("00.00");
        return decimalFormat.format(getRealPAndL());
    }

    public void setRealPAndL(double realPAndL) {
        this.realPAndL = realPAndL;
    }

    public String getAvailQty() {
        return availQty;
    }

    public void setAvailQty(String availQty) {
        this.availQty = availQty;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any mismatch shifts every later
     * value. Fields that writeToParcel does not write, such as SfQty, pledgeqty, contractavgrate,
     * dispalyvenue and isChild, come back at their defaults.
     */
    protected PortfolioItems(Parcel in) {
        proflos = in.readString();
        symbol = in.readString();
        venueCode = in.readString();
        venueScripCode = in.readString();
        netQty = in.readString();
        avgRate = in.readString();
        mktRate = in.readString();
        profitloss = in.readDouble();
        changeDirection = in.readInt();
        mktValue = in.readDouble();
        netQtyLong = in.readLong();
        instrumenttype = in.readString();
        product = in.readString();
        series = in.readString();
        lotSize = in.readDouble();
        units = in.readDouble();
        productType = in.readString();
        isin = in.readString();
        todaysBuy = in.readString();
        todaysSell = in.readString();
        dpQty = in.readString();
        scripCode = in.readString();
        isB2b = in.readByte() != 0;
        isAvgRateZero = in.readByte() != 0;
        rowSlNo = in.readInt();
        rowType = in.readInt();
        hasChild = in.readByte() != 0;
        childVisible = in.readByte() != 0;
        isVisible = in.readByte() != 0;
        bgColor = in.readInt();
        priceNum = in.readDouble();
        priceDen = in.readDouble();
        genNum = in.readDouble();
        genDen = in.readDouble();
        strikePrice = in.readDouble();
        realPAndL = in.readDouble();
        availQty = in.readString();
        instrument = in.readParcelable(Instrument.class.getClassLoader());
    }

    /**
     * Copies only the fields the main constructor takes. instrument, availQty, the multipliers,
     * strikePrice and row layout state start at their defaults. isB2b is read again from User, and
     * isAvgRateZero is recomputed from the copied avgRate.
     */
    public PortfolioItems(PortfolioItems portfolioItems){
        this.symbol                     = portfolioItems.symbol;
        this.venueCode                  = portfolioItems.venueCode;
        this.venueScripCode             = portfolioItems.venueScripCode;
        this.netQty                     = portfolioItems.netQty;
        this.avgRate                    = portfolioItems.avgRate;
        this.mktRate                    = portfolioItems.mktRate;
        this.profitloss                 = portfolioItems.profitloss;
        this.changeDirection            = portfolioItems.changeDirection;
        this.instrumenttype             = portfolioItems.instrumenttype;
        setProduct(portfolioItems.product);
        this.series                     = portfolioItems.series;
        this.lotSize                    = portfolioItems.lotSize;
        this.units                      = portfolioItems.units;
        this.productType                = portfolioItems.productType;
        this.isin                       = portfolioItems.isin;
        this.isB2b = User.getInstance().clientType !=null;

        try {
            isAvgRateZero = Float.parseFloat(avgRate) == 0 ;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used by Parcel to rebuild rows and arrays of rows through the Parcel constructor.
     */
    public static final Creator<PortfolioItems> CREATOR = new Creator<PortfolioItems>() {
        @Override
        public PortfolioItems createFromParcel(Parcel in) {
            return new PortfolioItems(in);
        }

        @Override
        public PortfolioItems[] newArray(int size) {
            return new PortfolioItems[size];
        }
    };

    public boolean isAvgRateEnabled() {
        return avgRateEnabled;
    }

    public void setAvgRateEnabled(boolean avgRateEnabled) {
        this.avgRateEnabled = avgRateEnabled;
    }

    /**
     * Computes (last traded − previous close) × netQtyLong. With prices 110 and 100 and netQtyLong
     * 10, the result is 100. If either price is missing or not positive, or instrument is null, it
     * returns 0. netQtyLong is 0 until getNetQty or a parcel sets it.
     */
    public double getDayGainLoss() {
        double dayGainLoss = 0;
        try {
            double ltp          = instrument.getLtp()!=null ? Double.parseDouble(instrument.getLtp().stringValue()) : 0;
            double prevClose    = instrument.prevClosePrice!=null ? Double.parseDouble(instrument.prevClosePrice.stringValue()) : 0;

            if (ltp>0 && prevClose>0) {
                dayGainLoss = (ltp-prevClose) * netQtyLong;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayGainLoss;
    }

    /**
     * Mutual funds show "-". instrument must be non-null, because isMF is called outside any try.
     */
    public String getDayGainLossString() {
        if (instrument.isMF())
            return "-";

        return twoDformat.format(getDayGainLoss());
    }

    /**
     * Computes (ltp − prevClose) / prevClose × 100, so 110 against 100 gives 10.0. Missing prices
     * give 0.
     */
    public double getDayGainLossPercentage() {
        double dayGainLossPercentage = 0;
        try {
            double ltp          = instrument.getLtp()!=null ? Double.parseDouble(instrument.getLtp().stringValue()) : 0;
            double prevClose    = instrument.prevClosePrice!=null ? Double.parseDouble(instrument.prevClosePrice.stringValue()) : 0;

            if (ltp>0 && prevClose>0) {
                double ratio = (ltp - prevClose) / prevClose;
                dayGainLossPercentage = ratio*100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayGainLossPercentage;
    }

    /**
     * Two decimals plus a percent sign, so 10.0 becomes "10.00%".
     */
    public String getDayGainLossPercentageString() {
        if (instrument.isMF())
            return "-";

        return twoDformat.format(getDayGainLossPercentage()) + "%";
    }

    public boolean isChild() {
        return isChild;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    /**
     * Write order is the contract that the Parcel constructor reads back. Add new fields at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(proflos);
        dest.writeString(symbol);
        dest.writeString(venueCode);
        dest.writeString(venueScripCode);
        dest.writeString(netQty);
        dest.writeString(avgRate);
        dest.writeString(mktRate);
        dest.writeDouble(profitloss);
        dest.writeInt(changeDirection);
        dest.writeDouble(mktValue);
        dest.writeLong(netQtyLong);
        dest.writeString(instrumenttype);
        dest.writeString(product);
        dest.writeString(series);
        dest.writeDouble(lotSize);
        dest.writeDouble(units);
        dest.writeString(productType);
        dest.writeString(isin);
        dest.writeString(todaysBuy);
        dest.writeString(todaysSell);
        dest.writeString(dpQty);
        dest.writeString(scripCode);
        dest.writeByte((byte) (isB2b ? 1 : 0));
        dest.writeByte((byte) (isAvgRateZero ? 1 : 0));
        dest.writeInt(rowSlNo);
        dest.writeInt(rowType);
        dest.writeByte((byte) (hasChild ? 1 : 0));
        dest.writeByte((byte) (childVisible ? 1 : 0));
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeInt(bgColor);
        dest.writeDouble(priceNum);
        dest.writeDouble(priceDen);
        dest.writeDouble(genNum);
        dest.writeDouble(genDen);
        dest.writeDouble(strikePrice);
        dest.writeDouble(realPAndL);
        dest.writeString(availQty);
        dest.writeParcelable(instrument, flags);
    }
}
