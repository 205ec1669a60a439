/*
 * Carries one payout request's values as strings, set once through the constructor and read
 * through getters by the list adapter, which treats a null field as nothing to display.
 */
package com.weldelin.flipmea.ui.report;

public class PayoutstatusItems
{
	private String reqDate;
	private String reqAmount;
	private String appdDate;
	private String appdAmount;
	private String bankName;
	private String status;
	private String reason;

	public PayoutstatusItems(String reqDate, String reqAmount, String appdDate, String appdAmount, String bankName, String status, String reason)
	{
		super();
		this.reqDate = reqDate;
		this.reqAmount = reqAmount;
		this.appdDate = appdDate;
		this.appdAmount = appdAmount;
		this.bankName = bankName;
		this.status = status;
		this.reason = reason;
	}
	public String getReqDate()
	{
		return reqDate;
	}
	public String getReqAmount()
	{
		return reqAmount;
	}
	public String getAppdDate()
	{
		return appdDate;
	}
	public String getAppdAmount()
	{
		return appdAmount;
	}
	public String getBankName()
	{
		return bankName;
	}
	/**
	 * The adapter compares this case-insensitively against one-letter codes.
	 */
	public String getStatus()
	{
		return status;
	}
	public String getReason()
	{
		return reason;
	}

	
}
