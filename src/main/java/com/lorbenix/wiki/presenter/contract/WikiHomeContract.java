/*
 * Pairs the wiki home view with its presenter. The presenter fetches data with no arguments, and
 * the view binds the WikiBean result.
 */
package com.lorbenix.wiki.presenter.contract;

import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.view.JmView;
import com.lorbenix.wiki.bean.wiki.WikiBean;

public class WikiHomeContract {

    public interface View extends JmView {

        void bindDataToView(WikiBean wikiBean);
    }

    public interface Presenter extends JmPresenter<View> {

        void getNetData();
    }
}
