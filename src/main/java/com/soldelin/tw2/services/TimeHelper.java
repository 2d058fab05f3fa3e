package com.soldelin.tw2.services;

import com.soldelin.tw2.timing.TimeUtil;

public class TimeHelper
{
	public static TimeConversion inMS = new TimeConversion();

	/**
	 * All values are milliseconds. For example, day = 24 * 3,600,000 = 86,400,000 and threeDay =
	 * 259,200,000, both within int range.
	 */
	static public final class TimeConversion
	{
		public final int min = 60 * 1000;
		public final int fiveMin = 5 * min;
		public final int tenMin = 10 * min;
		public final int hour = 60 * min;
		public final int sixHour = 6 * hour;
		public final int day = 24 * hour;
		public final int threeDay = 3 * day;
	}

	// Convert a time in seconds, which is received from server, into a time in ms, the format, which is used throughout the client.
	public long server2ClientTime(int serverTime)
	{
		return TimeUtil.convertServerSecondsToClientMilliSeconds(serverTime);
	}

	// Overload for values that are not server timestamps; returns them unchanged.
	public Object server2ClientTime(Object serverTime)
	{
		return serverTime;
	}

	public String readableSeconds(int serverTime)
	{
		return TimeUtil.formatDeltaTimeInSeconds(serverTime);
	}
}
