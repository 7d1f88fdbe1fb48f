/*
 * Date helpers: whole-day gaps between times, parsing of server times and formatting of play
 * positions.
 */
package com.mj.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Calendar days from start to end; negative when end is earlier. */
	public static Integer getBetweenDay(Date start, Date end) {
		// Both ends go to local midnight and the gap is rounded, so a 23- or 25-hour
		// daylight-saving day still counts as 1; 23:30 to 00:10 the next day also gives 1.
		return (int) Math.round((dayOf(end) - dayOf(start)) / (double) DAY);
	}

	private static long dayOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** Reads a "yyyy-MM-dd HH:mm:ss" time. */
	public static Date toDate(String time) throws ParseException {
		// A fresh formatter is made on each call because SimpleDateFormat can't be shared across
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
	}

	/** A length of time in milliseconds as "HH:mm:ss". */
	public static String showTime(int millis) {
		int seconds = millis / 1000;
		// 3725000 ms is 3725 s, shown as 01:02:05; hours don't wrap at 24.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
