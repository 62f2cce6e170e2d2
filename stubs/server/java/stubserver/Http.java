/*
 * Replacement server: stands in for the app's backend servers, which can't be had here.
 * HTTP/1.1 on plain sockets: request parsing (absolute-form and origin-form targets,
 * Content-Length and chunked bodies, keep-alive) and response writing.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads and writes HTTP/1.1 over a socket's streams. read takes lines and body bytes through one
 * In, which buffers ahead, so one In must serve a connection for its whole life: bytes of the next
 * request, or the TLS bytes after a CONNECT head that leftover hands on, may already sit in its
 * buffer. read fills a Request: the host and path come from an absolute-form target or from the
 * Host header, and the query and urlencoded form fields are parsed into maps. write turns a
 * Response into a head and body, computing Content-Length and Connection itself.
 */
final class Http {
    private Http() {
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int MAX_LINE = 65536;
    private static final int MAX_BODY = 32 * 1024 * 1024;

    /** One parsed request. */
    static final class Request {
        String method;
        String target;
        String version;
        String scheme;
        String host;
        String path;
        String rawQuery;
        final List<String[]> headers = new ArrayList<>();
        byte[] body = new byte[0];
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();

        String header(String name) {
            for (String[] h : headers) {
                if (h[0].equalsIgnoreCase(name)) {
                    return h[1];
                }
            }
            return null;
        }

        List<String> headers(String name) {
            List<String> out = new ArrayList<>();
            for (String[] h : headers) {
                if (h[0].equalsIgnoreCase(name)) {
                    out.add(h[1]);
                }
            }
            return out;
        }

        /** A form field, else a query parameter, else null. */
        String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        /** Like param, trimmed, with "" for absent. */
        String p(String name) {
            String v = param(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return form.containsKey(name) || query.containsKey(name);
        }

        boolean keepAlive() {
            String c = header("Connection");
            if (c == null) {
                c = header("Proxy-Connection");
            }
            if ("HTTP/1.0".equals(version)) {
                return c != null && c.toLowerCase(Locale.ROOT).contains("keep-alive");
            }
            return c == null || !c.toLowerCase(Locale.ROOT).contains("close");
        }

        String url() {
            return scheme + "://" + host + path + (rawQuery == null ? "" : "?" + rawQuery);
        }
    }

    /** One response. */
    static final class Response {
        int status = 200;
        final List<String[]> headers = new ArrayList<>();
        byte[] body = new byte[0];

        Response header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        String header(String name) {
            for (String[] h : headers) {
                if (h[0].equalsIgnoreCase(name)) {
                    return h[1];
                }
            }
            return null;
        }

        static Response of(int status, String type, byte[] body) {
            Response r = new Response();
            r.status = status;
            r.body = body;
            if (type != null) {
                r.header("Content-Type", type);
            }
            return r;
        }

        static Response json(JsonElement e) {
            return of(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Response json(int status, JsonElement e) {
            Response r = json(e);
            r.status = status;
            return r;
        }

        static Response html(String html) {
            return of(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Response text(int status, String text) {
            return of(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Buffered byte input whose unread bytes can be handed on (to the TLS layer after CONNECT). */
    static final class In {
        private final InputStream in;
        private final byte[] buf = new byte[16384];
        private int pos;
        private int lim;

        In(InputStream in) {
            this.in = in;
        }

        private boolean fill() throws IOException {
            if (pos < lim) {
                return true;
            }
            int n = in.read(buf, 0, buf.length);
            if (n <= 0) {
                return false;
            }
            pos = 0;
            lim = n;
            return true;
        }

        int read() throws IOException {
            return fill() ? (buf[pos++] & 0xff) : -1;
        }

        /** A CRLF- or LF-terminated line in ISO-8859-1, or null at end of stream before any byte. */
        String readLine() throws IOException {
            StringBuilder sb = new StringBuilder();
            while (true) {
                int c = read();
                if (c < 0) {
                    if (sb.length() == 0) {
                        return null;
                    }
                    throw new EOFException("truncated line");
                }
                if (c == '\n') {
                    int n = sb.length();
                    if (n > 0 && sb.charAt(n - 1) == '\r') {
                        sb.setLength(n - 1);
                    }
                    return sb.toString();
                }
                if (sb.length() >= MAX_LINE) {
                    throw new IOException("line too long");
                }
                sb.append((char) c);
            }
        }

        byte[] readN(int n) throws IOException {
            byte[] out = new byte[n];
            int off = 0;
            while (off < n) {
                if (!fill()) {
                    throw new EOFException("truncated body");
                }
                int k = Math.min(n - off, lim - pos);
                System.arraycopy(buf, pos, out, off, k);
                pos += k;
                off += k;
            }
            return out;
        }

        byte[] leftover() {
            byte[] out = Arrays.copyOfRange(buf, pos, lim);
            pos = lim;
            return out;
        }
    }

    /**
     * Reads one request head and body. Returns null at a clean end of stream.
     * defaultHost is the CONNECT target inside a tunnel (else null).
     */
    static Request read(In in, OutputStream out, String scheme, String defaultHost) throws IOException {
        String line = in.readLine();
        while (line != null && line.isEmpty()) {
            line = in.readLine();
        }
        if (line == null) {
            return null;
        }
        // The request line is split on single spaces, so a target that contains a space or a line
        // with doubled spaces fails the three-part check.
        String[] parts = line.split(" ");
        if (parts.length != 3 || !parts[2].startsWith("HTTP/")) {
            throw new IOException("bad request line: " + line);
        }
        Request r = new Request();
        r.method = parts[0].toUpperCase(Locale.ROOT);
        r.target = parts[1];
        r.version = parts[2];
        r.scheme = scheme;
        String h;
        int total = 0;
        while ((h = in.readLine()) != null && !h.isEmpty()) {
            total += h.length();
            if (total > MAX_LINE * 4) {
                throw new IOException("headers too long");
            }
            int c = h.indexOf(':');
            if (c > 0) {
                r.headers.add(new String[]{h.substring(0, c).trim(), h.substring(c + 1).trim()});
            }
        }
        if ("CONNECT".equals(r.method)) {
            r.host = r.target;
            return r;
        }
        // Target: absolute form (sent to a proxy) or origin form (routed by Host).
        String t = r.target;
        String pathAndQuery;
        if (t.regionMatches(true, 0, "http://", 0, 7) || t.regionMatches(true, 0, "https://", 0, 8)) {
            int s = t.indexOf("://") + 3;
            r.scheme = t.substring(0, s - 3).toLowerCase(Locale.ROOT);
            int slash = t.indexOf('/', s);
            int q = t.indexOf('?', s);
            int end = slash < 0 ? (q < 0 ? t.length() : q) : (q >= 0 && q < slash ? q : slash);
            r.host = t.substring(s, end);
            pathAndQuery = end < t.length() ? t.substring(end) : "/";
            if (pathAndQuery.startsWith("?")) {
                pathAndQuery = "/" + pathAndQuery;
            }
        } else {
            String hh = r.header("Host");
            r.host = hh != null ? hh : (defaultHost != null ? defaultHost : "");
            pathAndQuery = t;
        }
        r.host = stripPort(r.host).toLowerCase(Locale.ROOT);
        int q = pathAndQuery.indexOf('?');
        r.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        r.rawQuery = q < 0 ? null : pathAndQuery.substring(q + 1);
        r.path = normalizePath(r.path);
        if (r.rawQuery != null) {
            parseForm(r.rawQuery, r.query);
        }
        // Body.
        String expect = r.header("Expect");
        String te = r.header("Transfer-Encoding");
        String cl = r.header("Content-Length");
        // hasBody only decides whether to send 100 Continue; the body itself is read below, even
        // for "Content-Length: 0", which yields an empty array.
        boolean hasBody = (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) || (cl != null && !"0".equals(cl.trim()));
        if (hasBody && expect != null && expect.equalsIgnoreCase("100-continue")) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            r.body = readChunked(in);
        } else if (cl != null) {
            long n;
            try {
                n = Long.parseLong(cl.trim());
            } catch (NumberFormatException e) {
                throw new IOException("bad Content-Length");
            }
            if (n < 0 || n > MAX_BODY) {
                throw new IOException("body too large");
            }
            r.body = in.readN((int) n);
        }
        String ct = r.header("Content-Type");
        if (r.body.length > 0 && ct != null && ct.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.form);
        }
        return r;
    }

    private static byte[] readChunked(In in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            String size = in.readLine();
            if (size == null) {
                throw new EOFException("truncated chunk");
            }
            int semi = size.indexOf(';');
            if (semi >= 0) {
                size = size.substring(0, semi);
            }
            int n;
            try {
                n = Integer.parseInt(size.trim(), 16);
            } catch (NumberFormatException e) {
                throw new IOException("bad chunk size");
            }
            if (n == 0) {
                String trailer;
                while ((trailer = in.readLine()) != null && !trailer.isEmpty()) {
                    // trailers are ignored
                }
                return out.toByteArray();
            }
            if (out.size() + n > MAX_BODY) {
                throw new IOException("body too large");
            }
            out.write(in.readN(n));
            in.readLine();
        }
    }

    static String stripPort(String host) {
        if (host.startsWith("[")) {
            int e = host.indexOf(']');
            return e > 0 ? host.substring(0, e + 1) : host;
        }
        int c = host.lastIndexOf(':');
        return c >= 0 ? host.substring(0, c) : host;
    }

    /** Drops trailing spaces (also percent-encoded ones: two URL constants end in a space). */
    static String normalizePath(String p) {
        String s = p;
        boolean changed = true;
        while (changed) {
            changed = false;
            if (s.endsWith("%20")) {
                s = s.substring(0, s.length() - 3);
                changed = true;
            } else if (s.endsWith(" ")) {
                s = s.substring(0, s.length() - 1);
                changed = true;
            }
        }
        return s.isEmpty() ? "/" : s;
    }

    /** k=v&k=v, UTF-8, '+' as space; the first value of a repeated key wins. */
    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int e = pair.indexOf('=');
            String k = decode(e < 0 ? pair : pair.substring(0, e));
            String v = e < 0 ? "" : decode(pair.substring(e + 1));
            if (!into.containsKey(k)) {
                into.put(k, v);
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    static void write(OutputStream out, Response r, boolean head, boolean keepAlive, String version) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The status line always says HTTP/1.1, even when the request was HTTP/1.0; such clients
        // get an explicit keep-alive header below when the connection stays open.
        sb.append("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
        sb.append("Server: stubserver\r\n");
        sb.append("Date: ").append(httpDate(System.currentTimeMillis())).append("\r\n");
        for (String[] h : r.headers) {
            sb.append(h[0]).append(": ").append(h[1]).append("\r\n");
        }
        sb.append("Content-Length: ").append(r.body.length).append("\r\n");
        if (!keepAlive) {
            sb.append("Connection: close\r\n");
        } else if ("HTTP/1.0".equals(version)) {
            sb.append("Connection: keep-alive\r\n");
        }
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        if (!head) {
            out.write(r.body);
        }
        out.flush();
    }

    static String httpDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 302: return "Found";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 413: return "Payload Too Large";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            // Codes not listed get the reason text "Status" rather than their standard phrase.
            default: return "Status";
        }
    }
}
