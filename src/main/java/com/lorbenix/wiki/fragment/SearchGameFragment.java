/*
 * Shows paged game search results in a two-column grid for a query passed in by the search
 * activity. onSearch stores the query, empties the grid, resets the presenter's page counter and
 * requests item type 1. Replies come back through onSearchResult, which fills or empties the view,
 * or through onRequestError. onLoadMoreData asks for the next page only when the presenter is not
 * at its last page and the adapter is not already loading. The adapter footer moves between
 * Loading, Normal and TheEnd to match each stage.
 */
package com.lorbenix.wiki.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.SearchAcitivity;
import com.lorbenix.wiki.adapter.AbsFooterAdapter;
import com.lorbenix.wiki.adapter.SearchGameFragmentAdapter;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.BaseLazyFragment;
import com.lorbenix.wiki.bean.search.GameSearchBean;
import com.lorbenix.wiki.presenter.SearchGamePresenter;
import com.lorbenix.wiki.presenter.contract.SearchGameContract;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.widget.RecycleViewGridDivider;

@InjectPresenter(SearchGamePresenter.class)
public class SearchGameFragment extends BaseLazyFragment<SearchGamePresenter> implements SearchAcitivity.ToSearchListent, SearchGameContract.View {

    private String TAG=SearchGameFragment.class.getSimpleName();
    private SearchGameFragmentAdapter adapter;
    /**
     * Item type sent with every request from this fragment; the content search fragment sends 2.
     */
    public static final int SEARCH_GAME_ITEM = 1;
    /**
     * Latest query text; onLoadMoreData and onRetry resend it, and it is null before any search.
     */
    private CharSequence txt;

    public static SearchGameFragment newInstance() {
        return new SearchGameFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the inherited field because uiInit builds the adapter from it, so onCreateView
        // must run first.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_search_layout, container, false);
    }


    @Override
    public void uiInit(View view) {

        // Pull-to-refresh is turned off; results come only from searches and page loads.
        refreshLayout.setEnabled(false);

        // The cast requires the recycler view's parent to be a FrameLayout, otherwise a
        // ClassCastException is thrown. The left, right and top margins all use the 15dp
        // dimension, and no bottom margin is set.
        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
        params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
        params.topMargin =  getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_15dp);
        recyclerView.setLayoutParams(params);

        // Two columns per row, with RecycleViewGridDivider spacing the cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(onEndLessOnScrollListener());
        adapter = new SearchGameFragmentAdapter(inflater);
        recyclerView.addItemDecoration(new RecycleViewGridDivider(getContext()));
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
        // At the last page, only the end footer and a toast are shown. Otherwise a request is sent
        // only when the adapter is not already loading, which keeps repeated scroll events from
        // doubling a page.
        if (mPresenter.isLastPage()) {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.TheEnd);
            ToastUtils.showToast(getString(R.string.footer_endless_txt));
        } else {
            if (!adapter.isLoading()) {
                if (!mPresenter.isLastPage()) {
                    changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Loading);
                    mPresenter.loadSearchItemData(SEARCH_GAME_ITEM, txt);
                }
            }
        }
    }

    @Override
    public void onRequestError(boolean isToCache) {
        // Resetting the footer lets the next scroll retry. Only a failed refresh replaces the grid
        // with the error view, since the grid was already cleared by onSearch.
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Normal);
        if (mPresenter.isRefresh()) {
            showError("");
        }
    }

    @Override
    protected void onRetry() {
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Loading);
        mPresenter.loadSearchItemData(SEARCH_GAME_ITEM, txt);
    }

    @Override
    public void onSearch(CharSequence txt) {
        // The query is saved before the request so that later page loads use the same text.
        this.txt = txt;
        adapter.toClearData();
        adapter.notifyDataSetChanged();
        // The page counter is reset with replacePageNum before the first request of the new query.
        mPresenter.replacePageNum();
        changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Loading);
        mPresenter.loadSearchItemData(SEARCH_GAME_ITEM, txt);
    }

    @Override
    public void onSearchResult(GameSearchBean data) {
        // An empty or missing first page shows the empty view and stops there. A non-empty first
        // page clears the adapter first, and later pages are appended.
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
        // addPageNum runs only on success, so after an error the same page is requested again; at
        // the last page the footer shows TheEnd.
        if (!mPresenter.isLastPage()) {
            mPresenter.addPageNum();
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.Normal);
        } else {
            changeFooterStatus(adapter, AbsFooterAdapter.LoadingFooter.FooterState.TheEnd);
        }
    }
}
