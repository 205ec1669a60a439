/*
 * Carries one selected scrip's inputs as strings plus an int qty, together with three result
 * strings. The result strings spanMgn, ExpsreMgn and TotMgn are not constructor arguments and stay
 * null until their setters run, typically after a response such as MarginResponseVO is read. The
 * class implements Serializable, and every field is a String or an int.
 */
package com.weldelin.flipmea.ui.vos;

import java.io.Serializable;

public class MarginCalcSelScripVo implements Serializable {

	String exchange;
	String seqName;
	String instrTyp;
	String optType;
	String prodTyp;
	String tradeTyp;
	String strikePrc;
	String lots;
	/**
	 * Expiridate is filled by the constructor's last argument, expDate. The other four fields on
	 * this line are set by the constructor or setters, and all of them are null after the no-arg
	 * constructor.
	 */
	String Expiridate,type,spanMgn,ExpsreMgn,TotMgn;
	int qty;
	
	String venueScripCode;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Leaves every String field null and qty at 0, so each value must come from a setter.
	 */
	public MarginCalcSelScripVo(){
		
	}
	/**
	 * Arguments are positional and their order differs from the field order: qty comes ninth,
	 * between lots and venueScripCode, and type and expDate come last. Swapping two adjacent
	 * String arguments compiles without error and stores the wrong values silently.
	 */
	public MarginCalcSelScripVo(String exchange, String seqName,
			String instrTyp, String optType, String prodTyp, String tradeTyp,
			String strikePrc, String lots, int qty, String venueScripCode, String type, String expDate) {
		this.exchange = exchange;
		this.seqName = seqName;
		this.instrTyp = instrTyp;
		this.optType = optType;
		this.prodTyp = prodTyp;
		this.tradeTyp = tradeTyp;
		this.strikePrc = strikePrc;
		this.lots = lots;
		this.qty = qty;
		this.venueScripCode = venueScripCode;
		this.type = type;
		this.Expiridate = expDate;
	}
	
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

	public String getVenueScripCode() {
		return venueScripCode;
	}

	public void setVenueScripCode(String venueScripCode) {
		this.venueScripCode = venueScripCode;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getSeqName() {
		return seqName;
	}

	public void setSeqName(String seqName) {
		this.seqName = seqName;
	}

	public String getInstrTyp() {
		return instrTyp;
	}

	public void setInstrTyp(String instrTyp) {
		this.instrTyp = instrTyp;
	}

	public String getOptType() {
		return optType;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public String getProdTyp() {
		return prodTyp;
	}

	public void setProdTyp(String prodTyp) {
		this.prodTyp = prodTyp;
	}

	public String getTradeTyp() {
		return tradeTyp;
	}

	public void setTradeTyp(String tradeTyp) {
		this.tradeTyp = tradeTyp;
	}

	public String getStrikePrc() {
		return strikePrc;
	}

	public void setStrikePrc(String strikePrc) {
		this.strikePrc = strikePrc;
	}

	public String getLots() {
		return lots;
	}

	public void setLots(String lots) {
		this.lots = lots;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}
	public void setExpiridate(String expiridate) {
		Expiridate = expiridate;
	}
	public String getExpiridate() {
		return Expiridate;
	}
	
}
