/*
 * Describes one entry of the exchange list held by AlertInitialVO: a value, its elabel text and
 * two nested lists, all filled by Gson from the same JSON object.
 */
package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangeVO {

@SerializedName("exchange")
@Expose
private String exchange;
@SerializedName("elabel")
@Expose
private String elabel;
/**
 * This starts as null, so code that loops over seriesVOs or instrumentVOs must check for null when
 * the JSON omits them.
 */
@SerializedName("seriesVOs")
@Expose
private List<SeriesVO> seriesVOs = null;
@SerializedName("instrumentVOs")
@Expose
private List<InstrumentVO> instrumentVOs = null;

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
