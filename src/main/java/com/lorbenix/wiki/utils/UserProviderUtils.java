/*
 * Keeps the signed-in user's data in the "userinfo" SharedPreferences file, one key per field, and
 * uses two more files: "appinof" for a first-launch flag and a sign time, and "userlist" for an
 * "&"-joined list of pids. putUserBean flattens a UserBean's token and profile into keys, and
 * getUserBean builds a new UserBean back from them, using "" (or -1 for flag, 0 for userpoint) for
 * keys never written. The update methods overwrite single keys in the same file, so the next
 * getUserBean sees them; clearUserBean empties only "userinfo".
 */
package com.lorbenix.wiki.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorbenix.wiki.bean.self.UserBean;

/**
 * 本地用户数据操作.
 */
public class UserProviderUtils {

    /**
     * Every user-data method opens this same file, so keys written by one are read by the others.
     */
    private static final String spname = "userinfo";
    private UserBean mUserBean;

    /**
     * 存储用户信息.
     *
     * @param context
     * @param userBean
     */
    public static void putUserBean(Context context, UserBean userBean) {
        SharedPreferences preferences = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // getToken() and getProfile() must be non-null, or a NullPointerException is thrown before
        // anything is committed.
        editor.putString("token", userBean.getToken().getToken());
        editor.putString("expires", userBean.getToken().getExpires());
        editor.putString("uno", userBean.getProfile().getUno());
        editor.putString("profileid", userBean.getProfile().getProfileid());
        editor.putString("icon", userBean.getProfile().getIcon());
        editor.putString("nick", userBean.getProfile().getNick());
        editor.putString("uid", userBean.getProfile().getUid());
        editor.putString("desc", userBean.getProfile().getDesc());
        editor.putString("logindomain", userBean.getProfile().getLogindomain());
        editor.putInt("flag", userBean.getProfile().getFlag());
        editor.putString("mobile", userBean.getProfile().getMobile());
        editor.putString("province", userBean.getProfile().getProvince());
        editor.putString("city", userBean.getProfile().getCity());
        editor.putString("sex", userBean.getProfile().getSex());
        editor.putString("fresh", userBean.getProfile().getFresh());
        // The password key is removed rather than written, so after this call getUserBean returns
        // an empty password.
        editor.remove("password");
        // A null otherId is stored as "", the same value getUserBean returns when the key is
        // missing.
        editor.putString("otherid", userBean.getOtherId() == null ? "" : userBean.getOtherId());
        editor.putInt("userpoint", userBean.getUserPoint());
        // commit writes all the edits above in one step, synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 获取用户信息。
     *
     * @param context
     * @return
     */
    public static UserBean getUserBean(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
        // Relies on a new UserBean already holding token and profile objects, since their setters
        // are called directly.
        UserBean mUserBean = new UserBean();
        String token = preferences.getString("token", "");
        String expires = preferences.getString("expires", "");
        mUserBean.getToken().setToken(token);
        mUserBean.getToken().setExpires(expires);

        String uno = preferences.getString("uno", "");
        String profileid = preferences.getString("profileid", "");
        String icon = preferences.getString("icon", "");
        String nick = preferences.getString("nick", "");
        String uid = preferences.getString("uid", "");
        String desc = preferences.getString("desc", "");
        String logindomain = preferences.getString("logindomain", "");
        // A missing flag reads as -1, unlike the string fields, which default to "".
        int flag = preferences.getInt("flag", -1);
        String mobile = preferences.getString("mobile", "");
        String province = preferences.getString("province", "");
        String city = preferences.getString("city", "");
        String sex = preferences.getString("sex", "");

        String fresh = preferences.getString("fresh", "");
        mUserBean.getProfile().setUno(uno);
        mUserBean.getProfile().setProfileid(profileid);
        mUserBean.getProfile().setIcon(icon);
        mUserBean.getProfile().setNick(nick);
        mUserBean.getProfile().setUid(uid);
        mUserBean.getProfile().setDesc(desc);
        mUserBean.getProfile().setLogindomain(logindomain);
        mUserBean.getProfile().setFlag(flag);
        mUserBean.getProfile().setMobile(mobile);
        mUserBean.getProfile().setProvince(province);
        mUserBean.getProfile().setCity(city);
        mUserBean.getProfile().setSex(sex);
        mUserBean.getProfile().setFresh(fresh);


        // putUserBean removes this key, so this is "" unless something such as
        // updateUserBean(context, "password", ...) wrote it afterwards.
        String password = preferences.getString("password", "");
        String otherid = preferences.getString("otherid", "");
        int userPoint = preferences.getInt("userpoint", 0);
        mUserBean.setPassword(password);
        mUserBean.setOtherId(otherid);
        mUserBean.setUserPoint(userPoint);
        return mUserBean;
    }

    /**
     * 清楚用户信息
     *
     * @param context
     */
    public static void clearUserBean(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
        // Only "userinfo" is cleared; the "appinof" and "userlist" files keep their values.
        preferences.edit().clear().commit();
    }

    /**
     * Writes any key as a string. Passing "flag" or "userpoint" would store a string where
     * getUserBean calls getInt, and that read then throws ClassCastException. apply updates the
     * in-memory value at once and writes to disk in the background.
     */
    public static void updateUserBean(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    public static void updateUserPoint(Context context, int point) {
        SharedPreferences preferences = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
        preferences.edit().putInt("userpoint", point).commit();
    }

    public static void updateUserFlag(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
        preferences.edit().putInt("flag", value).commit();
    }

    /**
     * 判断是不是第一次进来
     *
     * @return
     */
    public static boolean isFirstIntoApp(Context context) {
        // Kept outside "userinfo", so clearUserBean does not reset it; reads true until
        // updateAppInfo stores false.
        SharedPreferences preferences = context.getSharedPreferences("appinof", Context.MODE_PRIVATE);
        return preferences.getBoolean("isfirstapp", true);
    }

    /**
     * 更新APP介绍信息
     */
    public static void updateAppInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appinof", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isfirstapp", false);
        editor.commit();
    }

