/*
 * Shows a bottom share sheet over an activity and carries out the chosen action: sharing a web
 * page to WeChat, WeChat Moments, QQ or Weibo, copying the link, or adding or removing a favourite
 * through the server. One lazily created instance holds all state, so initShare must run first to
 * bind the activity, build the HTTP client and inflate the sheet. showShareBoard then stores the
 * content fields that onClick reads later. Showing the sheet dims the activity window, and
 * dismissing it restores full opacity; every button dismisses the sheet before acting, and the
 * favourite requests update hasFaverite and collectId from the server's reply.
 */
package com.lorbenix.wiki.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.mode.CacheMode;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.social.util.LorbenixSocialUtil;
import com.lorbenix.social.util.QQSocialUtil;
import com.lorbenix.social.util.SinaSocialUtil;
import com.lorbenix.social.util.WXSocialUtil;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.JSControlActivity;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.api.LoggerInterceptor;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.bean.FavStatusBean;

import java.util.HashMap;
import java.util.Map;

/**
 * @category 分享popwindow
 * @see SharePopUtils##showSharePopWindow()
 */
public class SharePopUtils implements View.OnClickListener {
    /**
     * The single instance returned by getShareUtils; because it is static, the activity and views
     * it holds stay referenced until initShare replaces them.
     */
    private static SharePopUtils mSharePopUtils;
    /**
     * Optional hook that setSinaWbContent calls with the Weibo helper just before sharing; when it
     * is null no call is made.
     */
    private OnShareSinaCallback mOnShareSinaCallback;

    /**
     * Current favourite state: showShareBoard sets it from the caller, fav and unfav change it on
     * server replies, and onClick uses it to choose between them.
     */
    private boolean hasFaverite;
    private boolean displayFaverite;

    /**
     * Set by initShare and used for the dim effect, string lookups, the login check and creating
     * the sharing helpers, so it must be set before any of those run.
     */
    private Activity activity;
    //popwindow的显示样式
    private PopupWindow mPopupWindow;
    private View mPopView;
    private ImageView mBtnFaverite;
    private ImageView mBtnCopy;
    private RelativeLayout mCopyRoot;
    private RelativeLayout mFaveriteRoot;

    private TextView mTextFaverite;
    private TextView mTextCopy;

    /**
     * Wrappers around each platform's icon, which showShareBoard hides when the matching client
     * app is not installed.
     */
    private View mWechatCircelContainer, mWechatFriendContainer, mQQContainer, mSinaContainer;

    /**
     * Saved by showShareBoard: collectId is used for removal, ctype, contentid and title for
     * adding, and url is the cleaned link used for sharing and copying.
     */
    private String collectId, ctype, contentid, title, url;

    /**
     * Share title, description and image URL, read by onClick when a platform is chosen.
     */
    private String specialTitle, specialContent, specialPicurl;
    private LorbenixApi lorbenixApi;

    private SharePopUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SharePopUtils getShareUtils() {
        if (mSharePopUtils == null) {
            mSharePopUtils = new SharePopUtils();
        }

        return mSharePopUtils;
    }


