/*
 * Provides static date helpers that classify a time against today's calendar day, compare
 * timestamps and format relative Chinese labels. Day-level comparisons go through one shared
 * yyyy-MM-dd formatter, and every method uses the device's default time zone through
 * Calendar.getInstance(). The String overloads parse with that formatter and then delegate to the
 * Date overloads, and the long overloads wrap the millis in a Date.
 */
package com.lorbenix.wiki.upload;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * One hour, one day and one minute in milliseconds. The day value, 86,400,000, still fits in
     * int arithmetic before widening to long.
     */
    private static final long H_MILLIS = 60 * 60 * 1000;
    private static final long D_MILLIS = 24 * 60 * 60 * 1000;
    private static final long M_MILLIS = 60 * 1000;


    /**
     * Blocks instantiation, including through reflection, because the class is only a holder for
     * static methods.
     */
    private DateUtils() {
        throw new AssertionError();
    }

    /**
     * Formats to and parses from a day-only string, so two instants on the same local day compare
     * equal as text.
     */
    private static final SimpleDateFormat mSimpleDateFormat2Day = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Measures the date against midnight at the start of today, not against the current instant.
     * Any time within today maps to 0, and a null date also returns 0.
     */
    public static int timeDifference2Today(Date date) {
        int result = 0;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date todayDate = calendar.getTime();
            long todayTime = todayDate.getTime();
            long time = date.getTime();
            long defferenceTime = todayTime - time;
            // Example: a date tomorrow at 10:00 gives a difference of -34h, which is above -48h
            // but at most -24h, so the result is 1. Yesterday at 10:00 gives +14h, which is at
            // most 24h, so the result is -1.
            if (defferenceTime <= (-2 * D_MILLIS)) {
                result = 2;
            } else if (defferenceTime <= (-1 * D_MILLIS)) {
                result = 1;
            } else if (defferenceTime <= 0) {
                result = 0;
            } else if (defferenceTime <= D_MILLIS) {
                result = -1;
            } else {
                result = -2;
            }
        }
        return result;
    }

    /**
     * 判断日期与今天的时间差
     *
     * @param date
     * @return 后天及以后：2 明天：1 今天：0 昨天：-1 更早：-2
     */
    public static int timeDifference2Today(String date) {
        int result = 0;
        if (!TextUtils.isEmpty(date)) {
            Date mDate;
            try {
                mDate = mSimpleDateFormat2Day.parse(date);
            } catch (ParseException e) {
                // An unparseable string returns 0, the same value as today, so callers cannot tell
                // a bad input from today.
                return result;
            }
            result = timeDifference2Today(mDate);
        }
        return result;
    }

    /**
     * Treats the argument as epoch milliseconds.
     */
    public static int timeDifference2Today(long dateMullis) {
        Date date = new Date(dateMullis);
        return timeDifference2Today(date);
    }

    /**
     * 比较两个时间的先后
     *
     * @param start
     * @param end
     * @return start 早于 end：-1 相等：0 晚于：1
     */
    public static int timeDiff(long start, long end) {
        // Example: timeDiff(5, 9) returns -1 and timeDiff(9, 5) returns 1.
        return start < end ? -1 : (start == end ? 0 : 1);
    }

    /**
     * Compares the current time against end, so a future end gives -1.
     */
    public static int timeDiff(long end) {
        return timeDiff(System.currentTimeMillis(), end);
    }

    /**
     * 返回用中文描述的时间
     *
     * @param date
     * @return
     */
    public static String friendlyTime(long date) {
        String friendlyTime = "";
        Calendar cal = Calendar.getInstance();
        Date time = new Date(date);
        long timeLong = time.getTime();
        String curDate = mSimpleDateFormat2Day.format(cal.getTime());
        String paramDate = mSimpleDateFormat2Day.format(time);
        // The same-day test compares formatted day strings, so a time from just before midnight
        // and the current time shortly after it fall through to the day-number path.
        if (curDate.equals(paramDate)) {
            int hour = (int) ((cal.getTimeInMillis() - timeLong) / (H_MILLIS));
            // Less than one hour shows whole minutes, clamped to at least 1, so 20 seconds ago
            // reads as 1 minute ago.
            if (hour == 0)
                friendlyTime = Math.max((cal.getTimeInMillis() - timeLong) / M_MILLIS, 1L)
                        + "分钟前";
            else
                friendlyTime = hour + "小时前";
            return friendlyTime;
        }

        // Local day numbers: the zone offset is added before dividing. A date on a later day gives
        // negative days and returns "".
        long paramDay = (timeLong + cal.getTimeZone().getOffset(timeLong)) / D_MILLIS;
        long curDay = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / D_MILLIS;
        // Example: a time 5 local days back gives days = 5, which prints as 5天前, while 11 days
        // back falls to the formatted date.
        int days = (int) (curDay - paramDay);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - timeLong) / (H_MILLIS));
            if (hour == 0) {
                friendlyTime = Math.max(
                        (cal.getTimeInMillis() - timeLong) / M_MILLIS, 1L)
                        + "分钟前";
            } else {
                friendlyTime = hour + "小时前";
            }
        } else if (days == 1) {
            friendlyTime = "昨天";
        } else if (days == 2) {
            friendlyTime = "前天";
        } else if (days > 2 && days <= 10) {
            friendlyTime = days + "天前";
        } else if (days > 10) {
            friendlyTime = mSimpleDateFormat2Day.format(time);
        }
        return friendlyTime;
    }

    /**
     * Builds yesterday from the current time and compares the two values as day strings, so any
     * time of day on yesterday's date matches.
     */
    public static boolean isYesterday(Date date) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        // Calendar is lenient by default, so on the 1st, day 0 rolls back to the last day of the
        // previous month.
        calendar.set(Calendar.DATE, day - 1);
        Date yesterday = calendar.getTime();
        return mSimpleDateFormat2Day.format(yesterday).equals(mSimpleDateFormat2Day.format(date));
    }

    public static boolean isYesterday(long dateMullis) {
        Date date = new Date(dateMullis);
        return isYesterday(date);
    }

    public static boolean isYesterday(String date) {
        boolean result = false;
        if (!TextUtils.isEmpty(date)) {
            Date mDate;
            try {
                mDate = mSimpleDateFormat2Day.parse(date);
            } catch (ParseException e) {
                // Empty or unparseable input returns false.
                return result;
            }
            result = isYesterday(mDate);
        }
        return result;
    }

    /**
     * An empty or unparseable string yields 0 from timeDifference2Today, so the result defaults to
     * false, and only yesterday or earlier returns true.
     */
    public static boolean isBeforeTodayDefaultFalse(String date) {
        int value = timeDifference2Today(date);
        return value == -1 || value == -2;
    }

    public static String getToday2Day() {
        Calendar cal = Calendar.getInstance();
        return mSimpleDateFormat2Day.format(cal.getTime());
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * The type is a Calendar field constant such as Calendar.YEAR, and the field is read from the
     * current time.
     */
    public static int getTodayTimeForType(int type) {
        Calendar cal = Calendar.getInstance();
        return cal.get(type);
    }

    /**
     * Reads a Calendar field such as Calendar.HOUR_OF_DAY from the given epoch millis in the
     * default time zone.
     */
    public static int getTimeForType(long timeMillis, int type) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        return cal.get(type);
    }

    /**
     * Returns the current epoch milliseconds as a decimal string.
     */
    public static String getToday2Millis() {
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.getTimeInMillis());
    }

}
