/*
 * Pairs a category value with its elabel text; Gson fills both from the keys category and elabel
 * and leaves null for a missing key.
 */
package com.weldelin.flipmea.ui.vos.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryVO {

@SerializedName("category")
@Expose
private String category;
@SerializedName("elabel")
@Expose
private String elabel;

public String getElabel() {
return elabel;
}

public void setElabel(String elabel) {
this.elabel = elabel;
}

public String getCategory() {
return category;
}

public void setCategory(String category) {
this.category = category;
}

}
