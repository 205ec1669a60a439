/*
 * Singleton that returns the current time in milliseconds since the Unix epoch, read through a
 * fresh Calendar.
 */
package com.weldelin.flipmea.util;

import java.util.Calendar;

public class GetCurrentTime
{
	private static final GetCurrentTime ourInstance = new GetCurrentTime();

	public static GetCurrentTime getInstance()
	{
		return ourInstance;
	}

	public long getCurrentTime()
	{
		Calendar date =	Calendar.getInstance();
		return date.getTimeInMillis();
	}

	private GetCurrentTime() {
	}

}
