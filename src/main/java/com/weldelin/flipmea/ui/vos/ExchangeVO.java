/*
 * Groups one exchange string and its elabel with two child lists, SeriesVO and InstrumentVO,
 * forming the top level of a nested selection tree.
 */
package com.weldelin.flipmea.ui.vos;

import java.util.ArrayList;
import java.util.List;

public class ExchangeVO {
	private String exchange;
	private String elabel;

	/**
	 * Starts as an empty list, so this getter returns a list rather than null until a setter
	 * replaces it. The getter hands out this same list, so a caller that adds to it changes this
	 * object.
	 */
	private List<SeriesVO> seriesVOs = new ArrayList<SeriesVO>();

	private List<InstrumentVO> instrumentVOs = new ArrayList<InstrumentVO>();

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getElabel() {
		return elabel;
	}

	public void setElabel(String elabel) {
		this.elabel = elabel;
	}

	public List<SeriesVO> getSeriesVOs() {
		return seriesVOs;
	}

	public void setSeriesVOs(List<SeriesVO> seriesVOs) {
		this.seriesVOs = seriesVOs;
	}

	public List<InstrumentVO> getInstrumentVOs() {
		return instrumentVOs;
	}

	public void setInstrumentVOs(List<InstrumentVO> instrumentVOs) {
		this.instrumentVOs = instrumentVOs;
	}

}
