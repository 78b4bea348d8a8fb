package com.mirenex.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtility {

	/**
	 * Formats a Unix time in seconds with the given pattern; text that is not a number comes back
	 * as is.
	 */
	public static String convertTimeStampToDate(String epochSeconds, String pattern) {
		try {
			long seconds = Long.parseLong(epochSeconds.trim());
			// Date takes milliseconds, so "60" becomes 60000 ms.
			return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
		} catch (Exception e) {
			// Null text or a bad pattern also lands here, and the input comes back unchanged.
			return epochSeconds;
		}
	}

	public static String convertDatetoTimeStampInSecon(Date date) {
		// Integer division drops the milliseconds: 1999 ms gives "1".
		return String.valueOf(date.getTime() / 1000);
	}
}
