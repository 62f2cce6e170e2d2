/*
 * Shows a paged list of wiki entries for the query carried in the intent's JI extra. initData
 * reads the extras and starts a refresh, the presenter fetches a page, and onBindDataToView either
 * replaces or appends the rows, depending on isRefre. The range of each page sets hasNext and
 * scoreflag, and scoreflag is sent as the cursor for the next load more. Tapping an entry either
 * navigates elsewhere (type -2) or opens a new instance of this screen with the entry's JI.
 */
package com.lorbenix.wiki.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.wiki.WikiSecondAdapter;
import com.lorbenix.wiki.api.bean.WikiSecondBean;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.MVPBaseActivity;
import com.lorbenix.wiki.presenter.WikiSecondPresenter;
import com.lorbenix.wiki.presenter.contract.WikiSecondContract;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.utils.Utils;
import com.lorbenix.wiki.widget.jmrefresh.MaterialRefreshLayout;
import com.lorbenix.wiki.widget.jmrefresh.MaterialRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 简介：wiki二级界面
 */
@InjectPresenter(WikiSecondPresenter.class)
public class WikiSecondActivity extends MVPBaseActivity<WikiSecondPresenter> implements WikiSecondContract.View, MaterialRefreshListener {
    private String wikiKey;
    /**
     * Paging cursor taken from the last page's range and sent as queryflag when loading more.
     */
    private int scoreflag;

    private boolean hasNext;

    private WikiSecondAdapter adapter;

    private String wikiJI;
    /**
     * true for a refresh request and false for load more; onBindDataToView uses it to replace or
     * append rows.
     */
    boolean isRefre;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        isShowBack(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so the extras are read and the first load starts once
        // create-time setup is done.
        initData();
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wiki_second;
    }

    @Override
    public void uiInit() {
        initView();

    }

    private void initView() {
        multiStateViewEmpty.setText("sorry~\n当前分类下暂无分类内容");
        recyclerView.setMotionEventSplittingEnabled(false);
        Drawable drawableTop = getResources().getDrawable(R.drawable.shape);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here to its
        // minimum size or it would draw at zero size.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        //设置展示的上方图片
        multiStateViewEmpty.setCompoundDrawables(null, drawableTop, null, null);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        refreshLayout.setMaterialRefreshListener(this);
        setTitle("WIKI");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(onEndLessOnScrollListener());
        adapter = new WikiSecondAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new WikiSecondAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String jt, String ji) {
                // jt arrives as a string and must parse as an int.
                int newJt = Integer.parseInt(jt);
                // For type -2, JI is URL-decoded (kept as is if decoding fails) and given to
                // Navigator. Any other type opens this screen again with the entry's JI as its
                // query.
                if (newJt == -2) {
                    try {
                        ji = URLDecoder.decode(ji, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Navigator.navigatorTo(newJt, ji);
                } else {
                    Intent intent = new Intent(WikiSecondActivity.this, WikiSecondActivity.class);
                    intent.putExtra(Utils.JI, ji);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        wikiKey = getIntent().getStringExtra("wikiKey"); //wikikey
        wikiJI = getIntent().getStringExtra(Utils.JI);
        refreshLayout.autoRefresh();

        refreshData();
    }

    @Override
    public void onRequestError(boolean isToCache) {
        refreshLayout.finishRefresh();
        //第一次加载的时候error界面
        if (adapter.getItemCount() == 1) {
            showError("");
        }
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
    }

    @Override
    public void onBindDataToView(WikiSecondBean bean) {
        refreshLayout.finishRefresh();
        //第一次加载的时候
        if (bean == null && adapter.getItemCount() == 1) {
            showEmpty();
        } else if (bean != null && bean.getRows().size() == 0 && adapter.getItemCount() == 1) {
            showEmpty();
        } else if (bean != null) {
            showContent();

            onTitleChanged(bean.getTitle(), 0);
            Log.d("wikititle", bean.getTitle());
            if (isRefre){
                adapter.refreData(bean.getRows());
            }else {
                adapter.loadMore(bean.getRows());
            }
            // Example: a refresh returns 10 rows with hasnext true and scoreflag 42. The rows
            // replace the list, and the next load more requests "<JI>&queryflag=42".
            hasNext = bean.getRange().isHasnext();
            scoreflag = bean.getRange().getScoreflag();
            //加载更多是否显示
            adapter.setFooterChange(bean.getRange().isHasnext());
        }
    }

    @Override
    public void onfinish() {
    }


    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        refreshData();
    }

    //刷新
    public void refreshData() {
        isRefre = true;
        String newwiki = wikiJI;
        try {
            // JI is decoded for every request; if decoding fails the raw value is used.
            newwiki = URLDecoder.decode(newwiki,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // queryflag=-1 asks for the first page, which onBindDataToView then uses to replace the
        // list.
        mPresenter.getNetData(newwiki + "&queryflag=-1");

    }

    //加载更多
    @Override
    protected void onLoadMoreData(View view) {
        // With no next page, only a toast is shown and no request is made.
        if (!hasNext) {
            ToastUtils.showToast(getString(R.string.footer_endless_txt));
        } else {
            isRefre =false;
            String newwiki = wikiJI;
            try {
                newwiki = URLDecoder.decode(newwiki,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mPresenter.getNetData(newwiki + "&queryflag=" +scoreflag);
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retrying always restarts from the first page.
        refreshData();
    }
}
