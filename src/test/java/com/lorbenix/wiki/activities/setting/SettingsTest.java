/*
 * Tests the settings screens against the test server, using the statically imported AccountsTest
 * helpers to log in, register, type, click and wait for toasts. setUp calls Host.server() and
 * empties ActivityStackUtil before every test. The tests cover the settings entries and logout,
 * and saving base info with province, city, sex and a description length limit. They also cover an
 * avatar picked from the gallery, cropped, uploaded and saved, binding a mobile to a QQ account,
 * and replacing a mobile in two verified stages. jpeg() supplies the picture bytes the avatar test
 * sends and expects back.
 */
package com.lorbenix.wiki.activities.setting;

import static com.lorbenix.wiki.activities.AccountsTest.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.RetrievePasswordActivity;
import com.lorbenix.wiki.activities.WikiHomeActivity;
import com.lorbenix.wiki.bean.self.ProfileBean;
import com.lorbenix.wiki.utils.ActivityStackUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** Settings (J29-J32, J35-J37): logout, base info and avatar, mobile bind and replace, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Host.server();
        // pop does the work, so the loop body is empty; the loop ends at the first null, leaving
        // the activity stack empty before each test.
        while (ActivityStackUtil.getInstance().pop() != null) {
        }
    }

    @Test
    public void entriesThenLogout() throws Exception {
        // Logs in the fixed account and stores the response as the current user.
        store(post("http://passport.appsite.example/app/api/login", "loginkey=13800138000&password=wiki1234"));
        // Kept before logout, because afterwards the stored user no longer carries this token and
        // the final check needs it.
        String token = UserProviderUtils.getUserBean(RuntimeEnvironment.getApplication()).getToken().getToken();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.activity_setting_modify_password);
        assertEquals("修改密码", Host.next(RetrievePasswordActivity.class).getTitle().toString());
        click(setting, R.id.activity_setting_privacy_setting);
        Host.next(ProtocolActivity.class);
        click(setting, R.id.activity_setting_push_setting);
        // The push entry opens the system notification settings for this package rather than a
        // screen of the app.
        Intent push = Host.nextIntent();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, push.getAction());
        assertEquals("com.lorbenix.wiki", push.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        click(setting, R.id.activity_setting_about);
        AboutActivity about = Host.next(AboutActivity.class);
        assertEquals("V1.1.0", ((TextView) about.findViewById(R.id.activity_about_version)).getText().toString());
        click(about, R.id.activity_about_protocol);
        Host.next(ProtocolActivity.class);

        click(setting, R.id.activity_setting_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出登录将清空账号信息,是否确认?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("退出登录成功");
        // Logout leaves a profile with login domain client and an empty mobile: client + / + empty
        // gives client/, whereas a null mobile would give client/null.
        assertEquals("client/", UserProviderUtils.getUserBean(setting).getProfile().getLogindomain()
                + "/" + UserProviderUtils.getUserBean(setting).getProfile().getMobile());
        Intent home = assertNextIs(WikiHomeActivity.class);
        // The home intent must carry 1003 as its int extra; an absent extra would read as the
        // default 0.
        assertEquals(1003, home.getIntExtra(Utils.JT, 0));
        assertTrue(setting.isFinishing());
        // The old login is over on the server.
        assertEquals(-10103, post("http://api.appsite.example/app/api/savenick", "nick=abcd&token=" + token).get("rs").getAsInt());
    }

    @Test
    public void baseInfoSavedWithCity() throws Exception {
        // Starts from a freshly registered user whose password is abc123.
        registered("abc123");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.activity_setting_baseinfo);
        BaseInfoActivity info = Host.next(BaseInfoActivity.class);
        Spinner province = (Spinner) info.findViewById(R.id.activity_baseinfo_city_parent);
        Spinner city = (Spinner) info.findViewById(R.id.activity_baseinfo_city_child);
        // The spinners may still lack adapters when the screen opens, hence the wait for both
        // before reading their selections.
        Host.await("the provinces", () -> province.getAdapter() != null && city.getAdapter() != null);
        assertEquals("北京", province.getSelectedItem());
        // Index 1 is 上海; changing the province reloads the city list, whose first entry becomes
        // 黄浦区, and index 1 there is the city later stored as 310115.
        province.setSelection(1);
        Host.await("the cities of 上海", () -> "黄浦区".equals(city.getSelectedItem()));
        city.setSelection(1);
        ((Spinner) info.findViewById(R.id.activity_baseinfo_sex)).setSelection(0);
        // Gives the spinner changes time to take effect before the description is typed.
        Host.idle(100);

        // Sixteen characters, one over the limit, so saving is refused with a toast; the
        // fifteen-character text that follows is accepted.
        type(info, R.id.activity_baseinfo_user_desc, "一二三四五六七八九十一二三四五六");
        click(info, R.id.activity_baseinfo_save);
        assertEquals("简介最多15字", toast());
        type(info, R.id.activity_baseinfo_user_desc, "一二三四五六七八九十一二三四五");
        click(info, R.id.activity_baseinfo_save);
        awaitToast("保存成功");
        ProfileBean saved = UserProviderUtils.getUserBean(info).getProfile();
        // The stored profile joins province code 310000, city code 310115, sex 0 (the first sex
        // entry, shown as 女 on reopening) and the description.
        assertEquals("310000/310115/0/一二三四五六七八九十一二三四五",
                saved.getProvince() + "/" + saved.getCity() + "/" + saved.getSex() + "/" + saved.getDesc());
        // Opened again, the screen shows the stored profile.
        BaseInfoActivity again = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        Spinner city2 = (Spinner) again.findViewById(R.id.activity_baseinfo_city_child);
        // A new BaseInfoActivity must restore the stored city, which again needs a wait for the
        // city list to load.
        Host.await("the stored city", () -> "浦东新区".equals(city2.getSelectedItem()));
        assertEquals("上海", ((Spinner) again.findViewById(R.id.activity_baseinfo_city_parent)).getSelectedItem());
        assertEquals("女", ((Spinner) again.findViewById(R.id.activity_baseinfo_sex)).getSelectedItem());
    }

    @Test
    public void avatarUploadedAndSaved() throws Exception {
        registered("abc123");
        BaseInfoActivity info = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        ImageView icon = (ImageView) info.findViewById(R.id.activity_baseinfo_user_icon);
        // Compared by identity later, so any new drawable object counts as the uploaded icon being
        // shown.
        Object before = icon.getDrawable();
        // The system asks for the storage permission; the user refuses, then allows it at the next tap.
        icon.performClick();
        ShadowActivity shadow = Shadows.shadowOf(info);
        // Request code 3 is reused when feeding results back; -1 and 0 in the result arrays are
        // the platform's denied and granted values.
        assertEquals(3, shadow.getLastRequestedPermission().requestCode);
        info.onRequestPermissionsResult(3, shadow.getLastRequestedPermission().requestedPermissions, new int[] {-1});
        assertEquals("操作失败", toast());
        icon.performClick();
        // The permissions are granted in the shadow before the granted result is delivered, so a
        // permission check by the screen at that point also passes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        info.onRequestPermissionsResult(3, shadow.getLastRequestedPermission().requestedPermissions, new int[] {0});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 相册

        // The gallery returns a picture; the crop app writes its square into the output the app names.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A temporary JPEG file is returned as the picked picture's Uri.
        File picture = File.createTempFile("pick", ".jpg");
        byte[] jpeg = jpeg();
        Files.write(picture.toPath(), jpeg);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop request must point at the picked file; the test then writes the same bytes to
        // the output Uri the crop intent names and returns RESULT_OK.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), jpeg);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());

        Host.await("the uploaded icon shown", () -> icon.getDrawable() != before);
        click(info, R.id.activity_baseinfo_save);
        awaitToast("保存成功");
        String url = UserProviderUtils.getUserBean(info).getProfile().getIcon();
        // The saved icon URL must match the storage path pattern: three numeric directories and a
        // file name of the letter a followed by digits.
        assertTrue(url, url.matches("http://aliypicpro\\.oss-cn-beijing\\.aliyuncs\\.com/wanba/\\d+/\\d+/\\d+/a\\d+\\.jpg"));
        // ISO-8859-1 maps each byte to one char and back, and the \A delimiter makes next() return
        // the whole stream, so the downloaded bytes can be compared with the uploaded JPEG
        // exactly.
        try (Scanner in = new Scanner(new URL(url).openStream(), "ISO-8859-1")) {
            assertArrayEquals(jpeg, in.useDelimiter("\\A").next().getBytes("ISO-8859-1"));
        }
    }

    @Test
    public void mobileBound() throws Exception {
        // Creates and stores a QQ account with no mobile, using fresh numbers as its id and nick
        // so each run gets a new account.
        store(post("http://passport.appsite.example/app/api/auth", "logindomain=qq&otherid=qq" + freshMobile() + "&nick=q" + freshMobile()));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Without a bound mobile, "modify password" leads to binding one.
        click(setting, R.id.activity_setting_modify_password);
        BindMobileNumberActivity bind = Host.next(BindMobileNumberActivity.class);
        type(bind, R.id.bind_mobile_number, "13800138000");
        click(bind, R.id.bind_mobile_send_vercode_button);
        // 13800138000 is already taken on the server, so the code request is refused.
        awaitToast("该手机号已被注册");

        String mobile = freshMobile();
        type(bind, R.id.bind_mobile_number, mobile);
        String code = sendCode(bind, R.id.bind_mobile_send_vercode_button, mobile);
        // Picks a code that must differ from the real one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(bind, R.id.bind_mobile_verification_code, code.equals("000000") ? "111111" : "000000");
        type(bind, R.id.bind_mobile_password, "pass99");
        click(bind, R.id.bind_mobile_ok);
        awaitToast("验证码错误");
        type(bind, R.id.bind_mobile_verification_code, code);
        click(bind, R.id.bind_mobile_ok);
        awaitToast("绑定成功");
        assertTrue(bind.isFinishing());
        ProfileBean profile = UserProviderUtils.getUserBean(bind).getProfile();
        assertEquals(mobile, profile.getMobile());
        // Binding sets bit 4096 and keeps bit 8 in the stored flag; the new password then logs in
        // with result 1.
        assertEquals(4096 | 8, profile.getFlag() & (4096 | 8));
        assertEquals(1, login(mobile, "pass99"));
    }

    @Test
    public void mobileReplacedInTwoStages() throws Exception {
        String old = registered("abc123");
        ReplaceMobileNumberActivity replace = Robolectric.buildActivity(ReplaceMobileNumberActivity.class).setup().get();
        // One screen serves both stages, and its title shows which stage is active.
        assertEquals("验证旧手机", replace.getTitle().toString());
        // A mobile that is not the user's own is refused at the code request of the first stage.
        type(replace, R.id.remob_mobile, "13800138000");
        click(replace, R.id.remob_send_vercode_button);
        awaitToast("手机号不正确");

        type(replace, R.id.remob_mobile, old);
        type(replace, R.id.remob_verification_code, sendCode(replace, R.id.remob_send_vercode_button, old));
        click(replace, R.id.remob_mobile_confirm);
        Host.await("the second stage", () -> "绑定新手机".equals(replace.getTitle().toString()));
        assertEquals("完成绑定", ((TextView) replace.findViewById(R.id.remob_mobile_confirm)).getText().toString());
        // Entering the second stage clears the mobile field and relabels the confirm button.
        assertEquals("", ((TextView) replace.findViewById(R.id.remob_mobile)).getText().toString());

        String mobile = freshMobile();
        type(replace, R.id.remob_mobile, mobile);
        type(replace, R.id.remob_verification_code, sendCode(replace, R.id.remob_send_vercode_button, mobile));
        click(replace, R.id.remob_mobile_confirm);
        awaitToast("更换手机号成功");
        assertTrue(replace.isFinishing());
        assertEquals(mobile, UserProviderUtils.getUserBean(replace).getProfile().getMobile());
        assertEquals(1, login(mobile, "abc123"));
        // After the replacement the old mobile no longer logs in and gives -10104, while the new
        // one gives 1.
        assertEquals(-10104, login(old, "abc123"));
    }

    /**
     * Encodes an 8 by 8 RGB image with default pixels as JPEG; the avatar test writes these bytes
     * as both the picked and the cropped picture and expects the same bytes back from the upload
     * URL.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
