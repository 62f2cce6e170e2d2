/*
 * Replacement server: stands in for the app's backend servers, which can't be had here.
 * Wiki data on the wikiservice host (games, follows, categories, home tags and lists, search,
 * favourites), comments and the profile summary on the api host, and the web pages (content,
 * game and tag pages with the hidden elements the app's JS bridge reads) on the pages host.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Wiki {
    static final String SERVICE = "http://wikiservice.appsite.example";
    static final String PAGES = "http://wiki.appsite.example";
    static final String STATIC = "http://static.appsite.example";

    static final class Game {
        String id;
        String name;
        String icon;
        int focusBase;
        int recommend;
        long time;
        boolean web;
        final List<Cat> cats = new ArrayList<>();
    }

    static final class Cat {
        String id;
        String name;
        String icon;
        Game game;
        final List<Cat> children = new ArrayList<>();
        final List<String> contents = new ArrayList<>();
    }

    static final class Content {
        String id;
        String title;
        String desc;
        String pic;
        String gameid;
        long time;
        int praise;
        int type;
        final List<String> tags = new ArrayList<>();
        final List<String> head = new ArrayList<>();
        final List<String> body = new ArrayList<>();
        final List<String> images = new ArrayList<>();
    }

    static final class Tag {
        String id;
        String name;
        int jt;
    }

    static final class Fav {
        long id;
        String uno;
        String ctype;
        String contentid;
        String title;
        long time;
    }

    static final class Comment {
        long id;
        String contentid;
        String uno;
        String nick;
        String icon;
        String body;
        String replyTo;
        long time;
    }

    private final Accounts accounts;
    final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, Cat> cats = new HashMap<>();
    final Map<String, Content> contents = new LinkedHashMap<>();
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    private final Map<String, Integer> hotWords = new LinkedHashMap<>();
    final Set<String> imagePaths = new HashSet<>();
    private final Map<String, Map<String, Long>> follows = new HashMap<>();
    private final List<Fav> favs = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private long nextFav = 1;
    private long nextComment = 1;

    Wiki(JsonObject seed, Accounts accounts) {
        this.accounts = accounts;
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject o = e.getAsJsonObject();
            Tag t = new Tag();
            t.id = o.get("tagid").getAsString();
            t.name = o.get("tagname").getAsString();
            t.jt = o.get("jt").getAsInt();
            tags.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("contents")) {
            JsonObject o = e.getAsJsonObject();
            Content c = new Content();
            c.id = o.get("contentid").getAsString();
            c.title = o.get("title").getAsString();
            c.desc = o.get("desc").getAsString();
            c.pic = image(o.get("pic").getAsString());
            c.gameid = o.get("gameid").getAsString();
            c.time = o.get("time").getAsLong();
            c.praise = o.has("praisenum") ? o.get("praisenum").getAsInt() : 0;
            c.type = o.has("type") ? o.get("type").getAsInt() : 1;
            strings(o, "tags", c.tags);
            strings(o, "head", c.head);
            strings(o, "body", c.body);
            List<String> imgs = new ArrayList<>();
            strings(o, "images", imgs);
            for (String i : imgs) {
                c.images.add(image(i));
            }
            contents.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("games")) {
            JsonObject o = e.getAsJsonObject();
            Game g = new Game();
            g.id = o.get("gameid").getAsString();
            g.name = o.get("gamename").getAsString();
            g.icon = image(o.get("icon").getAsString());
            g.focusBase = o.get("focusnum").getAsInt();
            g.recommend = o.get("recommend").getAsInt();
            g.time = o.get("time").getAsLong();
            g.web = o.has("web") && o.get("web").getAsBoolean();
            if (o.has("categories")) {
                for (JsonElement ce : o.getAsJsonArray("categories")) {
                    g.cats.add(cat(ce.getAsJsonObject(), g));
                }
            }
            games.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("hotWords")) {
            JsonObject o = e.getAsJsonObject();
            hotWords.put(o.get("word").getAsString(), o.get("count").getAsInt());
        }
        // Seeded data must hold together: list cursors are content times, so they are unique.
        Set<Long> times = new HashSet<>();
        for (Content c : contents.values()) {
            if (!games.containsKey(c.gameid) || !times.add(c.time)) {
                throw new IllegalStateException("seed: content " + c.id + " has an unknown game or a repeated time");
            }
            for (String t : c.tags) {
                if (!tags.containsKey(t)) {
                    throw new IllegalStateException("seed: content " + c.id + " names unknown tag " + t);
                }
            }
        }
        for (Cat c : cats.values()) {
            for (String id : c.contents) {
                if (!contents.containsKey(id)) {
                    throw new IllegalStateException("seed: category " + c.id + " names unknown content " + id);
                }
            }
        }
        if (seed.has("comments")) {
            for (JsonElement e : seed.getAsJsonArray("comments")) {
                JsonObject o = e.getAsJsonObject();
                Comment c = new Comment();
                c.id = nextComment++;
                c.contentid = o.get("contentid").getAsString();
                c.uno = "";
                c.nick = o.get("nick").getAsString();
                c.icon = "";
                c.body = o.get("body").getAsString();
                c.replyTo = "";
                c.time = o.get("time").getAsLong();
                comments.add(c);
            }
        }
        if (seed.has("users")) {
            // Seeded users' follows, by mobile.
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("follows")) {
                    continue;
                }
                String mobile = o.get("mobile").getAsString();
                for (Accounts.User u : accounts.users.values()) {
                    if (mobile.equals(u.mobile)) {
                        Map<String, Long> f = followsOf(u.uno);
                        for (JsonElement g : o.getAsJsonArray("follows")) {
                            f.put(g.getAsString(), System.currentTimeMillis());
                        }
                    }
                }
            }
        }
    }

    private Cat cat(JsonObject o, Game g) {
        Cat c = new Cat();
        c.id = o.get("catid").getAsString();
        c.name = o.get("name").getAsString();
        c.icon = image(o.get("icon").getAsString());
        c.game = g;
        if (o.has("children")) {
            for (JsonElement e : o.getAsJsonArray("children")) {
                c.children.add(cat(e.getAsJsonObject(), g));
            }
        }
        strings(o, "contents", c.contents);
        if (cats.put(c.id, c) != null) {
            throw new IllegalStateException("seed: repeated category id " + c.id);
        }
        return c;
    }

    private static void strings(JsonObject o, String key, List<String> into) {
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                into.add(e.getAsString());
            }
        }
    }

    /** A seed image path ("/img/...png") as a URL on the static host; the path becomes servable. */
    private String image(String path) {
        imagePaths.add(path);
        return STATIC + path;
    }

    // ------------------------------------------------------------------ shapes

    private Map<String, Long> followsOf(String uno) {
        Map<String, Long> f = follows.get(uno);
        if (f == null) {
            f = new LinkedHashMap<>();
            follows.put(uno, f);
        }
        return f;
    }

    private int followers(String gameid) {
        int n = 0;
        for (Map<String, Long> f : follows.values()) {
            if (f.containsKey(gameid)) {
                n++;
            }
        }
        return n;
    }

    static String gameUrl(Game g) {
        return g.web ? PAGES + "/game/" + g.id + ".html" : SERVICE + "/api/wiki/game/category?gameid=" + g.id;
    }

    static String catUrl(Cat c) {
        return SERVICE + "/api/wiki/game/category?gameid=" + c.game.id + "&catid=" + c.id;
    }

    static String contentUrl(String id) {
        return PAGES + "/content/" + id + ".html";
    }

    static String tagUrl(Tag t) {
        return PAGES + "/tag/" + t.id + ".html";
    }

    private JsonObject gameRow(Game g, Accounts.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("gameid", g.id);
        o.addProperty("gamename", g.name);
        o.addProperty("picurl", g.icon);
        o.addProperty("focusnum", String.valueOf(g.focusBase + followers(g.id)));
        o.addProperty("jt", g.web ? -2 : 1);
        o.addProperty("ji", gameUrl(g));
        o.addProperty("recommend", g.recommend);
        Long followed = u == null ? null : followsOf(u.uno).get(g.id);
        o.addProperty("follow", followed != null ? 1 : 0);
        o.addProperty("time", followed != null ? followed : g.time);
        return o;
    }

    private int replies(String contentid) {
        int n = 0;
        for (Comment c : comments) {
            if (c.contentid.equals(contentid)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject contentItem(Content c) {
        JsonObject o = new JsonObject();
        o.addProperty("contentid", c.id);
        o.addProperty("title", c.title);
        o.addProperty("desc", c.desc);
        o.addProperty("picurl", c.pic);
        o.addProperty("gamename", games.get(c.gameid).name);
        o.addProperty("gameid", c.gameid);
        o.addProperty("time", c.time);
        o.addProperty("replynum", String.valueOf(replies(c.id)));
        o.addProperty("praisenum", String.valueOf(c.praise));
        o.addProperty("jt", -2);
        o.addProperty("ji", contentUrl(c.id));
        o.addProperty("type", c.type);
        return o;
    }

    private static JsonObject env(JsonElement result) {
        JsonObject o = Accounts.rs(1, "ok");
        o.add("result", result);
        return o;
    }

    private static JsonObject rowsResult(JsonArray rows) {
        JsonObject r = new JsonObject();
        r.add("rows", rows);
        return r;
    }

    private static int intParam(Http.Request r, String name, int dflt) {
        String v = r.p(name);
        if (v.isEmpty()) {
            return dflt;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ------------------------------------------------------------------ wikiservice host

    Http.Response service(Http.Request r) {
        switch (r.path) {
            case "/api/wiki/game/recommend": return recommend(r);
            case "/api/wiki/game/followlist": return followList(r);
            case "/api/wiki/game/follow": return follow(r, true);
            case "/api/wiki/game/unfollow": return follow(r, false);
            case "/api/wiki/game/category": return category(r);
            case "/api/wiki/collect/list": return favList(r);
            case "/api/wiki/collect/remove": return favRemove(r);
            case "/api/wiki/collect/querystatus": return favStatus(r);
            case "/api/wiki/collect/add": return favAdd(r);
            case "/api/wiki/content/taglist": return tagList();
            case "/api/wiki/content/list": return homeList(r);
            case "/api/wiki/search/content": return search(r);
            case "/api/wiki/search/suggest": return suggest();
            default: return null;
        }
    }

    private Http.Response recommend(Http.Request r) {
        Accounts.User u = accounts.resolve(r);
        JsonArray rows = new JsonArray();
        for (Game g : games.values()) {
            rows.add(gameRow(g, u));
        }
        return Http.Response.json(env(rowsResult(rows)));
    }

    private Http.Response followList(Http.Request r) {
        Accounts.User u = accounts.resolve(r);
        if (u == null) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        JsonArray rows = new JsonArray();
        for (Game g : games.values()) {
            rows.add(gameRow(g, u));
        }
        JsonObject o = env(rowsResult(rows));
        o.add("rows", rows.deepCopy());
        return Http.Response.json(o);
    }

    private Http.Response follow(Http.Request r, boolean on) {
        Accounts.User u = accounts.resolve(r);
        if (u == null || !r.has("gameids")) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        List<String> ids = new ArrayList<>();
        for (String id : r.p("gameids").split(",")) {
            if (!id.trim().isEmpty()) {
                if (!games.containsKey(id.trim())) {
                    return Accounts.fail(-1, "游戏不存在: " + id.trim());
                }
                ids.add(id.trim());
            }
        }
        Map<String, Long> f = followsOf(u.uno);
        long now = System.currentTimeMillis();
        for (String id : ids) {
            if (on) {
                if (!f.containsKey(id)) {
                    f.put(id, now);
                }
            } else {
                f.remove(id);
            }
        }
        return Accounts.fail(1, "ok");
    }

    private Http.Response tagList() {
        JsonArray rows = new JsonArray();
        for (Tag t : tags.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("tagname", t.name);
            o.addProperty("jt", t.jt);
            o.addProperty("ji", t.jt == 2 ? tagUrl(t) : t.id);
            o.addProperty("tagid", t.id);
            rows.add(o);
        }
        return Http.Response.json(env(rowsResult(rows)));
    }

    private List<Content> byTimeDesc(List<Content> list) {
        Collections.sort(list, new Comparator<Content>() {
            @Override
            public int compare(Content a, Content b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    /** E25: rows after the cursor (queryflag = the time of the last row sent; negative = first page). */
    private Http.Response homeList(Http.Request r) {
        String tagid = r.p("tagid");
        if (tagid.isEmpty()) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        Tag tag = tags.get(tagid);
        if (tag == null) {
            return Accounts.fail(-1, "标签不存在");
        }
        double qf;
        try {
            qf = r.p("queryflag").isEmpty() ? -1 : Double.parseDouble(r.p("queryflag"));
        } catch (NumberFormatException e) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        int pcount = Math.max(1, Math.min(50, intParam(r, "pcount", 10)));
        int pnum = Math.max(1, intParam(r, "pnum", 1));
        boolean first = qf < 0;
        List<Content> head = new ArrayList<>();
        List<Content> rest = new ArrayList<>();
        for (Content c : contents.values()) {
            if (c.head.contains(tagid)) {
                head.add(c);
            } else if (c.tags.contains(tagid) && (first || c.time < qf)) {
                rest.add(c);
            }
        }
        byTimeDesc(head);
        byTimeDesc(rest);
        List<Content> page = rest.subList(0, Math.min(pcount, rest.size()));
        JsonArray rows = new JsonArray();
        for (Content c : page) {
            rows.add(contentItem(c));
        }
        JsonObject range = new JsonObject();
        double max = page.isEmpty() ? 0 : page.get(0).time;
        double min = page.isEmpty() ? 0 : page.get(page.size() - 1).time;
        double cursor = page.isEmpty() ? (first ? 0 : qf) : min;
        range.addProperty("max", max);
        range.addProperty("min", min);
        range.addProperty("scoreflag", cursor);
        range.addProperty("size", page.size());
        range.addProperty("hasnext", rest.size() > page.size());
        JsonObject result = new JsonObject();
        result.add("range", range);
        if (first && !head.isEmpty()) {
            JsonArray h = new JsonArray();
            for (Content c : head) {
                h.add(contentItem(c));
            }
            result.add("headitems", h);
        }
        result.add("rows", rows);
        result.addProperty("pnum", (first ? 1 : pnum) + 1);
        return Http.Response.json(env(result));
    }

    static JsonObject pageBean(int pnum, int size, int total) {
        int maxPage = Math.max(1, (total + size - 1) / size);
        int start = (pnum - 1) * size;
        JsonObject p = new JsonObject();
        p.addProperty("curPage", pnum);
        p.addProperty("startRowIdx", start);
        p.addProperty("endRowIdx", Math.max(start, Math.min(start + size, total)) - 1);
        p.addProperty("firstPage", pnum == 1);
        p.addProperty("lastPage", pnum >= maxPage);
        p.addProperty("maxPage", maxPage);
        p.addProperty("pageSize", size);
        p.addProperty("totalRows", total);
        JsonArray pages = new JsonArray();
        int from = Math.max(1, Math.min(pnum - 2, maxPage - 4));
        for (int i = from; i <= maxPage && i < from + 5; i++) {
            pages.add(i);
        }
        p.add("displayingPages", pages);
        return p;
    }

    private static boolean matches(String haystack, String[] terms) {
        String h = haystack.toLowerCase(Locale.ROOT);
        for (String t : terms) {
            if (!h.contains(t)) {
                return false;
            }
        }
        return true;
    }

    private Http.Response search(Http.Request r) {
        String text = r.p("text");
        String type = r.p("type");
        if (text.isEmpty() || !(type.equals("1") || type.equals("2"))) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        int pnum = Math.max(1, intParam(r, "pnum", 1));
        int size = Math.max(1, Math.min(50, intParam(r, "pcount", 10)));
        if (pnum == 1) {
            Integer n = hotWords.get(text);
            hotWords.put(text, n == null ? 1 : n + 1);
        }
        String[] terms = text.toLowerCase(Locale.ROOT).split("\\s+");
        JsonArray rows = new JsonArray();
        int total;
        if (type.equals("1")) {
            List<Game> hits = new ArrayList<>();
            for (Game g : games.values()) {
                if (matches(g.name, terms)) {
                    hits.add(g);
                }
            }
            total = hits.size();
            Accounts.User u = accounts.resolve(r);
            for (int i = (pnum - 1) * size; i < Math.min(total, pnum * size); i++) {
                rows.add(gameRow(hits.get(i), u));
            }
        } else {
            List<Content> hits = new ArrayList<>();
            for (Content c : contents.values()) {
                if (matches(c.title + "\n" + c.desc + "\n" + games.get(c.gameid).name, terms)) {
                    hits.add(c);
                }
            }
            byTimeDesc(hits);
            total = hits.size();
            for (int i = (pnum - 1) * size; i < Math.min(total, pnum * size); i++) {
                rows.add(contentItem(hits.get(i)));
            }
        }
        JsonObject result = new JsonObject();
        result.add("page", pageBean(pnum, size, total));
        result.add("rows", rows);
        return Http.Response.json(env(result));
    }

    private Http.Response suggest() {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(hotWords.entrySet());
        Collections.sort(words, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return Integer.compare(b.getValue(), a.getValue());
            }
        });
        JsonArray rows = new JsonArray();
        for (int i = 0; i < Math.min(10, words.size()); i++) {
            rows.add(words.get(i).getKey());
        }
        return Http.Response.json(env(rowsResult(rows)));
    }

    /** E30: a game's top categories, or a category's sub-categories then its articles. */
    private Http.Response category(Http.Request r) {
        Game g = games.get(r.p("gameid"));
        if (r.p("gameid").isEmpty()) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        if (g == null) {
            return Accounts.fail(-1, "游戏不存在");
        }
        String title;
        List<JsonObject> all = new ArrayList<>();
        List<Cat> subs;
        List<String> items;
        String catid = r.p("catid");
        if (catid.isEmpty()) {
            title = g.name;
            subs = g.cats;
            items = new ArrayList<>();
            if (g.cats.isEmpty()) {
                List<Content> own = new ArrayList<>();
                for (Content c : contents.values()) {
                    if (c.gameid.equals(g.id)) {
                        own.add(c);
                    }
                }
                for (Content c : byTimeDesc(own)) {
                    items.add(c.id);
                }
            }
        } else {
            Cat c = cats.get(catid);
            if (c == null || c.game != g) {
                return Accounts.fail(-1, "分类不存在");
            }
            title = c.name;
            subs = c.children;
            items = c.contents;
        }
        for (Cat c : subs) {
            JsonObject o = new JsonObject();
            o.addProperty("gamename", c.name);
            o.addProperty("picurl", c.icon);
            o.addProperty("jt", 1);
            o.addProperty("ji", catUrl(c));
            o.addProperty("catid", c.id);
            all.add(o);
        }
        for (String id : items) {
            Content c = contents.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("gamename", c.title);
            o.addProperty("picurl", c.pic);
            o.addProperty("jt", -2);
            o.addProperty("ji", contentUrl(c.id));
            o.addProperty("contentid", c.id);
            o.addProperty("desc", c.desc);
            all.add(o);
        }
        int offset = Math.max(0, intParam(r, "queryflag", -1));
        int size = Math.max(1, Math.min(50, intParam(r, "pcount", 20)));
        JsonArray rows = new JsonArray();
        int end = Math.min(all.size(), offset + size);
        for (int i = offset; i < end; i++) {
            rows.add(all.get(i));
        }
        JsonObject range = new JsonObject();
        range.addProperty("hasnext", end < all.size());
        range.addProperty("scoreflag", Math.max(end, offset));
        JsonObject result = new JsonObject();
        result.addProperty("title", title);
        result.add("rows", rows);
        result.add("range", range);
        return Http.Response.json(env(result));
    }

    // ------------------------------------------------------------------ favourites

    /** What a favourite points at: [title, desc, picurl, url], or null when it does not exist. */
    private String[] target(String ctype, String contentid, String title) {
        if ("1".equals(ctype)) {
            Content c = contents.get(contentid);
            return c == null ? null : new String[]{c.title, c.desc, c.pic, contentUrl(c.id)};
        }
        if ("2".equals(ctype)) {
            if (contentid.startsWith("game-")) {
                Game g = games.get(contentid.substring(5));
                if (g != null) {
                    int n = 0;
                    for (Content c : contents.values()) {
                        if (c.gameid.equals(g.id)) {
                            n++;
                        }
                    }
                    return new String[]{title.isEmpty() ? g.name : title, "共" + n + "篇", g.icon, PAGES + "/game/" + g.id + ".html"};
                }
            } else if (contentid.startsWith("tag-")) {
                Tag t = tags.get(contentid.substring(4));
                if (t != null) {
                    int n = 0;
                    for (Content c : contents.values()) {
                        if (c.tags.contains(t.id)) {
                            n++;
                        }
                    }
                    return new String[]{title.isEmpty() ? t.name : title, "共" + n + "篇", "", tagUrl(t)};
                }
            }
        }
        return null;
    }

    private Fav findFav(String uno, String ctype, String contentid) {
        for (Fav f : favs) {
            if (f.uno.equals(uno) && f.ctype.equals(ctype) && f.contentid.equals(contentid)) {
                return f;
            }
        }
        return null;
    }

    private Http.Response favStatus(Http.Request r) {
        Accounts.User u = accounts.resolve(r);
        if (u == null) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        Fav f = findFav(u.uno, r.p("ctype"), r.p("contentid"));
        if (f == null) {
            return Accounts.fail(-2008, "未收藏");
        }
        JsonObject res = new JsonObject();
        res.addProperty("collect_id", String.valueOf(f.id));
        return Http.Response.json(env(res));
    }

    private Http.Response favAdd(Http.Request r) {
        Accounts.User u = accounts.resolve(r);
        String ctype = r.p("ctype");
        if (u == null || u.anonymous || ctype.isEmpty()) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        String contentid = r.p("contentid");
        String[] t = target(ctype, contentid, r.p("title"));
        if (t == null) {
            return Accounts.fail(-2007, "内容不存在");
        }
        if (findFav(u.uno, ctype, contentid) != null) {
            return Accounts.fail(-2006, "已经收藏过了");
        }
        Fav f = new Fav();
        f.id = nextFav++;
        f.uno = u.uno;
        f.ctype = ctype;
        f.contentid = contentid;
        f.title = t[0];
        f.time = System.currentTimeMillis();
        favs.add(f);
        JsonObject res = new JsonObject();
        res.addProperty("collect_id", String.valueOf(f.id));
        return Http.Response.json(env(res));
    }

    private Http.Response favRemove(Http.Request r) {
        Accounts.User u = accounts.resolve(r);
        String ids = r.p("ids");
        if (u == null || ids.isEmpty()) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        Set<Long> wanted = new HashSet<>();
        for (String s : ids.split(",")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            try {
                wanted.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException e) {
                return Accounts.fail(-1001, "缺少必要参数");
            }
        }
        int removed = 0;
        for (Iterator<Fav> it = favs.iterator(); it.hasNext(); ) {
            Fav f = it.next();
            if (f.uno.equals(u.uno) && wanted.contains(f.id)) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) {
            return Accounts.fail(-2008, "收藏不存在");
        }
        return Http.Response.json(env(new JsonObject()));
    }

    private Http.Response favList(Http.Request r) {
        Accounts.User u = accounts.resolve(r);
        if (u == null) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        int pnum = Math.max(1, intParam(r, "pnum", 1));
        int size = Math.max(1, Math.min(50, intParam(r, "pcount", 10)));
        List<Fav> mine = new ArrayList<>();
        for (Fav f : favs) {
            if (f.uno.equals(u.uno)) {
                mine.add(f);
            }
        }
        Collections.sort(mine, new Comparator<Fav>() {
            @Override
            public int compare(Fav a, Fav b) {
                int c = Long.compare(b.time, a.time);
                return c != 0 ? c : Long.compare(b.id, a.id);
            }
        });
        JsonArray rows = new JsonArray();
        for (int i = (pnum - 1) * size; i < Math.min(mine.size(), pnum * size); i++) {
            Fav f = mine.get(i);
            String[] t = target(f.ctype, f.contentid, f.title);
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("gamename", t == null ? f.title : t[0]);
            o.addProperty("discussion", t == null ? "" : t[1]);
            o.addProperty("time", f.time);
            o.addProperty("jt", "-2");
            o.addProperty("ji", t == null ? "" : t[3]);
            o.addProperty("ctype", f.ctype);
            o.addProperty("contentid", f.contentid);
            o.addProperty("title", f.title);
            o.addProperty("picurl", t == null ? "" : t[2]);
            rows.add(o);
        }
        JsonObject pb = pageBean(pnum, size, mine.size());
        JsonObject page = new JsonObject();
        page.addProperty("pageSize", size);
        page.addProperty("totalRows", String.valueOf(mine.size()));
        page.addProperty("page", String.valueOf(pnum));
        page.add("startRowIdx", pb.get("startRowIdx"));
        page.add("endRowIdx", pb.get("endRowIdx"));
        page.add("firstPage", pb.get("firstPage"));
        page.add("lastPage", pb.get("lastPage"));
        page.add("maxPage", pb.get("maxPage"));
        page.addProperty("displayingPageLimit", 5);
        JsonObject result = new JsonObject();
        result.add("rows", rows);
        result.add("page", page);
        return Http.Response.json(env(result));
    }

    // ------------------------------------------------------------------ api host: comments, profile

    Http.Response api(Http.Request r) {
        switch (r.path) {
            case "/jsoncomment/reply/post": return postComment(r);
            case "/jsoncomment/reply/list": return listComments(r);
            case "/wanba/api/profile/my": return selfInfo(r);
            default: return null;
        }
    }

    private JsonObject commentJson(Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("rid", String.valueOf(c.id));
        o.addProperty("contentid", c.contentid);
        o.addProperty("uno", c.uno);
        o.addProperty("nick", c.nick);
        o.addProperty("icon", c.icon);
        o.addProperty("body", c.body);
        o.addProperty("replyto", c.replyTo);
        o.addProperty("time", c.time);
        return o;
    }

    private Http.Response postComment(Http.Request r) {
        Accounts.User u = accounts.resolve(r);
        String contentid = r.p("contentid");
        String body = r.p("body");
        if (u == null || contentid.isEmpty() || body.isEmpty()) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        if (u.anonymous) {
            return Accounts.fail(-40019, "游客不能发表评论");
        }
        if (!contents.containsKey(contentid)) {
            return Accounts.fail(-1, "内容不存在");
        }
        if (accounts.containsSensitive(body)) {
            return Accounts.fail(-40017, "内容含有敏感词");
        }
        long now = System.currentTimeMillis();
        Comment last = null;
        for (Comment c : comments) {
            if (c.uno.equals(u.uno) && (last == null || c.time >= last.time)) {
                last = c;
            }
        }
        for (Comment c : comments) {
            if (c.uno.equals(u.uno) && c.contentid.equals(contentid) && c.body.equals(body)) {
                return Accounts.fail(-40020, "请不要重复发表相同的内容");
            }
        }
        if (last != null && now - last.time < 15_000L) {
            return Accounts.fail(-40022, "15秒内只能发表一次");
        }
        Comment c = new Comment();
        c.id = nextComment++;
        c.contentid = contentid;
        c.uno = u.uno;
        c.nick = u.nick;
        c.icon = u.icon;
        c.body = body;
        c.replyTo = r.p("nick");
        c.time = now;
        comments.add(c);
        JsonObject result = new JsonObject();
        result.add("reply", commentJson(c));
        result.addProperty("replynum", replies(contentid));
        return Http.Response.json(env(result));
    }

    private Http.Response listComments(Http.Request r) {
        String contentid = r.p("contentid");
        if (!contents.containsKey(contentid)) {
            return Accounts.fail(-1001, "缺少必要参数");
        }
        int pnum = Math.max(1, intParam(r, "pnum", 1));
        int size = Math.max(1, Math.min(50, intParam(r, "pcount", 10)));
        List<Comment> list = commentsOf(contentid);
        JsonArray rows = new JsonArray();
        for (int i = (pnum - 1) * size; i < Math.min(list.size(), pnum * size); i++) {
            rows.add(commentJson(list.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("page", pageBean(pnum, size, list.size()));
        result.add("rows", rows);
        return Http.Response.json(env(result));
    }

    private List<Comment> commentsOf(String contentid) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.contentid.equals(contentid)) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    private Http.Response selfInfo(Http.Request r) {
        Accounts.User u = accounts.resolve(r);
        if (u == null) {
            return Accounts.fail(-10103, "用户不存在");
        }
        int nFav = 0;
        for (Fav f : favs) {
            if (f.uno.equals(u.uno)) {
                nFav++;
            }
        }
        int nComments = 0;
        for (Comment c : comments) {
            if (c.uno.equals(u.uno)) {
                nComments++;
            }
        }
        return Http.Response.json(accounts.selfInfo(u, followsOf(u.uno).size(), nFav, nComments));
    }

    // ------------------------------------------------------------------ pages host

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Text for a hidden element: URL-encoded (UTF-8), as the bridge splits on '&' and URL-decodes each value. */
    private static String hidden(String s) {
        try {
            return esc(URLEncoder.encode(s, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String time(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(ms));
    }

    private static final String[] HIDDEN_IDS = {"_title", "_ctype", "_contentid", "_desc", "_clientpic", "_url",
            "_share_url", "_share_task", "_collct_id", "_directid", "_ptime", "_discussion", "_favorite_status",
            "_share_status", "_comment_status", "domain"};

    private String page(Map<String, String> hidden, String bodyHtml, List<String> images) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n");
        sb.append("<title>").append(esc(hidden.get("_title"))).append("</title>\n");
        sb.append("<style>.hidden{display:none}body{font-family:sans-serif;margin:12px}img{max-width:100%}"
                + ".meta{color:#888;font-size:12px}li{margin:6px 0}</style>\n</head><body>\n");
        sb.append("<!-- page of the replacement server, which stands in for the app's servers -->\n");
        sb.append("<div class=\"hidden\">\n");
        for (String id : HIDDEN_IDS) {
            sb.append("<span id=\"").append(id).append("\">").append(hidden(hidden.get(id))).append("</span>\n");
        }
        sb.append("</div>\n");
        sb.append(bodyHtml);
        sb.append("<p><button onclick=\"wikiShare()\">分享</button></p>\n");
        sb.append("<script>\n(function(){\n");
        sb.append("var IDS=[");
        for (int i = 0; i < HIDDEN_IDS.length; i++) {
            sb.append(i == 0 ? "" : ",").append('"').append(HIDDEN_IDS[i]).append('"');
        }
        sb.append("];\nvar IMGS=[");
        for (int i = 0; i < images.size(); i++) {
            sb.append(i == 0 ? "" : ",").append('"').append(images.get(i)).append('"');
        }
        sb.append("];\n");
        sb.append("function v(id){var e=document.getElementById(id);return e?e.innerText:\"\";}\n");
        sb.append("function q(ids){var a=[];for(var i=0;i<ids.length;i++){a.push(ids[i]+\"=\"+v(ids[i]));}return a.join(\"&\");}\n");
        sb.append("function api(s){if(window._jclient&&window._jclient.JSApi){window._jclient.JSApi(s);}}\n");
        sb.append("window.wikiShare=function(){api(\"_to_share?\"+q([\"_ctype\",\"_contentid\",\"_title\",\"_clientpic\",\"_share_url\",\"_desc\"]));};\n");
        sb.append("window.wikiImg=function(i){api(\"openImg?imgs=\"+IMGS.join(\",\")+\"&position=\"+i);};\n");
        sb.append("window.wikiJump=function(jt,ji){api(\"jump?jt=\"+jt+\"&ji=\"+encodeURIComponent(ji));};\n");
        sb.append("window.wikiReply=function(nick){api(\"postComment?nick=\"+encodeURIComponent(nick));};\n");
        sb.append("window.wikiLogin=function(){api(\"showLogin\");};\n");
        sb.append("window.addEventListener(\"load\",function(){api(\"_all_params?\"+q(IDS));});\n");
        sb.append("})();\n</script>\n</body></html>\n");
        return sb.toString();
    }

    private Map<String, String> hiddenMap(String title, String ctype, String contentid, String desc, String pic,
                                          String url, Accounts.User u, String directid, long ptime, int discussion) {
        Fav f = u == null ? null : findFav(u.uno, ctype, contentid);
        Map<String, String> h = new LinkedHashMap<>();
        h.put("_title", title);
        h.put("_ctype", ctype);
        h.put("_contentid", contentid);
        h.put("_desc", desc);
        h.put("_clientpic", pic);
        h.put("_url", url);
        h.put("_share_url", url);
        h.put("_share_task", "0");
        h.put("_collct_id", f == null ? "" : String.valueOf(f.id));
        h.put("_directid", directid);
        h.put("_ptime", time(ptime));
        h.put("_discussion", String.valueOf(discussion));
        h.put("_favorite_status", f == null ? "0" : "1");
        h.put("_share_status", "1");
        h.put("_comment_status", "1");
        h.put("domain", Accounts.COOKIE_DOMAIN);
        return h;
    }

    private static String jumpLink(String title, String url, String extra) {
        return "<li><a href=\"" + esc(url) + "\" onclick=\"wikiJump(-2,'" + esc(url) + "');return false;\">"
                + esc(title) + "</a>" + extra + "</li>\n";
    }

    Http.Response page(Http.Request r) {
        String p = r.path;
        Accounts.User u = accounts.resolve(r);
        if (p.startsWith("/content/") && p.endsWith(".html")) {
            Content c = contents.get(p.substring(9, p.length() - 5));
            if (c == null) {
                return null;
            }
            Game g = games.get(c.gameid);
            List<Comment> list = commentsOf(c.id);
            StringBuilder b = new StringBuilder();
            b.append("<h1>").append(esc(c.title)).append("</h1>\n");
            b.append("<p class=\"meta\">").append(esc(g.name)).append(" · ").append(time(c.time))
                    .append(" · 评论 ").append(list.size()).append(" · 赞 ").append(c.praise).append("</p>\n");
            List<String> imgs = new ArrayList<>();
            imgs.add(c.pic);
            imgs.addAll(c.images);
            for (int i = 0; i < imgs.size(); i++) {
                b.append("<p><img src=\"").append(esc(imgs.get(i))).append("\" onclick=\"wikiImg(").append(i).append(")\"></p>\n");
            }
            for (String para : c.body) {
                b.append("<p>").append(esc(para)).append("</p>\n");
            }
            b.append("<h2>评论</h2>\n<ul id=\"comments\">\n");
            for (Comment cm : list) {
                b.append("<li><b>").append(esc(cm.nick)).append("</b>");
                if (!cm.replyTo.isEmpty()) {
                    b.append(" 回复 ").append(esc(cm.replyTo));
                }
                b.append(": ").append(esc(cm.body)).append(" <span class=\"meta\">").append(time(cm.time))
                        .append("</span> <a href=\"#\" onclick=\"wikiReply('").append(esc(cm.nick.replace("'", "")))
                        .append("');return false;\">回复</a></li>\n");
            }
            b.append("</ul>\n");
            if (u == null || u.anonymous) {
                b.append("<p><a href=\"#\" onclick=\"wikiLogin();return false;\">登录后发表评论</a></p>\n");
            } else {
                b.append("<p><a href=\"#\" onclick=\"wikiReply('');return false;\">发表评论</a></p>\n");
            }
            return Http.Response.html(page(hiddenMap(c.title, "1", c.id, c.desc, c.pic, contentUrl(c.id), u, c.gameid,
                    c.time, list.size()), b.toString(), imgs));
        }
        if (p.startsWith("/game/") && p.endsWith(".html")) {
            Game g = games.get(p.substring(6, p.length() - 5));
            if (g == null) {
                return null;
            }
            StringBuilder b = new StringBuilder();
            b.append("<h1>").append(esc(g.name)).append("</h1>\n<ul>\n");
            List<Content> own = new ArrayList<>();
            for (Content c : contents.values()) {
                if (c.gameid.equals(g.id)) {
                    own.add(c);
                }
            }
            for (Content c : byTimeDesc(own)) {
                b.append(jumpLink(c.title, contentUrl(c.id), " <span class=\"meta\">" + time(c.time) + "</span>"));
            }
            b.append("</ul>\n");
            return Http.Response.html(page(hiddenMap(g.name, "2", "game-" + g.id, "共" + own.size() + "篇", g.icon,
                    PAGES + "/game/" + g.id + ".html", u, g.id, g.time, 0), b.toString(), Collections.singletonList(g.icon)));
        }
        if (p.startsWith("/tag/") && p.endsWith(".html")) {
            Tag t = tags.get(p.substring(5, p.length() - 5));
            if (t == null) {
                return null;
            }
            StringBuilder b = new StringBuilder();
            b.append("<h1>").append(esc(t.name)).append("</h1>\n<ul>\n");
            List<Content> list = new ArrayList<>();
            for (Content c : contents.values()) {
                if (c.tags.contains(t.id) || c.head.contains(t.id)) {
                    list.add(c);
                }
            }
            long newest = 0;
            for (Content c : byTimeDesc(list)) {
                newest = Math.max(newest, c.time);
                b.append(jumpLink(c.title, contentUrl(c.id), " <span class=\"meta\">" + esc(games.get(c.gameid).name) + "</span>"));
            }
            b.append("</ul>\n");
            return Http.Response.html(page(hiddenMap(t.name, "2", "tag-" + t.id, "共" + list.size() + "篇", "",
                    tagUrl(t), u, t.id, newest, 0), b.toString(), new ArrayList<String>()));
        }
        return null;
    }
}
