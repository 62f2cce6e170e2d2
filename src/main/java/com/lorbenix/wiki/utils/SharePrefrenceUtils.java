/*
 * Keeps app-wide values in one private SharedPreferences file: the search history string and
 * whether the app has been launched, and logged into, before. A holder class creates the single
 * instance on the first getInstance call and opens the file with the application context.
 */
package com.lorbenix.wiki.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbenix.wiki.app.WikiApplication;

/**
 * 本地sharedperfence 存储工具类
 */
public class SharePrefrenceUtils {
    private static final String SP_NAME = "jm_wiki_sp";
    private SharedPreferences preferences = null;


    private static class HolderInstance {
        /**
         * The JVM initialises this holder only when getInstance first touches it, so creation is
         * lazy and happens once.
         */
        static SharePrefrenceUtils INSTANCE = new SharePrefrenceUtils();
    }

    private SharePrefrenceUtils() {
        preferences = WikiApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharePrefrenceUtils getInstance() {
        return HolderInstance.INSTANCE;
    }

    /**
     * 设置搜索历史记录
     */
    public void setSuggestion(String suggestions) {
        // apply writes asynchronously; getSuggestion returns null until something has been stored.
        preferences.edit().putString("search_suggestion", suggestions).apply();
    }

    /**
     * 获取搜索历史记录
     */
    public String getSuggestion() {
        return preferences.getString("search_suggestion", null);
    }

    /**
     * @return 是否是首次启动App
     */
    public boolean isFirst() {
        // Defaults to true when nothing is stored, so it stays true until setFirst runs;
        // isFirstLogin works the same way with setFirstLogin.
        return preferences.getBoolean("first", true);
    }

    /**
     * 设置非首次启动App
     */
    public void setFirst() {
        preferences.edit().putBoolean("first", false).apply();
    }

    /**
     * @return 是否是首次登陆
     */
    public boolean isFirstLogin() {
        return preferences.getBoolean("firstLogin", true);
    }

    /**
     * 设置非首次登陆
     */
    public void setFirstLogin() {
        preferences.edit().putBoolean("firstLogin", false).apply();
    }

}
