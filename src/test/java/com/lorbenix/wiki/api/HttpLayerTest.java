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

import java.util.Collections;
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

    @Test
    public void codesAndTheLoginCookieReachLaterClients() {
        Host.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // post: a non-1 rs is no error; the screen reads the code (-10103).
        logIn(login, "not-the-password", "手机号未注册或密码错误");
        logIn(login, "wiki1234", "登录成功");
        Set<String> cookies = RuntimeEnvironment.getApplication()
                .getSharedPreferences(CacheConfig.COOKIE_SP_NAME, 0)
                .getStringSet("cookies", Collections.<String>emptySet());
        assertEquals(1, cookies.size());
        assertTrue(cookies.iterator().next().startsWith("wikisid="));

        // apiPost on the share board's own client: the favourite of a missing article arrives as -2007.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SharePopUtils share = SharePopUtils.getShareUtils();
        share.initShare(page);
        share.showShareBoard(true, false, null, "1", "9999", "http://wiki.appsite.example/content/9999.html",
                "gone", "", "gone");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shoucang).performClick();
        String missing = page.getString(R.string.fav_failed_content_not_exist);
        Host.await(missing, () -> missing.equals(ShadowToast.getTextOfLatestToast()));
    }
}