    /**
     * Must run before showShareBoard; it binds the activity and builds a fresh API client and
     * sheet view, so calling it again for another activity replaces all three.
     */
    public void initShare(Activity context) {
        activity = context;
        // Built with the application context rather than the activity, so the client does not
        // depend on the activity being passed in.
        lorbenixApi = new LorbenixApi.Builder(WikiApplication.getContext())
                .baseUrl("https://api.sample-wiki.example")
                .cacheMode(CacheMode.FIRST_REMOTE)
                .interceptor(new DefaultQueryParameterInterceptor())
                .interceptor(new LoggerInterceptor())
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))
                .build();

        // Inflated without a parent; initPopView then wraps it in mPopupWindow and wires the
        // clicks, so the popup exists only after this call.
        mPopView = LayoutInflater.from(context).inflate(R.layout.share_pop_layout, null);
        initPopView(mPopView);
    }


    /**
     * @param displayFaverite 是否显示收藏
     * @param hasFaverite     是否被收藏过
     * @param collectId       收藏id
     * @param ctype           类型
     * @param contentid       内容id
     * @param title           标题（只有系统列表收藏使用)
     */
    public void showShareBoard(boolean displayFaverite, boolean hasFaverite, String collectId, String ctype, String contentid, String url, String title, String picurl, String content) {

        //url替换掉不必要字段
        this.url = TextUtils.isEmpty(url) ? "" : url.replace("\n", "").trim();

        specialTitle = title;
        specialPicurl = picurl;
        specialContent = content;

        // title is kept twice: once as the share title and once as the favourite title, which fav
        // sends only when ctype is "2".
        this.ctype = ctype;
        this.contentid = contentid;
        this.title = title;

        this.collectId = collectId;
        this.displayFaverite = displayFaverite;
        this.hasFaverite = hasFaverite;

        // An empty picture URL falls back to a fixed icon URL, so every share carries an image
        // link.
        if (StringUtils.isEmpty(specialPicurl)) {
            specialPicurl = "http://static.sample-wiki.example/app/html/icon.png";
        }

        //根据是否安装显示或隐藏container 显示或隐藏icon
        if (!Utils.isWeiboClientAvailable(WikiApplication.getContext())) {
            mSinaContainer.setVisibility(View.GONE);
        }
        if (!Utils.isWeixinAvilible(WikiApplication.getContext())) {
            mWechatCircelContainer.setVisibility(View.GONE);
            mWechatFriendContainer.setVisibility(View.GONE);
        }
        if (!Utils.isQQClientAvailable(WikiApplication.getContext())) {
            mQQContainer.setVisibility(View.GONE);
        }
        // The favourite row is shown or hidden on every call, and its label and icon follow
        // hasFaverite, e.g. "取消收藏" with the filled icon when the item is already favourited.
        if (!displayFaverite) {
            mFaveriteRoot.setVisibility(View.GONE);
        } else {
            mFaveriteRoot.setVisibility(View.VISIBLE);
            if (hasFaverite) {
                mTextFaverite.setText("取消收藏");
                mBtnFaverite.setImageResource(R.drawable.ic_share_faved);
            } else {
                mTextFaverite.setText("收藏");
                mBtnFaverite.setImageResource(R.drawable.ic_share_fav);
            }
        }

        // 使用isShowing()检查popup窗口是否在显示状态
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            showSharePopWindow();
            // The instanceof test holds whenever activity is non-null; while the sheet is up, the
            // activity window gets the dim flag and 0.7 alpha.
            if (activity instanceof Activity) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams lp = window.getAttributes();

                lp.alpha = 0.7f;
                activity.getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * 弹出分享对话框
     */
    private void showSharePopWindow() {
        // initPopView has normally created the window already, so this branch runs only if
        // mPopupWindow is null.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(
                    mPopView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
        }
        // Focus lets the back key reach the popup, since initPopView created the window without
        // it.
        mPopupWindow.setFocusable(true); //设置PopupWindow可获得焦点
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        /*
         *如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		 */

        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Anchored to the bottom edge, centred horizontally, with no offset.
        mPopupWindow.showAtLocation(mPopView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //刷新状态
        mPopupWindow.update();

        // Set on every show, replacing the previous listener; it undoes only the alpha and not the
        // dim flag added in showShareBoard.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (activity instanceof Activity) {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    activity.getWindow().setAttributes(lp);
                }
            }
        });
    }

    /**
     * 初始化分享对话框内容的view
     *
     * @param popView
     */
    private void initPopView(View popView) {
        // Created non-focusable, at full width and content height; showSharePopWindow turns focus
        // on before showing.
        mPopupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Listeners go on the icon views, not on their containers, so onClick matches these ids.
        ImageView mBtnShareSina, mBtnShareWX, mBtnShareWXfriend, mBtnShareQQ;
        View mBtnShareNo;

        mBtnShareSina = popView.findViewById(R.id.share_sina);
        mBtnShareWXfriend = popView.findViewById(R.id.share_wx_friend);
        mBtnShareWX = popView.findViewById(R.id.share_weixin_circel);
        mBtnShareQQ = popView.findViewById(R.id.share_qqzone);
        mBtnCopy = popView.findViewById(R.id.copy);
        mWechatCircelContainer = popView.findViewById(R.id.share_weixin_circel_container);
        mWechatFriendContainer = popView.findViewById(R.id.share_wx_friend_container);
        mQQContainer = popView.findViewById(R.id.share_qqzone_container);
        mSinaContainer = popView.findViewById(R.id.share_sina_container);

        mCopyRoot = popView.findViewById(R.id.copy_root);
        mBtnCopy = popView.findViewById(R.id.copy);
        mTextCopy = popView.findViewById(R.id.copy_txt);

        mFaveriteRoot = popView.findViewById(R.id.shoucang_root);
        mBtnFaverite = popView.findViewById(R.id.shoucang);
        mTextFaverite = popView.findViewById(R.id.shoucang_txt);

        mBtnShareNo = popView.findViewById(R.id.share_cancel);

        mBtnShareSina.setOnClickListener(this);
        mBtnShareQQ.setOnClickListener(this);
        mBtnShareNo.setOnClickListener(this);
        mBtnShareWX.setOnClickListener(this);
        mBtnShareWXfriend.setOnClickListener(this);

        mBtnCopy.setOnClickListener(this);
        mBtnFaverite.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses the sheet first, which restores the activity alpha before any
        // share screen or toast appears.
        switch (v.getId()) {
            case R.id.share_wx_friend:
                dismissPop();
                setWXShareContent(specialContent, specialTitle, url, specialPicurl);
                break;
            case R.id.share_weixin_circel:
                dismissPop();
                setWXCircleContent(specialContent, specialTitle, url, specialPicurl);
                break;
            case R.id.share_qqzone:
                dismissPop();
                setQQShareContent(specialContent, specialTitle, url, specialPicurl);
                break;
            case R.id.share_sina:
                dismissPop();
                setSinaWbContent(specialContent, specialTitle, url, specialPicurl);
                break;
            case R.id.share_cancel:
                dismissPop();
                break;
            case R.id.copy:
                dismissPop();
                copy(url);
                break;
            case R.id.shoucang:
                dismissPop();
                // Without a login the user is sent to the login screen, a JSControlActivity also
                // gets showLogin, and the favourite is not toggled.
                if (!Utils.hasLogin(activity)) {
                    Navigator.navigatorToLogin(activity);
                    //原生收藏
                    if (activity instanceof JSControlActivity) {
                        ((JSControlActivity) activity).showLogin(null, null);
                    }
                    return;
                }
                // hasFaverite picks the request: true sends unfav with collectId, and false sends
                // fav.
                if (hasFaverite) {
                    unfav();
                } else {
                    fav();
                }
                break;
            default:
                dismissPop();
                break;
        }
    }

    /**
     * The null and isShowing checks make this do nothing when the sheet is absent or already
     * closed.
     */
    private void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Shares to a WeChat chat; the result comes back through mWXShareListener as a toast.
     */
    public void setWXShareContent(String content, String title, String url, String picUrl) {
        WXSocialUtil mWXSocialUtil = LorbenixSocialUtil.createWXInstance(activity);
        mWXSocialUtil.shareWebPageToWChat(title, content, picUrl, url, mWXShareListener);
    }


    /**
     * Same as setWXShareContent but targets WeChat Moments, and uses the same listener.
     */
    public void setWXCircleContent(String content, String title, String url, String picUrl) {
        WXSocialUtil mWXSocialUtil = LorbenixSocialUtil.createWXInstance(activity);
        mWXSocialUtil.shareWebPageToPengYouQuan(title, content, picUrl, url, mWXShareListener);
    }


    public void setQQShareContent(String content, String title, String url, String picUrl) {


        // A new QQ helper is created for each share, and its results go to mQQShareListener.
        QQSocialUtil mQQSocialUtil = LorbenixSocialUtil.createQQInstance(activity);
        mQQSocialUtil.shareToQQ(title, content, picUrl, url, mQQShareListener);

    }


    public void setSinaWbContent(String content, String title, String url, String icon) {

        SinaSocialUtil mSinaSocialUtil = LorbenixSocialUtil.createSinaInstance(activity);
        // The callback receives the helper before share is called, so the caller can work with the
        // same instance that performs this share.
        if (mOnShareSinaCallback != null) {
            mOnShareSinaCallback.onShare(mSinaSocialUtil);
        }
        // The launcher icon is decoded on each share and passed as a bitmap together with the icon
        // URL.
        Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        mSinaSocialUtil.share(title, content, url, icon, mBitmap);

    }

    /**
     * One listener object serves both WeChat targets, and each outcome maps to a success, cancel
     * or failure toast.
     */
    WXSocialUtil.WXShareListener mWXShareListener = new WXSocialUtil.WXShareListener() {
        @Override
        public void onWXShareComplete() {
            ToastUtils.showToast(activity.getString(R.string.share_msg_success));
        }

        @Override
        public void onWXShareCancel() {
            ToastUtils.showToast(activity.getString(R.string.share_msg_cancel));
        }

        @Override
        public void onWXShareFail() {
            ToastUtils.showToast(activity.getString(R.string.share_msg_faile));
        }
    };

    /**
     * Works like mWXShareListener, for QQ shares.
     */
    QQSocialUtil.QQShareListener mQQShareListener = new QQSocialUtil.QQShareListener() {
        @Override
        public void onQQShareComplete() {
            ToastUtils.showToast(activity.getString(R.string.share_msg_success));
        }

        @Override
        public void onQQShareCancel() {
            ToastUtils.showToast(activity.getString(R.string.share_msg_cancel));
        }

        @Override
        public void onQQShareFail() {
            ToastUtils.showToast(activity.getString(R.string.share_msg_faile));
        }
    };


    /**
     * Copies the cleaned share URL through StringUtils.copy, using the application context.
     */
    private void copy(String txt) {
        StringUtils.copy(WikiApplication.getContext(), txt);

    }

    /**
     * 取消收藏
     */
    private void unfav() {

        // Removal sends only collectId, under the key "ids"; collectId comes from showShareBoard
        // or from an earlier successful fav.
        Map<String, String> favParams = new HashMap<>();
        favParams.put("ids", collectId);
        lorbenixApi.apiPost(HttpConstants.DEL_FAV, favParams, FavStatusBean.class)
                .subscribe(new ApiSubscriber<FavStatusBean>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        // On failure the item counts as still favourited, so the next tap tries
                        // removal again.
                        hasFaverite = true;
                        ToastUtils.showToast(activity.getString(R.string.unfav_failed));
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(FavStatusBean favStatusBean) {
                        // After success the next tap adds the favourite; the next showShareBoard
                        // call overwrites this flag with the caller's value.
                        hasFaverite = false;
                        ToastUtils.showToast(activity.getString(R.string.unfav_success));
                    }
                });
    }

    /**
     * 添加收藏
     */
    private void fav() {
        // Builds the request from ctype and contentid, e.g. ctype "2" sends three fields including
        // title, while any other ctype sends two.
        Map<String, String> favParams = new HashMap<>();
        favParams.put("ctype", ctype);
        favParams.put("contentid", contentid);
        if ("2".equals(ctype)) {
            favParams.put("title", title);
        }
        lorbenixApi.apiPost(HttpConstants.ADD_FAV, favParams, FavStatusBean.class)
                .subscribe(new ApiSubscriber<FavStatusBean>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        // An error leaves the item not favourited, so the next tap retries fav; only
                        // -2006 (already favourited) sets hasFaverite, without a toast.
                        hasFaverite = false;
                        if (e.getCode() == -2007) {
                            ToastUtils.showToast(activity.getString(R.string.fav_failed_content_not_exist));
                        } else if (e.getCode() == -2006) {
                            hasFaverite = true;
                        } else {
                            ToastUtils.showToast(activity.getString(R.string.fav_failed));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(FavStatusBean favStatusBean) {
                        if (favStatusBean != null) {
                            // The returned collect id is kept so that a later unfav in this
                            // session removes the right record; a null body changes nothing.
                            collectId = favStatusBean.getCollect_id();
                            hasFaverite = true;
                            ToastUtils.showToast(activity.getString(R.string.fav_success));
                        }
                    }
                });

    }


    /**
     * Implemented by callers that need the Weibo helper instance before a share runs.
     */
    public interface OnShareSinaCallback {
        void onShare(SinaSocialUtil sinaSocialUtil);
    }

    /**
     * Replaces any earlier callback; the singleton keeps it for all later Weibo shares.
     */
    public void setOnShareSinaCallback(OnShareSinaCallback l) {
        this.mOnShareSinaCallback = l;
    }
}
