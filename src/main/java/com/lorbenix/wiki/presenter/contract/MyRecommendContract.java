/*
 * Pairs a recommendation view with its presenter. The presenter fetches wiki data for a source
 * string and can subscribe, and the view binds the resulting WikiBean.
 */
package com.lorbenix.wiki.presenter.contract;

import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.view.JmView;
import com.lorbenix.wiki.bean.wiki.WikiBean;

public class MyRecommendContract {
    public interface View extends JmView {

        void onBindDataToView(WikiBean wikiBean);

    }

    public interface Presenter extends JmPresenter<View> {

        void getNetData(String source);

        void subWiki();
    }
}
