/*
 * Replacement server: stands in for the app's backend servers, which can't be had here.
 * One plain JVM program on 127.0.0.1 that the app reaches as its HTTP(S) proxy: absolute-form
 * requests are routed by host and path, origin-form ones by the Host header, and CONNECT to a
 * served host is answered 200 and then spoken TLS to, with a certificate made on this machine by
 * the JDK's keytool. State (accounts, sessions, follows, favourites, comments, uploads) lives in
 * memory; wiki data is seeded from stubserver/seed.json on the class path.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

    /** Hosts the server plays; each is also a SubjectAlternativeName of its certificate. */
    static final List<String> HOSTS = Collections.unmodifiableList(Arrays.asList(
            "passport.appsite.example", "api.appsite.example", "wikiservice.appsite.example",
            "wiki.appsite.example", "static.appsite.example", "api.example.example",
            "static.sample-wiki.example", Assets.BUCKET_HOST, Assets.OSS_ENDPOINT,
            "graph.qq.com", "api.weixin.qq.com", "api.weibo.com"));

    private static final String STORE_PASSWORD = "stubserver";
    private static final String TLS_DIR_PROPERTY = "stubserver.tls.dir";
    private static SSLContext sslContext;
    private static File trustStore;
    private static File certPem;

    private final Object lock = new Object();
    private final ServerSocket serverSocket;
    private final ExecutorService pool;
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private final Accounts accounts;
    private final Wiki wiki;
    private final Assets assets;
    private final SignIn signIn;
    private volatile boolean stopped;

    private StubServer(int port) throws IOException {
        ensureCertificate();
        JsonObject seed = loadSeed();
        accounts = new Accounts(seed);
        wiki = new Wiki(seed, accounts);
        assets = new Assets(seed, wiki);
        signIn = new SignIn();
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        final AtomicInteger n = new AtomicInteger();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, "stubserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); its threads are daemons. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("replacement server failed to start: " + e, e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing
        }
        for (Socket s : new ArrayList<>(open)) {
            closeQuietly(s);
        }
        pool.shutdownNow();
    }

    /** Stub-only: the last SMS code "sent" to a mobile (the SMS gateway is a device), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (lock) {
            return accounts.lastSmsCode(mobile);
        }
    }

    /**
     * Stub-only (an operator's act): makes this the latest release, so version info names it and
     * its package is served. The seed's release is the app's own version (no update).
     */
    public void publishRelease(String version, String versionInfo, int updateType) {
        synchronized (lock) {
            assets.publish(version, versionInfo, updateType);
        }
    }

    /** Stub-only (an operator's act): takes every splash ad off the ad list (true) or puts them back. */
    public void pauseAds(boolean paused) {
        synchronized (lock) {
            assets.adsPaused = paused;
        }
    }

    public String trustStorePath() {
        return trustStore.getAbsolutePath();
    }

    public String trustStorePassword() {
        return STORE_PASSWORD;
    }

    /** The server certificate as PEM (for curl --cacert and the like). */
    public String certificatePemPath() {
        return certPem.getAbsolutePath();
    }

    /** Points this JVM's HTTP(S) clients at the server, which then plays every host. */
    public void applyProxySettings() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", trustStorePath());
        System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        StubServer s = start(port);
        System.out.println("[stubserver] replacement server on 127.0.0.1:" + s.port()
                + " (use it as HTTP and HTTPS proxy)");
        System.out.println("[stubserver] trust store " + s.trustStorePath() + " (PKCS12, password "
                + s.trustStorePassword() + "), certificate " + s.certificatePemPath());
        System.out.println("[stubserver] last SMS code: GET http://127.0.0.1:" + s.port() + "/__stub/sms?mobile=<mobile>");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ setup

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("stubserver/seed.json is not on the class path");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Once per JVM: a key pair and self-signed certificate by keytool, a trust store holding it. */
    private static synchronized void ensureCertificate() throws IOException {
        if (sslContext != null) {
            return;
        }
        // The JVM's default SSL context keeps the first trust store it reads, so every class loader
        // in this JVM (test sandboxes included) must use the same certificate: found by a property.
        String shared = System.getProperty(TLS_DIR_PROPERTY);
        if (shared != null && new File(shared, "server.p12").isFile() && new File(shared, "truststore.p12").isFile()) {
            loadCertificate(new File(shared));
            return;
        }
        File dir = java.nio.file.Files.createTempDirectory("stubserver-tls").toFile();
        File keyStore = new File(dir, "server.p12");
        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < HOSTS.size(); i++) {
            san.append(i == 0 ? "" : ",").append("dns:").append(HOSTS.get(i));
        }
        san.append(",dns:localhost,ip:127.0.0.1");
        String keytool = new File(new File(System.getProperty("java.home"), "bin"),
                System.getProperty("os.name").toLowerCase().startsWith("windows") ? "keytool.exe" : "keytool").getPath();
        List<String> cmd = Arrays.asList(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=replacement server, O=stubs",
                "-ext", san.toString(), "-ext", "EKU=serverAuth", "-keystore", keyStore.getPath(),
                "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try (InputStream out = p.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = out.read(buf)) > 0) {
                log.write(buf, 0, n);
            }
        }
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                throw new IOException("keytool failed: " + log.toString("UTF-8"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while running keytool");
        }
        try {
            char[] pw = STORE_PASSWORD.toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, pw);
            }
            Certificate cert = ks.getCertificate("stubserver");
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, pw);
            ts.setCertificateEntry("stubserver", cert);
            File trust = new File(dir, "truststore.p12");
            try (OutputStream out = new FileOutputStream(trust)) {
                ts.store(out, pw);
            }
            File pem = new File(dir, "server.pem");
            try (OutputStream out = new FileOutputStream(pem)) {
                String b64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded());
                out.write(("-----BEGIN CERTIFICATE-----\n" + b64 + "\n-----END CERTIFICATE-----\n").getBytes(StandardCharsets.US_ASCII));
            }
            for (File f : new File[]{dir, keyStore, trust, pem}) {
                f.deleteOnExit();
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS setup failed: " + e, e);
        }
        loadCertificate(dir);
        System.setProperty(TLS_DIR_PROPERTY, dir.getAbsolutePath());
    }

    private static void loadCertificate(File dir) throws IOException {
        try {
            char[] pw = STORE_PASSWORD.toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(kmf.getKeyManagers(), null, null);
            trustStore = new File(dir, "truststore.p12");
            certPem = new File(dir, "server.pem");
            sslContext = ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS setup failed: " + e, e);
        }
    }

    // ------------------------------------------------------------------ connections

    private void acceptLoop() {
        while (!stopped) {
            final Socket s;
            try {
                s = serverSocket.accept();
            } catch (IOException e) {
                if (stopped) {
                    return;
                }
                continue;
            }
            open.add(s);
            try {
                pool.execute(() -> serve(s));
            } catch (RuntimeException e) {
                open.remove(s);
                closeQuietly(s);
            }
        }
    }

    private void serve(Socket s) {
        try {
            s.setTcpNoDelay(true);
            exchange(new Http.In(s.getInputStream()), new BufferedOutputStream(s.getOutputStream()), s, "http", null);
        } catch (IOException e) {
            // the client went away
        } finally {
            open.remove(s);
            closeQuietly(s);
        }
    }

    /** Requests on one connection (or one TLS tunnel) until it closes. */
    private void exchange(Http.In in, OutputStream out, Socket socket, String scheme, String tunnelHost) throws IOException {
        while (!stopped) {
            Http.Request r;
            try {
                r = Http.read(in, out, scheme, tunnelHost);
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                if (!(e instanceof java.io.EOFException)) {
                    Http.write(out, Http.Response.text(400, "bad request: " + e.getMessage()), false, false, "HTTP/1.1");
                }
                return;
            }
            if (r == null) {
                return;
            }
            if ("CONNECT".equals(r.method)) {
                if (tunnelHost != null) {
                    Http.write(out, Http.Response.text(400, "CONNECT inside a tunnel"), false, false, r.version);
                    return;
                }
                String host = Http.stripPort(r.target).toLowerCase();
                if (!HOSTS.contains(host)) {
                    Http.write(out, Http.Response.text(502, "host not served here: " + host), false, false, r.version);
                    return;
                }
                // A CONNECT to a served host is never tunnelled to the real host: the TLS session
                // ends here, with the certificate keytool made on this machine, so a client trusts
                // it only through trustStorePath() or certificatePemPath(), unlike the real hosts'
                // own certificates.
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocketFactory f = sslContext.getSocketFactory();
                SSLSocket tls = (SSLSocket) f.createSocket(socket, new ByteArrayInputStream(in.leftover()), true);
                tls.setUseClientMode(false);
                open.add(tls);
                try {
                    tls.startHandshake();
                    exchange(new Http.In(tls.getInputStream()), new BufferedOutputStream(tls.getOutputStream()), tls, "https", host);
                } finally {
                    open.remove(tls);
                    closeQuietly(tls);
                }
                return;
            }
            Http.Response resp;
            try {
                resp = dispatch(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = Http.Response.text(500, "server error: " + e);
            }
            boolean keepAlive = r.keepAlive();
            Http.write(out, resp, "HEAD".equals(r.method), keepAlive, r.version);
            if (!keepAlive) {
                return;
            }
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // closing
        }
    }

    // ------------------------------------------------------------------ routing

    private Http.Response dispatch(Http.Request r) {
        Http.Response resp;
        synchronized (lock) {
            resp = route(r);
        }
        if (resp == null) {
            resp = Http.Response.text(404, "not found: " + r.url());
        }
        System.out.println("[stubserver] " + r.method + " " + r.url() + " -> " + resp.status);
        return resp;
    }

    private Http.Response route(Http.Request r) {
        switch (r.host) {
            case "passport.appsite.example":
                return accounts.passport(r);
            case "api.appsite.example": {
                Http.Response resp = accounts.api(r);
                if (resp == null) {
                    resp = assets.api(r);
                }
                return resp != null ? resp : wiki.api(r);
            }
            case "wikiservice.appsite.example":
                return wiki.service(r);
            case "wiki.appsite.example": {
                Http.Response resp = wiki.page(r);
                return resp != null ? resp : Http.Response.of(404, "text/html; charset=utf-8",
                        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head><body><p>页面不存在</p></body></html>"
                                .getBytes(StandardCharsets.UTF_8));
            }
            case "static.appsite.example":
            case "static.sample-wiki.example":
                return assets.statics(r);
            case "api.example.example":
                return assets.ads(r);
            case Assets.BUCKET_HOST:
            case Assets.OSS_ENDPOINT:
                return assets.storage(r);
            case "graph.qq.com":
            case "api.weixin.qq.com":
            case "api.weibo.com":
                return signIn.handle(r);
            case "127.0.0.1":
            case "localhost":
                if (r.path.equals("/__stub/sms")) {
                    String code = accounts.lastSmsCode(r.p("mobile"));
                    return code == null ? Http.Response.text(404, "no code sent to " + r.p("mobile")) : Http.Response.text(200, code);
                }
                return null;
            default:
                // Nothing is ever forwarded to the real servers: any host outside these cases gets
                // a 502 from this server, and so does a CONNECT to a host missing from HOSTS.
                return Http.Response.text(502, "host not served here: " + r.host);
        }
    }
}
