/*
 * Shows whether Sina Weibo, QQ, WeChat and a mobile number are linked to the signed-in user, and
 * lets the user link or unlink each one. The state comes from bit flags in the stored user
 * profile: updataBindState turns each bit into an index stored as the matching TextView's tag and
 * shows the label from BINDING, and onClick reads that tag to choose between linking and
 * unlinking. Linking starts the provider's social login with this activity as listener, and the
 * success callbacks hand the returned user object to bind_other, which posts it and stores the
 * profile the server sends back. Unlinking asks for confirmation, posts the request, then clears
 * the provider's bit locally. onResume re-reads the stored profile so changes made in the
 * mobile-number screens appear on return.
 */
package com.lorbenix.wiki.activities.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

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
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.utils.Utils;

import java.util.HashMap;

/**
 * 安全设置，绑定账号
 */
public class SecurityBindActivity extends BaseActivity implements View.OnClickListener ,QQSocialUtil.QQLoginListener,
SinaSocialUtil.SinaLoginListener,WXSocialUtil.WXLoginListener{

    /**
     * Each row's tag holds an index into BINDING: 0 for not linked, 1 for a linked provider, 2 for
     * a linked mobile number.
     */
    private TextView sinaTextView;
    private TextView qqTextView;
    private TextView weixinTextView;

    private TextView mobileTextView;

    /**
     * Provider keys passed to unbind_auth; they go into the unbind request and are compared again
     * in its success handler to pick which flag bit to clear.
     */
    private final String QQ = "qq";
    private final String SINA = "sinaweibo";
    private final String WEIXIN = "wxlogin";
    private final String MOBILE = "mobile";


    /**
     * Row labels indexed by tag: 0 link, 1 unlink, 2 change binding (used only for the mobile
     * row).
     */
    private final String[] BINDING = {"去绑定","去解绑","去换绑"};

    private String logindomain = MOBILE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before initData runs, because updataBindState writes tags
        // and text on them.
        setContentView(R.layout.activity_bind_account);
        loadViewEvents();
        initData();
    }

    @Override
    protected String loadTitle() {
        return "绑定账号";
    }

    private void loadViewEvents(){
        sinaTextView = (TextView)findViewById(R.id.bind_account_sina);
        qqTextView = (TextView) findViewById(R.id.bind_account_qq);
        weixinTextView = (TextView) findViewById(R.id.bind_account_weixin);
        mobileTextView = (TextView) findViewById(R.id.bind_account_mobile);
        findViewById(R.id.bind_account_sina_container).setOnClickListener(this);
        findViewById(R.id.bind_account_qq_container).setOnClickListener(this);
        findViewById(R.id.bind_account_weixin_container).setOnClickListener(this);
        findViewById(R.id.bind_account_mobile_container).setOnClickListener(this);
    }


    private void initData(){
        // Expects a stored user bean with a profile, since both are dereferenced directly.
        UserBean userBean = UserProviderUtils.getUserBean(this);
        int flag = userBean.getProfile().getFlag();
        updataBindState(flag);
    }

    /**
     * Masks are 4 for Sina, 8 for QQ, 256 for WeChat and 4096 for mobile. Example: flag 4100 (4096
     * + 4) gives Sina tag 1 "去解绑", QQ and WeChat tag 0 "去绑定", and mobile tag 2 "去换绑". Each tag is
     * set before setText because the label is read back from it.
     */
    private void updataBindState(int flag){
        if((flag & 4) > 0){
            sinaTextView.setTag(1);
        }else{
            sinaTextView.setTag(0);
        }
        sinaTextView.setText(BINDING[(int)sinaTextView.getTag()]);

        if((flag & 8) > 0){
            qqTextView.setTag(1);
        }else{
            qqTextView.setTag(0);
        }
        qqTextView.setText(BINDING[(int)qqTextView.getTag()]);

        if((flag & 256) > 0){
            weixinTextView.setTag(1);
        }else{
            weixinTextView.setTag(0);
        }
        weixinTextView.setText(BINDING[(int)weixinTextView.getTag()]);

        // The mobile row uses 2 instead of 1 so it shows the change label; onClick only tests for
        // a value above 0.
        if((flag & 4096) > 0){
            mobileTextView.setTag(2);
        }else{
            mobileTextView.setTag(0);
        }
        mobileTextView.setText(BINDING[(int)mobileTextView.getTag()]);
    }



    @Override
    public void onClick(View v) {
        // Tags are boxed Integers set by updataBindState, so the (int) casts rely on initData
        // having run in onCreate before any click.
        switch (v.getId()){
            case R.id.bind_account_sina_container:
                if((int)sinaTextView.getTag() > 0){
                    unbind_auth(SINA);
                }else{
                    bind_sina();
                }
                break;
            case R.id.bind_account_qq_container:
                if((int)qqTextView.getTag() > 0){
                    unbind_auth(QQ);
                }else{
                    bind_qq();
                }
                break;
            case R.id.bind_account_weixin_container:
                if((int)weixinTextView.getTag() > 0){
                    unbind_auth(WEIXIN);
                }else{
                    bind_wechat();
                }
                break;
            case R.id.bind_account_mobile_container:
                // The mobile number is never unlinked here; the row opens the replace or bind
                // screen, and onResume refreshes the rows when the user returns.
                Intent intent = new Intent();
                if((int)mobileTextView.getTag() > 0){
                    intent.setClass(this, ReplaceMobileNumberActivity.class);
                }else{
                    intent.setClass(this, BindMobileNumberActivity.class);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void bind_qq(){
        // QQ uses loginForUnioid, so the result arrives through onQQGetUnioidComplete rather than
        // onQQGetUserComplete.
        LorbenixSocialUtil.createQQInstance(this).loginForUnioid(this);
    }


    private void bind_sina(){
        LorbenixSocialUtil.createSinaInstance(this).login(this);
    }

    private void bind_wechat(){
        // WeChat login starts only when the installed-client check passes; otherwise a toast is
        // shown and nothing else happens.
        if(Utils.isWeixinAvilible(this)){
            LorbenixSocialUtil.createWXInstance(this).login(this);
        }else{
            showToast("请先安装微信客户的");
        }
    }

    /**
     * auth must be one of QQ, SINA or WEIXIN, because the success handler matches it against them
     * to decide which flag bit to subtract.
     */
    private void unbind_auth(final String auth){
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确认要解除绑定吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Parameters are built only inside the confirm handler, so cancelling sends no
                // request.
                HashMap<String,String> paramMap = CommParamsUtil.getCommParamForOtherUnBind(SecurityBindActivity.this,auth);
                lorbenixApi.post(HttpConstants.UNBIND_ACCOUNT,paramMap, BaseBean.class)
                        .subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
                            @Override
                            public void _onError(ApiException e) {
                                showToast("解绑失败");
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(BaseBean baseBean) {
                                // On success the flag is read again from storage, not from the row
                                // tags, and the provider's mask is subtracted. Example: 268 (4 + 8
                                // + 256) with auth QQ becomes 260, leaving Sina and WeChat linked.
                                // The rows are redrawn and the new flag is saved, so the next
                                // initData in onResume agrees.
                                int rs = baseBean.getRs();
                                if(rs == BaseBean.SUCCESS){
                                    ToastUtils.showToast(getString(R.string.unbind_faile));
                                    UserBean userBean = UserProviderUtils.getUserBean(getApplicationContext());
                                    int flag = userBean.getProfile().getFlag();

                                    if(auth.equals(QQ)){
                                        flag -= 8;
                                    }else if(auth.equals(SINA)){
                                        flag -= 4;
                                    }else if(auth.equals(WEIXIN)){
                                        flag -= 256;
                                    }
                                    updataBindState(flag);
                                    UserProviderUtils.updateUserFlag(getApplicationContext(),flag);
                                }else if(rs == BaseBean.UNBIND_FAIL_ONLY_ONE_ACCOUNT){
                                    showToast("解绑失败,至少要保留一种登录方式");
                                }else if(rs == BaseBean.LOST_PARAM){
                                    showToast("缺少必要参数");
                                }else if(rs == BaseBean.USER_NO_EXIST0 || rs == BaseBean.USER_NO_EXIST1){
                                    showToast("用户不存在");
                                }else if(rs == BaseBean.UNBIND_ERROR_ONLY_ONE_ACCOUNT){
                                    showToast("解绑失败，至少要保留一种登录方式");
                                }else{
                                    showToast("解绑失败");
                                }
                            }
                        });
            }
        }).show();
    }


    /**
     * user is the QQUser, SinaUser or WXUser handed over by a provider callback. On success the
     * whole returned user bean replaces the stored one and its flag redraws all four rows.
     */
    private void bind_other(Object user){
        HashMap<String,String> paramMap = CommParamsUtil.getCommParamForOtherBind(this,user);

        lorbenixApi.post(HttpConstants.BIND_ACCOUNT,paramMap, UserBean.class)
                .subscribe(new ApiSubscriber<UserBean>(getApplicationContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        showToast("绑定失败");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(UserBean userBean) {
                        int rs = userBean.getRs();
                        if(rs == BaseBean.SUCCESS){
                            showToast("绑定成功");
                            UserProviderUtils.putUserBean(SecurityBindActivity.this,userBean);
                            updataBindState(userBean.getProfile().getFlag());
                        }else if(rs == BaseBean.LOST_PARAM){
                            showToast("缺少必要参数");
                        }else if(rs == BaseBean.BIND_HAS_EXIST){
                            showToast("你已经绑定了其他账号");
                        }else if(rs == BaseBean.BIND_MOBILE_HAS_EXIST){ // 如果已经绑定过手机号
                            showToast("手机已经绑定过了");
                        }else if(rs == BaseBean.MOBILECODE_CHECK_FAIL){ // 验证码失效
                            showToast("验证码失效");
                        }else if(rs == BaseBean.MOBILECODE_ERROR){ // 验证码错误
                            showToast("验证码错误");
                        }else{
                            showToast("绑定失败");
                        }

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Forwards the result to the QQ and Sina helpers so their login flows can finish and call back
     * into this activity; WeChat results are not forwarded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QQSocialUtil.onActivityResult(requestCode,resultCode,data);
        SinaSocialUtil.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onQQAuthComplete() {

    }

    @Override
    public void onQQAuthCancelOrError(String msg) {
        // Auth cancel or error callbacks only hide the loading indicator; user-fetch errors also
        // show a toast.
        showLoadding(false);
    }

    @Override
    public void onQQGetUserComplete(QQUser user) {

    }

    @Override
    public void onQQGetUserCancelOrError(String msg) {
        showToast("获取用户信息失败");
        showLoadding(false);
    }

    @Override
    public void onQQGetUnioidComplete(QQUser user,String unioid) {
        // The unioid argument is not used; only the QQ user object is sent to bind_other.
        bind_other(user);
    }

    @Override
    public void onQQGetUnioidError(String msg) {
        showToast("获取unioid失败");
        showLoadding(false);
    }

    @Override
    public void onSinaAuthComplete() {

    }

    @Override
    public void onSinaAuthCancelOrError(String msg) {
        showLoadding(false);
    }

    @Override
    public void onSinaGetUserComplete(SinaUser user) {
        bind_other(user);
    }

    @Override
    public void onSinaGetUserCancelOrError(String msg) {
        showToast("获取用户信息失败");
        showLoadding(false);
    }

    @Override
    public void onWXAuthComplete() {

    }

    @Override
    public void onWXAuthCancelOrError(String msg) {
        showLoadding(false);
    }

    @Override
    public void onWXGetUserComplete(WXUser user) {
        bind_other(user);
    }

    @Override
    public void onWXGetUserCancelOrError(String msg) {
        showToast("获取用户信息失败");
        showLoadding(false);
    }

    @Override
    public void onWXGetAccessTokenComplete() {

    }

    @Override
    public void onWXGetAccessTokendError(String msg) {
        // The WeChat token error only hides the loading indicator, like the other cancel paths.
        showLoadding(false);
    }
}
