package com.lorbenix.wiki.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lorbenix.wiki.BuildConfig;
import com.lorbenix.wiki.app.WikiApplication;

import java.io.Closeable;
import java.io.IOException;

public class Utils {

    /**
     * Jump type and jump content: keys of Intent extras (the type as an int), of push extras
     * and of deep-link queries.
     */
    public static final String JT = "jt";
    public static final String JI = "ji";

    public static Context getContext() {
        return WikiApplication.getContext();
    }

    /**
     * The device ("client") login made at start-up and after logout does not count as logged in.
     */
    public static boolean hasLogin(Context context) {
        String logindomain = UserProviderUtils.getUserBean(context).getProfile().getLogindomain();
        return !TextUtils.isEmpty(logindomain) && !"client".equals(logindomain);
    }

    public static String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static boolean isWeiboClientAvailable(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static boolean isOnline() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /**
     * @return 1 Wi-Fi, 2 another connected network, 0 none
     */
    public static int getNetWorkStatus() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static void copy(Context context, String text) {
        StringUtils.copy(context, text);
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The intent itself when it carries a jump type; for a deep link, a new intent with the
     * link's jt (as an int) and ji; null for a null intent. Any other intent is returned as it
     * is and has no jump type.
     */
    public static Intent prarseScheme(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (!intent.hasExtra(JT) && data != null && data.isHierarchical() && data.getQueryParameter(JT) != null) {
            try {
                Intent result = new Intent();
                result.putExtra(JT, Integer.parseInt(data.getQueryParameter(JT)));
                result.putExtra(JI, data.getQueryParameter(JI));
                return result;
            } catch (NumberFormatException e) {
                // a non-numeric jt leaves the intent without a jump type
            }
        }
        return intent;
    }
}
