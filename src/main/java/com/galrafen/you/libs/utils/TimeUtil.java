/*
 * Turns timestamps into short Chinese display labels relative to the current day, and compares
 * dates by day and by week. format(String) parses "yyyy-MM-dd HH:mm:ss" and hands off to
 * format(Date), which buckets the date against today's midnight boundaries. Dates that fall on
 * today go to getTodayTimeBucket for a clock time. All calendar work uses the default time zone
 * and locale.
 */
package com.galrafen.you.libs.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {


	/**
	 * If parsing fails, the input string is returned unchanged.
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
		// Builds today's start at 00:00:00.000 local time.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Date todayStartTime = calendar.getTime();

		// Setting hour 24 rolls the lenient calendar to the next midnight, which becomes today's
		// end.
		calendar.set(Calendar.HOUR_OF_DAY, 24);

		Date todayEndTime = calendar.getTime();

		// 今天以后，未来时间
		if (date.after(todayEndTime)) {

			// 往后的年份
			if (date.getYear() > todayStartTime.getYear()) {
				// 未来
				dateStr = "未来";
			} else { // MM/dd
				// A future date in the current year shows as month/day; one in a later year gets
				// the future label instead.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
				dateStr = sdf.format(date);
			}

			return dateStr;
		} else if (date.before(todayStartTime)) {

			// 昨天
			if (date.before(new Date(todayStartTime.getTime() - 86400000)) == false) {
				// Anything from yesterday's midnight up to today's midnight counts as yesterday.
				dateStr = "昨天";
				return dateStr;
			} else {// 更早
				// Older dates show month/day unless they are both in an earlier calendar year and
				// more than 90 days back, which get the past-years label. If today is 10 January,
				// 20 December of last year still shows "12/20".
				Date ninetyDaysAgo = new Date(todayStartTime.getTime() - 90 * 86400000L);
				if (date.getYear() < todayStartTime.getYear() && date.before(ninetyDaysAgo)) {
					dateStr = "往年";
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
					dateStr = sdf.format(date);
				}
			}

			return dateStr;
		} else {// 今天
			// A date exactly at the next midnight is neither after the end nor before the start,
			// so it lands here and shows as HH:mm.
			return getTodayTimeBucket(date);
		}

	}

	private static String getTodayTimeBucket(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return sdf.format(date);
	}

	public static boolean isSameDay(long time1, long time2) {
		return isSameDay(new Date(time1), new Date(time2));

	}

	public static boolean isSameDay(Date date1, Date date2) {
		Calendar d1 = Calendar.getInstance();
		Calendar d2 = Calendar.getInstance();

		d1.setTime(date1);
		d2.setTime(date2);

		// Days match by calendar year and day of year in the default time zone.
		return d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR) && d1.get(Calendar.DAY_OF_YEAR) == d2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 比较两个日期是否是同一周
	 * 
	 * @param date1
	 *          日期1
	 * @param date2
	 *          日期2
	 * @return true - 是同一周 false - 不是
	 */
	public static boolean isSameWeek(Date date1, Date date2) {
		// Dates count as the same week when they share WEEK_OF_YEAR and are less than 8 days
		// apart. Across a year boundary the earlier-year date must also fall in December. That
		// case covers a late-December day that the calendar already numbers as week 1 of the next
		// year.
		boolean flag = false;
		Calendar d1 = Calendar.getInstance();
		Calendar d2 = Calendar.getInstance();
		d1.setTime(date1);
		d2.setTime(date2);

		// 年差
		int yearDiff = d1.get(Calendar.YEAR) - d2.get(Calendar.YEAR);
		if (yearDiff == 0) {

			if (d1.get(Calendar.WEEK_OF_YEAR) == d2.get(Calendar.WEEK_OF_YEAR)
					&& Math.abs(d1.getTimeInMillis() - d2.getTimeInMillis()) < 8 * 86400000L) {
				flag = true;
			}

		} else if (1 == yearDiff) {// 此时，可能d1 是下一年的第一周，d2 是此年最后一周
			if (Calendar.DECEMBER == d2.get(Calendar.MONTH)) {

				// 跨年
				if (d1.get(Calendar.WEEK_OF_YEAR) == d2.get(Calendar.WEEK_OF_YEAR)
						&& Math.abs(d1.getTimeInMillis() - d2.getTimeInMillis()) < 8 * 86400000L) {
					flag = true;
				}
			}
		} else if (-1 == yearDiff) {// 此时，可能d2 是下一年的第一周，d1 是此年最后一周
			if (Calendar.DECEMBER == d1.get(Calendar.MONTH)) {

				// 跨年
				if (d1.get(Calendar.WEEK_OF_YEAR) == d2.get(Calendar.WEEK_OF_YEAR)
						&& Math.abs(d1.getTimeInMillis() - d2.getTimeInMillis()) < 8 * 86400000L) {
					flag = true;
				}
			}
		}

		return flag;

	}

	/**
	 * 判断某一天时间是礼拜几
	 * 
	 * @param date
	 * @return 星期几的名称
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekOfDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one indexes the Sunday-first
		// name array.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return weekOfDays[w];
	}
}
