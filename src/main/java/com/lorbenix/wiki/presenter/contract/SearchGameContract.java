/*
 * Pairs a game search view with its presenter. The presenter takes a numeric search type and query
 * text, and the view receives a GameSearchBean.
 */
package com.lorbenix.wiki.presenter.contract;

import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.view.JmView;
import com.lorbenix.wiki.bean.search.GameSearchBean;

public class SearchGameContract {

    public interface View extends JmView{

        void onSearchResult(GameSearchBean result);

    }

    public interface Presenter extends JmPresenter<View> {

        void loadSearchItemData(int searchType, CharSequence searchText);

    }

}
