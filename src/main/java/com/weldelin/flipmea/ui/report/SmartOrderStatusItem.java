/*
 * Holds one order's fields as strings for the order status list. Quantities are stored in units,
 * but when lotSize is set to anything other than "0", getQty and getExeQty return them divided by
 * the lot size, while setLots and setExeLots multiply a lot count back into units.
 */
package com.weldelin.flipmea.ui.report;

public class SmartOrderStatusItem {
	private String symbol;
	private String qty;
	private String exeQty;
	private String status;
	private String avgRate;
	private String exeavgRate;
	private String productType;
	private String buyOrSell;
	private String lotSize;
	private String venue;
	private String pc;
	private String leg;
	private String series;
	
	public String getExeavgRate() {
		return exeavgRate;
	}
	public void setExeAvgRate(String exeavgRate) {
		this.exeavgRate = exeavgRate;
	}
	public String getSeries() {
		return series;
	}
	public void setSeries(String _series) {
		this.series = _series;
	}
	public String getExeQty() {
		try{
			// Example: exeQty "175" with lotSize "50" gives "3", since integer division drops the
			// remainder. A lotSize like "00" passes this check, but the ArithmeticException from
			// dividing by zero is caught, and any parse failure, including a null exeQty, also
			// returns the raw string.
			if(this.lotSize != null && !this.lotSize.trim().equals("0")){
		         int qty = Integer.parseInt(this.exeQty) / Integer.parseInt(this.lotSize);
		         return ""+qty;
			}else
				return exeQty;
		}catch(Exception e){
			return exeQty;
		}
	}
	public void setExeQty(String _exeQty) {
			this.exeQty = _exeQty;
	}
	/**
	 * Needs a numeric lotSize: lotSize "50" and 3 lots store "150"; a null or non-numeric lotSize
	 * makes parseInt throw NumberFormatException.
	 */
	public void setExeLots(int _lots){
		this.setExeQty(""+(Integer.parseInt(lotSize)*_lots));
	}
	public String getAvgRate() {
		return avgRate;
	}
	public void setAvgRate(String _avgRate) {
			this.avgRate = _avgRate;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String _productType) {
		this.productType = _productType;
	}
	public String getBuyOrSell() {
		return buyOrSell;
	}
	public void setBuyOrSell(String _buyOrSell) {
		this.buyOrSell = _buyOrSell;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setSymbol(String _symbol) {
		this.symbol = _symbol;
	}
	public  String getVenue() {
		return venue;
	}
	public  void setVenue(String _venue) {
		this.venue = _venue;
	}
	
	public String getQty() {
		try{
			// Same lot conversion as getExeQty, e.g. qty "150" with lotSize "50" gives "3".
			if(this.lotSize != null && !this.lotSize.trim().equals("0")){
		         int qty = Integer.parseInt(this.qty) / Integer.parseInt(this.lotSize);
		         return ""+qty;
			}else
				return qty;
		}catch(Exception e){
			return qty;
		}
	}

	public void setQty(String _qty) {		
			this.qty = _qty;
	}

	public String getStatus() {
		return status;
	}
	
	/**
	 * Inverse of getQty's division, with the same lotSize requirement as setExeLots.
	 */
	public void setLots(int _lots){
		this.setQty(""+(Integer.parseInt(lotSize)*_lots));
	}

	public void setStatus(String _status) {
		this.status = _status;
	}
	
	public String getPc() {
		return pc;
	}
	public void setPc(String _pc) {
		this.pc = _pc;
	}
	public void setLeg(String _leg) {
		this.leg = _leg;
	}
	public String getLeg() {
		return leg;
	}
	public void setLotSize(String _lotsize) {
		this.lotSize = _lotsize;
	}
	public String getLotSize() {
		return lotSize;
	}

}
