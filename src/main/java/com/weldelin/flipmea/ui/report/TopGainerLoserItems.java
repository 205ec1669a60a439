/*
 * Plain value holder: the constructor takes seven quote fields (symbol, ltp, perCahnge, ttQty,
 * ttValue, ltQty, ltTime), while the instrument fields from fullSymbolName to instrumentType are
 * filled only through setters. Accessors do no checks or conversions and return fields as stored.
 */
package com.weldelin.flipmea.ui.report;

import com.weldelin.flipmea.util.Decimal;

public class TopGainerLoserItems {
	private String symbol;
	/**
	 * ltp, perCahnge and ttValue are Decimal, while ttQty, ltQty and ltTime stay String, so any
	 * arithmetic on the latter needs parsing by the caller.
	 */
	private Decimal ltp;
	private Decimal perCahnge;
	private String ttQty;
	private Decimal ttValue;
	private String ltQty;
	private String ltTime;
	/**
	 * These instrument fields have no constructor parameter and stay null until their setters run,
	 * so readers must allow null here.
	 */
	private String fullSymbolName;
	private String scripCode;
	private String expiryDate;
	private String optType;
	private String strikePrice;
	private String isin;
	private String series;
	private String instrumentType;
	
	/**
	 * Stores each argument as given, with no null checks or validation; passing null for any of
	 * them leaves that field null.
	 */
	public TopGainerLoserItems(String symbol, Decimal ltp, Decimal perCahnge,
	String ttQty, Decimal ttValue, String ltQty, String ltTime) {
		this.symbol = symbol;
		this.ltp = ltp;
		this.perCahnge = perCahnge;
		this.ttQty = ttQty;
		this.ttValue = ttValue;
		this.ltQty = ltQty;
		this.ltTime= ltTime;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String _symbol) {
		this.symbol = _symbol;
	}
	public Decimal getLtp() {
		return ltp;
	}
	public void setLtp(Decimal _ltp) {
		this.ltp = _ltp;
	}
	public Decimal getPerCahnge() {
		return perCahnge;
	}
	public void setPerCahnge(Decimal _perCahnge) {
		this.perCahnge = _perCahnge;
	}
	public String getTtQty() {
		return ttQty;
	}
	public void setTtQty(String _ttQty) {
		this.ttQty = _ttQty;
	}
	public Decimal getTtValue() {
		return ttValue;
	}
	public void setTtValue(Decimal _ttValue) {
		this.ttValue = _ttValue;
	}
	public String getLtQty() {
		return ltQty;
	}
	public void setLtQty(String _ltQty) {
		this.ltQty = _ltQty;
	}
	public String getLtTime() {
		return ltTime;
	}
	public void setLtTime(String _ltTime) {
		this.ltTime = _ltTime;
	}
	
	public String getFullSymbolName() {
		return fullSymbolName;
	}

	public void setFullSymbolName(String fullSymbolName) {
		this.fullSymbolName = fullSymbolName;
	}
	public String getScripCode() {
		return scripCode;
	}

	public void setScripCode(String scripCode) {
		this.scripCode = scripCode;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getStrikePrice() {
		return strikePrice;
	}

	public void setStrikePrice(String strikePrice) {
		this.strikePrice = strikePrice;
	}

	public String getIsin() {
		return isin;
	}

	public void setIsin(String isin) {
		this.isin = isin;
	}
	public String getInstrumentType() {
		return instrumentType;
	}

	public void setInstrumentType(String instrumentType) {
		this.instrumentType = instrumentType;
	}
	
	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}
}
