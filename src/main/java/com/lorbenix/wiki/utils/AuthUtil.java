/*
 * Static checks for form input: phone numbers, passwords and nicknames by regular expression, plus
 * a test that no string in a list is empty.
 */
package com.lorbenix.wiki.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Description: 用于普通字段的验证
 */
public class AuthUtil {
    /**
     * 验证手机号码
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // Eleven digits, starting with 1 and then one of 3, 4, 5, 7 or 8; "13800000000" passes,
        // "12800000000" fails.
        String phone = "^1[34578]\\d{9}$";
        Pattern pattern = Pattern.compile(phone);

        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 验证密码
     */
    public static boolean isPasswordValid(String passwordStr) {
        boolean isValid = false;
        //注册用户过程中可以输入的字符包括关键字		
        String pwd = "[a-zA-Z0-9~!@#\\$%\\^&\\*\\(\\)\\-_\\+<>\\?:\\{\\}\\\\|\"`,\\./;'\\[\\]]{6,16}$";
        Pattern pattern = Pattern.compile(pwd);

        Matcher matcher = pattern.matcher(passwordStr);
        if (matcher.matches()) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * 验证昵称
     */
    public static boolean isNicknameValid(String nicknameStr) {
        boolean isValid = false;

        try {
            //昵称不能有特殊字符，长度为2-10个汉字，字母和数字。汉字、字母、数字分别占两，一个字节
            byte[] data = nicknameStr.getBytes("GBK");
            int len = data.length;
            // GBK encodes common Chinese characters as two bytes and letters or digits as one, so
            // "ab" (2 bytes) fails while two Chinese characters (4 bytes) pass.
            if (len > 20 || len < 4) {
                return isValid;
            }
        }
        catch (UnsupportedEncodingException e) {
            return isValid;
        }

        String nickname = "[0-9a-zA-Z\\u4e00-\\u9fa5]*";
        Pattern pattern = Pattern.compile(nickname);

        Matcher matcher = pattern.matcher(nicknameStr);
        if (matcher.matches()) {
            isValid = true;
        }

        return isValid;
    }

    public static boolean isFullString(String... strings ) {
    	boolean res = false;
    	// Returns false on the first null or empty argument; with no arguments the loop is skipped
    	// and the result is true.
    	for (String string : strings) {
    		if (TextUtils.isEmpty(string)) {
    			return res;
    		}
    	}
    	res = true;
    	return res;
    }
}
