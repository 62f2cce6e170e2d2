/*
 * Base fragment with an optional toolbar, multi-state container and refresh or endless-scroll
 * list, tied to a presenter whose life follows the fragment's view. onCreate only fetches the
 * navigator. onViewCreated restores saved state, binds the optional views, enables the options
 * menu, attaches the presenter and sets up the toolbar on the host activity, then calls uiInit and
 * finally wires the retry and empty views. onDestroyView detaches the presenter and unbinds, so a
 * recreated view gets a fresh attach. Back presses routed by MVPBaseActivity reach onBackPressed,
 * which pops this fragment's child back stack.
 */
package com.lorbenix.wiki.base.view;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.AbsFooterAdapter;
import com.lorbenix.wiki.adapter.OnEndLessOnScrollListener;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.presenter.PresenterUtils;
import com.lorbenix.wiki.widget.MaterialDialog;
import com.lorbenix.wiki.widget.jmrefresh.MaterialRefreshLayout;
import com.kennyc.view.MultiStateView;

import icepick.Icepick;

import net.lucode.hackware.magicindicator.MagicIndicator;

public abstract class MVPBaseFragment<T extends JmPresenter> extends Fragment implements JmView{

    /**
     * Root that willBeDisplayed and willBeHidden animate; it is found by plain id lookup, so any
     * view type fits.
     */
    @Nullable @BindView(R.id.fragment_container) protected View fragmentContainer;
    @Nullable @BindView(R.id.toolbar) protected Toolbar toolbarView;
    @Nullable @BindView(R.id.toolbar_title) protected TextView toolbarTitleView;
    @Nullable @BindView(R.id.toolbar_tabs) protected MagicIndicator toolbarTabs;
    @Nullable @BindView(R.id.toolbar_appbar) protected AppBarLayout toolbarAppbar;

    @Nullable @BindView(R.id.multiStateView) protected MultiStateView multiStateView;
    @Nullable @BindView(R.id.refreshlayout) public MaterialRefreshLayout refreshLayout;
    @Nullable @BindView(R.id.recyclerView) public RecyclerView recyclerView;
    /**
     * Set by multiStateInit after uiInit, so it is still null during the first uiInit.
     */
    protected TextView multiStateViewEmpty;

    protected LayoutInflater inflater;
    protected Navigator navigator;
    protected MaterialDialog mDialog;
    protected boolean isShowBack = false;

    /**
     * Set in onViewCreated before uiInit and cleared in onDestroyView.
     */
    protected T mPresenter;
    public static final long SHORT_DELAY_MILLIS = 300;
    private Unbinder butterKnifeUnbinder;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Icepick.saveInstanceState(this, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 初始化一些公共组件
        navigator = Navigator.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);

        butterKnifeUnbinder = ButterKnife.bind(this, view);
        // Without this the onCreateOptionsMenu override below would not be called.
        setHasOptionsMenu(true);

