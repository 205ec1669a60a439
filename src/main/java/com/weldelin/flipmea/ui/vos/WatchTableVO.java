/*
 * Holds one watch entry: a name, type, user code, three integer IDs, two flags and a position.
 * Each int defaults to 0 and each boolean to false until set.
 */
package com.weldelin.flipmea.ui.vos;

public class WatchTableVO {

	private String watchName;
	private String  watchType;
	private String userCode;
	/**
	 * mfwatchID, generalwatchID and the later watchID are three separate fields, so setting one
	 * leaves the other two unchanged.
	 */
	private  int mfwatchID;
	private  int generalwatchID;
	/**
	 * isGeneral and isMf are independent flags, so nothing here stops both from being true or both
	 * false.
	 */
	private boolean isGeneral;
	private boolean isMf;
	private int position;

	public boolean isGeneral() {
		return isGeneral;
	}

	public void setGeneral(boolean general) {
		isGeneral = general;
	}

	public int getGeneralwatchID() {
		return generalwatchID;
	}

	public void setGeneralwatchID(int generalwatchID) {
		this.generalwatchID = generalwatchID;
	}

	public int getMfwatchID() {
		return mfwatchID;
	}

	public void setMfwatchID(int mfwatchID) {
		this.mfwatchID = mfwatchID;
	}

	public boolean isMf() {
		return isMf;
	}

	public void setMf(boolean mf) {
		isMf = mf;
	}

	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * Declared among the methods, but it is an ordinary instance field like the others and
	 * defaults to 0.
	 */
	private int watchID;

	public int getWatchID() {
		return watchID;
	}

	public void setWatchID(int watchID) {
		this.watchID = watchID;
	}

	public String getWatchName() {
		return watchName;
	}

	public void setWatchName(String watchName) {
		this.watchName = watchName;
	}

	public String getWatchType() {
		return watchType;
	}

	public void setWatchType(String watchType) {
		this.watchType = watchType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
