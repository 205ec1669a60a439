/*
 * Holds one row of a market watch: an instrument's exchange, symbol, contract, last traded price,
 * change and percentage, plus the owning watch name and a map key. The constructor stores these
 * values and reduces the change direction to -1, 0 or 1, while the text-view direction keeps the
 * raw value. Contract reads and writes depend on whether the Instrument has equity type, so
 * instrument must be non-null before getContract or setContract is called.
 */
package com.weldelin.flipmea.ui.watch;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.util.Decimal;

public class MarketBaseWatch {
    private String exchange;
    private String contract;
    private String symbol;
    private Decimal ltPrice;
    private Decimal change;
    private String percentage;
    private int changeDirection;// For green,red,white(unchanged):makeup
    private int changeDirectionTxtView;// color changes
    private String watchName;
    /**
     * Set only by the constructor; no setter changes it.
     */
    private String mapKey;
    /**
     * expDate and instrumentTypeStr are not set by the constructor and stay null until their
     * setters are called.
     */
    private String expDate;
    private String instrumentTypeStr;
    private Instrument instrument;

    public MarketBaseWatch(String exchange, String symbol, String contract, Decimal ltPrice, Decimal change, String percentage, int changeDirection, String watchName, String _mapKey, Instrument _instrument) {
        this.exchange = exchange;
        this.contract = contract;
        this.symbol = symbol;
        this.ltPrice = ltPrice;
        this.change = change;
        this.percentage = percentage;
        this.watchName = watchName;
        mapKey = _mapKey;
        this.instrument = _instrument;
        // Stores the sign of changeDirection. setChangeDirection also copies the raw value into
        // changeDirectionTxtView, so the next line sets that field again to the same value.
        setChangeDirection(changeDirection);
        setChangeDirectionForTextView(changeDirection);
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getInstrumentTypeStr() {
        return instrumentTypeStr;
    }

    public void setInstrumentTypeStr(String instrumentTypeStr) {
        this.instrumentTypeStr = instrumentTypeStr;
    }

    public int getChangeDirectionForTextView() {
        return changeDirectionTxtView;
    }

    public void setChangeDirectionForTextView(int changeDirection) {
        changeDirectionTxtView = changeDirection;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public String getMapKey() {
        return mapKey;
    }

    public String getWatchName() {
        return watchName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public Decimal getChange() {
        return change;
    }

    public void setChange(Decimal change) {
        this.change = change;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    /**
     * For equity instruments, the contract comes from the Instrument and the stored field is
     * ignored; other types return the stored contract.
     */
    public String getContract() {

        if (instrument.type == Instrument.TYPE_EQUITY) {
            return instrument.getContract();
        }
        return contract;
    }

    /**
     * For equity instruments, the argument is ignored and the instrument's type name is stored
     * instead.
     */
    public void setContract(String contract) {

        if (instrument.type == Instrument.TYPE_EQUITY) {
            this.contract = instrument.getTypeName();
        } else {
            this.contract = contract;
        }
    }

    public Decimal getLtPrice() {
        return ltPrice;
    }

    public void setLtPrice(Decimal lTPrice) {
        ltPrice = lTPrice;
    }

    public int getChangeDirection() {
        return changeDirection;
    }

    /**
     * Maps any positive value to 1, any negative value to -1 and zero to 0. For example, 5 gives 1
     * and -3 gives -1, while changeDirectionTxtView receives the raw 5 or -3.
     */
    public void setChangeDirection(int changeDirection) {
        int direction = 1;
        if (changeDirection <= 0) {
            direction = changeDirection < 0 ? -1 : 0;
        }
        this.changeDirection = direction;
        setChangeDirectionForTextView(changeDirection);
    }
}
