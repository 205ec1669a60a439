package com.weldelin.flipmea.util;

import com.weldelin.flipmea.data.Instrument;

/**
 * The contract text shown after a symbol on the trade book and portfolio details: the series of
 * an equity or fund, the type and contract (expiry, option style, strike) of a derivative.
 */
public class SymbolNameFormatter {

    private static SymbolNameFormatter instance;

    private SymbolNameFormatter() {
    }

    public static synchronized SymbolNameFormatter getInstance() {
        if (instance == null) {
            instance = new SymbolNameFormatter();
        }
        return instance;
    }

    /** The contract text set off from the symbol before it by a space ("" when there is none). */
    public String setSelectedSymbolToView(Instrument instrument) {
        String contract = instrument.getFullContract();
        return contract == null || contract.isEmpty() ? "" : " " + contract;
    }

    /** The contract text alone, for a field of its own or after "symbol-". */
    public String setSelectedSymbolToViewPortfolio(Instrument instrument) {
        String contract = instrument.getFullContract();
        return contract == null ? "" : contract;
    }
}
