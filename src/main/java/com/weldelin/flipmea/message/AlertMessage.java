package com.weldelin.flipmea.message;

public class AlertMessage {

	/**
	 * General messages.
	 */
	public static final int TYPE_GENERAL 	     = 0;
	
	/**
	 * Research  Messages.
	 */
	public static final int TYPE_RESEARCH_NEWS   = 1;
	
	/**
	 * Order and Trader related messages.   
	 */
	public static final int TYPE_ORDER_STATUS    = 2;
	
	/**
	 * Exchange messages.
	 */
	public static final int TYPE_EXCHANGE_NEWS = 3;
	
	/**
	 * Admin messages.
	 */
	public static final int TYPE_ADMIN_MESSAGE =4;

	/**
	 * Type of the message, that is one of the constants TYPE_GENERAL, TYPE_RESEARCH_NEWS,
	 *   TYPE_ORDER_STATUS, TYPE_EXCHANGE_NEWS, TYPE_ADMIN_MESSAGE.
	 */
	public int   type;
	
	public boolean read;
	
	/**
	 * Time of the message.
	 */
	public String time;
	
	/**
	 *  Senders name.
	 */
	public String source;
	

	public String data;

}
