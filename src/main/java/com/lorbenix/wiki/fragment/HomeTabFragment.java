/*
 * Builds the home screen's tab pager from a tab list loaded by HomeFragmentPresenter. On first
 * visibility it calls getTabs. setTabs turns each returned row into a title and, depending on its
 * jt value, into a HomeFragment or WebViewFragment page whose arguments carry jt and ji. A title
 * indicator in the toolbar follows the pager through the page-change callbacks, and clicking a
 * title moves the pager. The page last selected is remembered so that toRefresh can be forwarded
 * to it.
 */
package com.lorbenix.wiki.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lorbenix.android.http.mode.CacheResult;
import com.lorbenix.android.http.subscriber.SchedulersCompat;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.FragmentPageAdapter;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.BaseLazyFragment;
import com.lorbenix.wiki.base.view.MVPBaseFragment;
import com.lorbenix.wiki.bean.home.HomeListBean;
import com.lorbenix.wiki.bean.home.HomeTabBean;
import com.lorbenix.wiki.bean.home.HomeTabsBean;
import com.lorbenix.wiki.presenter.HomeFragmentPresenter;
import com.lorbenix.wiki.presenter.contract.HomeFragmentContract;
import com.lorbenix.wiki.utils.Utils;
import com.lorbenix.wiki.utils.ViewUtils;
import com.lorbenix.wiki.utils.transformer.BackgroundToForegroundTransformer;
import com.lorbenix.wiki.widget.vpadapter.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import rx.Observable;
import rx.functions.Action1;

@InjectPresenter(HomeFragmentPresenter.class)
public class HomeTabFragment extends BaseLazyFragment<HomeFragmentPresenter> implements HomeFragmentContract.View, ViewPager.OnPageChangeListener {
    @BindView(R.id.vp_home_tab)
    ViewPager tabViewPager;

    private CommonNavigator commonNavigator;

    /**
     * These are jt values from the tab list: 1 builds a HomeFragment page and 2 builds a
     * WebViewFragment page.
     */
    public static final int HOME_TAB_GAME = 1;
    public static final int HOME_TAB_WEB = 2;

