/*
 * Runs a paged content search through an uncached POST that sends type, page number and text.
 * onNext copies the current page and last-page flag from the response's page data, then hands the
 * whole result to the view. A caller advances with addPageNum before a load-more call; setPageNum
 * only overwrites.
 */
package com.lorbenix.wiki.presenter;

import android.text.TextUtils;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.BasePresenter;
import com.lorbenix.wiki.bean.PageBean;
import com.lorbenix.wiki.bean.search.ContentSearchBean;
import com.lorbenix.wiki.presenter.contract.SearchContentContract;

import java.util.HashMap;

import rx.Subscription;

/**
 * 搜索资料Presenter
 */
public class SearchContentPresenter extends BasePresenter<SearchContentContract.View> implements SearchContentContract.Presenter {

    @Override
    public void setPageNum(int pnum) {
        // Overwrites the page with the caller's or the response's value, unchecked.
        pageNum = pnum;
    }

    /**
     * No upper bound; only the last-page flag set in onNext tells a caller to stop.
     */
    public void addPageNum() {
        pageNum = pageNum + 1;
    }

    /**
     * 加载搜索item数据
     * @param type 搜索类型
     * @param searchText 搜索哪个内容
     */
    @Override
    public void loadSearchItemData(int type, CharSequence searchText) {
        // Null or empty text returns before any request, so the view gets no callback and page
        // state stays as it was.
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // Sends pageNum as it stands at call time.
        params.put("pnum", String.valueOf(pageNum));
        params.put("text", searchText.toString());
        Subscription subscription = getDefaultApi().apiPost(HttpConstants.SEARCH_CONTENT, params, ContentSearchBean.class)
                .subscribe(new ApiSubscriber<ContentSearchBean>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        mView.onRequestError(false);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ContentSearchBean searchBean) {
                        if (searchBean != null) {
                            PageBean pageBean = searchBean.getPage();
                            // Example: curPage 3 with lastPage true sets pageNum to 3 and marks
                            // the last page. getPage() is used without a null check.
                            setPageNum(pageBean.getCurPage());
                            setLastPage(pageBean.isLastPage());
                        }
                        // The view receives the result even when it is null.
                        mView.onSearchResult(searchBean);
                    }
                });
        addSubscription(subscription);
    }
}
