/*
 * Contract between a screen and its presenter: attach, detach and fetch the presenter, plus
 * switching among loading, content, empty and error displays.
 */
package com.lorbenix.wiki.base.view;

import com.lorbenix.wiki.base.presenter.JmPresenter;

/**
 * Description: 提供attachPresenter getPresenter及加载显示的相关接口
 */
public interface JmView<T extends JmPresenter> {

    T attachPresenter();

    void detachPresenter();

    T getPresenter();

    void showLoading();

    void showContent();

    void showEmpty();

    void showError(String error);

    void onRequestError(boolean isErrorBackKey);
}
