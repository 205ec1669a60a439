/*
 * Callback that receives an updated instrument, either singly or as a list.
 */
package com.weldelin.flipmea.ui;

import com.weldelin.flipmea.data.Instrument;

import java.util.List;

public interface SymbolAddListener {
	
	public void onInstrumentUpdate(Instrument instrument);

    public void onInstrumentUpdate(List<Instrument> instruments);

}
