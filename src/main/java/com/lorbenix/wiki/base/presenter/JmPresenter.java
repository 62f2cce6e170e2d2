/*
 * Contract for presenters bound to a JmView: paging controls, grouping of Rx subscriptions so they
 * can be cancelled together, and attaching and detaching the view. BASE_URL is the root address
 * the default API client in BasePresenter is built against.
 */
package com.lorbenix.wiki.base.presenter;

import com.lorbenix.wiki.base.view.JmView;

import rx.Subscription;

public interface JmPresenter<V extends JmView> {

    String BASE_URL = "http://api.sample.example";

    public void setPageNum(int pageNum);

    public void replacePageNum();

    public boolean isRefresh();

    public void setPageCount(int pageCount);


    /**
     * 将订阅者添加到列表进行统一管理
     */
    void addSubscription(Subscription s);


    /**
     * 如果V层正在订阅数据，则取消掉订阅
     */
    void onUnsubscribe();


    /**
     * 绑定view
     */
    void attachView(V jmView);


    /**
     * 解绑view并取消订阅
     */
    void detachView();

}
