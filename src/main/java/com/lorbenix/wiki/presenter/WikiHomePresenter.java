/*
 * Loads the recommended game list once with a cached POST that sends no parameters and binds the
 * cached payload to the view. setPageNum is empty, so there is no paging.
 */
package com.lorbenix.wiki.presenter;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.mode.CacheInfo;
import com.lorbenix.android.http.mode.CacheResult;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.BasePresenter;
import com.lorbenix.wiki.bean.wiki.WikiBean;
import com.lorbenix.wiki.presenter.contract.WikiHomeContract;

import java.util.HashMap;

import rx.Subscription;

public class WikiHomePresenter extends BasePresenter<WikiHomeContract.View> implements WikiHomeContract.Presenter {
    @Override
    public void setPageNum(int pnum) {

    }
    @Override
    public void getNetData() {
        // No cache key, time or mode is set, so library defaults apply.
        CacheInfo cacheInfo = new CacheInfo();
        // The endpoint is fixed, and the result comes wrapped in a CacheResult.
        Subscription subscription = getDefaultApi().apiCachePost(cacheInfo, HttpConstants.RECOMMEND_GAME_LIST, new HashMap<String, String>(), WikiBean.class)
                .subscribe(new ApiSubscriber<CacheResult<WikiBean>>(WikiApplication.getContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void _onError(ApiException e) {
                        // Any request error becomes onRequestError(false).
                        mView.onRequestError(false);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(CacheResult<WikiBean> cacheResult) {
                        // cacheResult is dereferenced without a null check before its payload is
                        // bound.
                        mView.bindDataToView(cacheResult.getCacheData());
                    }
                });
        addSubscription(subscription);
    }
}
