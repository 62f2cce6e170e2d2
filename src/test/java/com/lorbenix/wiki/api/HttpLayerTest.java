/*
 * Drives the login screen and the share board through the app's HTTP layer and checks that each
 * server reply reaches its caller as the expected toast. The wrong-password login runs on the
 * ports already set. For the right-password login and for favouriting a missing article,
 * `recorder` puts a proxy in front of the configured one by rewriting the `http.proxyPort` and
 * `https.proxyPort` system properties. In that proxy, `relay` and `pipe` forward each connection
 * and copy the app's outgoing bytes into a shared list. CONNECT tunnels are ended with TLS inside
 * the proxy, so those copies hold the decrypted requests. The final assertions read them to show
 * that the login and the favourite went through TLS tunnels and that the favourite carried the
 * stored login cookie.
 */
package com.lorbenix.wiki.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lorbenix.android.http.cache.CacheConfig;
import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.LoginActivity;
import com.lorbenix.wiki.utils.SharePopUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/** Issue 4: server codes reaching their callers, and the login cookie reaching later clients. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Fills in the account and password, taps the login button and waits until the latest toast
     * equals `toast`; the toast text is the only result the test can observe from the screen.
     */
    private static void logIn(LoginActivity login, String password, String toast) {
        ((EditText) login.findViewById(R.id.activity_login_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        login.findViewById(R.id.activity_login_button).performClick();
        // Waiting on the toast, rather than returning after the click, keeps the next step from
        // starting while the request is still in flight.
        Host.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A proxy before the replacement server that keeps, per connection, the bytes the app sends. It
     * answers a CONNECT itself and opens the tunnel's TLS with the server's own key (kept next to its
     * trust store), so a tunnel's requests are kept, and go on, in the clear.
     */
    private static AutoCloseable recorder(List<ByteArrayOutputStream> sent) throws Exception {
        // Both old ports are read before they are overwritten, so `close()` can restore them;
        // `port` is also where every relayed connection goes, plain or tunnelled.
        String port = System.getProperty("http.proxyPort");
        String tlsPort = System.getProperty("https.proxyPort");
        char[] password = Host.server().trustStorePassword().toCharArray();
        KeyStore key = KeyStore.getInstance("PKCS12");
        // The key store is the file `server.p12` in the trust store's directory, and it opens with
        // the trust store's password; the same password also unlocks the key in `keys.init`.
        try (InputStream in = new FileInputStream(new File(new File(Host.server().trustStorePath()).getParentFile(), "server.p12"))) {
            key.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given, because this context acts solely as the server end of the
        // tunnels.
        tls.init(keys.getKeyManagers(), null, null);
        // Port 0 takes any free port, and both proxy properties then point at it, so plain and
        // CONNECT traffic both arrive here.
        ServerSocket front = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(front.getLocalPort()));
        System.setProperty("https.proxyPort", String.valueOf(front.getLocalPort()));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket in = front.accept();
                    // Each accepted connection is relayed on its own thread, so a long-lived
                    // connection never blocks the next `accept`.
                    new Thread(() -> relay(in, Integer.parseInt(port), tls, sent)).start();
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        // A daemon thread cannot keep the JVM alive; the loop ends when `front.close()` makes
        // `accept` throw.
        accept.setDaemon(true);
        accept.start();
        // Closing restores both ports and stops accepting; relays that are already open keep
        // running until their sockets end.
        return () -> {
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyPort", tlsPort);
            front.close();
        };
    }

    private static void relay(Socket in, int port, SSLContext tls, List<ByteArrayOutputStream> sent) {
        try {
            // The upstream socket is opened before the header is read, so a refused upstream drops
            // the client at once through the catch below.
            Socket out = new Socket("127.0.0.1", port);
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            // Each connection gets one buffer, added before any byte arrives; the list is read
            // from the test thread while relays write to it.
            sent.add(copy);
            // Reads one byte at a time until the buffer ends with a blank line (CRLF CRLF) or the
            // stream ends, so nothing after the header is taken before the branch below decides.
            // ISO-8859-1 maps each byte to exactly one char, so the check never fails on binary
            // data.
            for (int b; !copy.toString("ISO-8859-1").endsWith("\r\n\r\n") && (b = in.getInputStream().read()) >= 0; ) {
                copy.write(b);
            }
            // For CONNECT, the header stays in `copy` and is not forwarded, so the record later
            // reads as the CONNECT line followed by the decrypted request; the final assertions
            // depend on exactly this shape.
            if (copy.toString("ISO-8859-1").startsWith("CONNECT ")) {
                in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                // Layers server-mode TLS over the already-open client socket; `autoClose` true
                // closes the plain socket when the tunnel closes.
                SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(in, null, in.getPort(), true);
                tunnel.setUseClientMode(false);
                in = tunnel;
            } else {
                // A plain request's header has already been consumed from the client, so it is
                // replayed upstream before the rest is piped.
                copy.writeTo(out.getOutputStream());
            }
            // Only the client-to-upstream direction is recorded; the reply direction writes into a
            // throwaway buffer, so `sent` holds what the app sends.
            pipe(in, out, copy);
            pipe(out, in, new ByteArrayOutputStream());
        } catch (IOException closed) {
            // either side went away
        }
    }

    /**
     * Copies on its own thread until end of stream, then closes `to` so the far side also sees the
     * end. `ByteArrayOutputStream` methods are synchronized, so the test thread can call
     * `toString` while this thread writes.
     */
    private static void pipe(Socket from, Socket to, ByteArrayOutputStream copy) {
        new Thread(() -> {
            byte[] b = new byte[8192];
            try {
                for (int n; (n = from.getInputStream().read(b)) > 0; ) {
                    copy.write(b, 0, n);
                    to.getOutputStream().write(b, 0, n);
                }
                to.close();
            } catch (IOException closed) {
                // either side went away
            }
        }).start();
    }

    @Test
    public void codesAndTheLoginCookieReachLaterClients() throws Exception {
        // `Host.server()` is called before the login screen is built.
        Host.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // post: a non-1 rs is no error; the screen reads the code (-10103).
        logIn(login, "not-the-password", "手机号未注册或密码错误");
        // A `CopyOnWriteArrayList` lets relay threads add buffers while the final assertions
        // stream over the list.
        List<ByteArrayOutputStream> sent = new CopyOnWriteArrayList<>();
        // Only the successful login is recorded, because the first login ran before the proxy
        // existed.
        try (AutoCloseable proxy = recorder(sent)) {
            logIn(login, "wiki1234", "登录成功");
        }
        Set<String> cookies = RuntimeEnvironment.getApplication()
                .getSharedPreferences(CacheConfig.COOKIE_SP_NAME, 0)
                .getStringSet("cookies", Collections.<String>emptySet());
        // Exactly one stored cookie is expected, named `wikisid`, the name the login reply's
        // `Set-Cookie` uses; its value is reused below to match the header the favourite sends.
        assertEquals(1, cookies.size());
        String cookie = cookies.iterator().next();
        assertTrue(cookie.startsWith("wikisid="));

        // apiPost on the share board's own client: the favourite of a missing article arrives as -2007.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopUtils share = SharePopUtils.getShareUtils();
        share.initShare(page);
        share.showShareBoard(true, false, null, "1", "9999", "http://wiki.appsite.example/content/9999.html",
                "gone", "", "gone");
        // The same `sent` list collects this second recording, so both the login and the favourite
        // traffic are checked together below.
        try (AutoCloseable proxy = recorder(sent)) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.shoucang).performClick();
            String missing = page.getString(R.string.fav_failed_content_not_exist);
            // The expected toast is read from the app's string resource, so the check follows the
            // app's own text for this code.
            Host.await(missing, () -> missing.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The password and the session cookie go only through TLS tunnels.
        assertTrue(sent.toString(), sent.stream().map(Object::toString)
                .anyMatch(r -> r.startsWith("CONNECT passport.appsite.example:443 ") && r.contains("/app/api/login")));
        // The earlier check finds the login inside a tunnel to the passport host. This one finds
        // the favourite request inside a tunnel to the wiki service host, carrying exactly the
        // cookie stored after login. So the cookie set by one host reaches a later client for
        // another host under the same parent domain. The failure message dumps every recorded
        // connection.
        assertTrue(sent.toString(), sent.stream().map(Object::toString)
                .anyMatch(r -> r.startsWith("CONNECT wikiservice.appsite.example:443 ")
                        && r.contains("/api/wiki/collect/add") && r.contains("Cookie: " + cookie)));
    }
}
