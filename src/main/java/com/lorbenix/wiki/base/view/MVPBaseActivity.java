/*
 * Base activity for screens with an optional toolbar, a multi-state container (loading, content,
 * empty, error) and refresh or endless-scroll lists, tied to a presenter. onCreate sets the
 * layout, and the resulting content change binds the optional views and wires the retry and empty
 * views. onCreate then configures the toolbar and calls the subclass's uiInit. The presenter is
 * attached later, in onPostCreate, and detached in onDestroy together with the view bindings.
 * Subclasses supply the layout and uiInit, override the empty hooks for retry, load-more and
 * toolbar clicks, and must implement onRequestError, which this abstract class leaves open.
 */
package com.lorbenix.wiki.base.view;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.OnEndLessOnScrollListener;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.presenter.PresenterUtils;
import com.lorbenix.wiki.utils.ActivityStackUtil;
import com.lorbenix.wiki.widget.MaterialDialog;
import com.lorbenix.wiki.widget.jmrefresh.MaterialRefreshLayout;
import com.kennyc.view.MultiStateView;

import icepick.Icepick;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Description: 包含多状态显示，下拉刷新，上拉加载，toolbar处理
 */
public abstract class MVPBaseActivity<T extends JmPresenter> extends AppCompatActivity implements JmView {

    /**
     * Each bound view is optional: when the layout lacks the id the field stays null, so every use
     * in this class checks for null first.
     */
    @Nullable @BindView(R.id.toolbar) protected Toolbar toolbarView;
    @Nullable @BindView(R.id.toolbar_title) protected TextView toolbarTitleView;
    @Nullable @BindView(R.id.toolbar_arrow) protected ImageView toolbarTitleArrow;
    @Nullable @BindView(R.id.toolbar_tabs) protected MagicIndicator toolbarTabs;
    @Nullable @BindView(R.id.multiStateView) protected MultiStateView multiStateView;
    @Nullable @BindView(R.id.refreshlayout) public MaterialRefreshLayout refreshLayout;
    @Nullable @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    /**
     * Text view inside the empty-state layout, found in multiStateInit; stays null when there is
     * no multi-state view or no empty layout.
     */
    protected TextView multiStateViewEmpty;
    protected Navigator navigator;
    protected MaterialDialog mDialog;
    /**
     * Read only by toolbarInit during onCreate, so a subclass must call isShowBack(true) before
     * super.onCreate for the back arrow to appear; setting it later changes nothing.
     */
    protected boolean isShowBack = false;
    /**
     * Null until onPostCreate, so uiInit runs without a presenter; null again after onDestroy.
     */
    protected T mPresenter;
    protected LayoutInflater inflater;
    private Unbinder butterKnifeUnbinder;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so the stack holds each live activity once.
        ActivityStackUtil.getInstance().push(this);
        Icepick.restoreInstanceState(this, savedInstanceState);
        // setContentView triggers onContentChanged, which binds the views; toolbarInit below reads
        // those fields, so the layout must be set first.
        setContentView(getLayoutResId());

        toolbarInit();

