/*
 * Replacement server: stands in for the app's backend servers, which can't be had here.
 * Static files (generated PNG images, the update package), the splash ad list, the app's
 * version/upload settings, and the object storage host of bucket "aliypicpro" (PUT, GET, HEAD).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves from memory what the app's backend hosts would: version info with a freshly issued upload
 * key, the splash ad list, generated PNG images and update packages, and one storage bucket.
 * Upload keys handed out by api are the only ones storage accepts for PUT. The constructor calls
 * publish, so api always has a release to name.
 */
final class Assets {
    static final String BUCKET = "aliypicpro";
    static final String OSS_ENDPOINT = "oss-cn-beijing.aliyuncs.com";
    static final String BUCKET_HOST = BUCKET + "." + OSS_ENDPOINT;
    static final long STS_TTL = 3600_000L;

    private static final class Ad {
        int advertiseid;
        String name;
        int index;
        String description;
        int publishId;
        String rurl;
        String image;
        int redirecttype;
        int viewtime;
        long starttime;
        long endtime;
        int adtype;
    }

    private static final class Sts {
        String ak;
        String sk;
        String token;
        long expires;
    }

    private static final class StoredObject {
        byte[] data;
        String type;
        String etag;
        long time;
    }

    private final SecureRandom random = new SecureRandom();
    private final Wiki wiki;
    private final List<Ad> ads = new ArrayList<>();
    private final Map<String, Sts> sts = new HashMap<>();
    private final Map<String, StoredObject> objects = new HashMap<>();
    private final Map<String, byte[]> packages = new HashMap<>();
    private String releaseVersion;
    private String releaseInfo;
    private int releaseType;
    boolean adsPaused;

