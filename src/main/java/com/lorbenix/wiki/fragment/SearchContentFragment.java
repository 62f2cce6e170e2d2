/*
 * Shows paged content search results in a vertical list for a query handed in by the search
 * activity. A new query enters through onSearch, which clears the list and asks the presenter for
 * a page with item type 2. The presenter answers through onSearchResult or onRequestError. Further
 * pages are requested from onLoadMoreData, gated by the presenter's last-page flag and the
 * adapter's loading flag. The footer state follows each step, and the stored query is reused by
 * page loads and retries.
 */
package com.lorbenix.wiki.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.SearchAcitivity;
import com.lorbenix.wiki.adapter.AbsFooterAdapter;
import com.lorbenix.wiki.adapter.SearchContentFragmentAdapter;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.BaseLazyFragment;
import com.lorbenix.wiki.bean.search.ContentSearchBean;
import com.lorbenix.wiki.presenter.SearchContentPresenter;
import com.lorbenix.wiki.presenter.contract.SearchContentContract;
import com.lorbenix.wiki.utils.ToastUtils;

@InjectPresenter(SearchContentPresenter.class)
public class SearchContentFragment extends BaseLazyFragment<SearchContentPresenter> implements SearchAcitivity.ToSearchListent, SearchContentContract.View {

    private String TAG=SearchContentFragment.class.getSimpleName();
    private SearchContentFragmentAdapter adapter;
    public static final int SEARCH_CONTENT_ITEM = 2;
    /**
     * Query from the latest onSearch call, reused by onLoadMoreData and onRetry; it stays null
     * until the first search.
     */
    private CharSequence txt;

    public static SearchContentFragment newInstance() {
        return new SearchContentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_search_layout, container, false);
    }


    @Override
    public void uiInit(View view) {

        // Pull-to-refresh is disabled, so the list changes only through onSearch and page loads.
        refreshLayout.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(onEndLessOnScrollListener());
        adapter = new SearchContentFragmentAdapter(inflater);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onScroll2Up() {
    }

    @Override
    protected void onScroll2Down() {
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onLoadMoreData(View view) {
        // Past the last page, a toast and the end footer replace a request. While the adapter
        // reports a load in progress, a second request for the same page is not sent.
        if (mPresenter.isLastPage()) {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.TheEnd);
            ToastUtils.showToast(getString(R.string.footer_endless_txt));
        } else {
            if (!adapter.isLoading()) {
                if (!mPresenter.isLastPage()) {
                    changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Loading);
                    mPresenter.loadSearchItemData(SEARCH_CONTENT_ITEM, txt);
                }
            }
        }
    }

    @Override
    public void onRequestError(boolean isToCache) {
        // The footer returns to Normal so a later scroll can try again. The full error view is
        // shown only when the failed request was a refresh, because onSearch has already emptied
        // the list.
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Normal);
        if (mPresenter.isRefresh()) {
            showError("");
        }
    }

    @Override
    protected void onRetry() {
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Loading);
        mPresenter.loadSearchItemData(SEARCH_CONTENT_ITEM, txt);
    }

    @Override
    public void onSearch(CharSequence txt) {
        this.txt = txt;
        // Old results are dropped and the presenter's page counter is reset with replacePageNum
        // before the request is sent.
        adapter.toClearData();
        adapter.notifyDataSetChanged();
        mPresenter.replacePageNum();
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Loading);
        mPresenter.loadSearchItemData(SEARCH_CONTENT_ITEM, txt);
    }

    @Override
    public void onSearchResult(ContentSearchBean data) {
        // On a refresh, a missing or empty row list shows the empty view and returns before the
        // footer is touched. Otherwise the adapter is cleared before the new rows are appended,
        // while later pages are only appended.
        if (mPresenter.isRefresh()) {
            if (data == null || data.getRows() == null || data.getRows().size() <= 0) {
                showEmpty(getString(R.string.empty_msg_02));
                return;
            } else {
                adapter.onRefreshData(null);
            }
        }
        showContent();
        adapter.onMoreData(data);
        // The page counter advances only after a page arrives, so a failed load asks for the same
        // page again. When the last page is reached, the footer switches to TheEnd.
        if (!mPresenter.isLastPage()) {
            mPresenter.addPageNum();
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Normal);
        } else {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.TheEnd);
        }
    }
}
