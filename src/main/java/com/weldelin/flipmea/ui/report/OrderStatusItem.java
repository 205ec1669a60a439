/*
 * Holds one order-status row as display strings, flags and two optional nested leg items of the
 * same type. Most members are plain accessors, but quantities are converted between units and
 * lots. getQty and getExeQty divide the stored unit count by lotSize unless the venue contains
 * NCDEX, NSEFO or BSEFO. setLots and setExeLots multiply a lot count by lotSize before storing it.
 * Because both directions read lotSize, set it before calling any of them.
 */
package com.weldelin.flipmea.ui.report;

import com.weldelin.flipmea.data.Instrument;

public class OrderStatusItem {

	/**
	 * Values are kept as received text. qty and exeQty hold unit counts, never lots; lot
	 * conversion happens only in their getters and the lot setters.
	 */
	private String symbol, venue, buyOrSell,
			qty, price, pc, productType,
			exeQty, avgRate, status,
			lotSize, exeavgRate, series;

	private boolean smartModifiable , smart;

	private int boColor;

	/**
	 * Nested legs are plain references to other items and start as null until their setters are
	 * called.
	 */
	private OrderStatusItem orderLegOne,orderLegTwo;

	private String legNO,transId,orderId,bkdPrice,trigerprice;

	/**
	 * coverat stays false until setCoverat receives "1"; isocoorder defaults to false.
	 */
	private boolean coverat=false,isocoorder;

	//getter & Setters
	private Instrument instrument;

	public Instrument getInstrument() {
		return instrument;
	}

	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}

	public String getExeavgRate() {
		return exeavgRate;
	}
	public void setExeAvgRate(String exeavgRate) {
		this.exeavgRate = exeavgRate;
	}
	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	/**
	 * Converts the executed unit count to lots by integer division, so a fraction is dropped. With
	 * exeQty "170", lotSize "50" and venue "NSECM", the result is 170 / 50 = "3". The raw value is
	 * returned when lotSize is null or "0", or when the venue contains one of the three named
	 * codes. It is also returned when anything in the try throws, such as a non-numeric string or
	 * a null venue.
	 */
	public String getExeQty() {
		try
		{
			if (lotSize != null && !lotSize.trim().equals("0") 
			&& !this.getVenue().contains("NCDEX") 
			&& !this.getVenue().contains("NSEFO") 
			&& !this.getVenue().contains("BSEFO") ) 
				return (Integer.parseInt(exeQty) / Integer.parseInt(lotSize)) + "";
			else return exeQty;	
		}
		catch (Exception e) 
		{
			return exeQty;
		}
	}

	public void setExeQty(String exeQty) {
		this.exeQty = exeQty;
	}
	/**
	 * Inverse of getExeQty: lotSize "50" and 3 lots store "150". There is no catch here, so a null
	 * or non-numeric lotSize throws to the caller.
	 */
	public void setExeLots(int exeQtyLots)
	{
		setExeQty((Integer.parseInt(lotSize) * exeQtyLots) + "");
	}

	public String getAvgRate() {
		return avgRate;
	}

	public void setAvgRate(String avgRate) {
		this.avgRate = avgRate;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getBuyOrSell() {
		return buyOrSell;
	}

	public void setBuyOrSell(String buyOrSell) {
		this.buyOrSell = buyOrSell;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	/**
	 * Uses the same lot rule and fallbacks as getExeQty, applied to the ordered quantity.
	 */
	public String getQty() {
		try
		{
			if (lotSize != null && !lotSize.trim().equals("0") 
			&& !this.getVenue().contains("NCDEX") 
			&& !this.getVenue().contains("NSEFO") 
			&& !this.getVenue().contains("BSEFO") ) 
				return (Integer.parseInt(qty) / Integer.parseInt(lotSize)) + "";
			else return qty;	
		}
		catch (Exception e) 
		{
			return qty;
		}
	}

	/**
	 * Stores the value untouched; getQty decides later whether to show it as lots.
	 */
	public void setQty(String qtyAvgRate) {
		this.qty = qtyAvgRate;
	}

	public String getStatus() {
		return status;
	}
	
	/**
	 * Stores lotSize × lots as units, so getQty returns the same lot count for venues where it
	 * converts. A null or non-numeric lotSize throws NumberFormatException.
	 */
	public void setLots(int lots)
	{
		setQty((Integer.parseInt(lotSize) * lots) + "");
	}
	
	public void setStatus(String status) {
		this.status = status;
	}


	public String getPc() {
		return pc;
	}


	public void setPc(String pc) {
		this.pc = pc;
	}

	public void setLotSize(String lotSize)
	{
		this.lotSize = lotSize;
	}
	public String getLotSize()
	{
		return lotSize;
	}

	public String getLegNO() {
		return legNO;
	}

	public void setLegNO(String legNO) {
		this.legNO = legNO;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public OrderStatusItem getOrderLegOne() {
		return orderLegOne;
	}

	public void setOrderLegOne(OrderStatusItem orderLegOne) {
		this.orderLegOne = orderLegOne;
	}

	public OrderStatusItem getOrderLegTwo() {
		return orderLegTwo;
	}

	public void setOrderLegTwo(OrderStatusItem orderLegTwo) {
		this.orderLegTwo = orderLegTwo;
	}

	public boolean isSmartModifiable() {
		return smartModifiable;
	}

	public void setSmartModifiable(boolean smartModifiable) {
		this.smartModifiable = smartModifiable;
	}

	public boolean isSmart() {
		return smart;
	}
	
	public void setSmart(boolean smart) {
		this.smart = smart;
	}
	
	public int getBoColor()
	{
		return boColor;
	}
	
	public void setBoColor(int col)
	{
		this.boColor = col;
	}
	public void setBkdPrice(String bkdprice)
	{
		this.bkdPrice=bkdprice;
	}
	
	public String getBkdPrice()
	{
		return bkdPrice;
	}

	public String getPrice()
	{
		return price;
	}
	public void setPrice(String bkdprice)
	{
		this.price=bkdprice;
	}
	public void settrigerprice(String trigerprice)
	{
		this.trigerprice=trigerprice;
	}

	public String gettrigerprice()
	{
		return trigerprice;
	}

	/**
	 * Only "1", compared ignoring case, sets the flag; any other text clears it. A null argument
	 * throws NullPointerException.
	 */
	public void setCoverat(String tag4660)
	{
		if (tag4660.equalsIgnoreCase("1"))
		{
			this.coverat=true;
		}
		else
		{
			this.coverat=false;
		}

	}

	public boolean isCoverat()
	{
		return coverat;
	}
	public void setIsocoorder(boolean isocoorder) {
		this.isocoorder = isocoorder;
	}

	public boolean isIsocoorder() {
		return isocoorder;
	}

}
