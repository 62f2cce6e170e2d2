/*
 * Builds the parameter maps sent with requests and turns them into a URL query. getCommParamMap
 * fills the shared base; the login, bind and unbind builders start from a new base map and then
 * add or overwrite keys, so their values win over the stored user's. getParamsString and
 * getRequestString then encode the map and join it to a URL.
 */
package com.lorbenix.wiki.utils;

import android.content.Context;
import android.provider.Settings;

import com.lorbenix.social.qq.QQUser;
import com.lorbenix.social.sina.SinaUser;
import com.lorbenix.social.wxapi.WXUser;
import com.lorbenix.wiki.BuildConfig;
import com.lorbenix.wiki.bean.self.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Common request parameters: app identity plus the stored user's identity. No value is ever
 * null; a missing one is "".
 */
public class CommParamsUtil {

    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Fills map in place and returns it.
     */
    public static HashMap<String, String> getCommParamMap(Context context, HashMap<String, String> map) {
        // The stored user is read on every call, so the values match whoever is stored at that
        // moment.
        UserBean user = UserProviderUtils.getUserBean(context);
        // Keys already present in map are overwritten by these puts.
        map.put("appkey", APP_KEY);
        map.put("version", Utils.getAppVersionName());
        map.put("platform", "android");
        map.put("channel", BuildConfig.FLAVOR);
        map.put("clientid", notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
        map.put("uno", notNull(user.getProfile().getUno()));
        map.put("uid", notNull(user.getProfile().getUid()));
        map.put("profileid", notNull(user.getProfile().getProfileid()));
        map.put("token", notNull(user.getToken().getToken()));
        map.put("logindomain", notNull(user.getProfile().getLogindomain()));
        return map;
    }

    /**
     * Login with a QQ, WeChat or Weibo user; a null user is the device ("client") login.
     */
    public static HashMap<String, String> getCommParamForOtherLogin(Context context, Object user) {
        HashMap<String, String> map = getCommParamMap(context, new HashMap<String, String>());
        if (user == null) {
            // Whatever logindomain the stored user had is replaced here by "client".
            map.put("logindomain", "client");
        } else {
            putOtherUser(map, user);
        }
        return map;
    }

    /**
     * Binds a QQ, WeChat or Weibo user to the stored user (its uno is among the common params).
     */
    public static HashMap<String, String> getCommParamForOtherBind(Context context, Object user) {
        HashMap<String, String> map = getCommParamMap(context, new HashMap<String, String>());
        // logindomain comes from the outside user and replaces the stored one, while uno, uid,
        // profileid and token stay those of the stored user.
        putOtherUser(map, user);
        return map;
    }

    public static HashMap<String, String> getCommParamForOtherUnBind(Context context, String logindomain) {
        HashMap<String, String> map = getCommParamMap(context, new HashMap<String, String>());
        // The given domain replaces the stored user's logindomain, and null becomes "".
        map.put("logindomain", notNull(logindomain));
        return map;
    }

    /**
     * "k=v&k=v", URL-encoded, without a leading '?'.
     */
    public static String getParamsString(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // & goes only between entries, so an empty map gives an empty string; the order
            // follows HashMap iteration, which is not fixed.
            if (sb.length() > 0) {
                sb.append("&");
            }
            // For example, key nick with value "a b" becomes nick=a+b, because URLEncoder encodes
            // a space as +.
            sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static String getRequestString(String url, String params) {
        // Always adds ?, so url should carry no query of its own; empty params leave a trailing ?.
        return url + "?" + params;
    }

    private static void putOtherUser(HashMap<String, String> map, Object user) {
        // A user of any other type adds nothing, so the map keeps the stored user's logindomain.
        if (user instanceof QQUser) {
            QQUser qq = (QQUser) user;
            map.put("logindomain", "qq");
            map.put("otherid", notNull(qq.unioid));
            map.put("nick", notNull(qq.nickname));
            map.put("icon", notNull(qq.figureurl_qq_2));
            map.put("sex", notNull(qq.gender));
        } else if (user instanceof WXUser) {
            WXUser wx = (WXUser) user;
            map.put("logindomain", "wxlogin");
            map.put("otherid", notNull(wx.unionid));
            map.put("nick", notNull(wx.nickname));
            map.put("icon", notNull(wx.headimgurl));
            map.put("sex", String.valueOf(wx.sex));
        } else if (user instanceof SinaUser) {
            SinaUser sina = (SinaUser) user;
            map.put("logindomain", "sinaweibo");
            map.put("otherid", notNull(sina.idstr));
            map.put("nick", notNull(sina.screen_name));
            map.put("icon", notNull(sina.avatar_large));
            map.put("sex", notNull(sina.gender));
        }
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the "" fallback is not expected to run.
            return URLEncoder.encode(notNull(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String notNull(String value) {
        return value == null ? "" : value;
    }
}
