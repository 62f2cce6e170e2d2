package com.lorbenix.wiki.utils;

/**
 * Relative times for lists; the wording is that of upload.DateUtils.friendlyTime.
 */
public class DateUtils {

    public static String fromToday(long timeMillis) {
        return com.lorbenix.wiki.upload.DateUtils.friendlyTime(timeMillis);
    }
}
