/*
 * Replacement server: stands in for the app's backend servers, which can't be had here.
 * The sign-in hosts the app calls over HTTPS (graph.qq.com, api.weixin.qq.com, api.weibo.com):
 * an access token from an auth code, then openid, unionid and user info, all derived from what
 * the caller sends. An auth code names a person: the same code always gives the same ids.
 * Tokens handed out by a client app (the QQ and Weibo single sign-on) become known on first use.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the token and user-info endpoints of the three sign-in hosts, keyed on Request.host and
 * path, and gives null for anything else so the caller can fall through. Openids and uids are
 * SHA-256 hex from derive, built from a salt and the auth code. Access tokens are random and kept
 * per service in a map with an expiry, where live treats an expired token as missing. The info
 * endpoints only know tokens issued earlier by the token endpoints, with two exceptions: QQ
 * /user/profile and Weibo /2/users/show.json accept a token they have never seen.
 */
final class SignIn {
    private static final class Token {
        String token;
        String id;
        String app;
        long expires;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Token> qq = new HashMap<>();
    private final Map<String, Token> wx = new HashMap<>();
    private final Map<String, Token> weibo = new HashMap<>();

    static String derive(String salt, String input) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + input).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    private Token issue(Map<String, Token> into, String id, String app, long ttlSeconds) {
        Token t = new Token();
        t.token = newToken();
        t.id = id;
        t.app = app;
        t.expires = System.currentTimeMillis() + ttlSeconds * 1000;
        into.put(t.token, t);
        return t;
    }

    private static Token live(Map<String, Token> m, String token) {
        Token t = m.get(token);
        return t != null && t.expires > System.currentTimeMillis() ? t : null;
    }

    private static String tail(String id) {
        return id.substring(Math.max(0, id.length() - 4));
    }

    private static boolean male(String id) {
        return (derive("gender", id).charAt(0) % 2) == 0;
    }

