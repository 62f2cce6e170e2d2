/*
 * Tests the account binding screen for a user who signed up with Weibo. A QQ login first creates
 * an account for one QQ identity, then a Weibo login makes the Weibo account the stored user. On
 * SecurityBindActivity, binding that taken QQ identity is refused, a fresh one binds, and the
 * stored profile flag is checked after each step. Unbinding QQ goes through a confirmation dialog,
 * while unbinding Weibo is refused. label, storedFlag and confirm read the screen, the stored user
 * and the latest dialog and toast; confirm also resets the toasts so each wait sees only the
 * newest.
 */
package com.lorbenix.wiki.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.LoginActivity;
import com.lorbenix.wiki.activities.SocialLoginTest;
import com.lorbenix.wiki.utils.UserProviderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J33/J34: the account screen of a person who signed up through Weibo binds QQ, unbinds it, and
 * may not unbind Weibo, the last way left to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityBindTest {

    /**
     * Assigned by the test before label is called; label reads from it and fails while it is still
     * null.
     */
    private SecurityBindActivity screen;

    private String label(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the stored user again on each call, so it reflects every bind or unbind the screen has
     * saved.
     */
    private int storedFlag() {
        return UserProviderUtils.getUserBean(RuntimeEnvironment.getApplication()).getProfile().getFlag();
    }

    private void confirm(String toast) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要解除绑定吗?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so a later wait, or a direct read of the latest toast, cannot match this toast
        // again.
        ShadowToast.reset();
    }

    @Test
    public void bindQqThenUnbindItButKeepTheLastWayToLogIn() {
        Host.server();
        SocialLoginTest.install(SocialLoginTest.QQ);
        SocialLoginTest.install(SocialLoginTest.WEIBO);
        // A QQ person who already has an account of their own.
        String taken = SocialLoginTest.hex(32);
        LoginActivity login = SocialLoginTest.loginScreen();
        SocialLoginTest.tap(login, R.id.activity_login_qq);
        SocialLoginTest.qqAnswer(login, taken);
        SocialLoginTest.awaitNickScreen("QQ玩家", "qq");

        // The second login, through Weibo, leaves the Weibo account as the stored user whose
        // bindings the screen shows.
        login = SocialLoginTest.loginScreen();
        SocialLoginTest.tap(login, R.id.activity_login_sina);
        SocialLoginTest.weiboAnswer(login, SocialLoginTest.weiboPerson());
        SocialLoginTest.awaitNickScreen("微博玩家", "sinaweibo");

        // setup() runs the lifecycle through resume, so the labels already reflect the stored user
        // and only Weibo shows the unbind label.
        screen = Robolectric.buildActivity(SecurityBindActivity.class).setup().get();
        assertEquals("去解绑", label(R.id.bind_account_sina));
        assertEquals("去绑定", label(R.id.bind_account_qq));
        assertEquals("去绑定", label(R.id.bind_account_weixin));
        assertEquals("去绑定", label(R.id.bind_account_mobile));

        SocialLoginTest.tap(screen, R.id.bind_account_qq_container);
        SocialLoginTest.qqAnswer(screen, taken);
        Host.await("the refusal", () -> "你已经绑定了其他账号".equals(ShadowToast.getTextOfLatestToast()));
        // The refused bind leaves the QQ row unchanged.
        assertEquals("去绑定", label(R.id.bind_account_qq));
        SocialLoginTest.tap(screen, R.id.bind_account_qq_container);
        SocialLoginTest.qqAnswer(screen, SocialLoginTest.hex(32));
        Host.await("the QQ bind", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        assertEquals("去解绑", label(R.id.bind_account_qq));
        // Both bits are set. Bit 8 follows the QQ binding, since the unbind below clears only it,
        // and bit 4 stays with Weibo.
        assertEquals(8 | 4, storedFlag() & (8 | 4));

        SocialLoginTest.tap(screen, R.id.bind_account_qq_container);
        confirm("解绑成功");
        assertEquals("去绑定", label(R.id.bind_account_qq));
        assertEquals(4, storedFlag() & (8 | 4));

        SocialLoginTest.tap(screen, R.id.bind_account_sina_container);
        // Weibo is the only binding left, so the unbind is refused and bit 4 remains set.
        confirm("解绑失败，至少要保留一种登录方式");
        assertEquals("去解绑", label(R.id.bind_account_sina));
        assertEquals(4, storedFlag() & 4);

        // Without the WeChat client there is nothing to bind with; the mobile row opens the bind screen.
        SocialLoginTest.tap(screen, R.id.bind_account_weixin_container);
        assertEquals("请先安装微信客户的", ShadowToast.getTextOfLatestToast());
        SocialLoginTest.tap(screen, R.id.bind_account_mobile_container);
        assertEquals(BindMobileNumberActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!screen.isFinishing());
    }
}
