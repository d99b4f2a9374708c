/*
 * Formats timestamps as day-level display dates with no time of day: today, yesterday, month and
 * day within the current year, and the full date otherwise. format(long) and format(String)
 * normalise their input before handing off to format(Date).
 */
package com.galrafen.you.libs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil2 {

	/**
	 * Returns today's date as a number, for example 20240115.
	 */
	public static long today() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		return Long.valueOf(sdf.format(new Date()));
	}

	public static String format2(long time) {
		return new SimpleDateFormat("yyyy.M.dd").format(new Date(time));

	}

	/**
	 * Values below 10^10 are taken as seconds, so 1700000000 becomes 1700000000000 ms. Zero or
	 * negative input gives "".
	 */
	public static String format(long time) {
		if (time <= 0) {
			return "";
		}
		// 秒级时间戳转为毫秒
		if (time / Math.pow(10, 10) < 1) {
			time = time * 1000;
		}

		return format(new Date(time));
	}

	/**
	 * A string that fails to parse is returned unchanged.
	 */
	public static String format(String timeStr) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStr);
			timeStr = format(date);
		} catch (ParseException e) {
		}
		return timeStr;
	}

	public static String format(Date date) {

		String dateStr = "";
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Date todayStartTime = calendar.getTime();

		calendar.set(Calendar.HOUR_OF_DAY, 24);

		Date todayEndTime = calendar.getTime();

		// 今天以后，未来时间
		if (date.after(todayEndTime)) {

			// 往后的年份
			if (date.getYear() > todayStartTime.getYear()) {
				// Among future dates, only one in a later year includes the year.
				dateStr = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date);
			} else { // MM月dd日
				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
				dateStr = sdf.format(date);
			}

			return dateStr;
		} else if (date.before(todayStartTime)) {

			// 昨天
			if (date.before(new Date(todayStartTime.getTime() - 86400000)) == false) {
				dateStr = "昨天";
				return dateStr;
			} else {// 更早
				// Earlier dates in the current year omit the year; those from other years keep it.
				if (date.getYear() == todayStartTime.getYear()) {
					dateStr = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date);
				} else {
					dateStr = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date);
				}
			}

			return dateStr;
		} else {// 今天
			return "今天";
		}

	}

}
