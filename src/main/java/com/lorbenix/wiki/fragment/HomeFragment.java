/*
 * Shows one pageable home list with pull-to-refresh and load-more, driven by
 * HomeFragmentPresenter. On first visibility it requests the list for its "ji" argument. The
 * presenter answers through onRefreshData for a fresh load, onMoreData for a further page, or
 * onRequestError on failure. The footer reflects whether the presenter reports the last page, and
 * the same argument is passed to every request.
 */
package com.lorbenix.wiki.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbenix.android.http.mode.CacheResult;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.AbsFooterAdapter;
import com.lorbenix.wiki.adapter.HomeFragmentAdapter;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.BaseLazyFragment;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.bean.home.HomeListBean;
import com.lorbenix.wiki.bean.home.HomeTabsBean;
import com.lorbenix.wiki.presenter.HomeFragmentPresenter;
import com.lorbenix.wiki.presenter.contract.HomeFragmentContract;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.widget.jmrefresh.MaterialRefreshLayout;
import com.lorbenix.wiki.widget.jmrefresh.MaterialRefreshListener;

import java.util.List;

@InjectPresenter(HomeFragmentPresenter.class)
public class HomeFragment extends BaseLazyFragment<HomeFragmentPresenter> implements HomeFragmentContract.View, MaterialRefreshListener {

    private HomeFragmentAdapter adapter;
    private String TAG="HomeFragment";
    /**
     * Value of the "ji" argument, which HomeTabFragment puts in each page's bundle; it stays null
     * when the fragment is made through newInstance without arguments.
     */
    private String ji;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            ji = bundle.getString("ji");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so uiInit can hand the inflater to the adapter, which makes uiInit depend on this
        // method having run first.
        this.inflater=inflater;
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    @Override
    public void uiInit(View view) {
        refreshLayout.setMaterialRefreshListener(this);
        adapter=new HomeFragmentAdapter(inflater);
        recyclerView.addOnScrollListener(onEndLessOnScrollListener());
        //这里用线性显示 类似于listview
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onScroll2Down() {

    }

    @Override
    protected void onScroll2Up() {

    }

    /**
     * When the presenter reports the last page, this only marks the footer as the end and shows a
     * toast. Otherwise the footer shows loading and the same request is repeated, with paging left
     * to the presenter.
     */
    @Override
    public void onLoadMoreData(View footerView) {
        if (mPresenter.isLastPage()) {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.TheEnd);
            ToastUtils.showToast(getString(R.string.footer_endless_txt));
        } else {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Loading);
            mPresenter.getHomeList(ji);//继续获取下一页
        }
    }

    /**
     * Pull-to-refresh stays disabled until onRetry re-enables it. The footer returns to normal so
     * a later load-more can run. The full error view appears only when the failed request was a
     * refresh, so a failed extra page keeps the loaded rows visible.
     */
    @Override
    public void onRequestError(boolean isToCache) {
        refreshLayout.setEnabled(false);
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Normal);
        if(mPresenter.isRefresh()){
            showError("");
        }
    }

    @Override
    public void onRefreshData(HomeListBean data) {
        if(data != null && data.getRows() != null && data.getRows().size() > 0){
            showContent();
        }else {
            showEmpty();
        }
        List<ContentBean> heads = data != null ? data.getHeaditems() : null;
        // A header is shown only when there are header items; for example, a refresh that returns
        // none removes the header left from the previous load.
        if(heads != null && heads.size() > 0)
        {
            adapter.addHeaderView();
        }
        else {
            adapter.delHeaderView();
        }
        adapter.onRefreshData(data);
        refreshLayout.finishRefresh();
        if (mPresenter.isLastPage()) {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.TheEnd);
        } else {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Normal);
        }
    }

    @Override
    public void isShowTab(boolean show) {

    }

    @Override
    public void setTabs(CacheResult<HomeTabsBean> tabs) {

    }

    /**
     * Re-enables the pull-to-refresh that onRequestError turned off, then repeats the first load,
     * including the loading view.
     */
    @Override
    protected void onRetry() {
        refreshLayout.setEnabled(true);
        onFirstUserVisible();
    }

    /**
     * Advances the presenter's page number after a page has arrived while more pages remain; on
     * the last page the footer is fixed at the end.
     */
    @Override
    public void onMoreData(HomeListBean data) {
        adapter.onMoreData(data);
        showContent();
        if (!mPresenter.isLastPage()) {
            mPresenter.addPageNum();
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Normal);
        } else {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.TheEnd);
        }
    }

    @Override
    protected void onFirstUserVisible() {
        showLoading();
        mPresenter.getHomeList(ji);
    }

    /**
     * Asks the refresh layout to start a refresh; HomeTabFragment calls this on the page currently
     * in view.
     */
    @Override
    public void toRefresh() {
       refreshLayout.autoRefresh();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onLoad2Normal() {
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Normal);
    }

    @Override
    public void onfinish() {

    }

    /**
     * Puts the presenter's page number back through replacePageNum before requesting again with
     * the same argument.
     */
    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Loading);
        mPresenter.replacePageNum();
        mPresenter.getHomeList(ji);
    }

}
