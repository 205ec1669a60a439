/*
 * Holds one alert row that arrives as JSON under upper-case keys, plus display fields that other
 * code fills in after parsing. Every JSON-mapped value is kept as a String, including ENABLED,
 * TRIGGERED, SMSREQUIRED, STRIKEPRICE and VALUE, so any flag test or number parse is left to the
 * caller. The getters and setters keep the upper-case key spelling, while the fields start with a
 * lower-case letter; Gson matches on the annotation values, not on these names.
 */
package com.weldelin.flipmea.ui.vos.alertlist;

import com.weldelin.flipmea.data.CurrentAlertVO;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertResp {

/**
 * Gson matches this key exactly as written, so a response that spells it in another case leaves
 * the field null.
 */
@SerializedName("INSTRUMENTTYPE")
@Expose
private String iNSTRUMENTTYPE;
@SerializedName("ALERTSOURCE")
@Expose
private String aLERTSOURCE;
@SerializedName("VENUESCRIPCODE")
@Expose
private String vENUESCRIPCODE;
@SerializedName("SERIES")
@Expose
private String sERIES;
@SerializedName("OPERATOR")
@Expose
private String oPERATOR;
@SerializedName("VALIDTILL")
@Expose
private String vALIDTILL;
@SerializedName("SERIALNO")
@Expose
private String sERIALNO;
/**
 * This is stored as the raw string from the response rather than as a boolean; callers compare the
 * text themselves.
 */
@SerializedName("ENABLED")
@Expose
private String eNABLED;
@SerializedName("ENTERINGUSERCODE")
@Expose
private String eNTERINGUSERCODE;
/**
 * Because this is kept as text, a missing or non-numeric strike price does not make parsing fail
 * here.
 */
@SerializedName("STRIKEPRICE")
@Expose
private String sTRIKEPRICE;
@SerializedName("SECURITYCODE")
@Expose
private String sECURITYCODE;
@SerializedName("TRIGGERED")
@Expose
private String tRIGGERED;
@SerializedName("VALUE")
@Expose
private String vALUE;
@SerializedName("ORDERINGUSERCODE")
@Expose
private String oRDERINGUSERCODE;
@SerializedName("VENUECODE")
@Expose
private String vENUECODE;
@SerializedName("ALERTUNIQUEID")
@Expose
private String aLERTUNIQUEID;
@SerializedName("SMSREQUIRED")
@Expose
private String sMSREQUIRED;
@SerializedName("FIELDID")
@Expose
private String fIELDID;
@SerializedName("EXPIRATIONDATE")
@Expose
private String eXPIRATIONDATE;
@SerializedName("CALLPUT")
@Expose
private String cALLPUT;

private String line1;

private String line2;

/**
 * Links the parsed row to a CurrentAlertVO passed in through setAlertVO; it stays null until that
 * setter is called.
 */
private CurrentAlertVO alertVO;

private String alertString1;

private String alertString2;

/**
 * Reports the fired flag, a boolean kept apart from the TRIGGERED string; it stays false until
 * setFired is called.
 */
public boolean isFired() {
	return fired;
}

public void setFired(boolean fired) {
	this.fired = fired;
}

/**
 * This is a primitive boolean, so a new instance starts with false.
 */
private boolean fired;

public String getINSTRUMENTTYPE() {
return iNSTRUMENTTYPE;
}

public void setINSTRUMENTTYPE(String iNSTRUMENTTYPE) {
this.iNSTRUMENTTYPE = iNSTRUMENTTYPE;
}

public String getALERTSOURCE() {
return aLERTSOURCE;
}

public void setALERTSOURCE(String aLERTSOURCE) {
this.aLERTSOURCE = aLERTSOURCE;
}

public String getVENUESCRIPCODE() {
return vENUESCRIPCODE;
}

public void setVENUESCRIPCODE(String vENUESCRIPCODE) {
this.vENUESCRIPCODE = vENUESCRIPCODE;
}

public String getSERIES() {
return sERIES;
}

public void setSERIES(String sERIES) {
this.sERIES = sERIES;
}

public String getOPERATOR() {
return oPERATOR;
}

public void setOPERATOR(String oPERATOR) {
this.oPERATOR = oPERATOR;
}

public String getVALIDTILL() {
return vALIDTILL;
}

public void setVALIDTILL(String vALIDTILL) {
this.vALIDTILL = vALIDTILL;
}

public String getSERIALNO() {
return sERIALNO;
}

public void setSERIALNO(String sERIALNO) {
this.sERIALNO = sERIALNO;
}

public String getENABLED() {
return eNABLED;
}

public void setENABLED(String eNABLED) {
this.eNABLED = eNABLED;
}

public String getENTERINGUSERCODE() {
return eNTERINGUSERCODE;
}

public void setENTERINGUSERCODE(String eNTERINGUSERCODE) {
this.eNTERINGUSERCODE = eNTERINGUSERCODE;
}

public String getSTRIKEPRICE() {
return sTRIKEPRICE;
}

public void setSTRIKEPRICE(String sTRIKEPRICE) {
this.sTRIKEPRICE = sTRIKEPRICE;
}

public String getSECURITYCODE() {
return sECURITYCODE;
}

public void setSECURITYCODE(String sECURITYCODE) {
this.sECURITYCODE = sECURITYCODE;
}

public String getTRIGGERED() {
return tRIGGERED;
}

public void setTRIGGERED(String tRIGGERED) {
this.tRIGGERED = tRIGGERED;
}

public String getVALUE() {
return vALUE;
}

public void setVALUE(String vALUE) {
this.vALUE = vALUE;
}

public String getORDERINGUSERCODE() {
return oRDERINGUSERCODE;
}

public void setORDERINGUSERCODE(String oRDERINGUSERCODE) {
this.oRDERINGUSERCODE = oRDERINGUSERCODE;
}

public String getVENUECODE() {
return vENUECODE;
}

public void setVENUECODE(String vENUECODE) {
this.vENUECODE = vENUECODE;
}

/**
 * This is carried as a string; nothing here checks that it is present or unique.
 */
public String getALERTUNIQUEID() {
return aLERTUNIQUEID;
}

public void setALERTUNIQUEID(String aLERTUNIQUEID) {
this.aLERTUNIQUEID = aLERTUNIQUEID;
}

public String getSMSREQUIRED() {
return sMSREQUIRED;
}

public void setSMSREQUIRED(String sMSREQUIRED) {
this.sMSREQUIRED = sMSREQUIRED;
}

public String getFIELDID() {
return fIELDID;
}

public void setFIELDID(String fIELDID) {
this.fIELDID = fIELDID;
}

public String getEXPIRATIONDATE() {
return eXPIRATIONDATE;
}

public void setEXPIRATIONDATE(String eXPIRATIONDATE) {
this.eXPIRATIONDATE = eXPIRATIONDATE;
}

public String getCALLPUT() {
return cALLPUT;
}

public void setCALLPUT(String cALLPUT) {
this.cALLPUT = cALLPUT;
}

public String getLine1() {
	return line1;
}

public void setLine1(String line1) {
	this.line1 = line1;
}

public String getLine2() {
	return line2;
}

public void setLine2(String line2) {
	this.line2 = line2;
}

public CurrentAlertVO getAlertVO() {
	return alertVO;
}

public void setAlertVO(CurrentAlertVO alertVO) {
	this.alertVO = alertVO;
}

public String getAlertString1() {
	return alertString1;
}

/**
 * The alertString1 and alertString2 setters both name their parameter alertString, and each one
 * writes only its own field.
 */
public void setAlertString1(String alertString) {
	this.alertString1 = alertString;
}

public String getAlertString2() {
	return alertString2;
}

public void setAlertString2(String alertString) {
	this.alertString2 = alertString;
}

}
