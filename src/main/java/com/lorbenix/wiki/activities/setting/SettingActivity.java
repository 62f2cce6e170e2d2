/*
 * Settings menu that sends each row to another screen and runs the logout flow. Changing the
 * password needs a linked mobile number: modifyPassword checks the 4096 bit of the stored flag and
 * otherwise opens the mobile binding screen. Logout is a chain: after confirmation doLogout posts
 * a logout request through a separately built client, and only when the result code is 1 does
 * doLogout4Auth post a third-party login request, store the returned user, open the home screen
 * and finish. navSetting lets code without an activity open this screen.
 */
package com.lorbenix.wiki.activities.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.mode.ApiResult;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.utils.Utils;

import java.util.HashMap;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.activity_setting_baseinfo).setOnClickListener(this);
        findViewById(R.id.activity_setting_bind_account).setOnClickListener(this);
        findViewById(R.id.activity_setting_modify_password).setOnClickListener(this);
        findViewById(R.id.activity_setting_privacy_setting).setOnClickListener(this);
        findViewById(R.id.activity_setting_push_setting).setOnClickListener(this);
        findViewById(R.id.activity_setting_about).setOnClickListener(this);
        findViewById(R.id.activity_setting_logout).setOnClickListener(this);
    }

    @Override
    protected String loadTitle() {
        return "设置";
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.activity_setting_baseinfo: // 基本信息
                Navigator.navigatorToBaseInfo(this);
                break;
            case R.id.activity_setting_bind_account: // 绑定账号
                Navigator.navigatorToSecurityBind(this);
                break;
            case R.id.activity_setting_modify_password: // 修改密码
                modifyPassword();
                break;
            case R.id.activity_setting_privacy_setting: // 隐私设置
                Navigator.navigatorToPrivacy(this);
                break;
            case R.id.activity_setting_push_setting: // 推送设置
                Navigator.navigatorToPushSetting(this);
                break;
            case R.id.activity_setting_about: // 关于
                Navigator.navigatorToAbout(this);
                break;
            case R.id.activity_setting_logout: // 退出登录
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * 4096 is the same mobile bit that SecurityBindActivity reads. With a linked mobile number
     * this opens the retrieve-password flow, passing the mode string "modifypassword".
     */
    private void modifyPassword(){
        UserBean userBean = UserProviderUtils.getUserBean(this);
        int flag = userBean.getProfile().getFlag();
        if((flag & 4096) > 0){
            Navigator.navigatorToRetrievePassword(this,"modifypassword");
        }else{
            Intent intent = new Intent();
            intent.setClass(this,BindMobileNumberActivity.class);
            startActivity(intent);
        }
    }


    private void logout(){
        new AlertDialog.Builder(this).setTitle("退出登录").setMessage("退出登录将清空账号信息,是否确认?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading indicator shown here is hidden in the logout subscriber's error or
                // completion callback.
                showLoadding(true);
                doLogout();
            }
        }).show();
    }

    // 退出本地帐号
    private void doLogout(){
        HashMap<String,String> paramMap = new HashMap<String,String>();
        // logindomain is put after the common parameters, so "client" replaces any value under
        // that key.
        paramMap = CommParamsUtil.getCommParamMap(WikiApplication.getContext(),paramMap);
        paramMap.put("logindomain","client");

        // The logout request uses its own client carrying the default query parameter and cookie
        // interceptors, not the inherited lorbenixApi.
        LorbenixApi lorbenixApi = new LorbenixApi.Builder(getApplicationContext())
                .interceptor(new DefaultQueryParameterInterceptor())
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))
                .baseUrl("https://api.sample-wiki.example/")
                .build();

        lorbenixApi.post(HttpConstants.LOGOUT,paramMap, ApiResult.class)
                .subscribe(new ApiSubscriber<ApiResult>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        showLoadding(false);
                    }

                    @Override
                    public void onCompleted() {
                        showLoadding(false);
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        // Only result code 1 moves on to the second step; any other result just
                        // ends with onCompleted hiding the loading indicator and leaves the user
                        // on this screen.
                        if(apiResult != null && apiResult.getRs() == 1){
                            doLogout4Auth();
                        }
                    }
                });
    }

    // 退出本地登录之后就接着自动登录第三方用户
    private void doLogout4Auth(){
        // Unlike doLogout, this request uses the inherited lorbenixApi and passes null as the user
        // object to the parameter builder.
        lorbenixApi.post(HttpConstants.LOGIN_OTHER_AUTH,
                CommParamsUtil.getCommParamForOtherLogin(getApplicationContext(),null),
                UserBean.class)
                .subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {

                    @Override
                    public void _onError(ApiException e) {
                        showLoadding(false);
                    }

                    @Override
                    public void onCompleted() {
                        showLoadding(false);
                    }

                    @Override
                    public void onNext(UserBean userBean) {
                        // The returned user replaces the stored one, the home screen is opened
                        // with request code 1003, and finish removes the settings screen from the
                        // back stack.
                        UserProviderUtils.putUserBean(getApplicationContext(),userBean);
                        showToast("退出登录成功");
                        Navigator.navigatorToHome(SettingActivity.this,1003,"show home tab!");
                        finish();
                    }

                });
    }

    /**
     * Static and started from Utils.getContext() rather than an activity, so
     * FLAG_ACTIVITY_NEW_TASK is set because startActivity needs it outside an activity context.
     */
    public static void navSetting(){
        Intent intent = new Intent();
        intent.setClass(Utils.getContext(),SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }
}
