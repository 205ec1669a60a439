/*
 * Describes one symbol using string codes, three Double price values and an indexItem flag. The
 * string fields, including strikePrice and expiry, are stored as given and not parsed, so any
 * number or date format is up to the caller.
 */
package com.weldelin.flipmea.ui.vos;

public class SymbolDetails {
	private String callput, strikePrice, instrumentType, scripCode, symbolCode,venueCode;
	private String scripType,underlyingScripCode, expiry;
	/**
	 * These are Double wrappers and are null until set. Unboxing one into a double, for example
	 * double t = getTickSize(); before setTickSize is called, throws a NullPointerException.
	 */
	private Double tickSize, ceilPrice, floorPrice;
	private boolean indexItem;
	/**
	 * Both this method and getIndexItem return the same field, so either name reads the value that
	 * setIndexItem stores. The field defaults to false.
	 */
	public boolean isIndexItem() {
		return indexItem;
	}

	

	public String getCallput() {
		return callput;
	}

	public void setCallput(String callput) {
		this.callput = callput;
	}

	public String getStrikePrice() {
		return strikePrice;
	}

	public void setStrikePrice(String strikePrice) {
		this.strikePrice = strikePrice;
	}

	

	public String getInstrumentType() {
		return instrumentType;
	}

	public void setInstrumentType(String instrumentType) {
		this.instrumentType = instrumentType;
	}

	public String getScripCode() {
		return scripCode;
	}

	public void setScripCode(String scripCode) {
		this.scripCode = scripCode;
	}

	public String getSymbolCode() {
		return symbolCode;
	}

	public void setSymbolCode(String symbolCode) {
		this.symbolCode = symbolCode;
	}

	public String getVenueCode() {
		return venueCode;
	}

	public void setVenueCode(String venueCode) {
		this.venueCode = venueCode;
	}

	public String getScripType() {
		return scripType;
	}

	public void setScripType(String scripType) {
		this.scripType = scripType;
	}

	public String getUnderlyingScripCode() {
		return underlyingScripCode;
	}

	public void setUnderlyingScripCode(String underlyingScripCode) {
		this.underlyingScripCode = underlyingScripCode;
	}

	public Double getCeilPrice() {
		return ceilPrice;
	}

	public void setCeilPrice(Double ceilPrice) {
		this.ceilPrice = ceilPrice;
	}

	public Double getFloorPrice() {
		return floorPrice;
	}

	public void setFloorPrice(Double floorPrice) {
		this.floorPrice = floorPrice;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public Double getTickSize() {
		return tickSize;
	}

	public void setTickSize(Double tickSize) {
		this.tickSize = tickSize;
	}

	public void setIndexItem(boolean indexItem) {
		this.indexItem = indexItem;
	}
	
	/**
	 * Duplicates isIndexItem, so changing one getter's logic does not change the other.
	 */
	public boolean getIndexItem() {
		return indexItem;
	}

}
