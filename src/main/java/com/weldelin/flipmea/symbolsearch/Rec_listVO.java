/*
 * Holds one record of symbol details as plain String properties, each with a getter and setter,
 * plus a map for properties that have no dedicated field. No method converts, validates or links
 * values. A setter stores its argument as given, and the matching getter returns that same
 * reference, or null if it was never set. Any parsing of prices, dates or flags is left to the
 * code that reads the record.
 */
package com.weldelin.flipmea.symbolsearch;

import java.util.HashMap;
import java.util.Map;

/**
 * There is only the default constructor, so a new instance starts with every String property null
 * and an empty additional-properties map, and is filled through the setters.
 */
public class Rec_listVO
{
	private String MISC1;

	/**
	 * ERRORCODE is stored like every other property and nothing here interprets it, so a record
	 * carrying an error code still exposes whatever other fields were set.
	 */
	private String ERRORCODE;

	public String getMISC1() {
		return MISC1;
	}

	public void setMISC1(String MISC1) {
		this.MISC1 = MISC1;
	}

	public String getMISC4() {
		return MISC4;
	}

	public void setMISC4(String MISC4) {
		this.MISC4 = MISC4;
	}

	public String getMISC5() {
		return MISC5;
	}

	/**
	 * Each MISC accessor touches only its own numbered field: setMISC6 writes MISC6, and the
	 * setter for MISC5 is declared further down.
	 */
	public void setMISC6(String MISC6) {
		this.MISC6 = MISC6;
	}

	public String getMISC6() {
		return MISC6;
	}

	/**
	 * Field declarations are interleaved with the accessors, but Java resolves fields regardless
	 * of where they are declared, so reordering them changes nothing.
	 */
	private String MISC4;
	private String VENUECODE;

	public void setMISC5(String MISC5) {
		this.MISC5 = MISC5;
	}

	private String MISC5;
	private String MISC6;

	public String getVENUECODE() {
		return VENUECODE;
	}

	public void setVENUECODE(String VENUECODE) {
		this.VENUECODE = VENUECODE;
	}

	private String ANNOUNCEMENT;

	public String getANNOUNCEMENT() {
		return ANNOUNCEMENT;
	}

	public void setANNOUNCEMENT(String ANNOUNCEMENT) {
		this.ANNOUNCEMENT = ANNOUNCEMENT;
	}

	public String getVENUESCRIPCODE() {
		return VENUESCRIPCODE;
	}

	public void setVENUESCRIPCODE(String VENUESCRIPCODE) {
		this.VENUESCRIPCODE = VENUESCRIPCODE;
	}

	private String VENUESCRIPCODE;
	private String SECURITYCODE;
	private String SERIES;
	private String SYMBOLNAME;
	private String INSTRUMENTTYPE;
	/**
	 * Numeric-looking values such as STRIKEPRICE, MARKETLOT, FACEVALUE and the support and
	 * resistance levels are kept as text. A value like "1250.50" stays exactly as given, and a
	 * caller must parse it and handle null or non-numeric text itself.
	 */
	private String STRIKEPRICE;
	private String CALLPUT;
	/**
	 * EXPIRATIONDATE is plain text as well, and no date format is imposed on it here.
	 */
	private String EXPIRATIONDATE;
	private String UNDERLYINGSCRIPCODE;
	private String PIVOTPOINT;
	private String MARKETLOT;
	private String EXTSCRIPCODE3;
	private String UNITS;
	private String FACEVALUE;
	private String FIRSTSUPPORT;
	private String SECONDSUPPORT;
	private String FIRSTRESISTANCE;
	private String SECONDRESISTANCE;
	private String SCRIPMGN;
	/**
	 * PRICENUMERATOR and PRICEDENOMINATOR are separate Strings that nothing here combines. Any
	 * ratio is computed by callers, who must deal with an empty or zero denominator before
	 * dividing.
	 */
	private String PRICENUMERATOR;
	public String getSECURITYCODE() {
		return SECURITYCODE;
	}

	public void setSECURITYCODE(String SECURITYCODE) {
		this.SECURITYCODE = SECURITYCODE;
	}

	public String getSERIES() {
		return SERIES;
	}

	public void setSERIES(String SERIES) {
		this.SERIES = SERIES;
	}

	public String getSYMBOLNAME() {
		return SYMBOLNAME;
	}

	public void setSYMBOLNAME(String SYMBOLNAME) {
		this.SYMBOLNAME = SYMBOLNAME;
	}

	public String getINSTRUMENTTYPE() {
		return INSTRUMENTTYPE;
	}

	public void setINSTRUMENTTYPE(String INSTRUMENTTYPE) {
		this.INSTRUMENTTYPE = INSTRUMENTTYPE;
	}

	public String getSTRIKEPRICE() {
		return STRIKEPRICE;
	}

	public void setSTRIKEPRICE(String STRIKEPRICE) {
		this.STRIKEPRICE = STRIKEPRICE;
	}

	public String getPIVOTPOINT() {
		return PIVOTPOINT;
	}

