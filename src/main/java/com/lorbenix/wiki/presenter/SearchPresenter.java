/*
 * Requests search suggestions once through an uncached POST with no parameters and hands the
 * parsed result to the view; setPageNum is empty, so there is no paging.
 */
package com.lorbenix.wiki.presenter;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.BasePresenter;
import com.lorbenix.wiki.bean.search.SearchRecommendBean;
import com.lorbenix.wiki.presenter.contract.SearchContract;

import java.util.HashMap;

import rx.Subscription;

/**
 * 搜索 Presenter
 */
public class SearchPresenter extends BasePresenter<SearchContract.View> implements SearchContract.Presenter {
    @Override
    public void setPageNum(int pnum) {
    }

    /**
     * 请求搜索推荐数据
     */
    @Override
    public void loadSearchRecommendData() {

        // The suggestion request sends an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        Subscription subscription = getDefaultApi().apiPost(HttpConstants.SEARCH_SUGGEST, params, SearchRecommendBean.class)
                .subscribe(new ApiSubscriber<SearchRecommendBean>(WikiApplication.getContext()) {
                    // Errors are swallowed; the view gets no call and keeps whatever it already
                    // shows.
                    @Override
                    public void _onError(ApiException e) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(SearchRecommendBean searchRecommendBean) {
                        // The parsed bean is passed on as is, null included.
                        mView.addSearchRecommendData(searchRecommendBean);
                    }
                });
        addSubscription(subscription);
    }

}
