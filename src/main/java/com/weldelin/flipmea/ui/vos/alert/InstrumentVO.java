/*
 * Describes one instrument inside an ExchangeVO: its value, its elabel text and a nested option
 * list, each read by Gson from the matching JSON key.
 */
package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstrumentVO {

@SerializedName("instrument")
@Expose
private String instrument;
@SerializedName("elabel")
@Expose
private String elabel;
/**
 * This is left null, not empty, when the JSON has no optionVOs key.
 */
@SerializedName("optionVOs")
@Expose
private List<OptionVO> optionVOs = null;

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

public List<OptionVO> getOptionVOs() {
return optionVOs;
}

public void setOptionVOs(List<OptionVO> optionVOs) {
this.optionVOs = optionVOs;
}

}
