/*
 * Uses the same relative-date buckets as TimeUtil, but a date on the current day yields the today
 * label rather than a clock time. format(String) parses "yyyy-MM-dd HH:mm:ss" and returns input
 * that fails to parse unchanged. Parsed dates go to format(Date).
 */
package com.galrafen.you.libs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil3 {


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

		// Hour 24 rolls the calendar to the next midnight, the end of today.
		calendar.set(Calendar.HOUR_OF_DAY, 24);

		Date todayEndTime = calendar.getTime();

		// 今天以后，未来时间
		if (date.after(todayEndTime)) {

			// 往后的年份
			if (date.getYear() > todayStartTime.getYear()) {
				// 未来
				dateStr = "未来";
			} else { // MM/dd
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
				dateStr = sdf.format(date);
			}

			return dateStr;
		} else if (date.before(todayStartTime)) {

			// 昨天
			if (date.before(new Date(todayStartTime.getTime() - 86400000)) == false) {
				dateStr = "昨天";
				return dateStr;
			} else {// 更早
				Date ninetyDaysAgo = new Date(todayStartTime.getTime() - 90 * 86400000L);
				// Only dates from an earlier year that are also more than 90 days back get the
				// past-years label; the rest show month/day.
				if (date.getYear() < todayStartTime.getYear() && date.before(ninetyDaysAgo)) {
					dateStr = "往年";
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
					dateStr = sdf.format(date);
				}
			}

			return dateStr;
		} else {// 今天
			return "今天";
		}

	}

}
