package com.lorbenix.wiki.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True only for a non-empty string of digits.
     */
    public static boolean isNumeric(String str) {
        return !isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
    }

    public static String join(String separator, List<String> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(items.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Splits on the separator taken literally. Null or "" gives an empty list; the list is
     * always mutable.
     */
    public static List<String> splitToStringList(String text, String separator) {
        if (isEmpty(text)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(Pattern.quote(separator))));
    }
}
