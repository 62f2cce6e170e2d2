/*
 * Replaces the account's bound phone number in two stages on one screen. mobileType starts at
 * OLD_MOBILE, where the user requests and confirms a code for the current number; a successful
 * confirmation switches it to NEW_MOBILE, clears the fields and repeats the same flow against the
 * new-number endpoints. mobileType chooses both the "type" sent with the code request and which
 * verification URL is posted. A TaskRunnable thread drives the 60-second resend countdown by
 * posting messages to taskHanler, which updates the button on the UI thread; actDestory and the
 * runnable's cancel flag both stop it. Final success stores the new number in the saved user and
 * closes the screen.
 */
package com.lorbenix.wiki.activities.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorbenix.wiki.utils.AuthUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;

import java.util.HashMap;

/**
 * 更换绑定手机号
 */
public class ReplaceMobileNumberActivity extends BaseActivity implements View.OnClickListener {
    private Button remobSendCode, remobConfirm;
    private EditText remobMobile, remobMobileCode;
    /**
     * Stage markers held in mobileType.
     */
    private final int OLD_MOBILE = 1;
    private final int NEW_MOBILE = 2;
    private int mobileType = OLD_MOBILE;
    private TaskRunnable mVerCodeTask;
    private boolean actDestory = false;
    /**
     * Message codes for taskHanler: RUNNING carries the remaining seconds in arg1, and FINISH
     * resets the button.
     */
    private final int RUNNING = 1;
    private final int FINISH = 0x2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_replace);

        remobMobile = (EditText) findViewById(R.id.remob_mobile);
        remobMobileCode = (EditText) findViewById(R.id.remob_verification_code);
        remobSendCode = (Button) findViewById(R.id.remob_send_vercode_button);
        remobConfirm = (Button) findViewById(R.id.remob_mobile_confirm);

        remobSendCode.setOnClickListener(this);
        remobConfirm.setOnClickListener(this);
    }

    @Override
    protected String loadTitle() {

        return "验证旧手机";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remob_send_vercode_button:
                sendVercode();
                remobMobileCode.setFocusable(true);
                remobMobileCode.setFocusableInTouchMode(true);
                remobMobileCode.requestFocus();
                break;
            case R.id.remob_mobile_confirm:
                mobileConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * The button is disabled and a loading indicator shown before the request. A network error
     * undoes both, and any response hides the indicator. Every non-success code re-enables the
     * button; on success the countdown thread keeps it disabled until FINISH.
     */
    private void sendVercode() {

        String mobileStr = remobMobile.getText().toString();
        if (!AuthUtil.isFullString(mobileStr)) {
            showToast("手机号码不为空");
            return;
        } else if (!AuthUtil.isPhoneNumberValid(mobileStr)) {
            showToast(R.string.register_toast_input_correct_mobile);
            return;
        }

        remobSendCode.setClickable(false);
        // The request type follows the stage: "validop" while OLD_MOBILE, "validnp" after the
        // switch to NEW_MOBILE.
        String type = mobileType == OLD_MOBILE ? "validop" : "validnp";
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", mobileStr);
        paramMap.put("type", type);
        showLoadding(true);
        lorbenixApi.post(HttpConstants.SENDCODE_FOR_MOBILE, paramMap, BaseBean.class).subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
            @Override
            public void _onError(ApiException ex) {
                showToast("网络错误");
                remobSendCode.setClickable(true);
                showLoadding(false);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(BaseBean baseBean) {
                showLoadding(false);
                int rs = baseBean.getRs();
                if (rs == BaseBean.SUCCESS) {

                    // A new runnable is made per send and its reference kept so a later
                    // confirmation can cancel the running countdown.
                    mVerCodeTask = new TaskRunnable();
                    new Thread(mVerCodeTask).start();
                } else {
                    if (rs == BaseBean.MOBILECODE_OVER_COUNT) {
                        showToast("发送超过规定次数");
                    } else if (rs == BaseBean.MOBILECODE_SEND_FAIL) {
                        showToast("发送失败");
                    } else if (rs == BaseBean.VALIDATE_OLD_PHONE_FAIL) {
                        showToast("手机号不正确");
                    } else if (rs == BaseBean.SYS_ERROR) {
                        showToast("系统错误");
                    } else if (rs == BaseBean.BIND_MOBILE_HAS_EXIST) {
                        showToast("该手机号已被绑定");
                    } else {
                        showToast("未知错误");
                    }
                    remobSendCode.setClickable(true);
                }
            }
        });
    }

    /**
     * The same validation and request serve both stages. mobileStr is final because newMobile,
     * inside the callback, stores it as the new number.
     */
    private void mobileConfirm() {

        final String mobileStr = remobMobile.getText().toString();
        String mobilecodeStr = remobMobileCode.getText().toString();
        if (!AuthUtil.isFullString(mobileStr)) {
            showToast("手机号码不为空");
            return;
        } else if (!AuthUtil.isFullString(mobilecodeStr)) {
            showToast("验证码不为空");
            return;
        } else if (!AuthUtil.isPhoneNumberValid(mobileStr)) {
            showToast(R.string.register_toast_input_correct_mobile);
            return;
        }

        String verifyUrl = mobileType == OLD_MOBILE ? HttpConstants.VERIFICATION_OLD_MOBILE
                : HttpConstants.VERIFICATION_NEW_MOBILE;

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("mobile", mobileStr);
        paramMap.put("code", mobilecodeStr);

        lorbenixApi.post(verifyUrl, paramMap, BaseBean.class).subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
            @Override
            public void _onError(ApiException ex) {
                showToast("网络错误");
                // Cancelling lets the countdown thread exit at its next check and send FINISH,
                // which makes the button clickable again; the text is reset here straight away.
                if (mVerCodeTask != null)
                    mVerCodeTask.cancel(true);
                remobSendCode.setText("发送验证码");
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(BaseBean baseBean) {

                int rs = baseBean.getRs();
                if (rs == BaseBean.SUCCESS) {

                    if (mobileType == OLD_MOBILE) {
                        oldMobile();
                    } else {
                        newMobile();
                    }
                } else {
                    if (rs == BaseBean.LOST_PARAM) {
                        showToast("缺少必要参数");
                    } else if (rs == BaseBean.MOBILECODE_CHECK_FAIL) {
                        showToast("验证码失效");
                    } else if (rs == BaseBean.MOBILECODE_ERROR) {
                        showToast("验证码错误");
                    } else if (rs == BaseBean.SYS_ERROR) {
                        showToast("系统错误");
                    } else if (rs == BaseBean.INVALIDATE_MOBILE_CODE_OVER) {
                        showToast("验证码已过期");
                    } else if (rs == BaseBean.INVALIDATE_MOBILE_MOBILE_UNO_NOSAME) {
                        showToast("手机号和uno不匹配");
                    } else if (rs == BaseBean.BIND_MOBILE_HAS_EXIST) {
                        showToast("该手机号已被绑定");
                    } else {
                        // Unlisted codes get a stage-specific message: verification failure for
                        // the old number, binding failure for the new one.
                        if (mobileType == OLD_MOBILE) {
                            showToast("验证失败");
                        } else {
                            showToast("绑定失败");
                        }
                    }
                }
            }

            // Moves to the second stage: it stops the old countdown, relabels the title and
            // confirm button, clears both fields, flips mobileType and re-enables sending so a
            // code can be requested for the new number.
            private void oldMobile() {
                if (mVerCodeTask != null)
                    mVerCodeTask.cancel(true);
                setTitle("绑定新手机");
                remobConfirm.setText("完成绑定");
                remobMobile.setText("");
                remobMobileCode.setText("");
                mobileType = NEW_MOBILE;
                remobSendCode.setClickable(true);
                remobSendCode.setText("发送验证码");
            }

            // Only the stored user's "mobile" field is updated locally, with the number just
            // verified, before the screen closes.
            private void newMobile() {
                showToast("更换手机号成功");
                UserProviderUtils.updateUserBean(ReplaceMobileNumberActivity.this, "mobile", mobileStr);
                finish();
            }

        });
    }


    /**
     * Counts from 60 down to 1, sending one RUNNING message per second. It checks actDestory and
     * cancel before each send, so either one stops it within about one second. Whether it counts
     * out or breaks early, it always sends a FINISH message afterwards.
     */
    class TaskRunnable implements Runnable {

        private boolean cancel = false;

        public void cancel(boolean cancel) {
            this.cancel = cancel;
        }

        @Override
        public void run() {

            Message msg;
            for (int i = 60; i > 0; i--) {
                if (actDestory || cancel) {
                    break;
                }
                msg = taskHanler.obtainMessage();
                msg.arg1 = i;
                msg.what = RUNNING;
                taskHanler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            msg = taskHanler.obtainMessage();
            msg.what = FINISH;
            taskHanler.sendMessage(msg);
        }
    }

    /**
     * Created as a field with the no-argument Handler constructor, so it binds to the Looper of
     * the thread constructing the activity, the main thread; handleMessage runs there and may
     * update views. Messages arriving after destroy are dropped by the actDestory check.
     */
    Handler taskHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (!actDestory) {
                switch (msg.what) {
                    case RUNNING:
                        remobSendCode.setClickable(false);
                        remobSendCode.setText(msg.arg1 + "秒");
                        break;
                    case FINISH:
                        remobSendCode.setClickable(true);
                        remobSendCode.setText("发送验证码");
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the countdown thread breaks on its next check and the
        // handler ignores messages still queued.
        actDestory = true;
        super.onDestroy();
    }
}
