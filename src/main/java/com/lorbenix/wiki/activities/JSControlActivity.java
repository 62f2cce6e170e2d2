/*
 * Base activity for WebView pages whose @Action handlers each take the WebView and a string map.
 * The page delivers values through the _all_params action, which merges them into allParams and
 * starts the setTitle polling loop; once _title is present, the polling hands the _ctype value to
 * subclasses. The share action asks the favourite-status endpoint through lorbenixApi, shows the
 * share board with the reply, and keeps any Sina share helper so onNewIntent can route the Weibo
 * reply to onResponse. The *Function helpers and getJs build javascript: URLs that read element
 * texts from the page into a window._jclient.JSApi call.
 */
package com.lorbenix.wiki.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.mode.CacheMode;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.android.http.subscriber.SchedulersCompat;
import com.lorbenix.android.jmweb.annotation.Action;
import com.lorbenix.social.util.SinaSocialUtil;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.api.LoggerInterceptor;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.view.MVPBaseActivity;
import com.lorbenix.wiki.bean.FavStatusBean;
import com.lorbenix.wiki.utils.SharePopUtils;
import com.lorbenix.wiki.utils.ToastUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class JSControlActivity extends MVPBaseActivity implements IWeiboHandler.Response {

    /**
     * One client per activity instance, built during field initialisation from the application
     * context rather than from the activity itself.
     */
    protected LorbenixApi lorbenixApi = new LorbenixApi.Builder(WikiApplication.getContext()).baseUrl("http://api.wiki.example")
            .cacheMode(CacheMode.FIRST_REMOTE).interceptor(new DefaultQueryParameterInterceptor())
            .interceptor(new LoggerInterceptor())
            .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))
            .interceptor(new AddCookiesInterceptor(WikiApplication.getContext())).build();

    /**
     * Holds every key/value pair delivered to the _all_params action. It stays null until the
     * first delivery creates it, and later deliveries overwrite equal keys.
     */
    protected Map<String, String> allParams;
    public static final String YES = "yes";
    public static final String NO = "no";
    protected final String ALL_PARAMS = "_all_params";
    protected final String TO_FAV_BY_ID = "_to_fav";
    protected final String TO_SHARE = "_to_share";
    protected final String TO_COMMENT_ON_SB = "postComment";

    private SinaSocialUtil mSinaSocialUtil;

    /**
     * Set to true by the showLogin action and never cleared here; subclasses decide when to act on
     * it.
     */
    protected boolean isPopLogin = false;

    /**
     * Share-board state: displayFaverite is passed through unchanged, while toShare overwrites
     * hasFaverite, and collectId when the status reply has a body, before each board is shown.
     */
    protected boolean displayFaverite = false;
    protected String collectId;
    protected boolean hasFaverite = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Resets the flag so that the first _all_params message after creation starts title
        // polling.
        isAllParamsSetted = false;
    }

    /**
     * Polls every 100 ms until allParams holds _TITLE or the activity is destroyed. Each miss calls
     * this method again instead of emitting. After that, toSetTitle and toAddHostory run once per
     * successful poll.
     */
    @Action("setTitle")
    public void setTitle(WebView webView, Map<String, String> params) {

        Observable.timer(100, TimeUnit.MILLISECONDS).compose(SchedulersCompat.<Long>applyIoSchedulers())
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {

                        // A destroyed activity ends the loop: the tick is dropped and no new poll
                        // is scheduled.
                        if (isDestroyed()) {
                            return false;
                        } else if (allParams == null) {
                            // No parameters have arrived yet, so another 100 ms poll is scheduled
                            // and this tick is dropped.
                            setTitle(null, null);
                            return false;
                        } else if (!allParams.containsKey(_TITLE)) {
                            setTitle(null, null);

                            return false;
                        }

                        return true;
                    }
                }).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {

                // Setting the flag stops onAllParmas from starting further polls. Chains already
                // pending can still reach here, so several _all_params messages before the title
                // arrives may each end in a toSetTitle call.
                isAllParamsSetted = true;
                // Subclasses receive the page type, not the title; it is null if _ctype was never
                // sent.
                toSetTitle(allParams.get(_CTYPE));
                toAddHostory();
            }
        });
    }

    public abstract void toCommentOnSomebody(String nick);

    public abstract void toAddHostory();

    /**
     * 显示登陆页
     */
    public abstract void toShowLogin();

    public abstract void toSetTitle(String type);

    @Action("showLogin")
    public void showLogin(WebView webView, Map<String, String> params) {

        isPopLogin = true;
    }

    /**
     * False until one polling chain in setTitle succeeds.
     */
    private boolean isAllParamsSetted = false;

    @Action("_all_params")
    public void onAllParmas(WebView webView, Map<String, String> params) {

        if (allParams == null) {
            allParams = new HashMap<>();
        }

        // Merging first lets any pending poll see these values on its next tick. Example:
        // {_ctype=2} followed by {_title=X} leaves both keys in allParams, and the polls then
        // succeed.
        allParams.putAll(params);
        if (!isAllParamsSetted) {
            setTitle(null, null);
        }
    }

    @Action("postComment")
    public void toCommentOnSomebody(WebView webView, Map<String, String> params) {

        // Ignored unless the page supplies a nick value.
        if (params != null && params.containsKey("nick")) {
            toCommentOnSomebody(params.get("nick"));
        }
    }

    @Action("_to_fav")
    public void toFavAnswer(WebView webView, Map<String, String> params) {

    }

    @Action("_to_share")
    public void toShare(WebView webView, Map<String, String> params) {

        // Expects a non-null params map; a missing key just yields a null value.
        SharePopUtils.getShareUtils().initShare(this);
        Map<String, String> favParams = new HashMap<>();
        String type = params.get(_CTYPE);
        String contentid = params.get(_CONTENTID);
        String title = params.get(_TITLE);
        String clientpic = params.get(_CLIENTPIC);
        String share_url = params.get(_SHARE_URL);
        String desc = params.get(_DESC);
        favParams.put("ctype", type);
        // contentid is sent as an empty string when it is absent or empty, and the title is added
        // only for ctype "2".
        favParams.put("contentid", TextUtils.isEmpty(contentid) ? "" : contentid);
        if ("2".equals(type)) {
            favParams.put("title", title);
        }
        lorbenixApi.apiPost(HttpConstants.QUERY_FAV_STATUS, favParams, FavStatusBean.class)
                .subscribe(new ApiSubscriber<FavStatusBean>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {

                        // A failed status request still shows the board, with favourite marked
                        // false and the last collectId kept.
                        hasFaverite = false;
                        toShowSharePop(displayFaverite, hasFaverite, collectId, type, contentid, share_url, title,
                                clientpic, desc);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(FavStatusBean favStatusBean) {

                        // A null body keeps the previous collectId but still marks the item as
                        // favourite.
                        if (favStatusBean != null) {
                            collectId = favStatusBean.getCollect_id();
                        }
                        hasFaverite = true;
                        toShowSharePop(displayFaverite, hasFaverite, collectId, type, contentid, share_url, title,
                                clientpic, desc);
                    }
                });
    }

    private void toShowSharePop(boolean displayFaverite, boolean hasFaverite, String collect_id, String ctype,
            String contentid, String url, String title, String picurl, String content) {

        // Cleared before each board so that onNewIntent forwards only to a Sina helper handed over
        // by this board's callback. Until the user picks Sina, intents are not forwarded.
        mSinaSocialUtil = null;
        SharePopUtils.getShareUtils()
                .showShareBoard(displayFaverite, hasFaverite, collect_id, ctype, contentid, url, title, picurl,
                        content);
        SharePopUtils.getShareUtils().setOnShareSinaCallback(new SharePopUtils.OnShareSinaCallback() {
            @Override
            public void onShare(SinaSocialUtil sinaSocialUtil) {

                mSinaSocialUtil = sinaSocialUtil;
            }
        });
    }

    protected final String DOMAIN = "domain";

    /**
     * Each *Function helper returns a one-entry map from an element id to a JavaScript expression
     * that reads that element's innerText, ready to pass to getJs.
     */
    protected Map<String, String> domainFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(DOMAIN);
        functions.put(DOMAIN, innerText);
        return functions;
    }

    protected final String _TITLE = "_title";

    protected Map<String, String> _titleFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_TITLE);
        functions.put(_TITLE, innerText);
        return functions;
    }

    protected final String _DESC = "_desc";

    protected Map<String, String> _descFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_DESC);
        functions.put(_DESC, innerText);
        return functions;
    }

    protected final String _CLIENTPIC = "_clientpic";

    protected Map<String, String> _clientPicFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_CLIENTPIC);
        functions.put(_CLIENTPIC, innerText);
        return functions;
    }

    protected final String _URL = "_url";

    protected Map<String, String> _urlFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_URL);
        functions.put(_URL, innerText);
        return functions;
    }

    protected final String _CTYPE = "_ctype";

    protected Map<String, String> _ctypeFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_CTYPE);
        functions.put(_CTYPE, innerText);
        return functions;
    }

    protected final String _CONTENTID = "_contentid";

    protected Map<String, String> _contentidFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_CONTENTID);
        functions.put(_CONTENTID, innerText);
        return functions;
    }

    protected final String _SHARE_URL = "_share_url";

    protected Map<String, String> _shareUrlFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_SHARE_URL);
        functions.put(_SHARE_URL, innerText);
        return functions;
    }

    protected final String _SHARE_TASK = "_share_task";

    protected Map<String, String> _shareTaskFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_SHARE_TASK);
        functions.put(_SHARE_TASK, innerText);
        return functions;
    }

    protected final String _COLLCT_ID = "_collct_id";

    protected Map<String, String> _collctIdFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_COLLCT_ID);
        functions.put(_COLLCT_ID, innerText);
        return functions;
    }

    protected final String _DIRECTID = "_directid";

    protected Map<String, String> _directidFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_DIRECTID);
        functions.put(_DIRECTID, innerText);
        return functions;
    }

    protected final String _PTIME = "_ptime";

    protected Map<String, String> _ptimeFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_PTIME);
        functions.put(_PTIME, innerText);
        return functions;
    }

    protected final String _DISCUSSION = "_discussion";

    protected Map<String, String> _discussionFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(_DISCUSSION);
        functions.put(_DISCUSSION, innerText);
        return functions;
    }

    protected final String HAS_SHARE = "_share_status";

    /**
     * Reads the _favorite_status element, keyed by the same id.
     */
    protected Map<String, String> isFavFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(HAS_FAVORITE);
        functions.put(HAS_FAVORITE, innerText);
        return functions;
    }

    protected final String HAS_FAVORITE = "_favorite_status";

    /**
     * Reads the _share_status element, keyed by the same id.
     */
    protected Map<String, String> isShareFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(HAS_SHARE);
        functions.put(HAS_SHARE, innerText);
        return functions;
    }

    protected final String HAS_COMMENT = "_comment_status";

    protected Map<String, String> isCommentFunction() {

        Map<String, String> functions = new HashMap<>();
        String innerText = getInnertHTMLById(HAS_COMMENT);
        functions.put(HAS_COMMENT, innerText);
        return functions;
    }

    /**
     * Returns JavaScript source, not a value: for "_title" it yields
     * document.getElementById('_title').innerText, which the page evaluates later.
     */
    protected String getInnertHTMLById(String id) {

        return "document.getElementById('" + id + "').innerText";
    }

    /**
     * Builds one string literal that is broken open around each value expression. For functionName
     * f and entries a=A, b=B it produces javascript:window._jclient.JSApi("f?a=" + A+"&b=" + B),
     * so the page joins the evaluated texts into a query string. Entry order follows the map's
     * iteration order.
     */
    protected String getJs(String functionName, Map<String, String> functions) {

        StringBuffer js = new StringBuffer("javascript:window._jclient.JSApi(\"" + functionName + "?");
        Set<Map.Entry<String, String>> entries = functions.entrySet();
        int index = 0;
        for (Map.Entry<String, String> entry : entries) {
            // Every entry except the first is preceded by & inside the reopened literal.
            if (index != 0) {

                js.append("&");
            }
            js.append(entry.getKey());
            js.append("=");
            js.append("\" + ");
            js.append(entry.getValue());
            // The literal is reopened after each value except the last; the last expression is
            // followed directly by the closing parenthesis.
            if (index != entries.size() - 1) {

                js.append("+\"");
            }

            index++;
        }
        js.append(")");

        return js.toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Only a helper chosen through the latest share board gets the intent, with this activity
        // as its response handler, and that path leads to onResponse.
        if (mSinaSocialUtil != null) {

            mSinaSocialUtil.onNewIntent(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

        String result = "";
        // errCode 0, 1 and 2 map to the success, cancel and failure texts; any other code shows an
        // empty toast.
        switch (baseResponse.errCode) {
            case 0:
                result = "分享成功";
                break;
            case 1:
                result = "分享取消";
                break;
            case 2:
                result = "分享失败";
                break;
        }

        ToastUtils.showToast(result);

    }
}
