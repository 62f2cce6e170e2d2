/*
 * Replacement server: stands in for the app's backend servers, which can't be had here.
 * Accounts on the passport and api hosts: users, passwords, sessions (cookie and token), SMS codes
 * (the SMS gateway is a device: every code is logged and kept for StubServer.lastSmsCode),
 * third-party logins and binds, profile and region data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

final class Accounts {
    static final int F_WEIBO = 4;
    static final int F_QQ = 8;
    static final int F_WECHAT = 256;
    static final int F_NICK = 512;
    static final int F_MOBILE = 4096;

    static final String COOKIE = "wikisid";
    static final String COOKIE_DOMAIN = ".appsite.example";
    static final long SESSION_TTL = 30L * 24 * 3600 * 1000;
    static final long CODE_TTL = 10L * 60 * 1000;
    static final int CODE_MAX_WRONG = 5;
    static final int SMS_PER_HOUR = 10;

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9!-/:-@\\[-`{-~]{6,16}");
    private static final Pattern NICK_CHARS = Pattern.compile("[A-Za-z0-9\\u4e00-\\u9fa5]+");
    private static final Charset GBK = Charset.forName("GBK");
    private static final String[] THIRD = {"qq", "sinaweibo", "wxlogin"};

    static final class User {
        String uno;
        String profileid;
        String uid;
        String nick = "";
        String icon = "";
        String desc = "";
        String sex = "1";
        String province = "-1";
        String city = "-1";
        String mobile = "";
        String password = "";
        int flag;
        boolean anonymous;
        String clientid = "";
        final Map<String, String> binds = new LinkedHashMap<>();
        long replaceStage1;
        long created;
    }

    static final class Session {
        String token;
        String uno;
        String logindomain;
        long expires;
        long seq;
    }

    private static final class Code {
        String code;
        long sent;
        int wrong;
    }

    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private final Map<String, List<Long>> smsTimes = new HashMap<>();
    private final Map<String, String> anonByClient = new HashMap<>();
    private final Set<String> sensitive = new LinkedHashSet<>();
    private final JsonArray regions;
    private final Map<Integer, Integer> regionParent = new HashMap<>();
    private long seq;
    private int nextUid = 10001;

    Accounts(JsonObject seed) {
        regions = seed.getAsJsonArray("regions");
        for (JsonElement e : regions) {
            JsonObject r = e.getAsJsonObject();
            regionParent.put(r.get("regionId").getAsInt(), r.get("parentRegionId").getAsInt());
        }
        for (JsonElement e : seed.getAsJsonArray("sensitiveWords")) {
            sensitive.add(e.getAsString());
        }
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                User u = newUser(false);
                u.mobile = o.get("mobile").getAsString();
                u.password = o.get("password").getAsString();
                u.nick = o.get("nick").getAsString();
                u.sex = o.has("sex") ? o.get("sex").getAsString() : "1";
                u.desc = o.has("desc") ? o.get("desc").getAsString() : "";
                u.flag = F_MOBILE | F_NICK;
                if (o.has("uno")) {
                    users.remove(u.uno);
                    u.uno = o.get("uno").getAsString();
                    users.put(u.uno, u);
                }
            }
        }
    }

    // ------------------------------------------------------------------ identity

    private boolean valid(Session s) {
        return s != null && s.expires > System.currentTimeMillis() && users.containsKey(s.uno);
    }

    /** Every live session the request names: form/query token, login cookies, the web JParam. */
    private List<Session> candidates(Http.Request r) {
        List<Session> out = new ArrayList<>();
        addSession(out, r.p("token"));
        for (String header : r.headers("Cookie")) {
            for (String part : header.split(";")) {
                int e = part.indexOf('=');
                if (e < 0) {
                    continue;
                }
                String name = part.substring(0, e).trim();
                String value = part.substring(e + 1).trim();
                if (COOKIE.equals(name)) {
                    addSession(out, value);
                } else if ("JParam".equals(name)) {
                    addSession(out, jparamToken(Http.decode(value)));
                }
            }
        }
        String jp = r.header("JParam");
        if (jp != null) {
            addSession(out, jparamToken(jp));
        }
        return out;
    }

    private void addSession(List<Session> out, String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        Session s = sessions.get(token);
        if (valid(s) && !out.contains(s)) {
            out.add(s);
        }
    }

    private static String jparamToken(String jparam) {
        for (String part : jparam.split(";")) {
            int e = part.indexOf('=');
            if (e > 0 && "token".equals(part.substring(0, e).trim())) {
                return Http.decode(part.substring(e + 1).trim());
            }
        }
        return null;
    }

    /**
     * The caller's session: with a form uno, the newest session of that user; else the form token's
     * session; else the newest session named by a cookie.
     */
    Session session(Http.Request r) {
        List<Session> c = candidates(r);
        String uno = r.p("uno");
        Session best = null;
        if (!uno.isEmpty()) {
            for (Session s : c) {
                if (s.uno.equals(uno) && (best == null || s.seq > best.seq)) {
                    best = s;
                }
            }
            return best;
        }
        Session byToken = sessions.get(r.p("token"));
        if (valid(byToken)) {
            return byToken;
        }
        for (Session s : c) {
            if (best == null || s.seq > best.seq) {
                best = s;
            }
        }
        return best;
    }

    /**
     * The caller: by session (token, cookie, JParam); else by a form uno, but only when the request
     * presents no token (a dead token means the login is over).
     */
    User resolve(Http.Request r) {
        Session s = session(r);
        if (s != null) {
            return users.get(s.uno);
        }
        String uno = r.p("uno");
        return uno.isEmpty() || !r.p("token").isEmpty() ? null : users.get(uno);
    }

    // ------------------------------------------------------------------ helpers

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private User newUser(boolean anonymous) {
        User u = new User();
        u.uno = hex(16);
        u.profileid = hex(16);
        u.uid = String.valueOf(nextUid++);
        u.anonymous = anonymous;
        u.created = System.currentTimeMillis();
        users.put(u.uno, u);
        return u;
    }

    private Session newSession(User u, String domain) {
        Session s = new Session();
        s.token = hex(20);
        s.uno = u.uno;
        s.logindomain = domain;
        s.expires = System.currentTimeMillis() + SESSION_TTL;
        s.seq = ++seq;
        sessions.put(s.token, s);
        return s;
    }

    /** The user's main way in, for a session made without a login (bind or save by uno). */
    private static String primaryDomain(User u) {
        if (u.anonymous) {
            return "client";
        }
        if (!u.mobile.isEmpty()) {
            return "mobile";
        }
        return u.binds.isEmpty() ? "client" : u.binds.keySet().iterator().next();
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User userByBind(String domain, String otherid) {
        for (User u : users.values()) {
            if (otherid.equals(u.binds.get(domain))) {
                return u;
            }
        }
        return null;
    }

    private User userByNick(String nick) {
        for (User u : users.values()) {
            if (!u.anonymous && nick.equalsIgnoreCase(u.nick) && (u.flag & F_NICK) != 0) {
                return u;
            }
        }
        return null;
    }

    static int flagOf(String domain) {
        switch (domain) {
            case "qq": return F_QQ;
            case "sinaweibo": return F_WEIBO;
            case "wxlogin": return F_WECHAT;
            case "mobile": return F_MOBILE;
            default: return 0;
        }
    }

    private static boolean isThird(String domain) {
        for (String t : THIRD) {
            if (t.equals(domain)) {
                return true;
            }
        }
        return false;
    }

    /** 0 when legal; else the rs for an illegal nick (-10126) or a sensitive word (-804). */
    private int nickProblem(String nick) {
        if (!NICK_CHARS.matcher(nick).matches()) {
            return -10126;
        }
        int bytes = nick.getBytes(GBK).length;
        if (bytes < 4 || bytes > 20) {
            return -10126;
        }
        String lower = nick.toLowerCase(Locale.ROOT);
        for (String w : sensitive) {
            if (lower.contains(w.toLowerCase(Locale.ROOT))) {
                return -804;
            }
        }
        return 0;
    }

    boolean containsSensitive(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String w : sensitive) {
            if (lower.contains(w.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    static String normSex(String s) {
        String v = s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
        if (v.equals("0") || v.equals("2") || v.equals("f") || v.equals("女") || v.equals("female")) {
            return "0";
        }
        return "1";
    }

    static JsonObject rs(int rs, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("rs", rs);
        o.addProperty("msg", msg);
        return o;
    }

    static Http.Response fail(int rs, String msg) {
        return Http.Response.json(rs(rs, msg));
    }

    JsonObject profile(User u, Session s, boolean fresh) {
        JsonObject p = new JsonObject();
        p.addProperty("uno", u.uno);
        p.addProperty("profileid", u.profileid);
        p.addProperty("uid", u.uid);
        p.addProperty("nick", u.nick);
        p.addProperty("icon", u.icon);
        p.addProperty("desc", u.desc);
        p.addProperty("sex", u.sex);
        p.addProperty("province", u.province);
        p.addProperty("city", u.city);
        p.addProperty("mobile", u.mobile);
        p.addProperty("logindomain", s.logindomain);
        p.addProperty("flag", u.flag);
        p.addProperty("fresh", fresh ? "1" : "0");
        return p;
    }

    /** The full login reply (token and profile at top level) with the login cookie. */
    private Http.Response userReply(User u, Session s, boolean fresh, String otherId, String msg) {
        JsonObject o = rs(1, msg);
        JsonObject t = new JsonObject();
        t.addProperty("token", s.token);
        t.addProperty("expires", String.valueOf(s.expires));
        o.add("token", t);
        o.add("profile", profile(u, s, fresh));
        o.addProperty("userPoint", 0);
        o.addProperty("otherId", otherId == null ? "" : otherId);
        Http.Response r = Http.Response.json(o);
        r.header("Set-Cookie", COOKIE + "=" + s.token + "; Domain=" + COOKIE_DOMAIN + "; Path=/; Max-Age="
                + (SESSION_TTL / 1000) + "; HttpOnly");
        return r;
    }

    /** The caller's session if it belongs to u, else a new one for u. */
    private Session sessionFor(Http.Request r, User u) {
        Session s = session(r);
        if (s != null && s.uno.equals(u.uno)) {
            return s;
        }
        return newSession(u, primaryDomain(u));
    }

    // ------------------------------------------------------------------ SMS

    private int rateCheck(String mobile) {
        long now = System.currentTimeMillis();
        List<Long> times = smsTimes.get(mobile);
        if (times == null) {
            times = new ArrayList<>();
            smsTimes.put(mobile, times);
        }
        Iterator<Long> it = times.iterator();
        while (it.hasNext()) {
            if (now - it.next() > 3600_000L) {
                it.remove();
            }
        }
        return times.size() >= SMS_PER_HOUR ? -10201 : 0;
    }

    private void send(String mobile, String purpose) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.sent = System.currentTimeMillis();
        codes.put(purpose + "|" + mobile, c);
        lastCode.put(mobile, c.code);
        smsTimes.get(mobile).add(c.sent);
        System.out.println("[stubserver] SMS to " + mobile + ": code " + c.code + " (" + purpose + ")");
    }

    String lastSmsCode(String mobile) {
        return lastCode.get(mobile);
    }

    private static final int EXPIRED = 1;

    /** 0 = right; EXPIRED; -10204 = none or used up; -10206 = wrong. Consumes nothing. */
    private int checkCode(String mobile, String given, String... purposes) {
        Code found = null;
        for (String p : purposes) {
            Code c = codes.get(p + "|" + mobile);
            if (c != null && (found == null || c.sent > found.sent)) {
                found = c;
            }
        }
        if (found == null || found.wrong >= CODE_MAX_WRONG) {
            return -10204;
        }
        if (System.currentTimeMillis() - found.sent > CODE_TTL) {
            return EXPIRED;
        }
        if (!found.code.equals(given)) {
            found.wrong++;
            return -10206;
        }
        return 0;
    }

    private void consumeCode(String mobile, String... purposes) {
        for (String p : purposes) {
            codes.remove(p + "|" + mobile);
        }
    }

    // ------------------------------------------------------------------ routes

    Http.Response passport(Http.Request r) {
        switch (r.path) {
            case "/app/api/register": return register(r);
            case "/app/api/login": return login(r);
            case "/app/api/recover/password": return recover(r);
            case "/app/api/auth": return auth(r);
            case "/api/auth/logout": return logout(r);
            case "/app/api/bind": return bind(r);
            case "/app/api/unbind": return unbind(r);
            case "/app/api/validop": return validOld(r);
            case "/app/api/validnp": return validNew(r);
            default: return null;
        }
    }

    Http.Response api(Http.Request r) {
        switch (r.path) {
            case "/app/api/mobile/sendcode": return sendCode(r);
            case "/app/api/existsmobile/sendcode": return sendCodeForPassword(r);
            case "/app/api/validate/sendcode": return sendCodeForMobile(r);
            case "/app/api/savenick": return saveNick(r);
            case "/app/api/savebaseinfo": return saveBaseInfo(r);
            case "/app/api/cityinfo": return cityInfo();
            default: return null;
        }
    }

    private Http.Response sendCode(Http.Request r) {
        String mobile = r.p("mobile");
        if (mobile.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(-10207, "发送失败");
        }
        if (userByMobile(mobile) != null) {
            return fail(-10124, "该手机号已被注册");
        }
        if (rateCheck(mobile) != 0) {
            return fail(-10201, "发送超过规定次数");
        }
        send(mobile, "mobile");
        return fail(1, "ok");
    }

    private Http.Response sendCodeForPassword(Http.Request r) {
        String mobile = r.p("mobile");
        String type = r.p("type");
        if (mobile.isEmpty() || type.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(-50204, "手机号错误");
        }
        if (!type.equals("forgotpassword") && !type.equals("modifypassword")) {
            return fail(-1001, "缺少必要参数");
        }
        if (userByMobile(mobile) == null) {
            return fail(-10103, "该手机号没注册过");
        }
        if (type.equals("modifypassword")) {
            User me = resolve(r);
            if (me != null && !me.anonymous && !mobile.equals(me.mobile)) {
                return fail(-50204, "手机号错误");
            }
        }
        if (rateCheck(mobile) != 0) {
            return fail(-10201, "发送超过规定次数");
        }
        send(mobile, type);
        return fail(1, "ok");
    }

    private Http.Response sendCodeForMobile(Http.Request r) {
        String mobile = r.p("mobile");
        String type = r.p("type");
        if (mobile.isEmpty() || type.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        User me = resolve(r);
        if (me == null || me.anonymous) {
            return fail(-1001, "缺少必要参数");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(-10207, "发送失败");
        }
        if (type.equals("validop")) {
            if (!mobile.equals(me.mobile)) {
                return fail(-50201, "手机号不正确");
            }
        } else if (type.equals("validnp")) {
            if (userByMobile(mobile) != null) {
                return fail(-10203, "该手机号已被绑定");
            }
        } else {
            return fail(-1001, "缺少必要参数");
        }
        if (rateCheck(mobile) != 0) {
            return fail(-10201, "发送超过规定次数");
        }
        send(mobile, type);
        return fail(1, "ok");
    }

    private Http.Response register(Http.Request r) {
        String mobile = r.p("loginkey");
        String password = r.p("password");
        String nick = r.p("nick");
        String code = r.p("mobilecode");
        if (mobile.isEmpty() || password.isEmpty() || nick.isEmpty() || code.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        String domain = r.p("logindomain");
        if (!domain.isEmpty() && !domain.equals("mobile")) {
            return fail(-1001, "缺少必要参数");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(-1001, "手机号错误");
        }
        int c = checkCode(mobile, code, "mobile");
        if (c == EXPIRED || c == -10204) {
            return fail(-10204, "验证码错误");
        }
        if (c != 0) {
            return fail(c, "验证码错误");
        }
        if (userByMobile(mobile) != null) {
            return fail(-10124, "该手机号已被注册");
        }
        if (nickProblem(nick) != 0) {
            return fail(-10126, "用户名不合法");
        }
        if (userByNick(nick) != null) {
            return fail(-10112, "昵称已存在");
        }
        if (!PASSWORD.matcher(password).matches()) {
            return fail(-1001, "密码不合法");
        }
        consumeCode(mobile, "mobile");
        User u = newUser(false);
        u.mobile = mobile;
        u.password = password;
        u.nick = nick;
        u.flag = F_MOBILE | F_NICK;
        return userReply(u, newSession(u, "mobile"), true, null, "ok");
    }

    private Http.Response login(Http.Request r) {
        String mobile = r.p("loginkey");
        String password = r.param("password");
        if (mobile.isEmpty() || password == null || password.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        User u = userByMobile(mobile);
        if (u == null) {
            return fail(-10104, "手机号未注册");
        }
        if (!u.password.equals(password)) {
            return fail(-10103, "手机号未注册或密码错误");
        }
        return userReply(u, newSession(u, "mobile"), false, null, "ok");
    }

    private Http.Response recover(Http.Request r) {
        String password = r.param("password");
        String mobile = r.p("mobile");
        String code = r.p("mobilecode");
        if (password == null || password.isEmpty() || mobile.isEmpty() || code.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(-50204, "手机号错误");
        }
        User u = userByMobile(mobile);
        if (u == null) {
            return fail(-10103, "该手机号没注册过");
        }
        int c = checkCode(mobile, code, "forgotpassword", "modifypassword");
        if (c == EXPIRED || c == -10204) {
            return fail(-10204, "验证码校验失败");
        }
        if (c != 0) {
            return fail(c, "验证码错误");
        }
        if (u.password.equals(password)) {
            return fail(-10125, "修改的密码不能和上次一致");
        }
        if (!PASSWORD.matcher(password).matches()) {
            return fail(-1001, "密码不合法");
        }
        consumeCode(mobile, "forgotpassword", "modifypassword");
        u.password = password;
        return userReply(u, newSession(u, "mobile"), false, null, "ok");
    }

    private Http.Response auth(Http.Request r) {
        String domain = r.p("logindomain");
        String otherid = r.p("otherid");
        if (domain.isEmpty() || domain.equals("client") || (!isThird(domain) && otherid.isEmpty())) {
            return anonymous(r);
        }
        if (!isThird(domain)) {
            return fail(-1001, "缺少必要参数");
        }
        if (otherid.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        boolean fresh = false;
        User u = userByBind(domain, otherid);
        if (u == null) {
            fresh = true;
            u = newUser(false);
            u.binds.put(domain, otherid);
            u.flag = flagOf(domain);
            String nick = r.p("nick");
            u.nick = nick.isEmpty() ? "玩家" + u.uid : nick;
            u.icon = r.p("icon");
            u.sex = normSex(r.p("sex"));
        }
        return userReply(u, newSession(u, domain), fresh, otherid, "ok");
    }

    /** The device ("client") login: one anonymous user per clientid (or per session without one). */
    private Http.Response anonymous(Http.Request r) {
        String clientid = r.p("clientid");
        User u = null;
        if (!clientid.isEmpty()) {
            String uno = anonByClient.get(clientid);
            u = uno == null ? null : users.get(uno);
        } else {
            User me = resolve(r);
            if (me != null && me.anonymous) {
                u = me;
            }
        }
        boolean fresh = false;
        if (u == null) {
            fresh = true;
            u = newUser(true);
            u.nick = "游客" + u.uid;
            u.clientid = clientid;
            if (!clientid.isEmpty()) {
                anonByClient.put(clientid, u.uno);
            }
        }
        return userReply(u, newSession(u, "client"), fresh, null, "ok");
    }

    private Http.Response logout(Http.Request r) {
        Session s = session(r);
        if (s != null) {
            sessions.remove(s.token);
        }
        JsonObject o = rs(1, "ok");
        Http.Response resp = Http.Response.json(o);
        resp.header("Set-Cookie", COOKIE + "=; Domain=" + COOKIE_DOMAIN + "; Path=/; Max-Age=0");
        return resp;
    }

    private Http.Response bind(Http.Request r) {
        String domain = r.p("logindomain");
        String otherid = r.p("otherid");
        User u = resolve(r);
        if (u == null || domain.isEmpty() || otherid.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        if (domain.equals("mobile")) {
            String password = r.param("password");
            String code = r.p("code");
            if (password == null || password.isEmpty() || code.isEmpty()) {
                return fail(-1001, "缺少必要参数");
            }
            if (!u.mobile.isEmpty()) {
                return fail(-10108, "已经绑定过了");
            }
            if (!MOBILE.matcher(otherid).matches()) {
                return fail(-1001, "手机号错误");
            }
            if (userByMobile(otherid) != null) {
                return fail(-10203, "手机已经绑定过了");
            }
            int c = checkCode(otherid, code, "mobile");
            if (c == EXPIRED || c == -10204) {
                return fail(-10204, "验证码失效");
            }
            if (c != 0) {
                return fail(c, "验证码错误");
            }
            if (!PASSWORD.matcher(password).matches()) {
                return fail(-1001, "密码不合法");
            }
            consumeCode(otherid, "mobile");
            u.mobile = otherid;
            u.password = password;
            u.flag |= F_MOBILE;
            u.anonymous = false;
        } else if (isThird(domain)) {
            if (u.binds.containsKey(domain)) {
                return fail(-10108, "已经绑定过了");
            }
            User other = userByBind(domain, otherid);
            if (other != null) {
                return fail(-10108, "你已经绑定了其他账号");
            }
            u.binds.put(domain, otherid);
            u.flag |= flagOf(domain);
            u.anonymous = false;
            if (u.icon.isEmpty() && !r.p("icon").isEmpty()) {
                u.icon = r.p("icon");
            }
        } else {
            return fail(-1001, "缺少必要参数");
        }
        return userReply(u, sessionFor(r, u), false, domain.equals("mobile") ? null : otherid, "ok");
    }

    private Http.Response unbind(Http.Request r) {
        String domain = r.p("logindomain");
        if (domain.isEmpty() || !isThird(domain)) {
            return fail(-1001, "缺少必要参数");
        }
        User u = resolve(r);
        if (u == null || u.anonymous) {
            return fail(-10103, "用户不存在");
        }
        if (!u.binds.containsKey(domain)) {
            u.flag &= ~flagOf(domain);
            return fail(1, "ok");
        }
        int ways = u.binds.size() + (u.mobile.isEmpty() ? 0 : 1);
        if (ways <= 1) {
            return fail(-50203, "解绑失败,至少要保留一种登录方式");
        }
        u.binds.remove(domain);
        u.flag &= ~flagOf(domain);
        return fail(1, "ok");
    }

    private Http.Response validOld(Http.Request r) {
        String mobile = r.p("mobile");
        String code = r.p("code");
        User u = resolve(r);
        if (mobile.isEmpty() || code.isEmpty() || u == null) {
            return fail(-1001, "缺少必要参数");
        }
        if (!mobile.equals(u.mobile)) {
            return fail(-50107, "手机号和uno不匹配");
        }
        int c = checkCode(mobile, code, "validop");
        if (c == EXPIRED) {
            return fail(-50108, "验证码已过期");
        }
        if (c != 0) {
            return fail(c, c == -10204 ? "验证码失效" : "验证码错误");
        }
        consumeCode(mobile, "validop");
        u.replaceStage1 = System.currentTimeMillis();
        return fail(1, "ok");
    }

    private Http.Response validNew(Http.Request r) {
        String mobile = r.p("mobile");
        String code = r.p("code");
        User u = resolve(r);
        if (mobile.isEmpty() || code.isEmpty() || u == null) {
            return fail(-1001, "缺少必要参数");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return fail(-1001, "手机号错误");
        }
        if (userByMobile(mobile) != null) {
            return fail(-10203, "该手机号已被绑定");
        }
        if (u.replaceStage1 == 0 || System.currentTimeMillis() - u.replaceStage1 > 30L * 60 * 1000) {
            return fail(-10204, "验证码失效");
        }
        int c = checkCode(mobile, code, "validnp");
        if (c == EXPIRED) {
            return fail(-50108, "验证码已过期");
        }
        if (c != 0) {
            return fail(c, c == -10204 ? "验证码失效" : "验证码错误");
        }
        consumeCode(mobile, "validnp");
        u.mobile = mobile;
        u.flag |= F_MOBILE;
        u.replaceStage1 = 0;
        return fail(1, "ok");
    }

    private Http.Response saveNick(Http.Request r) {
        String nick = r.p("nick");
        if (nick.isEmpty()) {
            return fail(-1001, "缺少必要参数");
        }
        User u = resolve(r);
        if (u == null) {
            return fail(-10103, "用户不存在");
        }
        if (u.anonymous) {
            return fail(-10104, "用户不存在");
        }
        if ((u.flag & F_NICK) != 0) {
            return fail(-10111, "该用户已经修改过昵称");
        }
        int p = nickProblem(nick);
        if (p != 0) {
            return fail(p, p == -804 ? "昵称中含有敏感词" : "用户名不合法");
        }
        User other = userByNick(nick);
        if (other != null && other != u) {
            return fail(-10112, "该名称已被占用");
        }
        u.nick = nick;
        u.flag |= F_NICK;
        Session s = sessionFor(r, u);
        JsonObject o = rs(1, "ok");
        JsonObject t = new JsonObject();
        t.addProperty("token", s.token);
        t.addProperty("expires", String.valueOf(s.expires));
        o.add("token", t);
        o.add("profile", profile(u, s, false));
        return Http.Response.json(o);
    }

    private boolean isUnset(String id) {
        return id.isEmpty() || id.equals("-1") || id.equals("0");
    }

    private Http.Response saveBaseInfo(Http.Request r) {
        User u = resolve(r);
        if (u == null || !r.has("description") || !r.has("sex") || !r.has("provinceid") || !r.has("cityid")) {
            return fail(-1001, "缺少必要参数");
        }
        String desc = r.param("description");
        String sex = r.p("sex");
        String province = r.p("provinceid");
        String city = r.p("cityid");
        String icon = r.p("icon");
        if (desc.length() > 15 || !(sex.equals("0") || sex.equals("1"))) {
            return fail(-1000, "系统错误");
        }
        int pid;
        int cid;
        try {
            pid = isUnset(province) ? -1 : Integer.parseInt(province);
            cid = isUnset(city) ? -1 : Integer.parseInt(city);
        } catch (NumberFormatException e) {
            return fail(-1000, "系统错误");
        }
        if (pid != -1) {
            Integer parent = regionParent.get(pid);
            if (parent == null || parent != 0) {
                return fail(-1000, "系统错误");
            }
        }
        if (cid != -1) {
            Integer parent = regionParent.get(cid);
            if (parent == null || pid == -1 || parent != pid) {
                return fail(-1000, "系统错误");
            }
        }
        if (!icon.isEmpty() && !(icon.startsWith("http://") || icon.startsWith("https://"))) {
            return fail(-1000, "系统错误");
        }
        u.desc = desc;
        u.sex = sex;
        u.province = String.valueOf(pid);
        u.city = String.valueOf(cid);
        if (!icon.isEmpty()) {
            u.icon = icon;
        }
        return userReply(u, sessionFor(r, u), false, null, "ok");
    }

    private Http.Response cityInfo() {
        JsonObject o = rs(1, "ok");
        o.add("regionlist", regions.deepCopy());
        return Http.Response.json(o);
    }

    /** E16 (no caller in the app): the caller's profile and sums. */
    JsonObject selfInfo(User u, int follows, int favourites, int comments) {
        JsonObject o = rs(1, "ok");
        JsonObject result = new JsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("desc", u.desc);
        p.addProperty("icon", u.icon);
        p.addProperty("nick", u.nick);
        p.addProperty("pid", u.profileid);
        p.addProperty("point", 0);
        p.addProperty("sex", u.sex);
        p.addProperty("uid", Long.parseLong(u.uid));
        p.addProperty("vtype", 0);
        p.addProperty("vdesc", "");
        p.addProperty("vtitle", "");
        JsonObject sum = new JsonObject();
        sum.addProperty("userpoint", 0);
        sum.addProperty("questionfollowsum", follows);
        sum.addProperty("favoritesum", favourites);
        sum.addProperty("answersum", comments);
        sum.addProperty("answerpoint", 0);
        result.add("profile", p);
        result.add("profilesum", sum);
        o.add("result", result);
        return o;
    }
}
