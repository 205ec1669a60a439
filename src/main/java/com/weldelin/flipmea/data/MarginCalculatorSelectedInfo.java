package com.weldelin.flipmea.data;

/**
 * Mutable holder of the values chosen for the margin calculator. Setters store their argument as
 * given, with no checks or conversion.
 */
public class MarginCalculatorSelectedInfo
{
	private String venue;
	
	private String instrumentTypeStr;
	
	private String optionStyleStr;
	
	/**
	 * The plural-named fields each hold a single String. This class does not split, count or
	 * compare them.
	 */
	private String symbols;
	
	private String scripCodes;
	
	private String lotSizes;
	
	private String strikePrices;
	
	private String securityNames;
	
	private String contractDates;
	
	private String tradingUnits;
	
	private String priceQuoteFactors;
	
	private String series;
	
	/**
	 * The only numeric field. It stays 0 until setSequenceNo is called, while every String field
	 * starts as null.
	 */
	private int sequenceNo;
	
	private String amccode;
	
	private String category;
	
	/**
	 * Nav and NavDate start with a capital letter, unlike the other fields. Their setters
	 * therefore assign without this.
	 */
	private String Nav;
	
	private String NavDate;
	
	private String minsubdfresh;
	
	private String minsubadd;
	
	private String mfname;
	
	private String isin;
	
	
	
	/**
	 * @return the sequenceNo
	 */
	public int getSequenceNo() 
	{
		return sequenceNo;
	}
	

	/**
	 * @param sequenceNo the sequenceNo to set
	 */
	public void setSequenceNo(int sequenceNo) 
	{
		this.sequenceNo = sequenceNo;
	}
	
	
	/**
	 * @return the venue
	 */
	public String getVenue() 
	{
		return venue;
	}

	/**
	 * @param venue the venue to set
	 */
	public void setVenue(String venue) 
	{
		this.venue = venue;
	}

	

	/**
	 * @return the instrumentTypeStr
	 */
	public String getInstrumentTypeStr() 
	{
		return instrumentTypeStr;
	}

	/**
	 * @param instrumentTypeStr the instrumentTypeStr to set
	 */
	public void setInstrumentTypeStr(String instrumentTypeStr) 
	{
		this.instrumentTypeStr = instrumentTypeStr;
	}

	
	/**
	 * @return the optionStyleStr
	 */
	public String getOptionStyleStr() 
	{
		return optionStyleStr;
	}

	/**
	 * @param optionStyleStr the optionStyleStr to set
	 */
	public void setOptionStyleStr(String optionStyleStr) 
	{
		this.optionStyleStr = optionStyleStr;
	}


	/**
	 * @return the symbols
	 */
	public String getSymbols() 
	{
		return symbols;
	}

	/**
	 * @param symbols the symbols to set
	 */
	public void setSymbols(String symbols) 
	{
		this.symbols = symbols;
	}

	/**
	 * @return the scripCodes
	 */
	public String getScripCodes() 
	{
		return scripCodes;
	}

	/**
	 * @param scripCodes the scripCodes to set
	 */
	public void setScripCodes(String scripCodes) 
	{
		this.scripCodes = scripCodes;
	}

	/**
	 * @return the lotSizes
	 */
	public String getLotSizes() 
	{
		return lotSizes;
	}

	/**
	 * @param lotSizes the lotSizes to set
	 */
	public void setLotSizes(String lotSizes) 
	{
		this.lotSizes = lotSizes;
	}

	/**
	 * @return the strikePrices
	 */
	public String getStrikePrices() 
	{
		return strikePrices;
	}

	/**
	 * @param strikePrices the strikePrices to set
	 */
	public void setStrikePrices(String strikePrices) 
	{
		this.strikePrices = strikePrices;
	}

	/**
	 * @return the securityNames
	 */
	public String getSecurityNames() 
	{
		return securityNames;
	}

	/**
	 * @param securityNames the securityNames to set
	 */
	public void setSecurityNames(String securityNames) 
	{
		this.securityNames = securityNames;
	}

	/**
	 * @return the contractDates
	 */
	public String getContractDates() 
	{
		return contractDates;
	}

	/**
	 * @param contractDates the contractDates to set
	 */
	public void setContractDates(String contractDates) 
	{
		this.contractDates = contractDates;
	}

	/**
	 * @return the tradingUnits
	 */
	public String getTradingUnits() 
	{
		return tradingUnits;
	}

	/**
	 * @param tradingUnits the tradingUnits to set
	 */
	public void setTradingUnits(String tradingUnits) 
	{
		this.tradingUnits = tradingUnits;
	}

	/**
	 * @return the priceQuoteFactors
	 */
	public String getPriceQuoteFactors() 
	{
		return priceQuoteFactors;
	}

	/**
	 * @param priceQuoteFactors the priceQuoteFactors to set
	 */
	public void setPriceQuoteFactors(String priceQuoteFactors) 
	{
		this.priceQuoteFactors = priceQuoteFactors;
	}

	/**
	 * @return the series
	 */
	public String getSeries() 
	{
		return series;
	}

	/**
	 * @param series the series to set
	 */
	public void setSeries(String series) 
	{
		this.series = series;
	}


	public String getAmccode() {
		return amccode;
	}


	public void setAmccode(String amccode) {
		this.amccode = amccode;
	}


	public String getCategory() {
		return category;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public String getNav() {
		return Nav;
	}


	/**
	 * The parameter differs from the field only in case, so this assignment reaches the field.
	 */
	public void setNav(String nav) {
		Nav = nav;
	}


	public String getNavDate() {
		return NavDate;
	}


	public void setNavDate(String navDate) {
		NavDate = navDate;
	}


	/**
	 * The accessor names follow the field spelling, so renaming the field means renaming these
	 * methods too.
	 */
	public String getMinsubdfresh() {
		return minsubdfresh;
	}


	public void setMinsubdfresh(String minsubdfresh) {
		this.minsubdfresh = minsubdfresh;
	}


	public String getMinsubadd() {
		return minsubadd;
	}


	public void setMinsubadd(String minsubadd) {
		this.minsubadd = minsubadd;
	}


	public String getMfname() {
		return mfname;
	}


	public void setMfname(String mfname) {
		this.mfname = mfname;
	}


	public String getIsin() {
		return isin;
	}


	public void setIsin(String isin) {
		this.isin = isin;
	}


}
