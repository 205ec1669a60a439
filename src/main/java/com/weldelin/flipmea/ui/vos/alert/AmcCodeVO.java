/*
 * Pairs an amcCode value with its elabel text, both read by Gson from the JSON keys named in the
 * annotations; either field stays null when its key is absent.
 */
package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AmcCodeVO {

@SerializedName("amcCode")
@Expose
private String amcCode;
@SerializedName("elabel")
@Expose
private String elabel;

public String getElabel() {
return elabel;
}

public void setElabel(String elabel) {
this.elabel = elabel;
}

public String getAmcCode() {
return amcCode;
}

public void setAmcCode(String amcCode) {
this.amcCode = amcCode;
}

}
