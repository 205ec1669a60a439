/*
 * Holds one instrument string and its elabel, with a list of RightPaneOptionsVO entries beneath
 * it.
 */
package com.weldelin.flipmea.ui.vos;

import java.util.ArrayList;
import java.util.List;

public class InstrumentVO {
	private String instrument;
	private String elabel;

	/**
	 * Starts empty rather than null, and getOptionVOs returns this live list, so adding to the
	 * returned list fills this instrument.
	 */
	private List<RightPaneOptionsVO> optionVOs = new ArrayList<RightPaneOptionsVO>();

	public String getInstrument() {
		return instrument;
	}

	public void setInstrument(String instrument) {
		this.instrument = instrument;
	}

	public String getElabel() {
		return elabel;
	}

	public void setElabel(String elabel) {
		this.elabel = elabel;
	}

	public List<RightPaneOptionsVO> getOptionVOs() {
		return optionVOs;
	}

	public void setOptionVOs(List<RightPaneOptionsVO> optionVOs) {
		this.optionVOs = optionVOs;
	}

}
