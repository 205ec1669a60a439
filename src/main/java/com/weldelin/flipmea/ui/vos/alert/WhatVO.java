/*
 * Pairs a what value with its label for Gson mapping; here the label key is whatLabel, not the
 * elabel used by the sibling classes.
 */
package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WhatVO {

@SerializedName("what")
@Expose
private String what;
@SerializedName("whatLabel")
@Expose
private String whatLabel;

public String getWhat() {
return what;
}

public void setWhat(String what) {
this.what = what;
}

public String getWhatLabel() {
return whatLabel;
}

public void setWhatLabel(String whatLabel) {
this.whatLabel = whatLabel;
}

}