	public void setPIVOTPOINT(String PIVOTPOINT) {
		this.PIVOTPOINT = PIVOTPOINT;
	}

	public String getERRORCODE() {
		return ERRORCODE;
	}

	public void setERRORCODE(String ERRORCODE) {
		this.ERRORCODE = ERRORCODE;
	}

	public String getMARKETLOT() {
		return MARKETLOT;
	}

	public void setMARKETLOT(String MARKETLOT) {
		this.MARKETLOT = MARKETLOT;
	}

	public String getEXTSCRIPCODE3() {
		return EXTSCRIPCODE3;
	}

	public void setEXTSCRIPCODE3(String EXTSCRIPCODE3) {
		this.EXTSCRIPCODE3 = EXTSCRIPCODE3;
	}

	public String getUNITS() {
		return UNITS;
	}

	public void setUNITS(String UNITS) {
		this.UNITS = UNITS;
	}

	public String getFACEVALUE() {
		return FACEVALUE;
	}

	public void setFACEVALUE(String FACEVALUE) {
		this.FACEVALUE = FACEVALUE;
	}

	public String getFIRSTSUPPORT() {
		return FIRSTSUPPORT;
	}

	public void setFIRSTSUPPORT(String FIRSTSUPPORT) {
		this.FIRSTSUPPORT = FIRSTSUPPORT;
	}

	public String getSECONDSUPPORT() {
		return SECONDSUPPORT;
	}

	public void setSECONDSUPPORT(String SECONDSUPPORT) {
		this.SECONDSUPPORT = SECONDSUPPORT;
	}

	public String getFIRSTRESISTANCE() {
		return FIRSTRESISTANCE;
	}

	public void setFIRSTRESISTANCE(String FIRSTRESISTANCE) {
		this.FIRSTRESISTANCE = FIRSTRESISTANCE;
	}

	public String getSECONDRESISTANCE() {
		return SECONDRESISTANCE;
	}

	public void setSECONDRESISTANCE(String SECONDRESISTANCE) {
		this.SECONDRESISTANCE = SECONDRESISTANCE;
	}

	public String getSCRIPMGN() {
		return SCRIPMGN;
	}

	public void setSCRIPMGN(String SCRIPMGN) {
		this.SCRIPMGN = SCRIPMGN;
	}

	public String getPRICENUMERATOR() {
		return PRICENUMERATOR;
	}

	public void setPRICENUMERATOR(String PRICENUMERATOR) {
		this.PRICENUMERATOR = PRICENUMERATOR;
	}

	public String getPRICEDENOMINATOR() {
		return PRICEDENOMINATOR;
	}

	public void setPRICEDENOMINATOR(String PRICEDENOMINATOR) {
		this.PRICEDENOMINATOR = PRICEDENOMINATOR;
	}

	public String getGENERALNUMERATOR() {
		return GENERALNUMERATOR;
	}

	public void setGENERALNUMERATOR(String GENERALNUMERATOR) {
		this.GENERALNUMERATOR = GENERALNUMERATOR;
	}

	public String getGENERALDENOMINATOR() {
		return GENERALDENOMINATOR;
	}

	public void setGENERALDENOMINATOR(String GENERALDENOMINATOR) {
		this.GENERALDENOMINATOR = GENERALDENOMINATOR;
	}

	public String getAMCCODE() {
		return AMCCODE;
	}

	public void setAMCCODE(String AMCCODE) {
		this.AMCCODE = AMCCODE;
	}

	public String getCATEGORYCODE() {
		return CATEGORYCODE;
	}

	public void setCATEGORYCODE(String CATEGORYCODE) {
		this.CATEGORYCODE = CATEGORYCODE;
	}

	public String getMINSUBSCRFRESH() {
		return MINSUBSCRFRESH;
	}

	public void setMINSUBSCRFRESH(String MINSUBSCRFRESH) {
		this.MINSUBSCRFRESH = MINSUBSCRFRESH;
	}

	public String getMINSUBSCRADDL() {
		return MINSUBSCRADDL;
	}

	public void setMINSUBSCRADDL(String MINSUBSCRADDL) {
		this.MINSUBSCRADDL = MINSUBSCRADDL;
	}

	public String getDEPOSITORYALLOWED() {
		return DEPOSITORYALLOWED;
	}

	public void setDEPOSITORYALLOWED(String DEPOSITORYALLOWED) {
		this.DEPOSITORYALLOWED = DEPOSITORYALLOWED;
	}

	/**
	 * The allow and mandatory flags are Strings rather than booleans, so their meaning depends on
	 * the text the source supplies; no comparison or normalisation happens here.
	 */
	public String getSECALLOWSELL() {
		return SECALLOWSELL;
	}

	public void setSECALLOWSELL(String SECALLOWSELL) {
		this.SECALLOWSELL = SECALLOWSELL;
	}

	public String getSECALLOWBUY() {
		return SECALLOWBUY;
	}

	public void setSECALLOWBUY(String SECALLOWBUY) {
		this.SECALLOWBUY = SECALLOWBUY;
	}

	public String getMINREDVALUE() {
		return MINREDVALUE;
	}