        // Attach precedes uiInit, so unlike MVPBaseActivity the presenter is already there;
        // multiStateInit comes last and needs only the bound views.
        attachPresenter();
        toolbarInit();
        uiInit(view);
        multiStateInit();
    }

    public abstract void uiInit(View view);

    /* ======================================== 初始化方法 ========================================*/
    protected void isShowBack(boolean isShowBack) {
        this.isShowBack = isShowBack;
    }

    /* ========================================= 多状态切换 =========================================*/

    private void multiStateInit() {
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

    /* ======================================== toolbar =========================================*/
    protected void toolbarInit() {
        // Requires the host to be an AppCompatActivity, since the cast would fail otherwise; this
        // fragment's toolbar then replaces the host's action bar.
        if (toolbarView != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarView);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (toolbarTitleView != null) {
                    actionBar.setDisplayShowTitleEnabled(false); // 不显示title
                }
                if (isShowBack) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_back);
                    // The up arrow goes to the host's onBackPressed, which in MVPBaseActivity asks
                    // the content fragment's onBackPressed first.
                    toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        }
    }

    /**
     * 当返回键点击时返回值为是否继续传递(true为消耗)
     */
    public boolean onBackPressed() {
        // True only when a child back-stack entry was popped; with an empty child stack it returns
        // false and the host goes back normally.
        return getChildFragmentManager().popBackStackImmediate();
    }

    protected void onTitleChanged(CharSequence title, int color) {
        if (toolbarTitleView != null) {
            toolbarTitleView.setText(title);
            // 0 leaves the text color unchanged; any other ARGB color, opaque ones included, is applied.
            if (color != 0) {
                toolbarTitleView.setTextColor(color);
            }
        }
    }

    protected int getColorFromRes(@ColorRes int colorRes) {
        // getContext is null once the fragment is detached, so these helpers work only while it is
        // attached.
        return ContextCompat.getColor(getContext(), colorRes);
    }

    protected String getStringFromRes(@StringRes int stringRes) {
        return getContext().getResources().getString(stringRes);
    }

    /* ======================================== 初始化方法 ========================================*/
    @Override
    public T attachPresenter() {
        // Same rules as in MVPBaseActivity: an unchecked cast to T, and a null result skips
        // attachView.
        this.mPresenter = (T) PresenterUtils.getInstants().attachPresenter(this);
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        return mPresenter;
    }

    @Override
    public void detachPresenter() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mPresenter = null;
    }

    @Override
    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached with the view, not the fragment, and attached again in the
        // next onViewCreated.
        detachPresenter();
        // 解绑ButterKnife
        if (butterKnifeUnbinder != null) {
            // unbind throws if repeated; each onViewCreated creates a new unbinder, so there is
            // one unbind per view.
            butterKnifeUnbinder.unbind();
        }
    }

    /* ======================================= 常用操作封装 =========================================*/
    @NonNull
    protected OnEndLessOnScrollListener onEndLessOnScrollListener() {
        return new OnEndLessOnScrollListener() {
            @Override
            public void onLoadMore(View view) {
                onLoadMoreData(view);
            }
        };
    }

    /* ======================================= 多状态切换 =========================================*/
    @Override
    public void showLoading() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    @Override
    public void showContent() {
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

    public void showEmpty(String empty) {
        // Sets the text only when an empty text view was found, then switches to the empty state
        // either way.
        if (multiStateViewEmpty != null) {
            multiStateViewEmpty.setText(empty);
        }
        showEmpty();
    }

    @Override
    public void showError(String msg) {
        // The message is ignored; only the error state is shown.
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
    }

    protected void changeFooterStatus(AbsFooterAdapter adapter, AbsFooterAdapter.LoadingFooter.FooterState status) {
        // The refresh indicator is hidden even when adapter is null.
        if (adapter != null) {
            adapter.changeFooterStatus(status);
        }
        hideRefreshLayout();
    }

    protected void hideRefreshLayout() {
        if (refreshLayout != null) {
            // finishRefresh runs SHORT_DELAY_MILLIS (300 ms) after this call, not immediately, on the
            // layout taken now: by then the view may be unbound and the field null.
            final MaterialRefreshLayout layout = refreshLayout;
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.finishRefresh();
                }
            }, SHORT_DELAY_MILLIS);
        }
    }

    protected void onLoadMoreData(View view) {

    }

    protected void onScroll2Down() {

    }

    protected void onScroll2Up() {

    }

    public void toRefresh() {
    }

    protected void onRetry() {
    }

    public void willBeDisplayed() {
        // Fades the container in; does nothing when the layout has no fragment_container.
        if (fragmentContainer != null) {
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fragmentContainer.startAnimation(fadeIn);
        }
    }

    public void willBeHidden() {
        // Mirror of willBeDisplayed, running the fade-out animation instead.
        if (fragmentContainer != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            fragmentContainer.startAnimation(fadeOut);
        }
    }

    public void onNavPositionChange(int y) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With its own toolbar the fragment passes that toolbar's menu to super in place of the
        // host's options menu.
        super.onCreateOptionsMenu(toolbarView != null ? toolbarView.getMenu() : menu, inflater);
    }
}