    private FragmentPageAdapter adapter;
    /**
     * Tab titles in row order, read by the indicator adapter, whose count is zero while this is
     * null.
     */
    private ArrayList<String> titles;
    /**
     * Page last reported by onPageSelected; it is null until the first selection.
     */
    private MVPBaseFragment currentFragment;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_home_tab_layout, container, false);
    }

    /**
     * Clears the menu first so that items put there by other fragments do not stay alongside the
     * home menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.home_menu, menu);
    }

    /**
     * Search is handled here and reported as consumed; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retvalue = true;
        switch (item.getItemId()) {
            case R.id.home_search:
                Navigator.navigatorToSearch();
                break;
            default:
                retvalue = super.onOptionsItemSelected(item);
        }
        return retvalue;
    }

    /**
     * A failed request replaces the screen with the error view; onRetry then asks for the tabs
     * again.
     */
    @Override
    public void onRequestError(boolean isToCache) {
        showError("");
    }

    @Override
    public void onRefreshData(HomeListBean data) {

    }

    @Override
    public void onMoreData(HomeListBean data) {

    }

    @Override
    protected void onFirstUserVisible() {
        mPresenter.getTabs();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void uiInit(View view) {
        toolbarView.inflateMenu(R.menu.home_menu);
        onTitleChanged(getStringFromRes(R.string.name_navbottom_home), Color.WHITE);
        adapter = new FragmentPageAdapter(getChildFragmentManager());
        // Passing true makes the pager draw pages in reverse order for the transformer.
        tabViewPager.setPageTransformer(true, new BackgroundToForegroundTransformer());
        tabViewPager.setAdapter(adapter);
        tabViewPager.setPageMargin(ViewUtils.getPageMargin(4));
        tabViewPager.addOnPageChangeListener(this);
        // Keeps two pages on each side of the current one alive, so up to five tab fragments stay
        // loaded.
        tabViewPager.setOffscreenPageLimit(2);
        initIndicator();
        tabViewPager.setCurrentItem(0);
        // The loading view stays until setTabs shows either the content or an error.
        showLoading();
    }


    /**
     * The navigator is built before any tabs exist. getCount reads titles when the navigator is
     * refreshed, so setTabs only has to fill titles and call notifyDataSetChanged.
     */
    private void initIndicator() {
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_606060));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_45b783));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(-50);
                indicator.setColors(getResources().getColor(R.color.color_45b783));
                return indicator;
            }
        });
        toolbarTabs.setNavigator(commonNavigator);
    }


    /**
     * Changes visibility only when it differs from the requested state; if toolbarTabs is null,
     * nothing happens.
     */
    @Override
    public void isShowTab(boolean show) {
        if(toolbarTabs != null){
            if(show){
                if(toolbarTabs.getVisibility() == View.GONE){
                    toolbarTabs.setVisibility(View.VISIBLE);
                }
            }else{
                if(toolbarTabs.getVisibility() == View.VISIBLE){
                    toolbarTabs.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Rows come from the cached result, and with no rows the error view is shown. This call makes
     * the tab bar visible only for two or more rows; for example, a single row still gets a page,
     * but the bar's visibility is left as it was.
     */
    @Override
    public void setTabs(CacheResult<HomeTabsBean> tabs) {
        List<HomeTabBean> rows = tabs.getCacheData().getRows();
        if (rows != null && rows.size() > 0) {
            if (rows.size() >= 2) {
                isShowTab(true);
            }
            FragmentPagerItems.Creator itemsCreator = new FragmentPagerItems.Creator(Utils.getContext());
            if(titles == null) {
                titles = new ArrayList<>();
            }
            // Each row adds its title, and adds a page only when jt is one of the two constants;
            // the page's bundle carries jt and ji, and HomeFragment reads ji from it.
            for (HomeTabBean bean : rows) {
                String ji = bean.getJi();
                int jt = bean.getJt();
                String tagName = bean.getTagName();
                titles.add(tagName);
                Bundle bundle = new Bundle();
                bundle.putInt("jt", jt);
                bundle.putString("ji", ji);
                if (jt == HOME_TAB_GAME) {
                    itemsCreator.add(tagName, HomeFragment.class, bundle);
                } else if (jt == HOME_TAB_WEB) {
                    itemsCreator.add(tagName, WebViewFragment.class, bundle);
                }
            }
            // Rebuilds the indicator from the filled titles, then hands the created pages to the
            // pager adapter.
            commonNavigator.notifyDataSetChanged();
            adapter.setPages(itemsCreator.create());
            // show the content after a short delay
            Observable.timer(300,TimeUnit.MILLISECONDS)
                    .compose(SchedulersCompat.<Long>applyIoSchedulers())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            showContent();
                        }
                    });
         } else {
            showError("");
        }
    }

    @Override
    public void toRefresh() {
        // The pager reports no selection for the page it opens with, so until a page has been
        // selected the page on screen is taken from the adapter.
        if (currentFragment == null && adapter != null) {
            currentFragment = (MVPBaseFragment) adapter.getPage(tabViewPager.getCurrentItem());
        }
        // The refresh is forwarded only when a page is known; otherwise nothing happens.
        if(currentFragment != null){
            currentFragment.toRefresh();
        }
    }

    @Override
    public void onLoad2Normal() {

    }

    /**
     * Retrying from the error view asks the presenter for the tab list again.
     */
    @Override
    protected void onRetry() {
        mPresenter.getTabs();
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part of a programmatically initiated smooth scroll or a user initiated touch
     * scroll.
     *
     * @param position             Position index of the first page currently being displayed. Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes scroll progress to the toolbar indicator so its line follows the swipe.
        toolbarTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step, then records the adapter's page at the same position as the
        // target for toRefresh.
        toolbarTabs.onPageSelected(position);
        if (adapter != null) {
            currentFragment = (MVPBaseFragment) adapter.getPage(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Scroll state changes go to the indicator as well, completing the three callbacks it
        // tracks.
        toolbarTabs.onPageScrollStateChanged(state);
    }
}