	public void setMINREDVALUE(String MINREDVALUE) {
		this.MINREDVALUE = MINREDVALUE;
	}

	public String getMINREDQTY() {
		return MINREDQTY;
	}

	public void setMINREDQTY(String MINREDQTY) {
		this.MINREDQTY = MINREDQTY;
	}

	public String getSECDEPMANDATORY() {
		return SECDEPMANDATORY;
	}

	public void setSECDEPMANDATORY(String SECDEPMANDATORY) {
		this.SECDEPMANDATORY = SECDEPMANDATORY;
	}

	public String getSECALLOWDP() {
		return SECALLOWDP;
	}

	public void setSECALLOWDP(String SECALLOWDP) {
		this.SECALLOWDP = SECALLOWDP;
	}

	/**
	 * TICKSIZE, CEILINGPRICE and FLOORPRICE are stored independently. Nothing checks that the
	 * floor is below the ceiling or that either price is a multiple of the tick size.
	 */
	public String getTICKSIZE() {
		return TICKSIZE;
	}

	public void setTICKSIZE(String TICKSIZE) {
		this.TICKSIZE = TICKSIZE;
	}

	public String getCEILINGPRICE() {
		return CEILINGPRICE;
	}

	public void setCEILINGPRICE(String CEILINGPRICE) {
		this.CEILINGPRICE = CEILINGPRICE;
	}

	public String getFLOORPRICE() {
		return FLOORPRICE;
	}

	public void setFLOORPRICE(String FLOORPRICE) {
		this.FLOORPRICE = FLOORPRICE;
	}

	public String getISIN() {
		return ISIN;
	}

	public void setISIN(String ISIN) {
		this.ISIN = ISIN;
	}

	public String getMISC3() {
		return MISC3;
	}

	public void setMISC3(String MISC3) {
		this.MISC3 = MISC3;
	}

	public String getMISC8() {
		return MISC8;
	}

	public void setMISC8(String MISC8) {
		this.MISC8 = MISC8;
	}

	public String getACCRUEDINTEREST() {
		return ACCRUEDINTEREST;
	}

	public void setACCRUEDINTEREST(String ACCRUEDINTEREST) {
		this.ACCRUEDINTEREST = ACCRUEDINTEREST;
	}

	public String getRESEARCHBUYSELL() {
		return RESEARCHBUYSELL;
	}

	public void setRESEARCHBUYSELL(String RESEARCHBUYSELL) {
		this.RESEARCHBUYSELL = RESEARCHBUYSELL;
	}

	public String getRESEARCHNEWSPATH() {
		return RESEARCHNEWSPATH;
	}

	public void setRESEARCHNEWSPATH(String RESEARCHNEWSPATH) {
		this.RESEARCHNEWSPATH = RESEARCHNEWSPATH;
	}

	/**
	 * Returns the live map, not a copy, so entries a caller adds or removes change this object's
	 * state directly.
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * Replaces the map reference outright without merging the old entries; passing null makes
	 * later getAdditionalProperties calls return null.
	 */
	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	private String PRICEDENOMINATOR;
	private String GENERALNUMERATOR;
	private String GENERALDENOMINATOR;
	private String AMCCODE;
	private String CATEGORYCODE;
	private String MINSUBSCRFRESH;
	private String MINSUBSCRADDL;
	private String DEPOSITORYALLOWED;
	private String SECALLOWSELL;
	private String SECALLOWBUY;
	private String MINREDVALUE;
	private String MINREDQTY;
	private String SECDEPMANDATORY;
	private String SECALLOWDP;
	private String TICKSIZE;
	private String CEILINGPRICE;
	private String FLOORPRICE;
	private String ISIN;
	private String MISC3;
	private String MISC8;
	private String ACCRUEDINTEREST;
	private String RESEARCHBUYSELL;
	private String RESEARCHNEWSPATH;
	/**
	 * Starts as an empty HashMap so getAdditionalProperties returns a usable map before any setter
	 * call. HashMap accepts a null key and null values and keeps no insertion order.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public String getCALLPUT() {
		return CALLPUT;
	}

	/**
	 * Stores the value as given; nothing restricts it to a fixed set of codes.
	 */
	public void setCALLPUT(String CALLPUT) {
		this.CALLPUT = CALLPUT;
	}

	public String getEXPIRATIONDATE() {
		return EXPIRATIONDATE;
	}

	public void setEXPIRATIONDATE(String EXPIRATIONDATE) {
		this.EXPIRATIONDATE = EXPIRATIONDATE;
	}

	/**
	 * UNDERLYINGSCRIPCODE is kept apart from VENUESCRIPCODE and SECURITYCODE. No accessor derives
	 * one from another, so each must be set on its own.
	 */
	public String getUNDERLYINGSCRIPCODE() {
		return UNDERLYINGSCRIPCODE;
	}

	public void setUNDERLYINGSCRIPCODE(String UNDERLYINGSCRIPCODE) {
		this.UNDERLYINGSCRIPCODE = UNDERLYINGSCRIPCODE;
	}
}
