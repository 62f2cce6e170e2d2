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
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Set;

/** Issue 4: server codes reaching their callers, and the login cookie reaching later clients. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private static void logIn(LoginActivity login, String password, String toast) {
        ((EditText) login.findViewById(R.id.activity_login_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        login.findViewById(R.id.activity_login_button).performClick();
        Host.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A proxy before the replacement server that keeps, per connection, the bytes the app sends. */
    private static AutoCloseable recorder(List<ByteArrayOutputStream> sent) throws IOException {
        String port = System.getProperty("http.proxyPort");
        ServerSocket front = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(front.getLocalPort()));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket in = front.accept();
                    Socket out = new Socket("127.0.0.1", Integer.parseInt(port));
                    ByteArrayOutputStream copy = new ByteArrayOutputStream();
                    sent.add(copy);
                    pipe(in, out, copy);
                    pipe(out, in, new ByteArrayOutputStream());
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        accept.setDaemon(true);
        accept.start();
        return () -> {
            System.setProperty("http.proxyPort", port);
            front.close();
        };
    }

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
        Host.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // post: a non-1 rs is no error; the screen reads the code (-10103).
        logIn(login, "not-the-password", "手机号未注册或密码错误");
        logIn(login, "wiki1234", "登录成功");
        Set<String> cookies = RuntimeEnvironment.getApplication()
                .getSharedPreferences(CacheConfig.COOKIE_SP_NAME, 0)
                .getStringSet("cookies", Collections.<String>emptySet());
        assertEquals(1, cookies.size());
        String cookie = cookies.iterator().next();
        assertTrue(cookie.startsWith("wikisid="));

        // apiPost on the share board's own client: the favourite of a missing article arrives as -2007.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopUtils share = SharePopUtils.getShareUtils();
        share.initShare(page);
        share.showShareBoard(true, false, null, "1", "9999", "http://wiki.appsite.example/content/9999.html",
                "gone", "", "gone");
        List<ByteArrayOutputStream> sent = new CopyOnWriteArrayList<>();
        try (AutoCloseable proxy = recorder(sent)) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.shoucang).performClick();
            String missing = page.getString(R.string.fav_failed_content_not_exist);
            Host.await(missing, () -> missing.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(sent.toString(), sent.stream().map(Object::toString)
                .anyMatch(r -> r.contains("/api/wiki/collect/add") && r.contains("Cookie: " + cookie)));
    }
}
