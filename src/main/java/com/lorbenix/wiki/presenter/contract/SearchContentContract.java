/*
 * Pairs a content search view with its presenter. The presenter runs a search for a numeric type
 * and query text, and the view receives a ContentSearchBean.
 */
package com.lorbenix.wiki.presenter.contract;

import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.view.JmView;
import com.lorbenix.wiki.bean.search.ContentSearchBean;

public class SearchContentContract {

    public interface View extends JmView {

        void onSearchResult(ContentSearchBean contentSearchBean);

    }

    public interface Presenter extends JmPresenter<View> {

        void loadSearchItemData(int searchType, CharSequence searchText);

    }
}
