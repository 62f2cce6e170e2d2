/*
 * Signs the user in with a phone number and password, or through QQ, WeChat or Weibo
 * authorization, then sends them on according to the server's answer. Phone login runs from
 * checkLogin into login_mobile. Each social button starts that SDK with this activity as listener,
 * and the SDK's final user callback passes the user object to login_other. Both paths store the
 * returned UserBean. A profile id not seen before leads to checkSubcribeStatus, which decides
 * whether the follow-recommendation screen opens. Most exits go through homeNotRoot before
 * finishing.
 */
package com.lorbenix.wiki.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.social.qq.QQUser;
import com.lorbenix.social.sina.SinaUser;
import com.lorbenix.social.util.LorbenixSocialUtil;
import com.lorbenix.social.util.QQSocialUtil;
import com.lorbenix.social.util.SinaSocialUtil;
import com.lorbenix.social.util.WXSocialUtil;
import com.lorbenix.social.wxapi.WXUser;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.bean.wiki.FollowWikiListBean;
import com.lorbenix.wiki.utils.ActivityStackUtil;
import com.lorbenix.wiki.utils.AuthUtil;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.utils.Utils;

import java.util.HashMap;

/**
 * @Description: 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, SinaSocialUtil.SinaLoginListener,
        WXSocialUtil.WXLoginListener, QQSocialUtil.QQLoginListener {
    /**
     * Wrappers around each social login button; loadViewEvents hides a wrapper when Utils reports
     * the matching client app as absent.
     */
    private View mSinaContainer;
    private View mQQContainer;
    private View mWechatContainer;
    private EditText etInputAccount;
    private EditText etInputPassword;

    protected final int FLAG_SINA_REGISTER = 2;
    protected final int FLAG_QQ_REGISTER = 3;
    protected final int FLAG_WEIXIN_REGISTER = 8;
    protected final int FLAG_MODIFY_NICKNAME = 9;
    protected final int FLAG_MOBILE_REGISTER = 12;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dispalyBackBar(false);
        loadViewEvents();
    }

    @Override
    protected String loadTitle() {
        return "登录";
    }

    /**
     * 事件处理
     */
    private void loadViewEvents() {
        etInputAccount = (EditText) findViewById(R.id.activity_login_account);
        etInputPassword = (EditText) findViewById(R.id.activity_login_password);

        mSinaContainer = findViewById(R.id.login_sina_container);
        mQQContainer = findViewById(R.id.login_qq_container);
        mWechatContainer = findViewById(R.id.login_wechat_container);

        // All seven clickable views share this activity as listener, and onClick dispatches on the
        // view id.
        findViewById(R.id.activity_login_forgot_password).setOnClickListener(this);
        findViewById(R.id.activity_login_register_account).setOnClickListener(this);
        findViewById(R.id.activity_login_kankan).setOnClickListener(this);
        findViewById(R.id.activity_login_button).setOnClickListener(this);
        findViewById(R.id.activity_login_sina).setOnClickListener(this);
        findViewById(R.id.activity_login_wechat).setOnClickListener(this);
        findViewById(R.id.activity_login_qq).setOnClickListener(this);

        // Each social entry is hidden by visibility only; onClick does not check the client app
        // again.
        if (!Utils.isWeiboClientAvailable(getApplicationContext())) {
            mSinaContainer.setVisibility(View.GONE);
        }

        if (!Utils.isWeixinAvilible(getApplicationContext())) {
            mWechatContainer.setVisibility(View.GONE);
        }

        if (!Utils.isQQClientAvailable(getApplicationContext())) {
            mQQContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click, but only the navigation cases fill it in and
        // start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_login_forgot_password:
                intent.setClass(this, RetrievePasswordActivity.class);
                // Passes the string forgotpassword as operationType, so RetrievePasswordActivity
                // can tell which flow it was opened for.
                intent.putExtra("operationType", "forgotpassword");
                startActivity(intent);
                break;

            case R.id.activity_login_button:
                checkLogin();
                break;

            case R.id.activity_login_register_account:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                // Finishing here means leaving registration does not land back on this login
                // screen.
                finish();
                break;

            case R.id.activity_login_wechat:
                // The loading indicator stays on until an error callback below clears it or the
                // server login in login_other answers.
                showLoadding(true);
                LorbenixSocialUtil.createWXInstance(this).login(this);
                break;

            case R.id.activity_login_qq:
                showLoadding(true);
                // QQ uses the union-id variant, so completion arrives in onQQGetUnioidComplete,
                // while onQQGetUserComplete stays empty.
                LorbenixSocialUtil.createQQInstance(this).loginForUnioid(this);
                break;

            case R.id.activity_login_sina:
                showLoadding(true);
                LorbenixSocialUtil.createSinaInstance(this).login(this);
                break;

            // Skipping login opens home only when this is the sole activity; otherwise finishing
            // returns to the previous screen.
            case R.id.activity_login_kankan://先跳过登陆
                homeNotRoot();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: account not empty, password not empty, then phone-number format. The
     * first failure shows its toast and stops, so an empty account never reaches the format check.
     */
    private void checkLogin() {
        String account = etInputAccount.getText().toString();
        String password = etInputPassword.getText().toString();

        if (!AuthUtil.isFullString(account)) {
            showToast("账号不能为空");
            return;
        }

        if (!AuthUtil.isFullString(password)) {
            showToast("密码不能为空");
            return;
        }

        if (!AuthUtil.isPhoneNumberValid(account)) {
            showToast(R.string.login_toast_account_error);
            return;
        }

        login_mobile(account, password);

    }

    /**
     * 手机号登陆
     */
    private void login_mobile(final String account, final String password) {
        // loginkey carries the phone number typed into the account field.
        HashMap<String, String> params = new HashMap<>();
        params.put("loginkey", account);
        params.put("password", password);

        showLoadding(true);
        //请求接口
        LorbenixApi lorbenixApi = new LorbenixApi.Builder(getApplicationContext())
                .interceptor(new DefaultQueryParameterInterceptor())//添加QueryParameter拦截器
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))//保存cookie拦截器
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))//添加cookie拦截器
                .baseUrl("https://api.wiki-app.example/")//设置基本地址
                .build();

        lorbenixApi.post(HttpConstants.LOGIN, params, UserBean.class).subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void _onError(ApiException e) {
                showToast("网络错误");
                showLoadding(false);
            }

            @Override
            public void onNext(UserBean userBean) {
                // rs is the server's result code; only SUCCESS stores the session, and the other
                // branches just pick a toast.
                int rs = userBean.getRs();

                if (rs == BaseBean.SUCCESS) {
                    // The typed password is put into the bean before it is stored, so the saved
                    // user record holds it alongside the server's data.
                    userBean.setPassword(password);//使用的密码
                    UserProviderUtils.putUserBean(LoginActivity.this, userBean);
                    // addUserPid returns true for a profile id not yet recorded by
                    // UserProviderUtils; that case takes the subscription check, while a known id
                    // goes straight home.
                    boolean newUser = UserProviderUtils.addUserPid(getApplicationContext(), userBean.getProfile().getProfileid());
                    if (newUser) {
                        checkSubcribeStatus();
                        // Returning skips showLoadding(false) below, because checkSubcribeStatus
                        // keeps the indicator on for its own request.
                        return;
                    } else {
                        showToast("登录成功");
                        homeNotRoot();
                        finish();
                    }


                } else if (rs == BaseBean.USER_NO_EXIST1) {
                    showToast("手机号未注册");
                } else if (rs == BaseBean.USER_NO_EXIST0) {
                    showToast("手机号未注册或密码错误");
                } else {
                    showToast("登录失败");
                }

                // Reached for every outcome except a new user, including the known-user path that
                // has already called finish.
                showLoadding(false);
            }
        });
    }

    /**
     * Turns a QQUser, SinaUser or WXUser from the SDK callbacks into a server session;
     * CommParamsUtil builds the request parameters from that object.
     */
    private void login_other(Object user) {
        showLoadding(true);

        //请求接口
        LorbenixApi lorbenixApi = new LorbenixApi.Builder(getApplicationContext())
                .interceptor(new DefaultQueryParameterInterceptor())//添加QueryParameter拦截器
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))//保存cookie拦截器
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))//添加cookie拦截器
                .baseUrl("https://api.wiki-app.example/")//设置基本地址
                .build();

        lorbenixApi.post(HttpConstants.LOGIN_OTHER_AUTH, CommParamsUtil.getCommParamForOtherLogin(this, user), UserBean.class).subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void _onError(ApiException e) {
                showToast("登录失败");
                showLoadding(false);
            }

            @Override
            public void onNext(UserBean userBean) {
                if (userBean.getRs() == BaseBean.SUCCESS) {
                    UserProviderUtils.putUserBean(LoginActivity.this, userBean);
                    // The profile flag is masked with 0x200. A non-zero result continues the usual
                    // post-login path. Zero opens ModifyNicknameActivity with the current nick and
                    // icon filled in.
                    if ((userBean.getProfile().getFlag() & 0x200) > 0) {//昵称已完善，无需修改
                        boolean newUser = UserProviderUtils.addUserPid(getApplicationContext(), userBean.getProfile().getProfileid());
                        if (newUser) {
                            checkSubcribeStatus();
                        } else {
                            showToast("登录成功");
                            homeNotRoot();
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(LoginActivity.this, ModifyNicknameActivity.class);
                        intent.putExtra(ModifyNicknameActivity.NICK_KEY, userBean.getProfile().getNick());
                        intent.putExtra(ModifyNicknameActivity.ICON_KEY, userBean.getProfile().getIcon());
                        startActivity(intent);
                        // Login is removed from the stack, so the nickname screen's success path
                        // moves on to recommendations without coming back here.
                        finish();
                    }
                } else {
                    showToast("登录失败");
                    showLoadding(false);
                }
            }
        });
    }

    /**
     * 1）qq授权登陆
     * 2）微信授权登陆
     * 3）新浪授权登陆
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the QQ and Sina utilities, so their SDKs can deliver authorization
        // outcomes to the listener methods below.
        super.onActivityResult(requestCode, resultCode, data);
        QQSocialUtil.onActivityResult(requestCode, resultCode, data);
        SinaSocialUtil.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The intermediate callbacks such as this one are left empty. Only the final user callbacks
     * call login_other, and each error callback shows a toast and clears the indicator started in
     * onClick.
     */
    @Override
    public void onQQAuthComplete() {
    }

    @Override
    public void onQQAuthCancelOrError(String error) {
        showToast("登录失败");
        showLoadding(false);
    }

    @Override
    public void onQQGetUserComplete(QQUser qqUser) {
    }

    @Override
    public void onQQGetUserCancelOrError(String error) {
        showToast("登录失败");
        showLoadding(false);
    }

    @Override
    public void onQQGetUnioidComplete(QQUser qqUser, String unionid) {
        login_other(qqUser);
    }

    @Override
    public void onQQGetUnioidError(String error) {
        showToast("登录失败");
        showLoadding(false);
    }

    @Override
    public void onSinaAuthComplete() {
    }

    @Override
    public void onSinaAuthCancelOrError(String error) {
        showToast("登录失败");
        showLoadding(false);
    }

    @Override
    public void onSinaGetUserComplete(SinaUser sinaUser) {
        login_other(sinaUser);
    }

    @Override
    public void onSinaGetUserCancelOrError(String error) {
        showToast("登录失败");
        showLoadding(false);
    }

    @Override
    public void onWXAuthComplete() {
    }

    @Override
    public void onWXAuthCancelOrError(String error) {
        showToast("登录失败");
        showLoadding(false);
    }

    @Override
    public void onWXGetUserComplete(WXUser wxUser) {
        login_other(wxUser);
    }

    @Override
    public void onWXGetUserCancelOrError(String error) {
        showToast("登录失败");
        showLoadding(false);
    }

    @Override
    public void onWXGetAccessTokenComplete() {
    }

    @Override
    public void onWXGetAccessTokendError(String error) {
        showToast("登录失败");
        showLoadding(false);
    }

    private void checkSubcribeStatus() {

        // Callers reach here with the indicator already on, and it stays on through this request.
        showLoadding(true);

        // An empty map, so the request carries only the common parameters that CommParamsUtil
        // adds.
        HashMap<String, String> paramMap = new HashMap<>();

        //请求接口
        LorbenixApi lorbenixApi = new LorbenixApi.Builder(getApplicationContext())
                .interceptor(new DefaultQueryParameterInterceptor())//添加QueryParameter拦截器
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))//保存cookie拦截器
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))//添加cookie拦截器
                .baseUrl("https://api.wiki-app.example/")//设置基本地址
                .build();
        //传递公共参数
        lorbenixApi.post(HttpConstants.SUBCRIBUTE_GAME_LIST, CommParamsUtil.getCommParamMap(this, paramMap), FollowWikiListBean.class).subscribe(new ApiSubscriber<FollowWikiListBean>(getApplicationContext()) {
            @Override
            public void _onError(ApiException e) {
                // A failed lookup still counts as a successful login: the follow check is dropped
                // and the user moves on as after a known-user login.
                showLoadding(false);
                showToast("登录成功");
                homeNotRoot();
                finish();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(FollowWikiListBean followWikiListBean) {
                // Login has already succeeded here; the rest only decides whether the
                // recommendation screen opens.
                showToast("登录成功");
                boolean followsAny = false;
                try {
                    // Any entry with follow == 1 ends the scan. Example: follow values 0, 0, 1 set
                    // followsAny at the third entry. An empty list leaves it false, so
                    // recommendations open.
                    for (FollowWikiListBean.FollowWikiBean game : followWikiListBean.getFollowWikiBeans()) {
                        if (game.getFollow() == 1) {
                            followsAny = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the list, such as a null list in the for-each
                    // loop, is treated as following something, so no recommendation screen
                    // appears.
                    followsAny = true;//即使没有来源数据结束掉
                }

                if (!followsAny) {
                    Navigator.navigatorToRecommendFollow(LoginActivity.this);
                }
                homeNotRoot();
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the skip button: it opens home first if this is the only activity, so
        // the app is not simply closed.
        homeNotRoot();
        finish();
    }

    /**
     * Called before finish on the normal exit paths. It opens home only when ActivityStackUtil
     * counts exactly one activity; otherwise finishing returns to whatever screen opened login.
     */
    private void homeNotRoot() {
        //如果是本应用唯一的activity，则必须跳转到首页
        if (ActivityStackUtil.getInstance().size() == 1) {
            Navigator.navigatorToHome(this);
        }
    }
}
