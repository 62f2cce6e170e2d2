/*
 * Manages the user's subscribed games in a two-column grid. The presenter fetches the subscription
 * list and calls bindDataToView, which fills the adapter. Toggling an item's check asks the
 * presenter to add or cancel that subscription. On success the full list is fetched again. On
 * failure the adapter is redrawn from its current data.
 */
package com.lorbenix.wiki.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.MySubAdapter;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.MVPBaseActivity;
import com.lorbenix.wiki.bean.wiki.WikiBean;
import com.lorbenix.wiki.presenter.SubWikiPresenter;
import com.lorbenix.wiki.presenter.contract.MySubWikiContract;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.widget.RecycleViewGridDivider;

@InjectPresenter(SubWikiPresenter.class)
public class MySubscribeActivity extends MVPBaseActivity<SubWikiPresenter>
        implements MySubWikiContract.View, MySubAdapter.OnSubscribeItemClickListener {

    private MySubAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is already set while the base class's onCreate
        // runs.
        isShowBack(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sub_wiki_layout;
    }

    @Override
    public void uiInit() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecycleViewGridDivider(this));
        adapter = new MySubAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnSubscribeItemClick(this);
        setTitle("订阅管理");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoading();
        // The loading view shows first. The presenter's callback then replaces it with content,
        // empty or error.
        mPresenter.getSubWiki();
    }

    @Override
    public void onRequestError(boolean isToCache) {
        showError("");
    }

    @Override
    public void bindDataToView(WikiBean wikiBean) {
        // A null or empty rows list shows the empty view and never touches the adapter.
        if (wikiBean.getRows() == null || wikiBean.getRows().size() == 0) {
            showEmpty();
            return;
        }
        showContent();
        adapter.loadMoreData(wikiBean.getRows());
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        mPresenter.getSubWiki();
    }

    @Override
    public void addSubSucc(WikiBean.rows rows) {
        ToastUtils.showToast(getString(R.string.follow_game_success));
        // After each successful add or cancel, the list is reloaded from the presenter instead of
        // being edited in place.
        mPresenter.getSubWiki();
    }

    @Override
    public void addSunErr(WikiBean.rows rows) {
        ToastUtils.showToast(getString(R.string.follow_game_faile));
        // Redraws every item from the adapter's current data, so the grid shows what the data
        // holds after the failed request.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancleSubSucc(WikiBean.rows rows) {
        ToastUtils.showToast(getString(R.string.unfollow_game_success));
        mPresenter.getSubWiki();
    }

    @Override
    public void cancleSubErr(WikiBean.rows rows) {
        ToastUtils.showToast(getString(R.string.unfollow_game_faile));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPicItemClick(WikiBean.rows bean) {
        // Same routing as the recommend screen: jt of -2 uses navigatorTo, and any other value
        // opens the wiki second-level screen.
        int jt = Integer.parseInt(bean.getJt());
        if (jt == -2) {
            Navigator.navigatorTo(jt, bean.getJi());
        } else {
            Navigator.navigatorWikiSecondActivity(this, bean.getJi());
        }
    }

    @Override
    public void onCheckChange(boolean isCheck, WikiBean.rows bean) {
        Log.d("check", "isCheck"+isCheck);
        // A true isCheck cancels the subscription, and a false one adds it.
        if (isCheck) {
            mPresenter.cancleSub(bean);
        } else {
            mPresenter.addSub(bean);
        }
    }

}
