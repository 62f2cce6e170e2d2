// Stand-in for the MultiStateView library (com.kennyc.view.MultiStateView): a FrameLayout that
// shows exactly one of its content (the child declared in XML), loading, empty and error views.
// The state views are layouts named by the attributes msv_loadingView, msv_emptyView and
// msv_errorView; msv_viewState gives the first state (content unless set). The attributes are
// declared in res/values/stubs_attrs.xml.
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorbenix.wiki.R;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View mContentView;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private int mViewState;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        LayoutInflater inflater = LayoutInflater.from(context);
        mLoadingView = inflateState(inflater, a, R.styleable.MultiStateView_msv_loadingView);
        mEmptyView = inflateState(inflater, a, R.styleable.MultiStateView_msv_emptyView);
        mErrorView = inflateState(inflater, a, R.styleable.MultiStateView_msv_errorView);
        mViewState = a.getInt(R.styleable.MultiStateView_msv_viewState, VIEW_STATE_CONTENT);
        a.recycle();
        for (View view : new View[]{mLoadingView, mEmptyView, mErrorView}) {
            if (view != null) {
                addView(view);
            }
        }
    }

    private View inflateState(LayoutInflater inflater, TypedArray a, int index) {
        int layout = a.getResourceId(index, 0);
        return layout == 0 ? null : inflater.inflate(layout, this, false);
    }

    /** The first child that is not a state view is the content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContentView == null && child != mLoadingView && child != mEmptyView && child != mErrorView) {
            mContentView = child;
        }
        super.addView(child, index, params);
        showState();
    }

    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_LOADING:
                return mLoadingView;
            case VIEW_STATE_EMPTY:
                return mEmptyView;
            case VIEW_STATE_ERROR:
                return mErrorView;
            default:
                return mContentView;
        }
    }

    /** A state without a view is ignored. */
    public void setViewState(int state) {
        if (getView(state) != null) {
            mViewState = state;
            showState();
        }
    }

    private void showState() {
        for (int state = VIEW_STATE_CONTENT; state <= VIEW_STATE_LOADING; state++) {
            View view = getView(state);
            if (view != null) {
                view.setVisibility(state == mViewState ? VISIBLE : GONE);
            }
        }
    }
}
