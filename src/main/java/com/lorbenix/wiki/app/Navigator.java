/*
 * Builds the intents for the app's screens and starts them, mostly through start, which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. That lets callers pass the
 * application context from WikiApplication.getContext. Jump codes from server data go through
 * navigatorTo, which picks a screen by jt and passes ji along as the Utils.JI extra. Home-screen
 * jumps go through homeIntent so that an existing home screen is reused rather than stacked again.
 */
package com.lorbenix.wiki.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lorbenix.android.http.util.LogUtil;
import com.lorbenix.wiki.activities.AdvertiseActivity;
import com.lorbenix.wiki.activities.ImagePreviewActivity;
import com.lorbenix.wiki.activities.LoginActivity;
import com.lorbenix.wiki.activities.MyFavoriteActivity;
import com.lorbenix.wiki.activities.MyHistoryActivity;
import com.lorbenix.wiki.activities.MyRecommendFollowActivity;
import com.lorbenix.wiki.activities.MySubscribeActivity;
import com.lorbenix.wiki.activities.RetrievePasswordActivity;
import com.lorbenix.wiki.activities.SearchAcitivity;
import com.lorbenix.wiki.activities.WebActivity;
import com.lorbenix.wiki.activities.WikiHomeActivity;
import com.lorbenix.wiki.activities.WikiSecondActivity;
import com.lorbenix.wiki.activities.setting.AboutActivity;
import com.lorbenix.wiki.activities.setting.BaseInfoActivity;
import com.lorbenix.wiki.activities.setting.ProtocolActivity;
import com.lorbenix.wiki.activities.setting.SecurityBindActivity;
import com.lorbenix.wiki.activities.setting.SettingActivity;
import com.lorbenix.wiki.utils.Utils;

import java.util.ArrayList;

/**
 * Opens the app's screens. A context that is not an Activity starts them in a new task.
 */
public class Navigator {

    /**
     * Created on the first call of getInstance; every other member is static, so the instance
     * holds no state.
     */
    private static Navigator instance;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * Jump codes: -2 web page ji; 1 a game's wiki list ji (WikiSecondActivity); 1001 login; -1
     * and 1003 are handled by the home screen. Any other code is logged and ignored.
     */
    public static void navigatorTo(Context context, int jt, String ji) {
        switch (jt) {
            case -2:
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra(Utils.JI, ji);
                start(context, intent);
                break;
            case 1:
                navigatorWikiSecondActivity(context, ji);
                break;
            case 1001:
                navigatorToLogin(context);
                break;
            // These codes are not resolved here: the home screen gets jt and ji as extras and
            // decides.
            case -1:
            case 1003:
                navigatorToHome(context, jt, ji);
                break;
            // An unknown code only logs and opens nothing.
            default:
                LogUtil.e("navigatorTo unknown jt:" + jt + " ji:" + ji);
                break;
        }
    }

    /**
     * The application context is not an Activity, so start adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void navigatorTo(int jt, String ji) {
        navigatorTo(WikiApplication.getContext(), jt, ji);
    }

    /**
     * position is the numeric index of the first image to show.
     */
    public static void navigatorToPhoto(Context context, ArrayList<String> urls, String position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.PHOTOLIST, urls);
        // A position that is not a decimal integer, or null, makes parseInt throw before any
        // screen opens; "2" opens the preview at the third image.
        intent.putExtra(ImagePreviewActivity.PICINDEX, Integer.parseInt(position));
        start(context, intent);
    }

    public static void navigatorToAdvertise(Activity activity) {
        // The caller is an Activity, so no new-task flag is needed and start is not used.
        activity.startActivity(new Intent(activity, AdvertiseActivity.class));
    }

    /**
     * An existing home screen is brought forward (with the screens above it closed) and gets
     * the intent in onNewIntent.
     */
    public static void navigatorToHome(Context context) {
        start(context, homeIntent(context));
    }

    public static void navigatorToHome(Context context, int jt, String ji) {
        Intent intent = homeIntent(context);
        intent.putExtra(Utils.JT, jt);
        intent.putExtra(Utils.JI, ji);
        start(context, intent);
    }

    public static void navigatorToLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    public static void navigatorToSetting() {
        SettingActivity.navSetting();
    }

    public static void navigatorToSearch() {
        SearchAcitivity.navSearch();
    }

    public static void navigatorToMySubscribe(Context context) {
        start(context, new Intent(context, MySubscribeActivity.class));
    }

    public static void navigatorToMyFavorite(Context context) {
        start(context, new Intent(context, MyFavoriteActivity.class));
    }

    public static void navigatorToBrowserHistory(Context context) {
        start(context, new Intent(context, MyHistoryActivity.class));
    }

    public static void navigatorToRecommendFollow(Context context) {
        start(context, new Intent(context, MyRecommendFollowActivity.class));
    }

    public static void navigatorToBaseInfo(Context context) {
        start(context, new Intent(context, BaseInfoActivity.class));
    }

    public static void navigatorToSecurityBind(Context context) {
        start(context, new Intent(context, SecurityBindActivity.class));
    }

    /**
     * Privacy settings: the user agreement.
     */
    public static void navigatorToPrivacy(Context context) {
        start(context, new Intent(context, ProtocolActivity.class));
    }

    /**
     * Push settings: the system's notification settings of this app.
     */
    public static void navigatorToPushSetting(Context context) {
        Intent intent;
        // From Android O (API 26) the app's own notification settings page can be opened with the
        // package name as an extra; older versions open the app details page, addressed by a
        // package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        start(context, intent);
    }

    public static void navigatorToAbout(Context context) {
        start(context, new Intent(context, AboutActivity.class));
    }

    /**
     * operationType is "forgotpassword" or "modifypassword".
     */
    public static void navigatorToRetrievePassword(Context context, String operationType) {
        Intent intent = new Intent(context, RetrievePasswordActivity.class);
        // Passed under the literal key "operationType".
        intent.putExtra("operationType", operationType);
        start(context, intent);
    }

    /**
     * ji is the list URL, passed on as it is (the screen decodes it).
     */
    public static void navigatorWikiSecondActivity(Context context, String ji) {
        Intent intent = new Intent(context, WikiSecondActivity.class);
        intent.putExtra(Utils.JI, ji);
        start(context, intent);
    }

    private static Intent homeIntent(Context context) {
        Intent intent = new Intent(context, WikiHomeActivity.class);
        // Under the standard launch mode, CLEAR_TOP alone would finish and recreate the home
        // screen; SINGLE_TOP keeps the existing instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the framework rejects the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
