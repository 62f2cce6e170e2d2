/*
 * Base screen for favorite-style lists. It sets up a RecyclerView with a MyFavoriteAdapter and
 * footer, a pull-to-refresh layout and an edit panel with select-all and delete buttons, then
 * calls the subclass's loadData. The subclass sends pages back through refresh or more, and the
 * result of a server delete through refreshDeleteDatas, and each of these updates the adapter and
 * the footer. The edit mode and the select-all toggle are kept only in the label text of mEdit and
 * button_AddAll, so those labels must match the strings compared in onClick.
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
import com.lorbenix.wiki.adapter.MyFavoriteAdapter;
import com.lorbenix.wiki.bean.self.FavoriteBean;
import com.lorbenix.wiki.widget.RecycleViewDivider;

import java.util.ArrayList;

/**
 * 收藏列表基类: a paged list with pull-to-refresh, and edit / select all / delete. The subclass
 * loads the pages (onRefresh, loadMoreData) and deletes on the server.
 */
public abstract class BaseFavoriteItemActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseFooterAdapter.OnloadMorListener {

    private MyFavoriteAdapter adapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View vButtonContianer;
    /**
     * Their labels are state: "全选" means the next click checks every item.
     */
    private Button button_AddAll, button_Delete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_mywiki);
        loadViewEvents();
    }

    private void loadViewEvents() {
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_base_mywiki_recyclerview);
        adapter = new MyFavoriteAdapter(this);
        int height = getResources().getDimensionPixelOffset(R.dimen.driver_height);
        int dividerColor = getResources().getColor(R.color.driver_color);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, height, dividerColor));
        mRecyclerView.setAdapter(adapter);
        vButtonContianer = findViewById(R.id.activity_base_mywiki_button_container);
        button_AddAll = (Button) findViewById(R.id.activity_base_mywiki_add_all);
        button_Delete = (Button) findViewById(R.id.activity_base_mywiki_delete);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_base_mywiki_swiperefresh);
        mEdit.setOnClickListener(this);
        button_AddAll.setOnClickListener(this);
        button_Delete.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // A footer bound in the Normal state asks for the next page.
        adapter.setOnloadMoreListener(this);
        adapter.setOnItemCheckListener(new MyFavoriteAdapter.OnItemCheckListener() {
            @Override
            public void onSelectItemCount(int selectCount) {
                // Example: with 3 of 5 items checked the label stays "全选"; with 5 of 5 it turns to
                // "取消全选".
                if (selectCount < adapter.getList().size()) {
                    button_AddAll.setText("全选");
                } else {
                    button_AddAll.setText("取消全选");
                }
            }
        });

        // Last step, so that results handed to refresh or more find the adapter and the refresh
        // layout ready.
        loadData();
    }

    /**
     * The end of a load also ends a pull-to-refresh.
     */
    @Override
    protected void showLoadding(boolean show) {
        super.showLoadding(show);
        // The null check covers a call made before loadViewEvents has set the field.
        if (!show && mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    protected boolean isEditing() {
        // True only while the label reads "完成", which is the edit mode.
        return mEdit.getText().toString().equals("完成");
    }

    /**
     * Replaces the list with a first page.
     */
    protected void refresh(ArrayList<FavoriteBean> list, boolean isLastPage) {
        adapter.onRefreshData(list);
        pageLoaded(list, isLastPage);
    }

    /**
     * Appends a further page.
     */
    protected void more(ArrayList<FavoriteBean> list, boolean isLastPage) {
        adapter.onMoreData(list);
        pageLoaded(list, isLastPage);
    }

    private void pageLoaded(ArrayList<FavoriteBean> list, boolean isLastPage) {
        // isLastPage picks TheEnd; otherwise the footer goes back to Normal, which asks for the
        // next page once bound.
        adapter.changeFooterStatus(isLastPage ? BaseFooterAdapter.FooterState.TheEnd : BaseFooterAdapter.FooterState.Normal);
        mSwipeRefreshLayout.setRefreshing(false);
        // The edit button appears once a page has items; an empty or null page leaves its
        // visibility as it was.
        if (list != null && list.size() > 0) {
            mEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows what is left after a delete on the server; nothing left ends the edit mode and shows
     * the empty message.
     */
    protected void refreshDeleteDatas(ArrayList<FavoriteBean> leftList) {
        // The adapter gets the remaining items even when none are left, so the deleted rows
        // disappear before the empty overlay shows.
        adapter.onRefreshData(leftList);
        if (leftList == null || leftList.size() == 0) {
            mEdit.setText("编辑");
            // INVISIBLE hides the button but keeps its space in the title bar.
            mEdit.setVisibility(View.INVISIBLE);
            vButtonContianer.setVisibility(View.GONE);
            showEmpty(R.string.favorite_empty_msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_edit:
                // The label is the edit state: "编辑" enters edit mode, "完成" leaves it.
                if (mEdit.getText().toString().equals("编辑")) {
                    mEdit.setText("完成");
                    // Entering edit mode makes every loaded item checkable and shows the
                    // select-all and delete panel.
                    for (FavoriteBean bean : adapter.getList()) {
                        bean.setCheckable(true);
                    }
                    adapter.notifyDataSetChanged();
                    vButtonContianer.setVisibility(View.VISIBLE);
                } else if (mEdit.getText().toString().equals("完成")) {
                    mEdit.setText("编辑");
                    // Leaving edit mode also clears every check, so the next edit starts with
                    // nothing selected.
                    for (FavoriteBean bean : adapter.getList()) {
                        bean.setCheckable(false);
                        bean.setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                    vButtonContianer.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_base_mywiki_add_all:
                // The current label decides: "全选" checks every item and switches the label to
                // "取消全选"; any other label unchecks them all.
                boolean checkAll = button_AddAll.getText().toString().equals("全选");
                for (FavoriteBean bean : adapter.getList()) {
                    bean.setCheck(checkAll);
                }
                button_AddAll.setText(checkAll ? "取消全选" : "全选");
                adapter.notifyDataSetChanged();
                break;
            case R.id.activity_base_mywiki_delete:
                // The list is replaced only when the server confirms (refreshDeleteDatas).
                ArrayList<FavoriteBean> deleteList = new ArrayList<>();
                ArrayList<FavoriteBean> leftList = new ArrayList<>();
                // Splits the loaded items by check state in list order; with nothing checked,
                // deleteFavorite still gets an empty deleteList.
                for (FavoriteBean bean : adapter.getList()) {
                    if (bean.isCheck())
                        deleteList.add(bean);
                    else
                        leftList.add(bean);
                }
                deleteFavorite(deleteList, leftList);
                break;
        }
    }

    /**
     * Called once from onCreate, after the views are set up; the subclass starts loading and
     * answers through refresh.
     */
    protected abstract void loadData();

    /**
     * deleteList holds the checked items; leftList holds the rest, ready to pass to
     * refreshDeleteDatas.
     */
    protected abstract void deleteFavorite(ArrayList<FavoriteBean> deleteList, ArrayList<FavoriteBean> leftList);
}