    /**
     * 获取最后一次签到时间
     */
    public static int signTimeIntoApp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appinof", Context.MODE_PRIVATE);
        // Returns 0 when no sign time has been stored yet.
        return preferences.getInt("signTime", 0);
    }

    /**
     * 更新最后一次签到时间.
     *
     * @param context
     */
    public static void updateSignTimeIntoApp(Context context, int time) {
        SharedPreferences preferences = context.getSharedPreferences("appinof", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("signTime", time);
        editor.commit();
    }

    private static final String user_list = "userlist";

    /**
     * 是否添加过该用户,添加过返回false 未添加过返回true
     *
     * @param context
     * @param pid
     * @return
     */
    public static boolean addUserPid(Context context, String pid) {
        boolean flag = false;
        // Pids live in their own file as one "&"-joined string under the key "user".
        SharedPreferences preferences = context.getSharedPreferences(user_list, Context.MODE_PRIVATE);
        String save_users = preferences.getString("user", "");
        SharedPreferences.Editor editor = preferences.edit();
        if (!TextUtils.isEmpty(save_users)) {
            // For example, with "a&b" stored, pid "b" returns false and pid "c" stores "a&b&c" and
            // returns true.
            String[] users = save_users.split("&");
            for (String user : users) {
                if (user.equals(pid)) {
                    // Returning here skips the commit, so a duplicate leaves the stored list
                    // unchanged.
                    return flag;
                }
            }
            save_users += "&" + pid;
            editor.putString("user", save_users);

        } else {
            // The first pid is stored bare, with no separator, so the split above yields it as a
            // single element.
            editor.putString("user", pid);
        }
        editor.commit();
        return true;
    }

    public static String[] getUsersPid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(user_list, Context.MODE_PRIVATE);
        String save_users = preferences.getString("user", "");
        // Returns null, not an empty array, when nothing is stored, so callers must check for
        // null.
        return TextUtils.isEmpty(save_users) ? null : save_users.split("&");
    }
}
