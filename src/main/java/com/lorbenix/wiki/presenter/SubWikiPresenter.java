/*
 * Handles the user's followed games. getSubWiki loads the list through the default cached client
 * and passes the payload to the view. addSub and cancleSub each post one game id through the
 * presenter's own client field and report the outcome per row. A post counts as success only when
 * rs equals BaseBean.SUCCESS; any other rs and any transport error go to the same error callback.
 * That callback gets the same row object, so the view can match the outcome to the item.
 */
package com.lorbenix.wiki.presenter;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.mode.CacheInfo;
import com.lorbenix.android.http.mode.CacheMode;
import com.lorbenix.android.http.mode.CacheResult;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.api.LoggerInterceptor;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.BasePresenter;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.wiki.WikiBean;
import com.lorbenix.wiki.presenter.contract.MySubWikiContract;
import com.lorbenix.wiki.utils.CommParamsUtil;

import java.util.HashMap;

import rx.Subscription;

/**
 * Loads the subscribed game list, and follows or unfollows a single game. Follow and unfollow go
 * through the lorbenixApi field, built with FIRST_REMOTE and cookie interceptors. The list goes
 * through getDefaultApi().
 */
public class SubWikiPresenter extends BasePresenter<MySubWikiContract.View> implements MySubWikiContract.Presenter {
/**
 * Api Service
 */
LorbenixApi lorbenixApi = new LorbenixApi.Builder(WikiApplication.getContext())
        .baseUrl("https://api.wiki-host.example")
        .cacheMode(CacheMode.FIRST_REMOTE)
        .interceptor(new DefaultQueryParameterInterceptor())
        .interceptor(new LoggerInterceptor())
        .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))
        .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))
        .build();


    @Override
    public void setPageNum(int pnum) {

    }
    @Override
    public void getSubWiki() {
        // A default CacheInfo: no key, time or mode is set here.
        CacheInfo cacheInfo = new CacheInfo();
        // The common-parameter call receives an empty map, and its return value is used as the
        // request parameters.
        Subscription subscription = getDefaultApi().apiCachePost(cacheInfo, HttpConstants.SUBCRIBUTE_GAME_LIST, CommParamsUtil.getCommParamMap(WikiApplication.getContext(),new HashMap<String, String>()), WikiBean.class)
                .subscribe(new ApiSubscriber<CacheResult<WikiBean>>(WikiApplication.getContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void _onError(ApiException e) {
                        // List failures become onRequestError(false).
                        mView.onRequestError(false);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(CacheResult<WikiBean> cacheResult) {
                        // cacheResult is dereferenced without a null check.
                        mView.bindDataToView(cacheResult.getCacheData());
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void addSub(final WikiBean.rows rows) {
        HashMap<String, String> map = new HashMap<>();
        // Only one id is sent, under the key "gameids".
        map.put("gameids",rows.getGameid());
        // Unlike getSubWiki, this ignores the return value, so common parameters reach this
        // request only if the call fills the passed map.
        CommParamsUtil.getCommParamMap(WikiApplication.getContext(),map);
        // Goes through lorbenixApi with no CacheInfo, and the subscription is registered with the
        // base presenter.
        addSubscription(lorbenixApi.post(HttpConstants.FOLLOW_GAME_REQUEST,map, BaseBean.class)
                .subscribe(new ApiSubscriber<BaseBean>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        mView.addSunErr(rows);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // baseBean is dereferenced unchecked, and rs is compared with == against
                        // BaseBean.SUCCESS.
                        if (baseBean.getRs()==BaseBean.SUCCESS){
                            mView.addSubSucc(rows);
                        }else {
                            mView.addSunErr(rows);
                        }
                    }
                }));
    }
    @Override
    public void cancleSub(final WikiBean.rows rows) {
        CacheInfo cacheInfo = new CacheInfo();
        HashMap<String, String> map = new HashMap<>();
        map.put("gameids",rows.getGameid());
        CommParamsUtil.getCommParamMap(WikiApplication.getContext(),map);
        // Same shape as addSub, but against the unfollow endpoint and with the cancel callbacks.
        addSubscription(lorbenixApi.post(HttpConstants.UNFOLLOW_GAME_REQUEST,map, BaseBean.class)
                .subscribe(new ApiSubscriber<BaseBean>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        // Transport errors and non-success rs both end in cancleSubErr with the
                        // same row.
                        mView.cancleSubErr(rows);
                    }
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getRs()==BaseBean.SUCCESS){
                            mView.cancleSubSucc(rows);
                        }else {
                            mView.cancleSubErr(rows);
                        }
                    }
                }));

    }
}