        // 初始化一些公共组件
        navigator = Navigator.getInstance();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        uiInit();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 绑定presenter
        attachPresenter();
        // Pushes the title into the custom title view; an activity embedded as a child skips this.
        if (!isChild()) onTitleChanged(getTitleName(), getTitleColor());
    }

    /**
     * Only the text is applied; the color argument is ignored and super is not called.
     */
    @Override protected void onTitleChanged(CharSequence title, int color) {
        if (toolbarTitleView != null) {
            toolbarTitleView.setText(title);
        }
    }

    @Override public void onContentChanged() {
        super.onContentChanged();

        // Runs on every setContentView; the unbinder kept is the one from the latest call,
        // released in onDestroy.
        butterKnifeUnbinder = ButterKnife.bind(this);
        multiStateInit();
    }

    /* ======================================== 初始化方法 ========================================*/
    @Override public T attachPresenter() {
        // PresenterUtils picks the presenter for this view and the unchecked cast assumes it
        // matches T; a null result leaves the screen without a presenter and skips attachView.
        mPresenter = (T) PresenterUtils.getInstants().attachPresenter(this);
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        return mPresenter;
    }

    @Override public void detachPresenter() {
        // With no presenter this only clears the field; otherwise detachView runs before the
        // reference is dropped.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mPresenter = null;
    }

    @Override public T getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        ActivityStackUtil.getInstance().remove(this);
        super.onDestroy();
        detachPresenter();
        // 解绑ButterKnife
        if (butterKnifeUnbinder != null) {
            // The unbinder throws IllegalStateException if unbound twice; onDestroy runs once per
            // activity, so one call here.
            butterKnifeUnbinder.unbind();
        }
    }

    /**
     * Layout given to setContentView in onCreate; it should contain the optional ids above to get
     * the shared toolbar and multi-state behavior.
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Called at the end of onCreate, after views are bound and the toolbar is set, but before the
     * presenter is attached.
     */
    public abstract void uiInit();

    protected void isShowBack(boolean isShowBack) {
        this.isShowBack = isShowBack;
    }

    /* ======================================== toolbar ========================================*/
    protected void toolbarInit() {
        // Does nothing without a toolbar in the layout. When a custom title view exists, the
        // action bar's own title is hidden so only the custom one shows.
        if (toolbarView != null) {
            setSupportActionBar(toolbarView);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                if (toolbarTitleView != null) {
                    actionBar.setDisplayShowTitleEnabled(false); // 不显示title
                }
                if (toolbarTitleArrow != null) {
                    toolbarTitleArrow.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            onToolbarArrowClick();
                        }
                    });
                }
                // The up-arrow click arrives in onOptionsItemSelected as android.R.id.home and
                // ends in onToolbarBackClick.
                if (isShowBack) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_back);
                }
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onToolbarBackClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onToolbarBackClick() {
        // Default up action finishes the activity; override onToolbarBackClick to intercept the
        // toolbar arrow.
        finish();
    }

    // 点击标题后的下拉箭头后的处理
    public void onToolbarArrowClick() {

    }

    /* ========================================= 多状态切换 =========================================*/

    private void multiStateInit() {
        // Called after every content change. The error layout must hold a view with id retry,
        // whose clicks go to onRetry; the empty layout's text view is kept for callers.
        if (multiStateView != null) {
            View retryRoot = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
            if (retryRoot != null) {
                retryRoot.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRetry();
                    }
                });
            }

            View emptyRoot = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
            if (emptyRoot != null) {
                multiStateViewEmpty = (TextView) emptyRoot.findViewById(R.id.empty);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 需要判断下fragment 的返回事件
        Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Back goes first to the fragment occupying android.R.id.content; the activity handles
        // back itself only when that fragment is not an MVPBaseFragment or returns false. For
        // example, a fragment that pops a child entry returns true and the activity stays.
        if (!(f instanceof MVPBaseFragment)
                || !((MVPBaseFragment) f).onBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void onLoadMoreData(View view) {

    }

    protected void onScroll2Down() {

    }

    protected void onScroll2Up() {

    }

    protected void onRetry() {

    }

    /* ======================================= 常用操作封装 =========================================*/
    protected CharSequence getTitleName() {
        return getTitle();
    }

    @NonNull
    protected OnEndLessOnScrollListener onEndLessOnScrollListener() {
        // A new listener on each call, forwarding load-more events to onLoadMoreData.
        return new OnEndLessOnScrollListener() {
            @Override
            public void onLoadMore(View view) {
                onLoadMoreData(view);
            }
        };
    }

    protected void showToolbarArrow(boolean isShow) {
        if (toolbarTitleArrow != null) {
            if (isShow) {
                // Visibility is changed only when it differs from the requested state.
                if (toolbarTitleArrow.getVisibility() != View.VISIBLE) {
                    toolbarTitleArrow.setVisibility(View.VISIBLE);
                }
            } else {
                if (toolbarTitleArrow.getVisibility() != View.GONE) {
                    toolbarTitleArrow.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override public void showLoading() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    @Override public void showContent() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    @Override
    public void showEmpty() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }
    }

    @Override
    public void showError(String msg) {
        // The message is not displayed; only the error state is selected.
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
    }

    /* ======================================== widget =========================================*/
    protected int getColorFromRes(@ColorRes int colorRes) {
        // Resolved against the application context rather than this activity.
        return ContextCompat.getColor(getApplicationContext(), colorRes);
    }

    protected String getStringFromRes(@StringRes int stringRes) {
        return getApplicationContext().getResources().getString(stringRes);
    }

}
