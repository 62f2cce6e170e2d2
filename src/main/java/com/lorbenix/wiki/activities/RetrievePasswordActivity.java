/*
 * Runs the screen for resetting a forgotten password or changing a password by verification code.
 * The mode comes from the "operationType" intent extra: it sets the title and is sent as "type"
 * with the code request. The send-code button checks the number, posts to SENDCODE_FOR_PWD and, on
 * success, starts a countdown task that is kept in a field. The OK button runs local checks, then
 * posts the new password with the common parameters to RECOVER_PASSWORD, saves the returned user
 * and finishes. onDestroy both sets actDestory and cancels the stored task, and the task's loop
 * checks for cancellation.
 */
package com.lorbenix.wiki.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.utils.AuthUtil;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;

import java.util.HashMap;

/**
 * 找回密码
 */

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobile;//手机号
    private EditText mobilecode;//验证码
    private EditText password;//密码
    private Button sendVerCode;    //获取验证码

    /**
     * These are the two mode strings compared against the intent extra.
     */
    private final String forgotpassword = "forgotpassword";
    private final String modifypassword = "modifypassword";
    private String operationType = "";
    private boolean actDestory = false;
    /**
     * Replaced on each successful code request and kept so that onDestroy can cancel it.
     */
    private VerCodeTask task;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        loadViewEvents();
    }

    @Override
    protected String loadTitle() {
        return "忘记密码";
    }

    private void loadViewEvents(){

        mobile = (EditText) findViewById(R.id.retrieve_pwd_mobile);
        mobilecode = (EditText) findViewById(R.id.retrieve_pwd_vercode);
        password = (EditText) findViewById(R.id.retrieve_pwd_password);
        sendVerCode = (Button) findViewById(R.id.retrieve_pwd_send_vercode_button);
        // The extra is expected to be present, because equals is called on it directly. A value
        // matching neither mode leaves the title untouched here.
        operationType = getIntent().getStringExtra("operationType");
        String title = "";

        if (operationType.equals(forgotpassword)){
            title = "忘记密码";
            this.setTitle(title);
        }else if (operationType.equals(modifypassword)){
            title = "修改密码";
            this.setTitle(title);
        }

        sendVerCode.setOnClickListener(this);
        findViewById(R.id.retrieve_pwd_button_ok).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retrieve_pwd_send_vercode_button: //获取验证码按钮
                sendVerificationCode();
                // Unlike the registration screen, focus here moves onto the send-code button
                // itself.
                sendVerCode.setFocusable(true);
                sendVerCode.setFocusableInTouchMode(true);
                sendVerCode.requestFocus();
                break;
            case R.id.retrieve_pwd_button_ok:  //完成按钮
                onRetrievePasswordClick();
                break;
        }
    }

    /**
     * 验证码获取
     */
    private void sendVerificationCode(){

        String mobileStr = mobile.getText().toString();                 //手机号
        if(TextUtils.isEmpty(mobileStr) || !AuthUtil.isPhoneNumberValid(mobileStr)){
            showToast("请填写正确的手机号码");
            return;
        }
        // The button is disabled until the request fails or the countdown finishes, which blocks
        // duplicate sends.
        sendVerCode.setClickable(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile",mobileStr);
        // The screen mode travels with the code request under the key "type".
        params.put("type",operationType);

        lorbenixApi.post(HttpConstants.SENDCODE_FOR_PWD, params, BaseBean.class)
                .subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void _onError(ApiException e) {
                sendVerCode.setClickable(true);
            }

            @Override
            public void onNext(BaseBean baseBean) {

                int rs = baseBean.getRs();
                if(rs == BaseBean.SUCCESS){
                    task = new VerCodeTask();
                    task.execute();
                    showToast("获取成功，请及时填写验证码");
                }else{

                    // A code not listed below gets the unknown-error toast, and the button is
                    // enabled again in every failure case.
                    if(rs == BaseBean.MOBILECODE_OVER_COUNT){
                        showToast("发送超过规定次数");
                    }else if(rs == BaseBean.MOBILECODE_MOBILE_NO_EXIST){
                        showToast("该手机号没注册过");
                    }else if(rs == BaseBean.MOBILECODE_SEND_FAIL){
                        showToast("发送失败");
                    }else if(rs == BaseBean.MOBILE_HAS_REGISTER){
                        showToast("该手机号已被注册");
                    }else if(rs == BaseBean.SYS_ERROR){
                        showToast("系统错误");
                    }else if(rs == BaseBean.MOBILE_ERROR){
                        showToast("手机号错误");
                    }else{
                        showToast("未知错误");
                    }

                    sendVerCode.setClickable(true);
                }
            }
        });
    }

    /**
     * 修改/找回密码
     */
    private void onRetrievePasswordClick(){

        // The checks run in the same order as registration, minus the nickname. Only the first
        // failure is shown, and the password must be 6 to 16 characters with no spaces.
        String mobileStr = mobile.getText().toString();                 //手机号
        String passwordStr = password.getText().toString();             //密码
        String mobilecodeStr = mobilecode.getText().toString();         //验证码

        /**校验数据*/
        if(!AuthUtil.isFullString(mobileStr)){
            showToast("手机号码不为空");
        }else if(!AuthUtil.isFullString(mobilecodeStr)){
            showToast("验证码不为空");
        }else if(!AuthUtil.isFullString(passwordStr)){
            showToast("密码不为空");
        }else if (!AuthUtil.isPhoneNumberValid(mobileStr)) {
            showToast(R.string.register_toast_input_correct_mobile);
        } else if (passwordStr.length() < 6) {
            showToast(R.string.register_toast_input_pwd_less);
        } else if (passwordStr.length() > 16) {
            showToast(R.string.register_toast_input_pwd_more);
        } else if (!AuthUtil.isPasswordValid(passwordStr)) {
            showToast(R.string.register_toast_input_pwd_invalid);
        } else if (passwordStr.contains(" ")) {
            showToast(R.string.register_toast_input_pwd_invalid);
        } else {

            // 1. 填写请求参数
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("password", passwordStr);
            paramMap.put("mobile", mobileStr);
            paramMap.put("mobilecode", mobilecodeStr);
            // The map is handed to getCommParamMap and its return value is ignored, so any common
            // parameters must be added into paramMap in place.
            CommParamsUtil.getCommParamMap(this, paramMap);
            // 2. 向服务器发送请求.
            lorbenixApi.post(HttpConstants.RECOVER_PASSWORD, paramMap, UserBean.class)
                    .subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(UserBean userBean) {

                    int rs = userBean.getRs();
                    if (rs == BaseBean.SUCCESS) {

                        showToast("修改/找回密码成功");
                        // The returned user bean is stored in place of the saved user.
                        UserProviderUtils.putUserBean(RetrievePasswordActivity.this, userBean);
                        // Both modes end by closing the screen.
                        if (operationType.equals(modifypassword)){
                            finish();
                        }else {
                            finish();
                        }

                    } else if (rs == BaseBean.OLD_PWD_EQ_NEW_PWD) {
                        showToast("修改的密码不能和上次一致");
                    } else if (rs == BaseBean.MOBILECODE_MOBILE_NO_EXIST){
                        showToast("该手机号没注册过");
                    } else if (rs == BaseBean.MOBILE_ERROR){
                        showToast("手机号错误");
                    } else if (rs == BaseBean.MOBILECODE_ERROR) {
                        showToast("验证码错误");
                    } else if (rs == BaseBean.MOBILECODE_CHECK_FAIL) {
                        showToast("验证码校验失败");
                    } else {
                        showToast("修改密码失败");
                    }
                }

                @Override
                public void _onError(ApiException e) {
                    // Errors reported through _onError get the same message as an unlisted result
                    // code. No progress indicator is shown or hidden by this request.
                    showToast("修改密码失败");
                }
            });
        }
    }

    /**
     * Same 60-to-0 countdown as on the registration screen, but the loop checks isCancelled.
     * cancel(true) interrupts the sleep, the empty catch swallows the interruption, and the loop
     * condition then ends the run. A cancelled task gets onCancelled instead of onPostExecute, so
     * the button is not reset.
     */
    class VerCodeTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            for (int i = 60; i >= 0 && !isCancelled(); i--) {
                publishProgress(i);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Still needed, since progress updates already queued can arrive after onDestroy.
            if (!actDestory) {
                sendVerCode.setClickable(false);
                sendVerCode.setText(values[0] + "秒");
                super.onProgressUpdate(values);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            if (!actDestory) {
                sendVerCode.setClickable(true);
                sendVerCode.setText("发送验证码");
                super.onPostExecute(o);
            }
        }
    }

    @Override
    protected void onDestroy() {
        actDestory = true;
        // task stays null until a code request has succeeded at least once.
        if (task != null) {
            task.cancel(true);
        }
        super.onDestroy();
    }

}
