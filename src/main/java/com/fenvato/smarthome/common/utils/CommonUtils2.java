/*
 * Small string and time formatting helpers. The two time formatters turn an epoch-millisecond
 * value into short Chinese text relative to the current clock, such as "today", "yesterday" or "N
 * minutes ago", and fall back to formatDate for older times. Both return "" for null.
 */
package com.fenvato.smarthome.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public final class CommonUtils2 {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * Only space, tab, CR and LF count as blank, so a string made of other whitespace, such as a
	 * non-breaking space, is not blank.
	 */
	public static boolean isBlank(String s) {
		if (s == null || "".equals(s)) {
			return true;
		}

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Replaces each "{i}" with formatArgs[i], from index 0 upward. Text brought in by an earlier
	 * argument is scanned again, so if args[0] is "{1}", it ends up replaced by args[1].
	 * formatArgs must not be null, and no element may be null, when originalStr is non-empty.
	 */
	public static String formatPlaceholders(String originalStr,
			String[] formatArgs) {
		if (originalStr == null || originalStr.isEmpty() || formatArgs.length <= 0) {
			return originalStr;
		}

		for (int i = 0; i < formatArgs.length; i++) {
			originalStr = originalStr.replace("{" + i + "}", formatArgs[i]);
		}

		return originalStr;
	}

	public static String nullToEmpty(String s) {
		if (s == null) {
			return "";
		} else {
			return s;
		}
	}

	/**
	 * 将毫秒数转为与当前时间相对的时间串,如今天，昨天等
	 */
	public static String formatRelativeTime(Long time) {
		if (time == null)
			return "";

		String formatTime = "";
		Calendar oldTime = Calendar.getInstance();
		Calendar newTime = Calendar.getInstance();
		oldTime.setTimeInMillis(time);
		// 1000*60*60*24*2 = 172,800,000 ms (two days) still fits in an int. A future time gives a
		// negative difference, so it always falls through to the day checks.
		if (System.currentTimeMillis() - time > 1000 * 60 * 60 * 24 * 2) {
			return formatDate(new Date(time), "MM-dd HH:mm");
		} else if (newTime.get(Calendar.DAY_OF_YEAR)
				- oldTime.get(Calendar.DAY_OF_YEAR) == 0) {
			formatTime += "今天";
		} else if (newTime.get(Calendar.DAY_OF_YEAR)
				- oldTime.get(Calendar.DAY_OF_YEAR) == 1) {
			formatTime += "昨天";
		} else {
			return formatDate(new Date(time), "MM-dd HH:mm");
		}

		// Example: a time at 15:30 yesterday falls in the 12–18 bucket, giving "昨天下午15:30".
		int hour = oldTime.get(Calendar.HOUR_OF_DAY);
		if (hour >= 0 && hour < 6) {
			formatTime += "凌晨";
		} else if (hour >= 6 && hour < 12) {
			formatTime += "上午";
		} else if (hour >= 12 && hour < 18) {
			formatTime += "下午";
		} else {
			formatTime += "晚上";
		}

		formatTime += formatDate(new Date(time), "HH:mm");

		return formatTime;
	}

	/**
	 * 按指定的格式，格式化日期
	 */
	public static String formatDate(Date date, String pattern) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * 将以毫秒存储的时间格式化为与当前时间相隔的时间,如3小时前,刚刚
	 */
	public static String formatTimeAgo(Long time) {
		if (time == null)
			return "";
		String formatTime = "";
		long distance = System.currentTimeMillis() - time;
		// Integer division truncates, so 59 s gives 0 minutes and "刚刚". Future times also land
		// there, because the value is negative.
		distance = distance / 1000 / 60;// 转成分钟间隔
		if (distance < 1) {
			formatTime += "刚刚";
		} else if (distance < 60) {
			formatTime += distance + "分钟前";
		} else if (distance / 60 < 24) {
			formatTime += distance / 60 + "小时前";
		} else {
			return formatDate(new Date(time), "yyyy-MM-dd");
		}
		return formatTime;
	}

}
