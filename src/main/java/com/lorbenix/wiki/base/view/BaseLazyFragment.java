package com.lorbenix.wiki.base.view;

import android.os.Bundle;
import android.view.View;

import com.lorbenix.wiki.base.presenter.JmPresenter;

/**
 * Calls onFirstUserVisible the first time the fragment is visible with its views and presenter
 * ready, and onUserVisible on every later visibility. A new view starts over with
 * onFirstUserVisible.
 */
public abstract class BaseLazyFragment<T extends JmPresenter> extends MVPBaseFragment<T> {

    private boolean isPrepared = false;
    private boolean isFirstVisible = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        // A visibility hint that came before the view was ready is acted on now.
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared) {
            dispatchUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isFirstVisible = true;
    }

    private void dispatchUserVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();
}
