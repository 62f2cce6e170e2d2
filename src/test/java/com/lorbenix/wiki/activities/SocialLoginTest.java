/*
 * Robolectric tests that log in from the login screen through QQ, WeChat and Weibo, with the test
 * answering in place of each client app. setUp installs the three client packages so that their
 * buttons show. Each answer helper takes the app's outgoing request, checks its target package and
 * action, and hands back a result. QQ and Weibo answers go back as activity results on the login
 * screen; WeChat's answer comes by building WXEntryActivity with a response bundle. The tests
 * expect the nickname screen for a new person, a completed login for a known one, and the
 * login-failed toast on a cancel or refusal; WebActivityTest reuses the public static helpers.
 */
package com.lorbenix.wiki.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/**
 * J24: login through QQ, WeChat and Weibo from the login screen; the test plays the client apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    /**
     * Package names of the three clients: install registers them, and the answer helpers compare
     * each request's target against them.
     */
    public static final String QQ = "com.tencent.mobileqq", WECHAT = "com.tencent.mm", WEIBO = "com.sina.weibo";

    /** WeChat's certificate, which the WeChat SDK checks before it hands a request to the client. */
    static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b30090603550406130238363112301006" +
            "0355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e74205465" +
            "63686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775" +
            "616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365" +
            "6e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b30090603550406130238363112301006" +
            "0355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e74205465" +
            "63686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775" +
            "616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365" +
            "6e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2" +
            "072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba" +
            "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e93020301000130" +
            "0d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd" +
            "8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a0" +
            "53e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Before
    public void setUp() {
        Host.server();
        // Each test starts with all three clients present; the last test deletes Weibo itself to
        // check that its button is hidden.
        for (String pkg : new String[]{QQ, WECHAT, WEIBO}) {
            install(pkg);
        }
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Only the WeChat package carries WECHAT_CERT as its signature; the QQ and Weibo packages
        // carry the signature bytes 01.
        info.signatures = new Signature[]{new Signature(pkg.equals(WECHAT) ? WECHAT_CERT : "01")};
        // The package goes into Robolectric's shadow package manager, so the app's package queries
        // find the client.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Each UUID string has 32 hex digits once its four dashes are removed, so the two together
     * give 64 and n may be at most 64; a larger n makes substring throw. For example, hex(32)
     * gives 32 random uppercase hex characters, the length these tests use for tokens and codes.
     */
    public static String hex(int n) {
        return (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").toUpperCase().substring(0, n);
    }

    /** The QQ client's answer to a login: a token for the person of this openid. */
    public static void qqAnswer(Activity host, String openid) {
        // Takes the next activity started for a result, so each call answers exactly one tap on
        // the QQ button.
        ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(QQ, req.intent.getComponent().getPackageName());
        assertEquals(Tencent.ACTION_LOGIN, req.intent.getAction());
        // A success result: error code 0 and a JSON response with ret 0, a random 32-character
        // token, a lifetime of 7776000 seconds (7776000 / 86400 = 90 days) and the given openid,
        // so a new openid means a new person.
        Intent data = new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, 0).putExtra(Tencent.EXTRA_RESPONSE,
                "{\"ret\":0,\"msg\":\"\",\"access_token\":\"" + hex(32) + "\",\"expires_in\":\"7776000\",\"openid\":\""
                        + openid + "\"}");
        // Replying to the same request intent with RESULT_OK sends the data into the login
        // screen's onActivityResult.
        shadowOf(host).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    /** The Weibo client's answer to a single sign-on: a new person's uid and token. */
    public static Intent weiboPerson() {
        // The uid is 5,000,000,000 plus up to 1e9, so it falls in [5e9, 6e9) and is a fresh
        // ten-digit uid on each call; the lifetime 157679999 s is one second short of 5 ×
        // 31536000.
        return new Intent().putExtra(Oauth2AccessToken.KEY_UID, String.valueOf(5_000_000_000L + (long) (Math.random() * 1e9)))
                .putExtra(Oauth2AccessToken.KEY_ACCESS_TOKEN, hex(32)).putExtra(Oauth2AccessToken.KEY_EXPIRES_IN, "157679999");
    }

    /**
     * Works like qqAnswer, but the caller supplies the result intent, so a test can send the same
     * person twice or an error extra instead of a token.
     */
    public static void weiboAnswer(Activity host, Intent person) {
        ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WEIBO, req.intent.getComponent().getPackageName());
        assertEquals(SsoHandler.ACTION_LOGIN, req.intent.getAction());
        shadowOf(host).receiveResult(req.intent, Activity.RESULT_OK, person);
    }

    /** The request the app handed to the WeChat client through the SDK. */
    public static Intent wechatRequest() {
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] req = new Intent[1];
        // Read from the plain started intents rather than from the for-result queue used for QQ
        // and Weibo, and awaited, because in the share flow the request follows a thumbnail fetch.
        Host.await("the request to WeChat", () -> (req[0] = Host.nextIntent()) != null);
        assertEquals(WECHAT, req[0].getComponent().getPackageName());
        return req[0];
    }

    /** WeChat answers by starting the app's wxapi.WXEntryActivity with the SDK's response bundle. */
    public static void wechatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields, such as errCode and, for SendAuth.Resp, the code
        // and state.
        resp.toBundle(bundle);
        // The content string carries the app's own WeChat app id from its resources.
        String content = "weixin://sendresp?appid=" + RuntimeEnvironment.getApplication().getString(R.string.wx_app_id);
        // The extras name WECHAT as the sending package; the checksum extra is computed with the
        // same content string, SDK level and package as its arguments.
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, WECHAT));
        // setup runs WXEntryActivity through create, start and resume, so the response has been
        // handed to the app by the time this returns.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /**
     * Awaits the app's next own activity and requires it to be ModifyNicknameActivity, with a
     * suggested nick starting with the service's prefix, an avatar icon from the site's avatar
     * path, and a stored profile whose login domain is domain. It returns that intent so a caller
     * can open the screen. Each assertTrue message is the actual value, so a failure shows it.
     */
    public static Intent awaitNickScreen(String nickPrefix, String domain) {
        Intent[] next = new Intent[1];
        Host.await("the nickname screen", () -> (next[0] = nextOwnIntent()) != null);
        assertEquals(ModifyNicknameActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getStringExtra("nick"), next[0].getStringExtra("nick").startsWith(nickPrefix));
        assertTrue(next[0].getStringExtra("icon"), next[0].getStringExtra("icon").startsWith("http://static.appsite.example/img/avatar/"));
        assertEquals(domain, UserProviderUtils.getUserBean(RuntimeEnvironment.getApplication()).getProfile().getLogindomain());
        return next[0];
    }

    /** The next activity the app started within itself (requests to the client apps are skipped). */
    public static Intent nextOwnIntent() {
        Intent next;
        // Skips started intents whose package is not the app's own; it returns null once no
        // intents are left.
        do {
            next = Host.nextIntent();
        } while (next != null && !next.getComponent().getPackageName().equals("com.lorbenix.wiki"));
        return next;
    }

    /** A tap on a button the user can see. */
    public static void tap(Activity screen, int id) {
        // isShown is true only if the view and all its ancestors are visible, so a tap on a hidden
        // client button fails the test instead of clicking anyway.
        assertTrue(screen.findViewById(id).isShown());
        screen.findViewById(id).performClick();
    }

    public static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * A random 32-character code and a fixed state; errCode picks between a granted and a
     * cancelled sign-in.
     */
    static SendAuth.Resp wxAuth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = hex(32);
        resp.state = "wechat_sdk_lorbenix";
        return resp;
    }

    @Test
    public void qqAndWechatLoginsOfNewPeopleOpenTheNicknameScreen() {
        // QQ first, then WeChat on a fresh login screen, because the first screen finishes once it
        // hands over to the nickname screen.
        LoginActivity login = loginScreen();
        tap(login, R.id.activity_login_qq);
        qqAnswer(login, hex(32));
        awaitNickScreen("QQ玩家", "qq");
        assertTrue(login.isFinishing());

        tap(loginScreen(), R.id.activity_login_wechat);
        // The WeChat request must ask for the user-info scope.
        assertEquals("snsapi_userinfo", wechatRequest().getStringExtra("_wxapi_sendauth_req_scope"));
        wechatAnswer(wxAuth(BaseResp.ErrCode.ERR_OK));
        awaitNickScreen("微信玩家", "wxlogin");
    }

    @Test
    public void weiboLoginAsksANewPersonForANicknameAndThenLogsIn() {
        LoginActivity login = loginScreen();
        tap(login, R.id.activity_login_sina);
        Intent person = weiboPerson();
        weiboAnswer(login, person);
        // Opens the nickname screen from the returned intent and confirms the suggested nick,
        // which stores it for this Weibo uid.
        Robolectric.buildActivity(ModifyNicknameActivity.class, awaitNickScreen("微博玩家", "sinaweibo")).setup().get()
                .findViewById(R.id.modify_nickname_ok).performClick();
        Host.await("the nickname saved", () -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast()));

        // The same person again, now with a nickname: the login completes.
        LoginActivity again = loginScreen();
        // Replaying the same person intent sends the same uid, so the app now knows the nickname
        // and logs in.
        tap(again, R.id.activity_login_sina);
        weiboAnswer(again, person);
        Host.await("the login", () -> "登录成功".equals(ShadowToast.getTextOfLatestToast()) && again.isFinishing());
    }

    @Test
    public void cancelledOrRefusedSignInShowsLoginFailed() {
        LoginActivity login = loginScreen();
        tap(login, R.id.activity_login_qq);
        // A QQ cancel: RESULT_CANCELED with no data intent at all.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // The failure toast text is the same each time, so the toast is reset to make sure each
        // assertion sees a new toast.
        ShadowToast.reset();
        tap(login, R.id.activity_login_sina);
        weiboAnswer(login, new Intent().putExtra(SsoHandler.EXTRA_ERROR, SsoHandler.ERROR_ACCESS_DENIED));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(login, R.id.activity_login_wechat);
        wechatAnswer(wxAuth(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // After all three failures the login screen stays open.
        assertFalse(login.isFinishing());

        // No button for a client that is not installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(WEIBO);
        // A login screen built after the deletion must set the whole Weibo container to GONE, not
        // merely hide it.
        assertEquals(View.GONE, loginScreen().findViewById(R.id.login_sina_container).getVisibility());
    }
}
