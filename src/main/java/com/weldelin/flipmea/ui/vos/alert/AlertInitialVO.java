/*
 * Holds the payload that Gson builds from a JSON object whose keys match the @SerializedName
 * values: an error code, a current date and five lists of choices. Each exchange carries its own
 * series and instrument lists, and each instrument carries an option list, so one parse fills the
 * whole tree.
 */
package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlertInitialVO {

/**
 * This is a boxed Integer, so it stays null when the JSON has no errorCode key, unlike currDate.
 */
@SerializedName("errorCode")
@Expose
private Integer errorCode;
@SerializedName("exchangeVOs")
@Expose
private List<ExchangeVO> exchangeVOs = null;
@SerializedName("amcCodeVOs")
@Expose
private List<AmcCodeVO> amcCodeVOs = null;
@SerializedName("categoryVOs")
@Expose
private List<CategoryVO> categoryVOs = null;
@SerializedName("whatVOs")
@Expose
private List<WhatVO> whatVOs = null;
@SerializedName("conditionVOs")
@Expose
private List<ConditionVO> conditionVOs = null;
/**
 * This is a primitive long, so it reads 0 rather than null when the key is missing.
 */
@SerializedName("currDate")
@Expose
private long currDate;

public Integer getErrorCode() {
return errorCode;
}

public void setErrorCode(Integer errorCode) {
this.errorCode = errorCode;
}

public List<ExchangeVO> getExchangeVOs() {
return exchangeVOs;
}

public void setExchangeVOs(List<ExchangeVO> exchangeVOs) {
this.exchangeVOs = exchangeVOs;
}

public List<AmcCodeVO> getAmcCodeVOs() {
return amcCodeVOs;
}

public void setAmcCodeVOs(List<AmcCodeVO> amcCodeVOs) {
this.amcCodeVOs = amcCodeVOs;
}

public List<CategoryVO> getCategoryVOs() {
return categoryVOs;
}

public void setCategoryVOs(List<CategoryVO> categoryVOs) {
this.categoryVOs = categoryVOs;
}

public List<WhatVO> getWhatVOs() {
return whatVOs;
}

public void setWhatVOs(List<WhatVO> whatVOs) {
this.whatVOs = whatVOs;
}

public List<ConditionVO> getConditionVOs() {
return conditionVOs;
}

public void setConditionVOs(List<ConditionVO> conditionVOs) {
this.conditionVOs = conditionVOs;
}

public long getCurrDate() {
	return currDate;
}

public void setCurrDate(long currDate) {
	this.currDate = currDate;
}

}
