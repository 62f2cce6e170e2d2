/*
 * Posts to a URL the caller supplies, sending only common parameters without caching, and passes
 * the parsed WikiSecondBean to the view. setPageNum is empty, so there is no paging.
 */
package com.lorbenix.wiki.presenter;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.api.bean.WikiSecondBean;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.BasePresenter;
import com.lorbenix.wiki.presenter.contract.WikiSecondContract;
import com.lorbenix.wiki.utils.CommParamsUtil;

import java.util.HashMap;

import rx.Subscription;

public class WikiSecondPresenter extends BasePresenter<WikiSecondContract.View> implements WikiSecondContract.Presenter {
    @Override
    public void setPageNum(int pnum) {

    }

    @Override
    public void getNetData(String url) {
        // The url is used as given, so the caller decides which endpoint is hit.
        Subscription subscription = getDefaultApi().apiPost(url,CommParamsUtil.getCommParamMap(WikiApplication.getContext(),new HashMap<String, String>()), WikiSecondBean.class)
                .subscribe(new ApiSubscriber<WikiSecondBean>(WikiApplication.getContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void _onError(ApiException e) {
                        // Errors here pass true to onRequestError, where the other presenters
                        // shown pass false; what the flag means is up to the view.
                        mView.onRequestError(true);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(WikiSecondBean wikiSecondBean) {
                        // The bean is handed over without a null check.
                        mView.onBindDataToView(wikiSecondBean);
                    }
                });
        addSubscription(subscription);
    }
}
