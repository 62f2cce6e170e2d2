/*
 * Keeps the credentials for the QQ, WeChat and Weibo helpers in static fields. The configQQ,
 * configWX and configWB methods, or config for all three at once, set these fields. Each create
 * method passes the stored values to that platform's createInstance and keeps the returned helper
 * in mBaseSocial before returning it. The fields start as null, so configuration must happen
 * before the matching create call, or the helper receives null credentials.
 */
package com.lorbenix.social.util;

import android.app.Activity;

/**
 * 三方登录工具类
 */
public class LorbenixSocialUtil {

    // QQ
    private static String qq_appId = null;

    // 微信
    private static String wx_appId = null;
    private static String wx_appSecret = null;

    // 新浪微博
    private static String wb_appId = null;
    private static String wb_redirect_url = null;
    /**
     * A comma-separated permission list, passed as the scope argument when createSinaInstance
     * builds the Weibo helper.
     */
    public static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";

    /**
     * Overwritten by every create call, so it always refers to the helper created most recently,
     * whatever its platform.
     */
    private static BaseSocial mBaseSocial;

    /**
     * The class has only static members, so no instance is ever needed.
     */
    private LorbenixSocialUtil() {
    }


    /**
     * QQ 配置
     * @param appId
     */
    public static void configQQ(String appId) {
        qq_appId = appId;
    }


    /**
     * WX配置
     * @param appId
     * @param appSecret 创建微信登陆需要
     */
    public static void configWX(String appId, String appSecret) {
        wx_appId = appId;
        wx_appSecret = appSecret;
    }


    /**
     * WB配置
     * @param appId
     * @param redirectUrl
     */
    public static void configWB(String appId, String redirectUrl) {
        wb_appId = appId;
        wb_redirect_url = redirectUrl;
    }


    /**
     * 初始配置各个平台appId等信息
     * @param qqAppId
     * @param wxAppId
     * @param wxAppSecret
     * @param wbAppId
     * @param wbRedirectUrl
     */
    public static void config(String qqAppId, String wxAppId, String wxAppSecret, String wbAppId, String wbRedirectUrl) {
        // Overwrites all five values, so passing null for one platform here clears values set
        // earlier by that platform's own config method.
        qq_appId = qqAppId;
        wx_appId = wxAppId;
        wx_appSecret = wxAppSecret;
        wb_appId =wbAppId;
        wb_redirect_url = wbRedirectUrl;
    }

    public static QQSocialUtil createQQInstance(Activity activity) {
        // QQSocialUtil.createInstance returns a QQSocialUtil, which the next line casts back from
        // the BaseSocial field.
        mBaseSocial = QQSocialUtil.createInstance(activity, qq_appId);
        return (QQSocialUtil)mBaseSocial;
    }

    public static WXSocialUtil createWXInstance(Activity activity) {
        mBaseSocial = WXSocialUtil.createInstance(activity,
                wx_appId, wx_appSecret);
        return (WXSocialUtil)mBaseSocial;
    }

    public static SinaSocialUtil createSinaInstance(Activity activity) {
        mBaseSocial = SinaSocialUtil.createInstance(activity,
                wb_appId, WB_SCOPE, wb_redirect_url);
        return (SinaSocialUtil)mBaseSocial;
    }
}
