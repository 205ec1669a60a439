/*
 * Holds one remark as a category string and a remark string, plus a drawn flag that starts false
 * and changes only through setDrawn. The TYPE_ constants supply the category strings, and getType
 * and setType read and write the category field.
 */
package com.weldelin.flipmea.ui.vos;

public class ChartRemark {
	public static String TYPE_EARNINGSDOWN = "earningsDown";
	public static String TYPE_EARNINGSUP = "earningsUp";
	public static String TYPE_BONUS = "bonus";
	public static String TYPE_NEWS = "news";
	public static String TYPE_DIVIDEND = "dividend";
	public static String TYPE_FILING = "filing";
	public static String TYPE_SPLIT = "split";

	private String category;
	private String remark;
	private boolean drawn;

	public ChartRemark(String category, String remark) {
		this.category = category;
		this.remark = remark;
	}

	public String getType() {
		return category;
	}

	public void setType(String type) {
		this.category = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isDrawn() {
		return drawn;
	}

	public void setDrawn(boolean drawn) {
		this.drawn = drawn;
	}
}
