/*
 * Holds four result strings (spanMgn, ExpsreMgn, TotMgn and ErrorCode), each null until set.
 * ErrorCode here is a String, unlike the Integer errorCode in MarginCalcInitialVO.
 */
package com.weldelin.flipmea.ui.vos;

public class MarginResponseVO {
	String spanMgn,ExpsreMgn,TotMgn,ErrorCode;

	public String getSpanMgn() {
		return spanMgn;
	}

	public void setSpanMgn(String spanMgn) {
		this.spanMgn = spanMgn;
	}

	public String getExpsreMgn() {
		return ExpsreMgn;
	}

	public void setExpsreMgn(String expsreMgn) {
		ExpsreMgn = expsreMgn;
	}

	public String getTotMgn() {
		return TotMgn;
	}

	public void setTotMgn(String totMgn) {
		TotMgn = totMgn;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}
}
