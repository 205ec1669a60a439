/*
 * Wraps one alertResp string for Gson; it starts as an empty string, not null, so an absent key
 * leaves it empty.
 */
package com.weldelin.flipmea.ui.vos.alertlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IntReqObj {

	@SerializedName("alertResp")
	@Expose
	private String alertResp = "";

	public String getAlertResp() {
	return alertResp;
	}

	public void setAlertResp(String alertResp) {
	this.alertResp = alertResp;
	}

	}
