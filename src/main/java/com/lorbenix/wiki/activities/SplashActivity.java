/*
 * Shows a fullscreen splash that fades in for two seconds, then sends the user to the leading
 * screen on first run or to the advertise screen otherwise. While the fade runs, a background
 * login request is posted if the stored user has an empty or "client" login domain, and a
 * successful reply replaces the stored user. Navigation waits only for the animation, not for the
 * login reply. If the activity stack already holds more than one entry, the splash closes at once
 * without showing anything.
 */
package com.lorbenix.wiki.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.utils.ActivityStackUtil;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.utils.SharePrefrenceUtils;
import com.lorbenix.wiki.utils.UserProviderUtils;

import java.util.Calendar;
import java.util.HashMap;

public class SplashActivity extends BaseActivity {

    private RelativeLayout splashLayout;
    private ImageView icon;
    private AlphaAnimation alphaAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //任务栈大于1时直接关闭
        if (ActivityStackUtil.getInstance().size() > 1) {
            finish();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            displayTitle(false);
            initView();
            initData();
        }
    }

    @Override
    protected String loadTitle() {
        return "";
    }

    private void initView() {
        splashLayout = (RelativeLayout) findViewById(R.id.splash);
        icon = (ImageView) findViewById(R.id.splash_icon);
        // The layout fades from half to full opacity over 2000 ms; everything after the splash is
        // triggered when this animation ends.
        alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //进入leadingActivity
                if (SharePrefrenceUtils.getInstance().isFirst()) {
                    // The first-run flag is updated before LeadingActivity starts, and later
                    // launches branch on isFirst again.
                    SharePrefrenceUtils.getInstance().setFirst();
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, LeadingActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    //进入广告页
                    Navigator.navigatorToAdvertise(SplashActivity.this);
                }
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initData() {


        UserBean userBean = UserProviderUtils.getUserBean(this);
        String loginDomain = userBean.getProfile().getLogindomain();

        // A missing domain and the literal "client" both take the automatic login path.
        if(TextUtils.isEmpty(loginDomain) || "client".equals(loginDomain)){
            //如果用户登录类型为空或为client，则自动登录
            String url = HttpConstants.LOGIN_OTHER_AUTH;

            HashMap<String, String> params = CommParamsUtil.getCommParamForOtherLogin(getApplicationContext(), null);
            String logURL = url + CommParamsUtil.getParamsString(params);

            lorbenixApi.post(HttpConstants.LOGIN_OTHER_AUTH, params, UserBean.class)
                    .subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {
               @Override
               public void _onError(ApiException e) {

                   Log.e("SplashActivity","SplashActivity:"+e);
               }

               @Override
               public void onCompleted() {

               }

               @Override
               public void onNext(UserBean userBean) {
                   // The stored user is replaced only when rs equals BaseBean.SUCCESS; failures
                   // reach _onError and are only logged.
                   if(userBean.getRs() == BaseBean.SUCCESS){
                       UserProviderUtils.putUserBean(getApplicationContext(), userBean);
                   }
               }
           });
        } else {
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }



        // The animation starts after the request has been posted, so both run at the same time.
        splashLayout.startAnimation(alphaAnimation);
    }

    private void setIconSize(ImageView iconView) {
        // Icon width is the screen width minus 120dp, and the height keeps the 908:312 ratio, e.g.
        // on a 1080px screen at density 3: 1080 - 360 = 720 wide, 720 * 312 / 908 = 247 high after
        // integer division.
        int width = getScreenWidth() - dpToPxInt(this, 120);
        int realWidth = 908;
        int realHeight = 312;
        int height = width * realHeight / realWidth;
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.height = height;
        params.width = width;
        iconView.setLayoutParams(params);
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // widthPixels comes from the default display's metrics, in raw pixels.
        wm.getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度（像素）
        int width = dm.widthPixels;
        return width;
    }

    private int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 = 5; the density comes from this activity's resources, not from the
        // context argument.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
