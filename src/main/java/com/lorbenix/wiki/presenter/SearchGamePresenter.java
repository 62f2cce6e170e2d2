/*
 * Runs a paged game search with the same steps as the content search. Type, page and text are
 * posted uncached, and page state is taken from the response before it reaches the view. The
 * response is parsed as GameSearchBean.
 */
package com.lorbenix.wiki.presenter;

import android.text.TextUtils;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.BasePresenter;
import com.lorbenix.wiki.bean.PageBean;
import com.lorbenix.wiki.bean.search.GameSearchBean;
import com.lorbenix.wiki.presenter.contract.SearchGameContract;

import java.util.HashMap;

import rx.Subscription;

public class SearchGamePresenter extends BasePresenter<SearchGameContract.View> implements SearchGameContract.Presenter {

    @Override
    public void setPageNum(int pnum) {
        pageNum = pnum;
    }

    public void addPageNum() {
        pageNum = pageNum + 1;
    }

    @Override
    public void loadSearchItemData(int searchType, CharSequence searchText) {
        // Null or empty text ends the call with no request and no view callback.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(searchType));
        params.put("pnum", String.valueOf(pageNum));
        params.put("text", searchText.toString());
        // Posts to the same SEARCH_CONTENT endpoint as the content search, so searchType alone
        // tells the server what to return.
        Subscription subscription = getDefaultApi().apiPost(HttpConstants.SEARCH_CONTENT, params, GameSearchBean.class)
                .subscribe(new ApiSubscriber<GameSearchBean>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        // Every request error becomes onRequestError(false).
                        mView.onRequestError(false);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(GameSearchBean searchBean) {
                        if (searchBean != null) {
                            PageBean pageBean = searchBean.getPage();
                            // Example: curPage 2 with lastPage false sets pageNum to 2 and allows
                            // another page.
                            setPageNum(pageBean.getCurPage());
                            setLastPage(pageBean.isLastPage());
                        }
                        // A null result is still passed to the view.
                        mView.onSearchResult(searchBean);
                    }
                });
        addSubscription(subscription);
    }
}
