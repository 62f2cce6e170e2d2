/*
 * Formats millisecond timestamps as Chinese relative-time or date strings measured against
 * System.currentTimeMillis, and also provides a countdown and a millisecond-to-second label. Each
 * call builds its own SimpleDateFormat, which uses the device's default locale and time zone.
 */
package com.lorbenix.wiki.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	public static String getyyyyMMdd(long time) {
		Date date = new Date(time);
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dataFormat.format(date);
	}

	/**
	 * Anything under a minute shows "1分钟前", including future times that give a negative
	 * difference. Minutes round up unless the seconds divide evenly, e.g. 150 s is min 2 plus 30
	 * s, giving "3分钟前"; 59 minutes with extra seconds reads "1小时前".
	 */
	public static String getTime(long oldTime) {
		String newTime = null;
		long timeD = System.currentTimeMillis() - oldTime;

		long second = timeD / 1000;
		long min = timeD / (1000 * 60);
		long hour = min / 60;

		if (second < 60) {
			newTime = String.valueOf(1) + "分钟前";
		} else if (min < 60) {
			if (second % 60 == 0) {
				newTime = String.valueOf(min) + "分钟前";
			} else if (min == 59) {
				newTime = String.valueOf(1) + "小时前";
			} else {
				newTime = String.valueOf(min + 1) + "分钟前";
			}
		} else if (hour < 24) {
			// Within a day the hours stay exact and the leftover minutes round up, e.g. 3725 s
			// gives "1小时3分钟前"; at :59 with extra seconds it rounds to the next whole hour.
			if ((min % 60) == 59) {
				if (second % 60 == 0) {
					newTime = String.valueOf(hour) + "小时" + (min % 60)
							+ "分钟前";
				} else {
					newTime = String.valueOf(hour + 1) + "小时前";
				}
			} else if ((min % 60) != 59) {
				if (second % 60 == 0) {
					newTime = String.valueOf(hour) + "小时" + (min % 60)
							+ "分钟前";
				} else {
					newTime = String.valueOf(hour) + "小时"
							+ ((min % 60) + 1) + "分钟前";
				}
			}
		} else {
			// 24 hours or more falls back to the plain yyyy-MM-dd date.
			Date date = new Date(oldTime);
			SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			newTime = dataFormat.format(date);
		}

		return newTime;
	}

	/**
	 * 未开始活动倒计时
	 */
	public static String getTimeLimit(long timeLimit) {
		// diff is in whole seconds. totalMin holds total minutes, and hours are never split into days.
		// For 3725 s: sec 5, 62 min, hou 1, min 2+1=3, giving "1小时3分钟后结束".
		long diff = timeLimit - System.currentTimeMillis();
		diff = diff / 1000;

		StringBuilder timeSB = new StringBuilder();
		String timeS;
		long hou, min, sec, totalMin;
		// With less than one whole second left, diff truncates to 0, which counts as ended.
		if (diff <= 0) {
			timeS = timeSB.append("已结束").toString();
		} else {
			sec = diff % 60;
			totalMin = diff / 60;
			hou = totalMin / 60;
			min = totalMin % 60;
			if (sec > 0) {
				min = min + 1;
			}

			// Rounding can push minutes to 60, e.g. 3599 s gives sec 59 and min 59+1=60, so hou
			// becomes 1 and the text is "1小时后结束".
			if (min == 60) {
				hou = hou + 1;
				min = 0;
			}

			if (hou > 0) {
				timeSB.append(hou).append("小时");
			}

			if (min > 0) {
				timeSB.append(min).append("分钟");
			}

			timeSB.append("后结束");

			timeS = timeSB.toString();
		}

		return timeS;
	}

	/**
	 * 毫秒转秒
	 */
	public static String getMillisToSecond(String millis) {
		// Integer division truncates, e.g. "2500" gives 2"; a non-numeric string makes
		// Long.parseLong throw NumberFormatException.
		long value = Long.parseLong(millis) / 1000;
		return value < 10 ? value + "\"" : value + "\"";
	}

	public static String getShowTime(long oldTime) {
		String showTime = null;
		long timeD = System.currentTimeMillis() - oldTime;

		long second = timeD / 1000;
		long min = timeD / (1000 * 60);
		long hour = min / 60;

		// Unlike getTime, anything under a minute reads "刚刚", and hours are truncated except at
		// :59 with extra seconds; older times step through days and then weeks.
		if (second < 60) {
			showTime = "刚刚";
		} else if (min < 60) {
			if (second % 60 == 0) {
				showTime = String.valueOf(min) + "分钟前";
			} else if (min == 59) {
				showTime = String.valueOf(1) + "小时前";
			} else {
				showTime = String.valueOf(min + 1) + "分钟前";
			}
		} else if (hour < 24) {
			if ((min % 60) == 59) {
				if (second % 60 == 0) {
					showTime = String.valueOf(hour) + "小时前";
				} else {
					showTime = String.valueOf(hour + 1) + "小时前";
				}
			} else if ((min % 60) != 59) {
				if (second % 60 == 0) {
					showTime = String.valueOf(hour) + "小时前";
				} else {
					showTime = String.valueOf(hour) + "小时前";
				}
			}
		} else if (hour < 168) {
			// Days and weeks truncate, e.g. 50 hours gives "2天前", and 500 hours is 20 days, giving
			// "2周前".
			showTime = String.valueOf(getDays(hour)) + "天前";

		} else if (hour < 720) {
			showTime = String.valueOf(getWeek(hour)) + "周前";
		} else {
			// 720 hours or more shows the full date, with 年, 月 and 日 after the year and the
			// zero-padded month and day.
			Date date = new Date(oldTime);
			SimpleDateFormat dataFormatY = new SimpleDateFormat("yyyy");
			SimpleDateFormat dataFormatM = new SimpleDateFormat("MM");
			SimpleDateFormat dataFormatD = new SimpleDateFormat("dd");
			showTime = dataFormatY.format(date) + "年"
					+ dataFormatM.format(date) + "月" + dataFormatD.format(date)
					+ "日";
		}

		return showTime;
	}

	private static long getDays(long hour) {
		return hour / 24;
	}

	private static long getWeek(long hour) {
		return getDays(hour) / 7;
	}

}
