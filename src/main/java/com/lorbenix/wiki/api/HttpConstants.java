/*
 * Holds the endpoint URLs for the account, user-info and wiki services, each built from BASE_HOST
 * with a service subdomain and a path. Account calls share the passport base, profile and
 * verification-code calls share the api base, and wiki content, follow and collect calls share the
 * wikiservice base.
 */
package com.lorbenix.wiki.api;

public class HttpConstants {
    /**
     * Every URL below is concatenated from this value once, when the class initializes; assigning
     * BASE_HOST later leaves those strings unchanged.
     */
    public static String BASE_HOST = "example";

    /**
     * The leading dot makes the cookie domain cover all appsite subdomains, so a cookie set here
     * reaches the passport, api and wikiservice hosts alike.
     */
    public static String COOKIE_HOST = ".appsite." + BASE_HOST;
    /**
     * Passport base for registration, login, logout, account binding and mobile verification.
     */
    public static final String mBaseRegUrl = "https://passport.appsite." + BASE_HOST + "/";
    public static final String REGISTER = mBaseRegUrl + "app/api/register";
    public static final String LOGIN = mBaseRegUrl + "app/api/login";
    public static final String RECOVER_PASSWORD = mBaseRegUrl + "app/api/recover/password";
    public static final String LOGIN_OTHER_AUTH = mBaseRegUrl + "app/api/auth";
    public static final String LOGOUT = mBaseRegUrl + "api/auth/logout";
    public static final String BIND_ACCOUNT = mBaseRegUrl + "app/api/bind";
    public static final String UNBIND_ACCOUNT = mBaseRegUrl + "app/api/unbind ";
    public static final String VERIFICATION_OLD_MOBILE = mBaseRegUrl + "app/api/validop";
    public static final String VERIFICATION_NEW_MOBILE = mBaseRegUrl + "app/api/validnp";


    /**
     * Base for verification codes, nickname and profile saving, app version info and city info.
     */
    private static final String mBaseMcUrl = "https://api.appsite." + BASE_HOST + "/";
    public static final String SENDCODE = mBaseMcUrl + "app/api/mobile/sendcode";
    public static final String SENDCODE_FOR_PWD = mBaseMcUrl + "app/api/existsmobile/sendcode";
    public static final String SENDCODE_FOR_MOBILE = mBaseMcUrl + "app/api/validate/sendcode";
    public static final String SAVE_NICK = mBaseMcUrl + "app/api/savenick";
    public static final String APP_BASE_INFO = mBaseMcUrl + "siteapp/baseinfo/versioninfo";
    public static final String CITY_INFO = mBaseMcUrl + "app/api/cityinfo ";
    public static final String SAVE_USER_BASE_INFO = mBaseMcUrl + "app/api/savebaseinfo";
    public static final String SELF_INFO = mBaseMcUrl + "wanba/api/profile/my";

    /**
     * Base for the recommended and followed game lists, following and unfollowing, and the
     * collection list.
     */
    private static final String mBaseWikiUrl = "https://wikiservice.appsite." + BASE_HOST + "/";
    public static final String RECOMMEND_GAME_LIST = mBaseWikiUrl + "api/wiki/game/recommend";
    public static final String SUBCRIBUTE_GAME_LIST = mBaseWikiUrl + "api/wiki/game/followlist";
    public static final String FOLLOW_GAME_REQUEST = mBaseWikiUrl + "api/wiki/game/follow";
    public static final String UNFOLLOW_GAME_REQUEST = mBaseWikiUrl + "api/wiki/game/unfollow";
    public static final String MY_COLLECT_LIST = mBaseWikiUrl + "api/wiki/collect/list";
    public static final String MY_COLLECT_REMOVE = mBaseWikiUrl + "api/wiki/collect/remove";

    /**
     * These wiki URLs spell out the wikiservice base instead of using mBaseWikiUrl, yet resolve to
     * the same host.
     */
    public final static String HOME_TABS = "https://wikiservice.appsite." + BASE_HOST + "/api/wiki/content/taglist";
    public final static String HOME_LIST = "https://wikiservice.appsite." + BASE_HOST + "/api/wiki/content/list";
    public final static String SEARCH_CONTENT = "https://wikiservice.appsite." + BASE_HOST + "/api/wiki/search/content";
    public final static String SEARCH_SUGGEST = "https://wikiservice.appsite." + BASE_HOST + "/api/wiki/search/suggest";

    //基础评论接口
    public final static String COMMENT = "https://api.appsite." + BASE_HOST + "/jsoncomment/reply/post";

    //收藏状态
    public final static String QUERY_FAV_STATUS = "https://wikiservice.appsite." + BASE_HOST + "/api/wiki/collect/querystatus";
    //添加收藏
    public final static String ADD_FAV = "https://wikiservice.appsite." + BASE_HOST + "/api/wiki/collect/add";
    //删除收藏
    public final static String DEL_FAV = "https://wikiservice.appsite." + BASE_HOST + "/api/wiki/collect/remove";
}
