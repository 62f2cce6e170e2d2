/*
 * Pairs the search landing view with its presenter. The presenter loads recommendation data
 * without arguments, and the view receives a SearchRecommendBean.
 */
package com.lorbenix.wiki.presenter.contract;

import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.view.JmView;
import com.lorbenix.wiki.bean.search.SearchRecommendBean;

public class SearchContract {

    public interface View extends JmView {

        void addSearchRecommendData(SearchRecommendBean result);

    }

    public interface Presenter extends JmPresenter<View> {

        void loadSearchRecommendData();

    }
}
