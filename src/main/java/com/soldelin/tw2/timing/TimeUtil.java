/*
 * Converts between server and client time and formats durations and timestamps as text. Client
 * seconds equal server seconds plus State.get().getServerTimeDiff(), and getNowInServerSeconds
 * applies the inverse. Every method that reads the current time goes through getNowInMilliSeconds,
 * so setting now fixes the clock for all of them. The shared SimpleDateFormat instances use the
 * default locale and time zone.
 */
package com.soldelin.tw2.timing;

import com.soldelin.tw2.data.State;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeUtil {

	/**
	 * All operands are int, and the product 86,400,000 fits in int before it is widened to long.
	 */
	public static final long DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;
	public static final int HOUR_IN_SECONDS = 60 * 60;
	public static final int SECOND_IN_MILLISECONDS = 1000;

	public static final String DELTA_TIME_FORMAT = "%02d:%02d:%02d";
	public static final String DELTA_TIME_FORMAT_SHORT = "%02d:%02d";

	public static final String DELTA_TIME_FORMAT_LONG = "%02dd %02d:%02d:%02d";

	/**
	 * When non-null, this value replaces the system clock in every "now" method; null means live
	 * time.
	 */
	public static Long now = null;

	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	public static final DateFormat HOUR_FORMAT = new SimpleDateFormat("HH:mm");
	public static final DateFormat SECOND_FORMAT = new SimpleDateFormat("HH:mm:ss");

	private TimeUtil() {

	}

	public static long convertServerSecondsToClientMilliSeconds(int serverTimeInSeconds) {
		// The offset is added in int and then widened before multiplying by 1000, so milliseconds
		// cannot overflow int. Example: diff 3600 and server 1000 give 4600 s, which becomes
		// 4,600,000 ms.
		int serverTime = State.get().getServerTimeDiff() + serverTimeInSeconds;
		return Integer.valueOf(serverTime).longValue() * SECOND_IN_MILLISECONDS;
	}

	public static int convertServerSecondsToClientSeconds(int serverTimeInSeconds) {
		return State.get().getServerTimeDiff() + serverTimeInSeconds;
	}

	public static long getNowInMilliSeconds() {
		return now == null ? new Date().getTime() : now.longValue();
	}

	public static int getNowInSeconds() {
		return Long.valueOf(getNowInMilliSeconds() / 1000).intValue();
	}

	public static int getNowInServerSeconds() {
		// Subtracting the offset turns client seconds back into server seconds, reversing
		// convertServerSecondsToClientSeconds.
		return Long.valueOf(getNowInMilliSeconds() / 1000).intValue() - State.get().getServerTimeDiff();
	}

	/**
	 * Strips whole days, then hours, then minutes by division and subtraction. Example: 90061
	 * gives 1 day, 1 h, 1 min and 1 s, formatted as "01d 01:01:01". Negative input produces
	 * negative fields because Java division truncates toward zero.
	 */
	public static String formatDeltaTimeInSecondsLong(int clientTimeInSeconds) {
		int days = (clientTimeInSeconds) / HOUR_IN_SECONDS / 24;
		clientTimeInSeconds -= days * HOUR_IN_SECONDS * 24;

		int hours = (clientTimeInSeconds) / HOUR_IN_SECONDS;
		clientTimeInSeconds -= hours * HOUR_IN_SECONDS;

		int minutes = (clientTimeInSeconds) / 60;
		clientTimeInSeconds -= minutes * 60;

		int seconds = clientTimeInSeconds;
		return String.format(DELTA_TIME_FORMAT_LONG, days, hours, minutes, seconds);
	}

	/**
	 * Hours are not capped at 24, so 90061 gives "25:01:01". Zero or negative input gives
	 * "00:00:00".
	 */
	public static String formatDeltaTimeInSeconds(int clientTimeInSeconds) {
		String formattedTime;

		if (clientTimeInSeconds > 0) {
			int hours = (clientTimeInSeconds) / HOUR_IN_SECONDS;
			clientTimeInSeconds -= hours * HOUR_IN_SECONDS;

			int minutes = (clientTimeInSeconds) / 60;
			clientTimeInSeconds -= minutes * 60;

			int seconds = clientTimeInSeconds;

			formattedTime = String.format(DELTA_TIME_FORMAT, hours, minutes, seconds);
		} else {
			formattedTime = String.format(DELTA_TIME_FORMAT, 0, 0, 0);
		}

		return formattedTime;
	}

	public static String formatDeltaTimeInSecondsShort(int clientTimeInSeconds) {
		String formattedTime;

		if (clientTimeInSeconds > 0) {
			// The modulo discards whole hours. Example: 3725 gives 2 minutes, then 3725 − 120 =
			// 3605, and 3605 % 60 = 5, so the result is "02:05".
			int minutes = (clientTimeInSeconds % HOUR_IN_SECONDS) / 60;
			clientTimeInSeconds -= minutes * 60;

			int seconds = clientTimeInSeconds % 60;

			formattedTime = String.format(DELTA_TIME_FORMAT_SHORT, minutes, seconds);
		} else {
			formattedTime = String.format(DELTA_TIME_FORMAT_SHORT, 0, 0);
		}

		return formattedTime;
	}

	/**
	 * The input is in seconds, so multiplying by 1000 gives epoch milliseconds; Format.format
	 * accepts the boxed Long as a Number.
	 */
	public static String formatTimeAsDate(long clientTimeInSeconds) {
		return DATE_FORMAT.format(clientTimeInSeconds * 1000);
	}

	public static String formatTimeAsHours(long clientTimeInSeconds) {
		return HOUR_FORMAT.format(clientTimeInSeconds * 1000);
	}

	public static String formatTimeAsSeconds(long clientTimeInSeconds) {
		return SECOND_FORMAT.format(clientTimeInSeconds * 1000);
	}
}
