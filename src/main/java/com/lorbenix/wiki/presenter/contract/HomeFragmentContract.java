/*
 * Pairs the home screen's view and presenter in one MVP contract. The presenter loads the home
 * list for a tab and the tab set, and the view receives refreshed or appended list data, tab
 * visibility and the tabs.
 */
package com.lorbenix.wiki.presenter.contract;

import com.lorbenix.android.http.mode.CacheResult;
import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.base.view.JmView;
import com.lorbenix.wiki.bean.home.HomeListBean;
import com.lorbenix.wiki.bean.home.HomeTabsBean;

public class HomeFragmentContract {

    public interface View extends JmView {

        void onRefreshData(HomeListBean homeListBean);

        void onMoreData(HomeListBean homeListBean);

        void onLoad2Normal();

        void isShowTab(boolean isShowTab);

        /**
         * The tabs arrive inside the HTTP library's CacheResult wrapper, so the view gets the
         * wrapper and not a bare HomeTabsBean.
         */
        void setTabs(CacheResult<HomeTabsBean> cacheResult);

    }

    public interface Presenter extends JmPresenter<View> {

        /**
         * The tab id is passed through as given.
         */
        void getHomeList(String tabID);

        void getTabs();
    }

}
