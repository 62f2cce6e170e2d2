/*
 * Lists content rows for a browsing-history screen and lets the user check and delete them.
 * Subclasses supply the rows through loadData, which runs on creation and on every onRestart, and
 * pass results back through refresh or more. The Edit button's own label, "编辑" or "完成", holds the
 * edit-mode state. Entering edit mode makes every row checkable and shows the button bar; leaving
 * it clears all checks. Delete splits rows by their checked flag, hands the checked ones to
 * deleteContent and keeps the rest in the adapter.
 */
package com.lorbenix.wiki.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.BaseFooterAdapter;
import com.lorbenix.wiki.adapter.MyHistoryAdapter;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.widget.RecycleViewDivider;

import java.util.ArrayList;

/**
 * 浏览历史基类 <br/>
 */
public abstract class BaseHistoryItemActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Declared as the footer base type but always created as a MyHistoryAdapter, which refresh
     * casts it back to.
     */
    private BaseFooterAdapter<ContentBean> adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View vButtonContianer;
    private Button button_AddAll, button_Delete;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_mywiki);
        loadViewEvents();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the layout set in
     * onCreate.
     */
    private void loadViewEvents(){
        mEdit.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_base_mywiki_recyclerview);
        adapter = new MyHistoryAdapter(this);
        int height = getResources().getDimensionPixelOffset(R.dimen.driver_height);
        int dividerColor = getResources().getColor(R.color.driver_color);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.VERTICAL,height,dividerColor));
        mRecyclerView.setAdapter(adapter);
        vButtonContianer = findViewById(R.id.activity_base_mywiki_button_container);
        button_AddAll = (Button) findViewById(R.id.activity_base_mywiki_add_all);
        button_Delete = (Button) findViewById(R.id.activity_base_mywiki_delete);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_base_mywiki_swiperefresh);
        mEdit.setOnClickListener(this);
        button_AddAll.setOnClickListener(this);
        button_Delete.setOnClickListener(this);
        // Pull-to-refresh stays disabled, so the list reloads only through loadData.
        mSwipeRefreshLayout.setEnabled(false);

        loadData();
    }

    /**
     * Reloads each time the user comes back, so rows changed elsewhere are shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
    }

    /**
     * Replaces the whole list and marks the footer as the end, since this screen does not page. A
     * null or empty list hides the Edit button; other lists show it, out of edit mode.
     */
    protected void refresh(ArrayList<ContentBean> contents){
        adapter.onRefreshData(contents);
        adapter.changeFooterStatus(BaseFooterAdapter.FooterState.TheEnd);

        ((MyHistoryAdapter) adapter).setOnItemCheckListener(new MyHistoryAdapter.OnItemCheckListener() {
            @Override
            public void onSelectItemCount(int selectCount) {
                if (selectCount < adapter.getList().size()){
                    button_AddAll.setText("全选");
                }else{
                    button_AddAll.setText("取消全选");
                }
            }
        });
        if (contents == null || contents.size() == 0){
            mEdit.setVisibility(View.INVISIBLE);
        }else {
            mEdit.setVisibility(View.VISIBLE);
            // The reloaded rows are not checkable, so edit mode ends as a tap on "完成" ends it.
            if (mEdit.getText().toString().equals("完成")) onClick(mEdit);
        }
    }

    /**
     * Appends a further page after the existing rows instead of replacing them.
     */
    protected void more(ArrayList<ContentBean> contents){
        adapter.onMoreData(contents);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_base_edit:
                if (mEdit.getText().toString().equals("编辑")){
                    mEdit.setText("完成");
                    // Rows are flagged checkable before notifyDataSetChanged, so the rebind shows
                    // their check boxes.
                    for (ContentBean bean : adapter.getList()){
                        bean.setCheckable(true);
                    }
                    adapter.notifyDataSetChanged();
                    vButtonContianer.setVisibility(View.VISIBLE);
                }else if (mEdit.getText().toString().equals("完成")){
                    mEdit.setText("编辑");
                    for (ContentBean bean : adapter.getList()){
                        bean.setCheckable(false);
                        // Checks are cleared as well, so the next edit session starts with nothing
                        // selected.
                        bean.setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                    vButtonContianer.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_base_mywiki_add_all:
                // The label decides the direction: "全选" checks every row, and any other label
                // unchecks all of them.
                if (button_AddAll.getText().toString().equals("全选")){
                    for (ContentBean bean : adapter.getList()){
                        bean.setCheck(true);
                    }
                    button_AddAll.setText("取消全选");
                }else {
                    for (ContentBean bean : adapter.getList()){
                        bean.setCheck(false);
                    }
                    button_AddAll.setText("全选");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.activity_base_mywiki_delete:
                // Example: rows A (checked), B and C (checked) give deleteContents [A, C] and
                // leftContents [B], and the adapter is refreshed with B alone.
                ArrayList<ContentBean> deleteContents = new ArrayList<>();
                ArrayList<ContentBean> leftContents = new ArrayList<>();
                for (ContentBean bean : adapter.getList()){
                    if (bean.isCheck())
                        deleteContents.add(bean);
                    else
                        leftContents.add(bean);
                }
                // Called even when nothing is checked, with an empty list; the adapter gets the
                // surviving rows only after it returns.
                deleteContent(deleteContents);
                adapter.onRefreshData(leftContents);
                // An empty remainder hides Edit and the button bar and shows the empty-history
                // message; if rows remain, edit mode stays on.
                if (leftContents == null || leftContents.size() == 0){
                    mEdit.setVisibility(View.INVISIBLE);
                    vButtonContianer.setVisibility(View.GONE);
                    showEmpty(R.string.history_empty_msg);
                }
                break;
        }
    }

    /**
     * Subclasses fetch their rows and report them through refresh, or through more for further
     * pages.
     */
    protected abstract void loadData();
    /**
     * Receives only the checked rows, possibly none.
     */
    protected abstract void deleteContent(ArrayList<ContentBean> contents);
}