    Http.Response handle(Http.Request r) {
        switch (r.host) {
            case "graph.qq.com": return qq(r);
            case "api.weixin.qq.com": return wechat(r);
            case "api.weibo.com": return weibo(r);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ graph.qq.com

    private static Http.Response jsonp(JsonObject o) {
        return Http.Response.of(200, "text/html; charset=utf-8",
                ("callback( " + Http.GSON.toJson(o) + " );\n").getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject qqError(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        o.addProperty("error_description", text);
        return o;
    }

    private Http.Response qq(Http.Request r) {
        boolean json = "json".equals(r.p("fmt"));
        switch (r.path) {
            case "/oauth2.0/token": {
                String code = r.p("code");
                String app = r.p("client_id");
                if (!"authorization_code".equals(r.p("grant_type"))) {
                    return jsonp(qqError(-1, "grant_type is invalid"));
                }
                if (app.isEmpty() || r.p("client_secret").isEmpty()) {
                    return jsonp(qqError(-1, "client_id or client_secret is missing"));
                }
                if (code.isEmpty()) {
                    return jsonp(qqError(-1, "code to access token error"));
                }
                // The openid depends on client_id and code only, unlike the real QQ service, where
                // it identifies the signed-in account; a reused code is not rejected here and
                // simply yields a fresh token for the same openid.
                String openid = derive("qq-openid:" + app, code).substring(0, 32);
                Token t = issue(qq, openid, app, 7776000);
                String refresh = newToken();
                if (json) {
                    JsonObject o = new JsonObject();
                    o.addProperty("access_token", t.token);
                    o.addProperty("expires_in", "7776000");
                    o.addProperty("refresh_token", refresh);
                    return Http.Response.json(o);
                }
                return Http.Response.text(200, "access_token=" + t.token + "&expires_in=7776000&refresh_token=" + refresh);
            }
            case "/oauth2.0/me": {
                Token t = live(qq, r.p("access_token"));
                if (t == null) {
                    JsonObject e = qqError(-1, "access token check failed");
                    return json ? Http.Response.json(e) : jsonp(e);
                }
                JsonObject o = new JsonObject();
                o.addProperty("client_id", t.app);
                o.addProperty("openid", t.id);
                if ("1".equals(r.p("unionid"))) {
                    o.addProperty("unionid", "UID_" + derive("qq-unionid", t.id).substring(0, 28));
                }
                return json ? Http.Response.json(o) : jsonp(o);
            }
            case "/user/profile": {
                String token = r.p("access_token");
                String openid = r.p("openid");
                String app = r.p("app_id");
                JsonObject o = new JsonObject();
                if (token.isEmpty() || openid.isEmpty() || app.isEmpty()) {
                    o.addProperty("ret", -1);
                    o.addProperty("msg", "client request's parameters are invalid, invalid openid");
                    return Http.Response.json(o);
                }
                // Unlike the real QQ service, which rejects a token it did not issue, an unknown
                // token is stored here and bound to the openid and app_id the request supplies.
                // Only a known token that has expired or belongs to another openid fails.
                Token t = qq.get(token);
                if (t == null) {
                    // A token handed out by the QQ client app: known from now on.
                    t = new Token();
                    t.token = token;
                    t.id = openid;
                    t.app = app;
                    t.expires = System.currentTimeMillis() + 7776000_000L;
                    qq.put(token, t);
                } else if (t.expires <= System.currentTimeMillis()) {
                    o.addProperty("ret", -1);
                    o.addProperty("msg", "access token expired");
                    return Http.Response.json(o);
                } else if (!t.id.equals(openid)) {
                    o.addProperty("ret", -1);
                    o.addProperty("msg", "openid does not match the access token");
                    return Http.Response.json(o);
                }
                String pic = Wiki.STATIC + "/img/avatar/qq/" + openid;
                o.addProperty("ret", 0);
                o.addProperty("msg", "");
                o.addProperty("is_lost", 0);
                o.addProperty("nickname", "QQ玩家" + tail(openid));
                o.addProperty("gender", male(openid) ? "男" : "女");
                o.addProperty("province", "");
                o.addProperty("city", "");
                // The year, the VIP fields and the empty province and city are fixed values, not
                // account data as the real service returns.
                o.addProperty("year", "1990");
                o.addProperty("figureurl", pic + "_30.png");
                o.addProperty("figureurl_1", pic + "_50.png");
                o.addProperty("figureurl_2", pic + "_100.png");
                o.addProperty("figureurl_qq_1", pic + "_40.png");
                o.addProperty("figureurl_qq_2", pic + "_100.png");
                o.addProperty("is_yellow_vip", "0");
                o.addProperty("vip", "0");
                o.addProperty("yellow_vip_level", "0");
                o.addProperty("level", "0");
                o.addProperty("is_yellow_year_vip", "0");
                return Http.Response.json(o);
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ api.weixin.qq.com

    private static Http.Response wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return Http.Response.json(o);
    }

    private static String wxUnionid(String openid) {
        return "o" + derive("wx-unionid", openid).substring(0, 27).toLowerCase(Locale.ROOT);
    }

    private Http.Response wechat(Http.Request r) {
        switch (r.path) {
            case "/sns/oauth2/access_token": {
                String app = r.p("appid");
                if (app.isEmpty()) {
                    return wxError(-1, "appid missing");
                }
                if (r.p("secret").isEmpty()) {
                    return wxError(-1, "appsecret missing");
                }
                if (r.p("code").isEmpty()) {
                    return wxError(-1, "missing code");
                }
                if (!"authorization_code".equals(r.p("grant_type"))) {
                    return wxError(-1, "invalid grant_type");
                }
                String openid = "o" + derive("wx-openid:" + app, r.p("code")).substring(0, 27);
                Token t = issue(wx, openid, app, 7200);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", t.token);
                o.addProperty("expires_in", 7200);
                o.addProperty("refresh_token", newToken());
                o.addProperty("openid", openid);
                o.addProperty("scope", "snsapi_userinfo");
                o.addProperty("unionid", wxUnionid(openid));
                return Http.Response.json(o);
            }
            case "/sns/auth":
            case "/sns/userinfo": {
                Token t = live(wx, r.p("access_token"));
                if (t == null) {
                    return wxError(-1, "invalid credential, access_token is invalid or not latest");
                }
                if (!t.id.equals(r.p("openid"))) {
                    return wxError(-1, "invalid openid");
                }
                if (r.path.equals("/sns/auth")) {
                    return wxError(0, "ok");
                }
                JsonObject o = new JsonObject();
                o.addProperty("openid", t.id);
                o.addProperty("nickname", "微信玩家" + tail(t.id));
                o.addProperty("sex", male(t.id) ? 1 : 2);
                o.addProperty("language", "zh_CN");
                o.addProperty("city", "");
                o.addProperty("province", "");
                o.addProperty("country", "中国");
                o.addProperty("headimgurl", Wiki.STATIC + "/img/avatar/wx/" + t.id + ".png");
                o.add("privilege", new JsonArray());
                o.addProperty("unionid", wxUnionid(t.id));
                return Http.Response.json(o);
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ api.weibo.com

    private static Http.Response weiboError(int status, int code, String error, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_code", code);
        o.addProperty("request", path);
        return Http.Response.json(status, o);
    }

    private Http.Response weibo(Http.Request r) {
        switch (r.path) {
            case "/oauth2/access_token": {
                if (!"authorization_code".equals(r.p("grant_type"))) {
                    return weiboError(400, -1, "unsupported_grant_type", r.path);
                }
                if (r.p("client_id").isEmpty() || r.p("client_secret").isEmpty()) {
                    return weiboError(400, -1, "invalid_client", r.path);
                }
                if (r.p("code").isEmpty()) {
                    return weiboError(400, -1, "invalid_grant", r.path);
                }
                // The first 15 hex digits, taken mod 10^9 and added to 5000000000, give a uid in
                // 5000000000..5999999999. For example, a remainder of 123 gives "5000000123".
                BigInteger n = new BigInteger(derive("weibo-uid", r.p("code")).substring(0, 15), 16);
                String uid = String.valueOf(5000000000L + n.mod(BigInteger.valueOf(1000000000L)).longValue());
                Token t = issue(weibo, uid, r.p("client_id"), 157679999L);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", t.token);
                o.addProperty("remind_in", "157679999");
                o.addProperty("expires_in", 157679999);
                o.addProperty("uid", uid);
                o.addProperty("isRealName", "true");
                return Http.Response.json(o);
            }
            case "/oauth2/get_token_info": {
                Token t = live(weibo, r.p("access_token"));
                if (t == null) {
                    return weiboError(400, -1, "expired_token", r.path);
                }
                JsonObject o = new JsonObject();
                o.addProperty("uid", Long.parseLong(t.id));
                o.addProperty("appkey", t.app);
                o.addProperty("scope", "all");
                // create_at is recovered by subtracting the full lifetime from the expiry, which
                // holds for both issued and adopted tokens because both use the same lifetime.
                o.addProperty("create_at", (t.expires - 157679999_000L) / 1000);
                o.addProperty("expire_in", (t.expires - System.currentTimeMillis()) / 1000);
                return Http.Response.json(o);
            }
            case "/2/users/show.json": {
                String token = r.p("access_token");
                if (token.isEmpty()) {
                    return weiboError(403, -1, "auth failed", r.path);
                }
                Token t = weibo.get(token);
                if (t != null && t.expires <= System.currentTimeMillis()) {
                    return weiboError(403, -1, "expired_token", r.path);
                }
                String uid = r.p("uid");
                if (!uid.matches("\\d{1,18}")) {
                    return weiboError(400, 10017, "parameter (uid)'s value invalid,expect (uid = int64 ), but get (" + uid + ")", r.path);
                }
                // Unlike the real Weibo API, which rejects tokens it did not issue, an unknown
                // token is adopted for the requested uid. This happens only after the uid check,
                // so a malformed uid leaves nothing stored.
                if (t == null) {
                    // A token handed out by the Weibo client app: known from now on.
                    t = new Token();
                    t.token = token;
                    t.id = uid;
                    t.app = r.p("source");
                    t.expires = System.currentTimeMillis() + 157679999_000L;
                    weibo.put(token, t);
                }
                long id = Long.parseLong(uid);
                String name = "微博玩家" + tail(uid);
                String pic = Wiki.STATIC + "/img/avatar/wb/" + uid;
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("idstr", uid);
                o.addProperty("screen_name", name);
                o.addProperty("name", name);
                o.addProperty("province", "11");
                o.addProperty("city", "1");
                o.addProperty("location", "北京 东城区");
                o.addProperty("description", "");
                o.addProperty("url", "");
                o.addProperty("profile_image_url", pic + "_50.png");
                o.addProperty("avatar_large", pic + "_180.png");
                o.addProperty("avatar_hd", pic + "_hd.png");
                o.addProperty("profile_url", "u/" + uid);
                o.addProperty("domain", "");
                o.addProperty("weihao", "");
                o.addProperty("gender", male(uid) ? "m" : "f");
                o.addProperty("followers_count", 0);
                o.addProperty("friends_count", 0);
                o.addProperty("statuses_count", 0);
                o.addProperty("favourites_count", 0);
                // created_at and the zero counts are fixed for every user.
                o.addProperty("created_at", "Wed Mar 01 10:00:00 +0800 2017");
                o.addProperty("verified", false);
                o.addProperty("lang", "zh-cn");
                return Http.Response.json(o);
            }
            default:
                return null;
        }
    }
}
