/*
 * Drives the login, registration, password-recovery and nickname screens under Robolectric against
 * Host's stub server, typing into fields, clicking buttons, and checking toasts, the stored user
 * and the screens the app asks for. Screens the app opens are reached through Host.next. Helpers
 * such as registered, post and store call the server directly over HttpURLConnection to set up
 * accounts without the UI. Toasts from local checks are read at once; toasts that follow a server
 * reply are waited for with awaitToast.
 */
package com.lorbenix.wiki.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.setting.ProtocolActivity;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.utils.ActivityStackUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Accounts (J22, J23, J25-J28): login, register, password recovery, nickname, first follows. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        // Starting the server also applies its proxy settings, so the app's requests in this test
        // reach it.
        Host.server();
        // The app's activity stack is static: activities of earlier tests in this JVM stay on it.
        while (ActivityStackUtil.getInstance().pop() != null) {
        }
    }

    @Test
    public void loginRefusedThenMade() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty account is rejected before any request is made, so the toast can be read at
        // once.
        click(login, R.id.activity_login_button);
        assertEquals("账号不能为空", toast());
        type(login, R.id.activity_login_password, "wiki1234");
        type(login, R.id.activity_login_account, "23800138000");
        // This number is also rejected locally: its toast is read at once, without waiting.
        click(login, R.id.activity_login_button);
        assertEquals(login.getString(R.string.login_toast_account_error), toast());
        // A fresh number passes the local check and reaches the server, which has no account for
        // it.
        type(login, R.id.activity_login_account, freshMobile());
        click(login, R.id.activity_login_button);
        awaitToast("手机号未注册");
        // The seeded account, which logs in below with its real password; here it gets a wrong
        // one.
        type(login, R.id.activity_login_account, "13800138000");
        type(login, R.id.activity_login_password, "wrong99");
        click(login, R.id.activity_login_button);
        awaitToast("手机号未注册或密码错误");
        // A failed login leaves the stored token empty.
        assertEquals("", UserProviderUtils.getUserBean(login).getToken().getToken());

        type(login, R.id.activity_login_password, "wiki1234");
        click(login, R.id.activity_login_button);
        awaitToast("登录成功");
        assertEquals("维基玩家", UserProviderUtils.getUserBean(login).getProfile().getNick());
        assertTrue(login.isFinishing());
        // The seeded user follows games: no recommendations; the login was the only screen, so home.
        assertNextIs(WikiHomeActivity.class);
    }

    @Test
    public void firstLoginWithoutFollowsOpensRecommendedGames() throws Exception {
        // Created directly on the server, so the account follows no games.
        String mobile = registered("abc123");
        // registered stored the new account as logged in; clearing it lets the login screen start
        // logged out.
        UserProviderUtils.clearUserBean(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_account, mobile);
        type(login, R.id.activity_login_password, "abc123");
        click(login, R.id.activity_login_button);
        awaitToast("登录成功");
        // The recommendations open above home (the login was the only screen); the last started comes first.
        assertNextIs(WikiHomeActivity.class);
        assertNextIs(MyRecommendFollowActivity.class);
    }

    @Test
    public void registerWithSmsCodeThenFollowGames() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.activity_login_register_account);
        RegisterActivity register = Host.next(RegisterActivity.class);
        // Consumes the ProtocolActivity start, so it is not mistaken for a later screen in the
        // queue of started activities.
        click(register, R.id.register_protocal);
        Host.next(ProtocolActivity.class);
        // A number the server already has, so sending a code is refused.
        type(register, R.id.register_mobile, "13800138000");
        click(register, R.id.register_send_vercode_button);
        awaitToast("该手机号已被注册");

        String mobile = freshMobile();
        type(register, R.id.register_mobile, mobile);
        type(register, R.id.register_verification_code, sendCode(register, R.id.register_send_vercode_button, mobile));
        // The 60 s countdown keeps the button off (its AsyncTask may wait behind another screen's).
        assertFalse(register.findViewById(R.id.register_send_vercode_button).isClickable());
        // A five-character password, rejected locally before any request.
        type(register, R.id.register_password, "abc12");
        type(register, R.id.register_nickname, "新人" + mobile.substring(7));
        click(register, R.id.register_ok);
        assertEquals(register.getString(R.string.register_toast_input_pwd_less), toast());
        type(register, R.id.register_password, "abc123");
        // A nickname with '_' and '!', also rejected locally.
        type(register, R.id.register_nickname, "a_b!");
        click(register, R.id.register_ok);
        assertEquals(register.getString(R.string.register_toast_input_nickname_invalid), toast());

        type(register, R.id.register_nickname, "新人" + mobile.substring(7));
        click(register, R.id.register_ok);
        awaitToast("注册成功");
        assertEquals(mobile, UserProviderUtils.getUserBean(register).getProfile().getMobile());
        // The password is not kept on the device.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).getAll().containsValue("abc123"));
        // Registration completes asynchronously; peeking waits for the next start without taking
        // it, so Host.next below still gets it.
        Host.await("the recommended games", () -> peekIntent() != null);
        assertTrue(register.isFinishing());

        MyRecommendFollowActivity recommend = Host.next(MyRecommendFollowActivity.class);
        RecyclerView list = recommend.recyclerView;
        Host.await("the recommended rows", () -> list.getChildCount() > 0);
        // The server recommends games 12, 15 and 27: they start checked; the user unchecks 星海远征 (12).
        assertEquals("星海远征", ((TextView) list.getChildAt(0).findViewById(R.id.item_gamepic_wiki)).getText().toString());
        CheckBox first = (CheckBox) list.getChildAt(0).findViewById(R.id.item_gamepic_check);
        assertTrue(first.isChecked());
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.item_gamepic_check)).isChecked());
        first.performClick();
        // The menu item with id sub submits the checked games.
        Shadows.shadowOf(recommend).clickMenuItem(R.id.sub);
        awaitToast(recommend.getString(R.string.follow_game_success));
        assertNextIs(WikiHomeActivity.class);
        Host.await("the screen closed", recommend::isFinishing);
        // The follow list is compared as a string of ids in server order, with 12 no longer in it.
        assertEquals("[15, 27]", followed(UserProviderUtils.getUserBean(recommend).getToken().getToken()).toString());
    }

    @Test
    public void passwordRecovered() throws Exception {
        String mobile = registered("abc123");
        UserProviderUtils.clearUserBean(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.activity_login_forgot_password);
        RetrievePasswordActivity retrieve = Host.next(RetrievePasswordActivity.class);
        assertEquals("忘记密码", retrieve.getTitle().toString());
        type(retrieve, R.id.retrieve_pwd_mobile, freshMobile());
        click(retrieve, R.id.retrieve_pwd_send_vercode_button);
        awaitToast("该手机号没注册过");
        type(retrieve, R.id.retrieve_pwd_mobile, mobile);
        String code = sendCode(retrieve, R.id.retrieve_pwd_send_vercode_button, mobile);
        awaitToast("获取成功，请及时填写验证码");

        // A code sure to differ from the real one: if the real code is 000000 it types 111111,
        // otherwise 000000.
        type(retrieve, R.id.retrieve_pwd_vercode, code.equals("000000") ? "111111" : "000000");
        type(retrieve, R.id.retrieve_pwd_password, "new456");
        click(retrieve, R.id.retrieve_pwd_button_ok);
        awaitToast("验证码错误");
        type(retrieve, R.id.retrieve_pwd_vercode, code);
        // The password used at registration, which the server refuses to reuse.
        type(retrieve, R.id.retrieve_pwd_password, "abc123");
        click(retrieve, R.id.retrieve_pwd_button_ok);
        awaitToast("修改的密码不能和上次一致");
        // Contains a space, so it fails the local password check.
        type(retrieve, R.id.retrieve_pwd_password, "new 456");
        click(retrieve, R.id.retrieve_pwd_button_ok);
        assertEquals(retrieve.getString(R.string.register_toast_input_pwd_invalid), toast());

        type(retrieve, R.id.retrieve_pwd_password, "new456");
        click(retrieve, R.id.retrieve_pwd_button_ok);
        awaitToast("修改/找回密码成功");
        assertTrue(retrieve.isFinishing());
        // The reply is the login of the recovered account.
        assertEquals(mobile, UserProviderUtils.getUserBean(retrieve).getProfile().getMobile());
        // Logs in directly against the server to show the new password works; rs 1 is the value
        // expected for success.
        assertEquals(1, login(mobile, "new456"));
    }

    @Test
    public void nicknameSavedAfterThirdPartyLogin() throws Exception {
        // A QQ login whose profile lacks the nickname flag, stored as LoginActivity.login_other stores it.
        UserBean user = store(post("http://passport.appsite.example/app/api/auth", "logindomain=qq&otherid=q" + freshMobile()));
        // The screen gets the stored profile's nick and icon as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyNicknameActivity.class)
                .putExtra("nick", user.getProfile().getNick()).putExtra("icon", user.getProfile().getIcon());
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
        // An empty nickname is rejected locally.
        type(modify, R.id.modify_nickname_value, "");
        click(modify, R.id.modify_nickname_ok);
        assertEquals("昵称不能为空", toast());
        // The seeded user's nickname, so the server reports it as taken.
        type(modify, R.id.modify_nickname_value, "维基玩家");
        click(modify, R.id.modify_nickname_ok);
        awaitToast("该名称已被占用");

        // The last six digits of a fresh number: for 15123456789, substring(5) is 456789.
        String nick = "企鹅" + freshMobile().substring(5);
        type(modify, R.id.modify_nickname_value, nick);
        click(modify, R.id.modify_nickname_ok);
        awaitToast("修改昵称成功");
        assertEquals(nick, UserProviderUtils.getUserBean(modify).getProfile().getNick());
        assertTrue(modify.isFinishing());
        assertNextIs(MyRecommendFollowActivity.class);
    }

    /** A user registered with the server's SMS code and stored as the app's login; returns the mobile. */
    public static String registered(String password) throws Exception {
        // Requests a code first, so the server has one for lastSmsCode to return when registering.
        String mobile = freshMobile();
        post("http://api.appsite.example/app/api/mobile/sendcode", "mobile=" + mobile);
        store(post("http://passport.appsite.example/app/api/register", "loginkey=" + mobile + "&password=" + password
                + "&nick=u" + mobile + "&mobilecode=" + Host.server().lastSmsCode(mobile)));
        return mobile;
    }

    /** Stores a login reply as the app stores it. */
    public static UserBean store(JsonObject reply) {
        // Parses the reply into a UserBean with Gson and stores it, which makes it the app's
        // logged-in user.
        UserBean user = new Gson().fromJson(reply, UserBean.class);
        UserProviderUtils.putUserBean(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    public static int login(String mobile, String password) throws Exception {
        // Returns the reply's rs field.
        return post("http://passport.appsite.example/app/api/login", "loginkey=" + mobile + "&password=" + password)
                .get("rs").getAsInt();
    }

    /**
     * setDoOutput makes this a POST; the body is the form in UTF-8. The reply must be a JSON
     * object, and an error status makes getInputStream throw.
     */
    public static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** The games the server has the user of this token following. */
    static List<String> followed(String token) throws Exception {
        // Keeps only rows whose follow is 1, in the order the server lists them.
        List<String> ids = new ArrayList<>();
        for (JsonElement row : post("http://wikiservice.appsite.example/api/wiki/game/followlist", "token=" + token).getAsJsonArray("rows")) {
            if (row.getAsJsonObject().get("follow").getAsInt() == 1) {
                ids.add(row.getAsJsonObject().get("gameid").getAsString());
            }
        }
        return ids;
    }

    /** Taps the screen's send-code button and returns the code the server then sends to the mobile. */
    public static String sendCode(Activity a, int button, String mobile) {
        // String.valueOf turns a missing code into "null", so the wait also ends when a mobile
        // gets its first code.
        String before = String.valueOf(Host.server().lastSmsCode(mobile));
        click(a, button);
        Host.await("the code for " + mobile, () -> !before.equals(String.valueOf(Host.server().lastSmsCode(mobile))));
        return Host.server().lastSmsCode(mobile);
    }

    public static String freshMobile() {
        // "15" followed by nine zero-padded digits, 11 digits in all: nextInt 42 gives
        // 15000000042.
        return String.format("15%09d", new Random().nextInt(1000000000));
    }

    static Intent peekIntent() {
        // Leaves the intent in the queue, unlike Host.nextIntent, which takes it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The app asked for this screen (not started here: it is another job's). */
    public static Intent assertNextIs(Class<?> screen) {
        // Takes the intent from the queue, so successive calls check starts from the newest to the
        // oldest; with none queued, getComponent throws NullPointerException.
        Intent intent = Host.nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String toast() {
        // The text of the latest toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly, with no key events, so no editor action fires.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        // performClick runs the click listener synchronously on this thread.
        a.findViewById(id).performClick();
    }

    public static void awaitToast(String text) {
        // Runs the main looper through Host.await until the latest toast has this text, as needed
        // for toasts shown after a server reply.
        Host.await("toast " + text, () -> text.equals(toast()));
    }
}