    Assets(JsonObject seed, Wiki wiki) {
        this.wiki = wiki;
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            JsonObject o = e.getAsJsonObject();
            Ad a = new Ad();
            a.advertiseid = o.get("advertiseid").getAsInt();
            a.name = o.get("name").getAsString();
            a.index = o.get("index").getAsInt();
            a.description = o.get("description").getAsString();
            a.publishId = o.get("publishId").getAsInt();
            a.rurl = o.get("rurl").getAsString();
            String img = o.get("image").getAsString();
            wiki.imagePaths.add(img);
            a.image = Wiki.STATIC + img;
            a.redirecttype = o.get("redirecttype").getAsInt();
            a.viewtime = o.get("viewtime").getAsInt();
            a.starttime = o.get("starttime").getAsLong();
            a.endtime = o.get("endtime").getAsLong();
            a.adtype = o.has("adtype") ? o.get("adtype").getAsInt() : 0;
            ads.add(a);
        }
        JsonObject rel = seed.getAsJsonObject("release");
        publish(rel.get("version").getAsString(), rel.get("versionInfo").getAsString(), rel.get("updateType").getAsInt());
    }

    /** Makes a release the latest one: version info then names it and its package is served. */
    void publish(String version, String info, int updateType) {
        if (!version.matches("\\d+(\\.\\d+)*")) {
            throw new IllegalArgumentException("version must be digits and dots: " + version);
        }
        releaseVersion = version;
        releaseInfo = info;
        releaseType = updateType;
        packages.put(version, makePackage(version, info));
    }

    static String packageUrl(String version) {
        return Wiki.STATIC + "/app/lorbenix_wiki_" + version + ".apk";
    }

    private static byte[] makePackage(String version, String info) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Update package " + version + " served by the replacement server, which stands in for the "
                    + "app's servers (they can't be had here). It is not an installable build.\n" + info + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ api host: version info

    Http.Response api(Http.Request r) {
        if (!"/siteapp/baseinfo/versioninfo".equals(r.path)) {
            return null;
        }
        Sts s = new Sts();
        s.ak = "STS." + hex(8);
        s.sk = hex(16);
        s.token = hex(24);
        s.expires = System.currentTimeMillis() + STS_TTL;
        sts.put(s.ak, s);
        JsonObject appinfo = new JsonObject();
        appinfo.addProperty("shake_open", false);
        appinfo.addProperty("defad_url", "");
        appinfo.addProperty("gift_open", false);
        appinfo.addProperty("reddot_interval", 0);
        appinfo.addProperty("shake_version", "");
        appinfo.addProperty("uptk", s.ak + "|" + s.sk + "|" + s.token + "|" + s.expires);
        appinfo.addProperty("upcode", "");
        appinfo.addProperty("upbk", BUCKET);
        appinfo.addProperty("uphost", "http://" + BUCKET_HOST);
        JsonObject update = new JsonObject();
        update.addProperty("version", releaseVersion);
        update.addProperty("versionInfo", releaseInfo);
        update.addProperty("versionUrl", packageUrl(releaseVersion));
        update.addProperty("updateType", releaseType);
        JsonObject result = new JsonObject();
        result.add("appinfo", appinfo);
        result.add("updateinfo", update);
        JsonObject o = Accounts.rs(1, "ok");
        o.add("result", result);
        return Http.Response.json(o);
    }

    private String hex(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ ad host

    Http.Response ads(Http.Request r) {
        if (!"/joymeapp/advertise/list".equals(r.path)) {
            return null;
        }
        int adtype;
        try {
            adtype = r.p("adtype").isEmpty() ? 0 : Integer.parseInt(r.p("adtype"));
        } catch (NumberFormatException e) {
            adtype = -1;
        }
        long now = System.currentTimeMillis();
        List<Ad> live = new ArrayList<>();
        for (Ad a : ads) {
            if (!adsPaused && a.adtype == adtype && a.starttime <= now && now < a.endtime) {
                live.add(a);
            }
        }
        Collections.sort(live, new Comparator<Ad>() {
            @Override
            public int compare(Ad x, Ad y) {
                return Integer.compare(x.index, y.index);
            }
        });
        JsonArray result = new JsonArray();
        for (Ad a : live) {
            // Keys exactly as AdvertiseBean reads them, in its order; its picture key is the empty string.
            JsonObject o = new JsonObject();
            o.addProperty("name", a.name);
            o.addProperty("index", a.index);
            o.addProperty("description", a.description);
            o.addProperty("publishId", a.publishId);
            o.addProperty("advertiseid", a.advertiseid);
            o.addProperty("rurl", a.rurl);
            o.addProperty("", a.image);
            o.addProperty("redirecttype", a.redirecttype);
            o.addProperty("viewtime", a.viewtime);
            o.addProperty("starttime", a.starttime);
            o.addProperty("endtime", a.endtime);
            result.add(o);
        }
        // The top-level status is read from the empty-string key too (as an int).
        JsonObject top = new JsonObject();
        top.addProperty("", 1);
        top.addProperty("msg", "ok");
        top.add("result", result);
        return Http.Response.json(top);
    }

    // ------------------------------------------------------------------ static hosts

    Http.Response statics(Http.Request r) {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            return Http.Response.text(405, "method not allowed");
        }
        String key = r.host + r.path;
        if (key.equals("static.sample-wiki.example/app/html/icon.png")) {
            return Http.Response.of(200, "image/png", png(key, 96));
        }
        if (!r.host.equals("static.appsite.example")) {
            return null;
        }
        if (wiki.imagePaths.contains(r.path) || r.path.matches("/img/avatar/[a-z]+/[A-Za-z0-9_]+\\.png")) {
            return Http.Response.of(200, "image/png", png(r.path, 64));
        }
        if (r.path.startsWith("/app/lorbenix_wiki_") && r.path.endsWith(".apk")) {
            byte[] pkg = packages.get(r.path.substring(19, r.path.length() - 4));
            if (pkg != null) {
                return Http.Response.of(200, "application/vnd.android.package-archive", pkg);
            }
        }
        return null;
    }

    /** A small solid PNG whose colour follows the name. */
    static byte[] png(String name, int size) {
        int h = name.hashCode();
        byte cr = (byte) (64 + ((h >>> 16) & 0x7f));
        byte cg = (byte) (64 + ((h >>> 8) & 0x7f));
        byte cb = (byte) (64 + (h & 0x7f));
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                boolean border = x < 2 || y < 2 || x >= size - 2 || y >= size - 2;
                raw[i++] = border ? (byte) 255 : cr;
                raw[i++] = border ? (byte) 255 : cg;
                raw[i++] = border ? (byte) 255 : cb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, size);
        putInt(ihdr, 4, size);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    // ------------------------------------------------------------------ storage host

    private static Http.Response ossError(int status, String code, String message) {
        // The RequestId here and the x-oss-request-id header are the fixed text "stub" on every
        // response, unlike OSS, which gives each request its own id.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>stub</RequestId>\n  <HostId>" + BUCKET_HOST + "</HostId>\n</Error>\n";
        Http.Response r = Http.Response.of(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        r.header("x-oss-request-id", "stub");
        return r;
    }

    /**
     * Bucket "aliypicpro" by virtual host (aliypicpro.oss-cn-beijing.aliyuncs.com/key) or by path
     * (oss-cn-beijing.aliyuncs.com/aliypicpro/key). PUT needs an unexpired STS key from the upload
     * settings: "Authorization: OSS <ak>:<signature>" and "x-oss-security-token: <token>".
     * GET and HEAD are public, so the uploaded icon URL can be shown.
     */
    Http.Response storage(Http.Request r) {
        String bucket;
        String key;
        if (r.host.equals(OSS_ENDPOINT)) {
            String p = r.path.substring(1);
            int s = p.indexOf('/');
            bucket = s < 0 ? p : p.substring(0, s);
            key = s < 0 ? "" : p.substring(s + 1);
        } else {
            bucket = r.host.substring(0, r.host.length() - OSS_ENDPOINT.length() - 1);
            key = r.path.substring(1);
        }
        if (!bucket.equals(BUCKET)) {
            return ossError(404, "NoSuchBucket", "The specified bucket does not exist.");
        }
        key = Http.decode(key.replace("+", "%2B"));
        // An empty key is refused for every caller, unlike OSS, where a GET on the bucket root
        // lists its objects for a caller who is allowed to.
        if (key.isEmpty()) {
            return ossError(403, "AccessDenied", "Listing is not allowed.");
        }
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            StoredObject o = objects.get(key);
            if (o == null) {
                return ossError(404, "NoSuchKey", "The specified key does not exist.");
            }
            Http.Response resp = Http.Response.of(200, o.type, o.data);
            resp.header("ETag", "\"" + o.etag + "\"");
            resp.header("Last-Modified", Http.httpDate(o.time));
            resp.header("x-oss-request-id", "stub");
            return resp;
        }
        if (!r.method.equals("PUT")) {
            return ossError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
        String auth = r.header("Authorization");
        String token = r.header("x-oss-security-token");
        Sts s = null;
        // Only the access key id before the colon is looked up, and the signature after it is
        // never checked, unlike OSS, which rejects a request whose signature does not match the
        // secret key.
        if (auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4) {
            s = sts.get(auth.substring(4, auth.indexOf(':')));
        }
        if (s == null) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        if (s.expires < System.currentTimeMillis()) {
            return ossError(403, "SecurityTokenExpired", "The security token you provided has expired.");
        }
        if (token == null || !token.equals(s.token)) {
            return ossError(403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        byte[] md5;
        try {
            md5 = MessageDigest.getInstance("MD5").digest(r.body);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String sentMd5 = r.header("Content-MD5");
        if (sentMd5 != null && !sentMd5.trim().equals(Base64.getEncoder().encodeToString(md5))) {
            return ossError(400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
        }
        StoredObject o = new StoredObject();
        o.data = r.body;
        String type = r.header("Content-Type");
        o.type = type == null || type.isEmpty() ? guessType(key) : type;
        StringBuilder etag = new StringBuilder();
        for (byte b : md5) {
            etag.append(String.format("%02X", b & 0xff));
        }
        o.etag = etag.toString();
        o.time = System.currentTimeMillis();
        objects.put(key, o);
        System.out.println("[stubserver] stored " + BUCKET + "/" + key + " (" + o.data.length + " bytes)");
        Http.Response resp = Http.Response.of(200, null, new byte[0]);
        resp.header("ETag", "\"" + o.etag + "\"");
        resp.header("Content-MD5", Base64.getEncoder().encodeToString(md5));
        resp.header("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(o.data)));
        resp.header("x-oss-request-id", "stub");
        return resp;
    }

    private static String guessType(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    /** CRC-64/XZ (the ECMA-182 polynomial, reflected), as the storage service reports it. */
    static long crc64(byte[] data) {
        long poly = 0xC96C5795D7870F42L;
        long crc = ~0L;
        for (byte b : data) {
            crc ^= (b & 0xff);
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ poly : crc >>> 1;
            }
        }
        return ~crc;
    }
}
