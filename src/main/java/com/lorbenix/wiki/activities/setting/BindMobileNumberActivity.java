/*
 * Lets a signed-in user bind a phone number to their account in two steps. The send button
 * validates the number and posts it to the code-sending endpoint; on success it starts
 * VerCodeTask, a 60-second countdown that keeps the button disabled. The confirm button validates
 * number, code and password, then posts them with the stored user's uno to the bind endpoint. The
 * user record in the bind response replaces the stored one before the screen closes. The
 * actDestory flag, set in onDestroy, is shared with the countdown so it stops touching the button
 * once the activity is gone.
 */
package com.lorbenix.wiki.activities.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.utils.Utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号
 *
 */

public class BindMobileNumberActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobile, vercode, password;
    private Button sendVerCode;
    private Button bindOk;
    /**
     * Read by the VerCodeTask callbacks on the UI thread; once true, countdown updates leave the
     * button alone.
     */
    private boolean actDestory = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bind);
        initView();
    }

    @Override
    protected String loadTitle() {
        return "绑定手机";
    }

    private void initView() {

        mobile = (EditText) findViewById(R.id.bind_mobile_number);
        vercode = (EditText) findViewById(R.id.bind_mobile_verification_code);
        password = (EditText) findViewById(R.id.bind_mobile_password);

        sendVerCode = (Button) findViewById(R.id.bind_mobile_send_vercode_button);
        bindOk = (Button) findViewById(R.id.bind_mobile_ok);

        sendVerCode.setOnClickListener(this);
        bindOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_mobile_send_vercode_button:
                sendVerificationCode();
                sendVerCode.setFocusable(true);
                sendVerCode.setFocusableInTouchMode(true);
                sendVerCode.requestFocus();
                break;
            case R.id.bind_mobile_ok:
                VerificationRegister();
                break;
            default:
                break;
        }

    }

    /**
     * Emptiness is checked before format so an empty field gets its own message. The button is
     * made unclickable before the request so further taps are ignored while it is pending. It is
     * made clickable again on a network error or on any non-success code; on success VerCodeTask
     * takes over and releases it only when the countdown ends.
     */
    private void sendVerificationCode() {

        String mobileStr = mobile.getText().toString();

        if (!AuthUtil.isFullString(mobileStr)) {
            showToast("手机号码不为空");
            return;
        } else if (!AuthUtil.isPhoneNumberValid(mobileStr)) {
            showToast(R.string.register_toast_input_correct_mobile);
            return;
        }
        sendVerCode.setClickable(false);
        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("mobile", mobileStr);
        lorbenixApi.post(HttpConstants.SENDCODE, paramMap, BaseBean.class).subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
            @Override
            public void _onError(ApiException ex) {
                sendVerCode.setClickable(true);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(BaseBean baseBean) {
                // Each known failure code maps to its own toast; any other code falls through to
                // the generic unknown-error message.
                int rs = baseBean.getRs();
                if (rs == BaseBean.SUCCESS) {
                    new VerCodeTask().execute();
                } else {
                    if (rs == BaseBean.MOBILECODE_OVER_COUNT) {
                        showToast("发送超过规定次数");
                    } else if (rs == BaseBean.MOBILECODE_SEND_FAIL) {
                        showToast("发送失败");
                    } else if (rs == BaseBean.SYS_ERROR) {
                        showToast("系统错误");
                    } else if (rs == BaseBean.MOBILE_HAS_REGISTER) {
                        showToast("该手机号已被注册");
                    } else {
                        showToast("未知错误");
                    }
                    sendVerCode.setClickable(true);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one message at a
     * time: all three fields non-empty, then phone format, then length 6 to 16, then the allowed
     * character set, then no spaces. For example the five-character password "abc12" passes the
     * emptiness and phone checks and stops at the too-short message.
     */
    private void VerificationRegister() {

        String mobileStr = mobile.getText().toString();
        String vercodeStr = vercode.getText().toString();
        String passwordStr = password.getText().toString();


        if (!AuthUtil.isFullString(mobileStr)) {
            showToast("手机号码不为空");
            return;
        } else if (!AuthUtil.isFullString(vercodeStr)) {
            showToast("验证码不为空");
            return;
        } else if (!AuthUtil.isFullString(passwordStr)) {
            showToast("密码不为空");
            return;
        } else if (!AuthUtil.isPhoneNumberValid(mobileStr)) {
            showToast(R.string.register_toast_input_correct_mobile);
            return;
        } else if (passwordStr.length() < 6) {
            showToast(R.string.register_toast_input_pwd_less);
            return;
        } else if (passwordStr.length() > 16) {
            showToast(R.string.register_toast_input_pwd_more);
            return;
        } else if (!AuthUtil.isPasswordValid(passwordStr)) {
            showToast(R.string.register_toast_input_pwd_invalid);
            return;
        } else if (passwordStr.contains(" ")) {
            showToast(R.string.register_toast_input_pwd_invalid);
            return;
        }

        bindmobile(mobileStr, passwordStr, vercodeStr);
    }

    /**
     * The number is sent under the "otherid" key with "logindomain" set to "mobile", alongside the
     * code, password, app key, app version and the uno read from the locally stored user profile,
     * so a stored user with a profile must exist before binding.
     */
    private void bindmobile(String mobile, String password, String vercode) {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("otherid", mobile);
        paramMap.put("password", password);
        paramMap.put("code", vercode);
        paramMap.put("logindomain", "mobile");
        paramMap.put("appkey", "YOUR_APP_KEY");
        final String uno = UserProviderUtils.getUserBean(BindMobileNumberActivity.this).getProfile().getUno();
        paramMap.put("uno", uno);
        paramMap.put("version", String.valueOf(Utils.getAppVersionName()));
        lorbenixApi.post(HttpConstants.BIND_ACCOUNT, paramMap, UserBean.class).subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {
            @Override
            public void _onError(ApiException ex) {
                showToast("绑定失败");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UserBean userBean) {

                int rs = userBean.getRs();
                // On success the returned UserBean is saved as the current user and the screen
                // closes; failure codes not listed below show no toast at all.
                if (rs == BaseBean.SUCCESS) {
                    showToast("绑定成功");
                    UserProviderUtils.putUserBean(BindMobileNumberActivity.this, userBean);
                    finish();
                } else {
                    if (rs == BaseBean.LOST_PARAM) {
                        showToast("缺少必要参数");
                    } else if (rs == BaseBean.BIND_HAS_EXIST) {
                        showToast("已经绑定过了");
                    } else if (rs == BaseBean.BIND_MOBILE_HAS_EXIST) {
                        showToast("手机已经绑定过了");
                    } else if (rs == BaseBean.MOBILECODE_CHECK_FAIL) {
                        showToast("验证码失效");
                    } else if (rs == BaseBean.MOBILECODE_ERROR) {
                        showToast("验证码错误");
                    }
                }
            }
        });
    }

    /**
     * Runs on a background thread and counts from 60 down to 0 inclusive, publishing each value
     * one second apart, so the button shows "60秒" through "0秒" over about 61 seconds. Progress and
     * completion callbacks run on the UI thread. The loop itself does not check actDestory and
     * runs to the end; only the button updates are skipped after destroy.
     */
    class VerCodeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            for (int i = 60; i >= 0; i--) {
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

            if (!actDestory) {
                // Re-applied on every tick so the button stays unclickable for the whole
                // countdown.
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

    /**
     * A code passes only if Integer.parseInt accepts it and it has at most six characters:
     * "123456" passes, while "12a4" and the empty string fail because parsing throws.
     */
    private boolean isVercodeValid(String vercodeStr) {
        try {
            Integer.parseInt(vercodeStr);
        } catch (Exception e) {
            return false;
        }
        return vercodeStr.length() <= 6;
    }

    /**
     * Accepts exactly eleven digits starting with 1 whose second digit is 3, 4, 5, 7 or 8;
     * matches() requires the whole string to fit.
     */
    public boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        String expression = "^1[34578]\\d{9}$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public boolean isPasswordValid(String passwordStr) {
        boolean isValid = false;
        // Because matches() must consume the whole input, this accepts 6 to 16 characters drawn
        // only from letters, digits and the listed punctuation; space is not in the set.
        String expression = "[a-zA-Z0-9~!@#\\$%\\^&\\*\\(\\)\\-_\\+<>\\?:\\{\\}\\\\|\"`,\\./;'\\[\\]]{6,16}$";
        CharSequence inputStr = passwordStr;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so countdown callbacks still pending see it and skip the
        // button.
        actDestory = true;
        super.onDestroy();
    }

}
