/*
 * Moves a date by whole days and can format the result.
 */
package com.mj.payment.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/** The date that many days after the given one. */
	public static Date getPriDay(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar carries over month ends, and negative counts go back: 3 days after the 30th of
		// a 31-day month is the 2nd of the next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** The date that many days after the given one, written with the pattern. */
	public static String addDays(Date date, int days, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(getPriDay(date, days));
	}
}
