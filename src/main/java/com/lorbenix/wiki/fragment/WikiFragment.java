/*
 * Wiki home screen that loads wiki entries into a two-column grid the first time it becomes
 * visible and reloads them on each later visit. The presenter delivers data to bindDataToView or
 * reports failure through onRequestError, and onRetry requests the data again. A toolbar menu item
 * opens search. Tapping an entry routes on the entry's jt value, passing its ji value on to the
 * navigator.
 */
package com.lorbenix.wiki.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.WikiHomeAdapter;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.BaseLazyFragment;
import com.lorbenix.wiki.bean.wiki.WikiBean;
import com.lorbenix.wiki.presenter.WikiHomePresenter;
import com.lorbenix.wiki.presenter.contract.WikiHomeContract;
import com.lorbenix.wiki.widget.RecycleViewGridDivider;

/**
 * Wiki界面
 */
@InjectPresenter(WikiHomePresenter.class)
public class WikiFragment extends BaseLazyFragment<WikiHomePresenter> implements WikiHomeContract.View {
    private WikiHomeAdapter wikiHomeAdapter;
    private View rootView;
    private GridLayoutManager layoutManager;


    /**
     * Filled by the view binding class through an optional lookup, so it is null if the layout has
     * no view with this id. uiInit dereferences it without a check.
     */
    @Nullable
    @BindView(R.id.fragment_wiki_recyclerview)
    public RecyclerView mRecyclerView;

    public static WikiFragment newInstance() {
        return new WikiFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_wiki_layout, null);
        return rootView;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items that the activity or other fragments put into the menu from
        // appearing next to wiki_menu.
        menu.clear();
        inflater.inflate(R.menu.wiki_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; every other item falls through to the superclass.
        switch (item.getItemId()){
            case R.id.wiki_search:
                navigator.navigatorToSearch();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void uiInit(View view) {
        // The tab strip is hidden when this screen is shown; the title is set to the wiki name in
        // white.
        if (toolbarTabs != null) {
            toolbarTabs.setVisibility(View.GONE);
        }
        onTitleChanged(getStringFromRes(R.string.name_navbottom_wiki),Color.WHITE);
        toolbarView.inflateMenu(R.menu.wiki_menu);
        layoutManager = new GridLayoutManager(getContext(), 2);
        wikiHomeAdapter = new WikiHomeAdapter(getContext());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(wikiHomeAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewGridDivider(getContext()));

        wikiHomeAdapter.setOnSubscribeItemClick(new WikiHomeAdapter.OnSubscribeItemClickListener() {
            @Override
            public void onPicItemClick(WikiBean.rows bean) {
                // jt arrives as a string and is parsed; a non-numeric value throws
                // NumberFormatException. The value -2 goes to Navigator.navigatorTo with jt and
                // ji, and any other value opens the wiki second-level activity with ji.
                int jt =  Integer.parseInt(bean.getJt());
                if(jt == -2){
                    Navigator.navigatorTo(jt,bean.getJi());
                }else {
                    Navigator.navigatorWikiSecondActivity(getActivity(),bean.getJi());
                }
            }
        });
    }

    @Override
    public void onRequestError(boolean isToCache) {
        showError("");
    }

    @Override
    protected void onRetry() {
        // Unlike the first load, a retry shows the loading view before fetching.
        super.onRetry();
        showLoading();
        mPresenter.getNetData();
    }

    /**
     * The first load does not call showLoading, while every later visit does.
     */
    @Override
    protected void onFirstUserVisible() {
        //第一次可见的时候再去请求网络数据
        mPresenter.getNetData();
    }

    @Override
    protected void onUserVisible() {
        // Each return to visibility reloads the data, so the list follows the latest server
        // response.
        showLoading();
        mPresenter.getNetData();
    }

    @Override
    public void bindDataToView(WikiBean bean) {
        // bean must not be null; null or empty rows show the empty view. Rows replace what the
        // adapter already holds.
        if(bean.getRows()!=null && bean.getRows().size()!=0){
            showContent();
            wikiHomeAdapter.loadMoreData(bean.getRows());
        }else {
            showEmpty();
        }
    }

}
