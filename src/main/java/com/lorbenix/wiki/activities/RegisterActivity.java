/*
 * Runs the account sign-up screen: the user enters a mobile number, a verification code, a
 * password and a nickname. The send-code button checks the number, posts it to SENDCODE and, once
 * the server reports success, starts a 60-second countdown on the button. The finish button runs
 * local checks in a fixed order before posting to REGISTER. On success the user is saved, and a
 * one-second delay thread then posts to a main-thread handler that opens the recommend-follow page
 * and closes this one. The activityDestory flag is shared with the countdown task so that it stops
 * touching the button after onDestroy.
 */
package com.lorbenix.wiki.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.setting.ProtocolActivity;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.utils.ActivityStackUtil;
import com.lorbenix.wiki.utils.AuthUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.utils.Utils;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etRegisterMobile;//手机号
    private EditText etVerificationCode;//验证码
    private EditText etPassword;//密码
    private EditText etNickname;//昵称
    private Button btSendVerCode;      //获取验证码
    private Button btRegisterOk;       //完成
    private TextView tvProtocol;       //使用协议
    private TextView tvHasAccount;     //已有账号
    private TextView tvKankan;         //先去看看

    /**
     * Set in onDestroy and read by VerCodeTask's main-thread callbacks. The countdown loop has no
     * cancel check and keeps running after the activity is gone, so this flag alone keeps it from
     * updating the button.
     */
    private boolean activityDestory = false;

    // 初始化handler
    private Handler mHander = new Handler() {
        // Any message triggers this, whatever its content. The Handler was built with no Looper
        // argument while the activity was being constructed, so it is bound to the main thread and
        // the navigation runs there.
        @Override
        public void handleMessage(Message msg) {
            // 跳转到推荐关注页并关闭当前页
            Navigator.navigatorToRecommendFollow(RegisterActivity.this);
            RegisterActivity.this.finish();
        }
    };
    // 创建Thread线程
    private Thread mThread = new Thread() {
        // Sleeps on a background thread, which keeps the success toast visible before leaving. It
        // then hands off to mHander because navigation must happen on the main thread. If the
        // sleep is interrupted, the trace is printed and the message is still sent at once.
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHander.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // setContentView must come first, or the findViewById lookups in loadViewEvent would find
        // no views.
        loadViewEvent();
    }

    @Override
    protected String loadTitle() {
        return "注册";
    }

    /**
     * 加载控件和设置事件
     */
    private void loadViewEvent() {

        // Each id must exist in activity_register with a matching view type, or the cast fails.
        etRegisterMobile = (EditText) findViewById(R.id.register_mobile);
        etVerificationCode = (EditText) findViewById(R.id.register_verification_code);
        etPassword = (EditText) findViewById(R.id.register_password);
        etNickname = (EditText) findViewById(R.id.register_nickname);
        btSendVerCode = (Button) findViewById(R.id.register_send_vercode_button);
        btRegisterOk = (Button) findViewById(R.id.register_ok);
        tvProtocol = (TextView) findViewById(R.id.register_protocal);
        tvHasAccount = (TextView) findViewById(R.id.register_has_account);
        tvKankan = (TextView) findViewById(R.id.register_kankan);

        btSendVerCode.setOnClickListener(this);
        btRegisterOk.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvHasAccount.setOnClickListener(this);
        tvKankan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single listener serves all five views and dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.register_send_vercode_button: //获取验证码按钮
                sendVerificationCode();
                // The code field is made focusable before requestFocus, because requestFocus does
                // nothing on a view that cannot take focus.
                etVerificationCode.setFocusable(true);
                etVerificationCode.setFocusableInTouchMode(true);
                etVerificationCode.requestFocus();
                break;
            case R.id.register_ok:                 //完成按钮
                VerificationRegister();
                break;
            case R.id.register_protocal:           //阅读协议
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.register_has_account:        //已有账号
                startActivity(new Intent(this, LoginActivity.class));
                // Finishing after starting login means pressing back from login does not return
                // here.
                finish();
                break;
            case R.id.register_kankan:             //先去看看
                // Same behaviour as the back key: home is opened only when this is the last
                // activity on the stack.
                homeNotRoot();
                finish();
                break;
        }
    }

    /**
     * 验证码获取
     */
    private void sendVerificationCode() {
        String mobileStr = etRegisterMobile.getText().toString();
        // isEmpty rejects a blank field before the number format is checked.
        if (TextUtils.isEmpty(mobileStr) || !AuthUtil.isPhoneNumberValid(mobileStr)) {
            showToast("请填写正确的手机号码");
            return;
        }

        // The button is disabled before the request so repeated taps cannot send duplicates. It is
        // enabled again on an error or a non-success code. On success the countdown keeps it
        // disabled until the countdown ends.
        btSendVerCode.setClickable(false);

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", mobileStr);
        lorbenixApi.post(HttpConstants.SENDCODE, paramMap, BaseBean.class)
                .subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void _onError(ApiException e) {
                btSendVerCode.setClickable(true);
            }

            @Override
            public void onNext(BaseBean baseBean) {
                int rs = baseBean.getRs();
                if (rs == BaseBean.SUCCESS) {
                    // The countdown starts only after the server confirms that the code was sent.
                    new VerCodeTask().execute();
                } else {
                    if (rs == BaseBean.MOBILECODE_OVER_COUNT) {
                        showToast("发送超过规定次数");
                    } else if (rs == BaseBean.MOBILECODE_SEND_FAIL) {
                        showToast("发送失败");
                    } else if (rs == BaseBean.SYS_ERROR) {
                        showToast("系统错误");
                    } else if(rs == BaseBean.MOBILE_HAS_REGISTER){
                        showToast("该手机号已被注册");
                    }
                    // A code that matches none of the branches above shows no toast but still
                    // enables the button again.
                    btSendVerCode.setClickable(true);
                }
            }
        });
    }

    /**
     * 验证用户输入信息的正确性
     */
    private void VerificationRegister() {
        String mobileStr = etRegisterMobile.getText().toString(); // 手机号
        String vercodeStr = etVerificationCode.getText().toString(); // 验证码
        String passwordStr = etPassword.getText().toString(); // 密码
        String nikenameStr = etNickname.getText().toString(); // 昵称

        // Only the first failing check is reported. Emptiness is checked first, then the number
        // format, then the password length (6 to 16 inclusive), then the password pattern, then
        // spaces, then the nickname. For example, "abc" passes the emptiness check but fails at
        // length 3 < 6 and gets the too-short message.
        if (!AuthUtil.isFullString(mobileStr)) {
            showToast("手机号码不为空");
        } else if (!AuthUtil.isFullString(vercodeStr)) {
            showToast("验证码不为空");
        } else if (!AuthUtil.isFullString(passwordStr)) {
            showToast("密码不为空");
        } else if (!AuthUtil.isFullString(nikenameStr)) {
            showToast("昵称不为空");
        } else if (!AuthUtil.isPhoneNumberValid(mobileStr)) {
            showToast(R.string.register_toast_input_correct_mobile);
        } else if (passwordStr.length() < 6) {
            showToast(R.string.register_toast_input_pwd_less);
        } else if (passwordStr.length() > 16) {
            showToast(R.string.register_toast_input_pwd_more);
        } else if (!AuthUtil.isPasswordValid(passwordStr)) {
            showToast(R.string.register_toast_input_pwd_invalid);
        } else if (passwordStr.contains(" ")) {
            showToast(R.string.register_toast_input_pwd_invalid);
        } else if (!AuthUtil.isNicknameValid(nikenameStr)) {
            showToast(R.string.register_toast_input_nickname_invalid);
        } else {
            // 注册操作并且获取用户信息
            register(mobileStr, passwordStr, nikenameStr, vercodeStr);
        }
    }

    /**
     * 用户注册
     *
     * @param mobile    手机号
     * @param password  密码
     * @param nickname  昵称
     * @param vercode   验证码
     */
    private void register(String mobile, final String password, String nickname, String vercode) {
        // 1. 填写请求参数
        HashMap<String, String> paramMap = new HashMap<>();
        // The mobile number is sent as the login key, with the login domain fixed to "mobile".
        paramMap.put("loginkey", mobile);
        paramMap.put("password", password);
        paramMap.put("nick", nickname);
        paramMap.put("mobilecode", vercode);
        paramMap.put("logindomain", "mobile");
        paramMap.put("appkey", "YOUR_APP_KEY");
        paramMap.put("version", String.valueOf(Utils.getAppVersionName()));
        // The progress indicator is hidden again in onCompleted on success, or in _onError on
        // failure.
        showLoadding(true);
        // 2. 向服务器发送请求.
        lorbenixApi.post(HttpConstants.REGISTER, paramMap, UserBean.class)
                .subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {
            @Override
            public void onCompleted() {
                showLoadding(false); // 请求结束, 取消进度条
            }

            @Override
            public void onNext(UserBean userBean) {
                // The three verification-code failure codes share one message. Any code not listed
                // falls through to the generic failure toast.
                int rs = userBean.getRs();
                if (rs == BaseBean.SUCCESS) {
                    String info = "注册成功";
                    userBean.setPassword(password);// 设置密码；保存用户信息时不写入密码
                    showToast(info);
                    // The user is stored before the delayed navigation starts.
                    UserProviderUtils.putUserBean(RegisterActivity.this, userBean);

                    // add user id
                    UserProviderUtils.addUserPid(getApplicationContext(), userBean.getProfile().getProfileid());

                    // 开启mThread线程
                    mThread.start();

                } else if (rs == BaseBean.LOST_PARAM) {
                    showToast("缺少必要参数");
                } else if (rs == BaseBean.USER_NAME_ILLEGAL) {
                    showToast("用户名不合法");
                } else if (rs == BaseBean.NICKNAME_HAD_USE) {
                    showToast("昵称已存在");
                } else if (rs == BaseBean.MOBILECODE_ERROR || rs == BaseBean.MOBILECODE_EXIST || rs == BaseBean.MOBILECODE_CHECK_FAIL) {
                    showToast("验证码错误");
                } else if(rs == BaseBean.MOBILE_HAS_REGISTER){
                    showToast("该手机号已被注册");
                }else {
                    showToast("注册失败");
                }
            }

            @Override
            public void _onError(ApiException e) {
                showToast("网络错误");
                showLoadding(false); // 注册异常, 取消进度条
            }
        });

    }

    /**
     * Raw AsyncTask. doInBackground publishes 60 down to 0, sleeping one second after each value,
     * so it makes 61 updates over about 61 seconds. Progress and completion callbacks run on the
     * main thread.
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
            if (!activityDestory) {
                // Disabled again on every tick, and the label counts "60秒", "59秒", and so on down
                // to "0秒".
                btSendVerCode.setClickable(false);
                btSendVerCode.setText(values[0] + "秒");
                super.onProgressUpdate(values);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            if (!activityDestory) {
                // Runs after the final tick and restores the clickable button with its default
                // label.
                btSendVerCode.setClickable(true);
                btSendVerCode.setText("发送验证码");
                super.onPostExecute(o);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that countdown callbacks still queued see the flag.
        activityDestory = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back opens home only when this is the sole activity, then closes this screen.
        homeNotRoot();   //如果 back 回首页
        finish();
    }

    /**
     * 回首页 后退栈==1
     */

    private void homeNotRoot(){
        // A stack size of 1 means this activity is the only entry that ActivityStackUtil holds.
        if(ActivityStackUtil.getInstance().size()==1){
            Navigator.navigatorToHome(this);
        }
    }

}
