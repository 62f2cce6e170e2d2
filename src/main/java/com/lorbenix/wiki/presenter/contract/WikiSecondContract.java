package com.lorbenix.wiki.presenter.contract;

import com.lorbenix.wiki.api.bean.WikiSecondBean;
import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.view.JmView;

/**
 * MVP contract for the second-level wiki page, loaded from its list URL.
 */
public class WikiSecondContract {

    public interface View extends JmView {

        void onBindDataToView(WikiSecondBean wikiSecondBean);

    }

    public interface Presenter extends JmPresenter<View> {

        void getNetData(String url);
    }
}
