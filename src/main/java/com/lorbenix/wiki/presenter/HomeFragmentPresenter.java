/*
 * Loads the home screen's tab list and, for each tab, a paged item list, both through cached POST
 * requests that try the network first. Paging state is the base presenter's page number plus
 * queryflag, a double that each list response supplies and the next request sends back. The start
 * value -1 marks a first load, so isRefresh() is true while queryflag is -1. Each request uses the
 * pageNum and queryflag left by the previous onNext, so calls should not overlap. replacePageNum
 * puts both flags back to their start values before a fresh load.
 */
package com.lorbenix.wiki.presenter;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.mode.CacheInfo;
import com.lorbenix.android.http.mode.CacheMode;
import com.lorbenix.android.http.mode.CacheResult;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.BasePresenter;
import com.lorbenix.wiki.bean.home.HomeListBean;
import com.lorbenix.wiki.bean.home.HomeTabsBean;
import com.lorbenix.wiki.presenter.contract.HomeFragmentContract;

import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action0;

public class HomeFragmentPresenter extends BasePresenter<HomeFragmentContract.View> implements HomeFragmentContract.Presenter {

    private double queryflag = -1;//第一次请求传-1，请求失败后queryflag不变，重试请求时用当前值
    /**
     * Holds the queryflag in effect when the last list request was subscribed; replacePageNum
     * restores the -10086 start value.
     */
    private double currentQueryFalg = -10086;//当前queryflag值

    @Override
    public void replacePageNum() {
        // The base state is reset first, then the local flags; afterwards isRefresh() returns true
        // again.
        super.replacePageNum();
        queryflag = -1;
        currentQueryFalg = -10086;
    }

    /**
     * 设置list请求页码
     * @param pnum
     */
    @Override
    public void setPageNum(int pnum){
        // Overwrites the page with whatever the caller or the last response supplies, with no
        // range check.
        pageNum = pnum;
    }

    /**
     * list加载更多时，请求页码+1
     */
    public void addPageNum() {
        pageNum = pageNum + 1;
    }

    /**
     * 是否下拉刷新
     */
    @Override
    public boolean isRefresh() {
        // True while queryflag holds the -1 start value, or if a response sets it back to -1. The
        // list callbacks use this to choose between refresh and load-more handling.
        return queryflag == -1;
    }

    public double getQueryflag(){
        return queryflag;
    }
    public void setQueryflag(double queryflag){
        this.queryflag = queryflag;
    }

    /**
     * 获取首页tabs数据
     */
    @Override
    public void getTabs() {
        CacheInfo cacheInfo = new CacheInfo();
        cacheInfo.setCacheKey("home_tabs");
        // Tab data is cached for one minute (1000 × 60 = 60000 ms).
        cacheInfo.setCacheTime(1000 * 60);
        cacheInfo.setCacheMode(CacheMode.FIRST_REMOTE);
        // The tab request sends no parameters, and the result arrives wrapped in a CacheResult.
        Subscription sub = getDefaultApi().apiCachePost(cacheInfo, HttpConstants.HOME_TABS, new HashMap<String, String>(), HomeTabsBean.class)
                .subscribe(new ApiSubscriber<CacheResult<HomeTabsBean>>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        // Tab failures reach the view through the same onRequestError(false) call
                        // that list refresh failures use.
                        mView.onRequestError(false);
                    }

                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onNext(CacheResult<HomeTabsBean> homeTabsBeanCacheResult) {
                        mView.setTabs(homeTabsBeanCacheResult);
                    }
                });
        addSubscription(sub);
    }

    /**
     * 获取首页每个tab下列表数据
     * @param tabID tabID
     */
    @Override
    public void getHomeList(final String tabID) {
        CacheInfo cacheInfo = new CacheInfo();
        // The key changes with the tag, queryflag and pageNum. For example, tag 1, queryflag -1 and
        // pageNum 1 give "home_tab_child:1:-1.0:1".
        cacheInfo.setCacheKey("home_tab_child:" + tabID + ":" + queryflag + ":" + pageNum);
        // List pages are cached for five minutes (1000 × 60 × 5 = 300000 ms).
        cacheInfo.setCacheTime(1000 * 60 * 5);
        cacheInfo.setCacheMode(CacheMode.FIRST_REMOTE);
        // The parameters repeat the cache-key values and add pcount from the base presenter;
        // queryflag is sent as a double string, for example "-1.0".
        HashMap<String, String> params = new HashMap<>();
        params.put("tagid", tabID);
        params.put("pnum", String.valueOf(pageNum));
        params.put("queryflag", String.valueOf(queryflag));
        params.put("pcount", String.valueOf(pageCount));
        Subscription sub = getDefaultApi().apiCachePost(cacheInfo, HttpConstants.HOME_LIST, params, HomeListBean.class)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Records the flag in effect at subscription time, before any response can
                        // change queryflag.
                        currentQueryFalg = queryflag;
                    }
                })
                .subscribe(new ApiSubscriber<CacheResult<HomeListBean>>(WikiApplication.getContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        //加载更多时不对界面做操作，只有下拉刷新出错时通知界面
                        if (isRefresh()) {
                            mView.onRequestError(false);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(CacheResult<HomeListBean> homeListBeanCacheResult) {
                        // If the result is null, homeListBean stays null and the view is still
                        // notified with null.
                        HomeListBean homeListBean = null;
                        if (homeListBeanCacheResult != null) {
                            homeListBean = homeListBeanCacheResult.getCacheData();
                        }
                        // isRefresh() is checked before queryflag is updated below. A first load
                        // therefore goes to onRefreshData, and the new flag only applies to the
                        // next request.
                        if (isRefresh()) {
                            mView.onRefreshData(homeListBean);
                        } else {
                            mView.onMoreData(homeListBean);
                        }
                        if (homeListBean != null) {
                            // Example: pnum 2, scoreflag 350.5 and hasnext true set pageNum to 2
                            // and queryflag to 350.5, which makes isRefresh() false. Last-page is
                            // set to false. getRange() is used without a null check.
                            setPageNum(homeListBean.getPnum());
                            setQueryflag(homeListBean.getRange().getScoreflag());
                            setLastPage(!homeListBean.getRange().isHasnext());
                        }
                    }
                });
        addSubscription(sub);
    }
}
