/*
 * Holds the paging state, view binding and subscription bookkeeping shared by presenters, and
 * builds their default HTTP client. A presenter attaches its view and registers each request's
 * Subscription through addSubscription. detachView both drops the view and unsubscribes everything
 * registered. Paging starts at page 1 with 10 items per page, and isRefresh is true exactly while
 * the page number is 1.
 */
package com.lorbenix.wiki.base.presenter;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.mode.CacheMode;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.LoggerInterceptor;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.view.JmView;
import com.lorbenix.wiki.exception.ViewNotAttachedException;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 逻辑基类 <br/>
 */
public abstract class BasePresenter<V extends JmView> implements JmPresenter<V> {

    /**
     * One-based; replacePageNum sets it back to 1, which isRefresh treats as a fresh load.
     */
    protected int pageNum = 1;

    protected int pageCount = 10;

    /**
     * Changed only through setLastPage; nothing in this class updates it from responses.
     */
    protected boolean isLastPage = false;

    @Override
    public void replacePageNum() {
        pageNum = 1;
    }

    @Override
    public boolean isRefresh() {
        return pageNum == 1;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    @Override
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    protected CompositeSubscription mCompositeSubscription;
    protected V mView;

    @Override
    public void addSubscription(Subscription s) {
        // Created lazily on the first registered request.
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(s);
    }


    @Override
    public void onUnsubscribe() {
        // Once unsubscribed, a CompositeSubscription stays unsubscribed, and RxJava unsubscribes
        // anything added to it later at once, so requests added after detachView are cancelled
        // immediately.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }


    @Override
    public void attachView(V jmView) {
        this.mView = jmView;
    }

    @Override
    public void detachView() {
        // From here on getView returns null, so callbacks should check isViewAttached before using
        // it.
        this.mView = null;
        onUnsubscribe();
    }


    public boolean isViewAttached() {
        return mView != null;
    }


    protected V getView() {
        return mView;
    }


    public void checkViewAttached() {
        // For code that needs the view; throws ViewNotAttachedException while none is attached.
        if (!isViewAttached()) throw new ViewNotAttachedException();
    }

    /**
     * Builds a new client on every call, against BASE_URL with the FIRST_REMOTE cache mode; the
     * four interceptors are registered in the order shown.
     */
    protected LorbenixApi getDefaultApi() {
        return new LorbenixApi.Builder(WikiApplication.getContext())
                .baseUrl(BASE_URL)
                .cacheMode(CacheMode.FIRST_REMOTE)
                .interceptor(new DefaultQueryParameterInterceptor())
                .interceptor(new LoggerInterceptor())
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))
                .build();
    }
}
