package jp.dallevan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日付ユーティリティ. Months given as int are 1-based; a month out of 1..12 rolls into the
 * year before or after.
 */
public class DateUtil {

	/** Parses str with the pattern; null when it does not parse. */
	public static Date getDateFromString(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Formats the date with the pattern; "" for a null date. */
	public static String getStrDateFromDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** Formats epoch milliseconds with the pattern. */
	public static String getTargetFormatDate(long time, String pattern) {
		return getStrDateFromDate(new Date(time), pattern);
	}

	public static String getToday(String pattern) {
		return getTargetFormatDate(System.currentTimeMillis(), pattern);
	}

	/** True when the day of a date tag (yyyyMMdd...) comes after today. */
	public static boolean isFuture(String dateTag) {
		return dateTag.substring(0, 8).compareTo(getToday("yyyyMMdd")) > 0;
	}

	/** Day of week (Calendar.SUNDAY 1 to SATURDAY 7) of the first day of the month. */
	public static int getStartDayOfTargetMonth(int year, int month) {
		return getCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK);
	}

	/** Day of week (Calendar.SUNDAY 1 to SATURDAY 7) of the last day of the month. */
	public static int getEndDayOfTargetMonth(int year, int month) {
		return getCalendar(year, month, getEndDateOfTargetMonth(year, month)).get(Calendar.DAY_OF_WEEK);
	}

	/** Number of the last day of the month, e.g. 29 for February 2016. */
	public static int getEndDateOfTargetMonth(int year, int month) {
		return getCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The day as yyyyMMdd, in the month moved by addMonth; e.g. (2015, 1, 30, -1) gives 20141230. */
	public static int getTargetDateNo(int year, int month, int day, int addMonth) {
		Calendar c = getCalendar(year, month + addMonth, day);
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private static Calendar getCalendar(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}
}
