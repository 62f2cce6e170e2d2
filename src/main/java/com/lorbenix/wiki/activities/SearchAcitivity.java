/*
 * Hosts a search screen with two swipeable tabs, one for content and one for games, under a search
 * bar. After creation the presenter loads recommendation data, which comes back through
 * addSearchRecommendData and is handed to the bar. uiInit builds the tab titles, the pager adapter
 * and the tab indicator in that order, and pager events are forwarded to toolbarTabs so the
 * indicator follows swipes. A confirmed query is pushed to both tab fragments through the
 * ToSearchListent interface, and their references are taken from the adapter the first time a
 * query arrives.
 */
package com.lorbenix.wiki.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.MVPBaseActivity;
import com.lorbenix.wiki.base.view.MVPBaseFragment;
import com.lorbenix.wiki.bean.search.SearchRecommendBean;
import com.lorbenix.wiki.fragment.SearchContentFragment;
import com.lorbenix.wiki.fragment.SearchGameFragment;
import com.lorbenix.wiki.presenter.SearchPresenter;
import com.lorbenix.wiki.presenter.contract.SearchContract;
import com.lorbenix.wiki.utils.Utils;
import com.lorbenix.wiki.utils.ViewUtils;
import com.lorbenix.wiki.utils.transformer.BackgroundToForegroundTransformer;
import com.lorbenix.wiki.widget.searchbar.MaterialSearchBar;
import com.lorbenix.wiki.widget.vpadapter.v4.FragmentPagerItemAdapter;
import com.lorbenix.wiki.widget.vpadapter.v4.FragmentPagerItems;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@InjectPresenter(SearchPresenter.class)
public class SearchAcitivity extends MVPBaseActivity<SearchPresenter> implements SearchContract.View, MaterialSearchBar.OnSearchActionListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.search)
    public MaterialSearchBar searchBar;
    @BindView(R.id.search_tab)
    ViewPager tabViewPager;
    /**
     * Labels for the indicator, in the same order as the adapter pages; null until setTabTitles
     * runs.
     */
    private ArrayList<String> titles;
    private CommonNavigator commonNavigator;
    private MVPBaseFragment currentFragment;
    /**
     * Last non-empty query confirmed in the search bar.
     */
    private String searchSuggestion;
    private FragmentPagerItemAdapter adapter;

    /**
     * Cached on the first confirmed search by checkListener from adapter page 0 (content) and page
     * 1 (game).
     */
    private ToSearchListent contentListener;
    private ToSearchListent gameListener;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views that addSearchRecommendData touches are already set up
        // when the result arrives.
        mPresenter.loadSearchRecommendData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_layout;
    }

    @Override
    public void uiInit() {
        if (toolbarTabs != null)
            toolbarTabs.setVisibility(View.VISIBLE);
        searchBar.setOnSearchActionListener(this);
        onTitleChanged(getStringFromRes(R.string.name_navbottom_home), Color.WHITE);
        // Titles must exist before initIndicator, whose adapter reads them for its count and
        // labels.
        setTabTitles();
        setAdapter();
        tabViewPager.setPageTransformer(true, new BackgroundToForegroundTransformer());
        tabViewPager.setPageMargin(ViewUtils.getPageMargin(4));
        tabViewPager.addOnPageChangeListener(this);
        // With only two pages, a limit of 2 keeps both fragments alive, so both can receive a
        // query while only one is visible.
        tabViewPager.setOffscreenPageLimit(2);
        tabViewPager.setCurrentItem(0);
        initIndicator();
    }

    private void setAdapter() {
        // Page order matters: checkListener treats index 0 as the content page and index 1 as the
        // game page.
        FragmentPagerItems pages = FragmentPagerItems.with(this)
                .add(R.string.title_search_content, SearchContentFragment.class)
                .add(R.string.title_search_game, SearchGameFragment.class)
                .create();
        adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);
        tabViewPager.setAdapter(adapter);
    }

    private void setTabTitles() {
        titles = new ArrayList<>();
        titles.add(getStringFromRes(R.string.title_search_content));
        titles.add(getStringFromRes(R.string.title_search_game));
    }

    private void initIndicator() {
        commonNavigator = new CommonNavigator(WikiApplication.getContext());
        // Adjust mode spreads the titles evenly across the navigator width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null check keeps the indicator empty instead of failing if titles has not
                // been built yet.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_606060));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_404040));
                simplePagerTitleView.setText(titles.get(index));

                // 单击跳转到对应的Fragment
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
                TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
                indicator.setLineColor(getColorFromRes(R.color.white));
                // Reverse flips the triangle marker to the other edge; line height is 1 pixel.
                indicator.setReverse(true);
                indicator.setLineHeight(1);
                return indicator;
            }
        });
        toolbarTabs.setNavigator(commonNavigator);
        // Called after attaching the navigator so it builds its title views from the adapter.
        commonNavigator.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(boolean isToCache) {
    }

    @Override
    public void addSearchRecommendData(SearchRecommendBean searchRecommendBean) {
        searchBar.setSearchRecommendData(searchRecommendBean);
    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // Null or empty text is ignored, so neither tab is searched and searchSuggestion keeps its
        // previous value.
        if (!TextUtils.isEmpty(text)) {
            // Listeners must be resolved here, before the two onSearch calls below.
            checkListener();
            searchSuggestion = text.toString();
            contentListener.onSearch(text);
            gameListener.onSearch(text);
        }
    }

    @Override
    public void onBackClick() {
        // Suggestions are saved before finish so the history outlives this screen.
        searchBar.saveSuggestion();
        finish();
    }

    private void checkListener() {
        if (contentListener == null) {
            // The cast requires each page fragment to implement ToSearchListent; otherwise it
            // throws ClassCastException on the first search.
            contentListener = (ToSearchListent) adapter.getPage(0);
        }
        if (gameListener == null) {
            gameListener = (ToSearchListent) adapter.getPage(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // These three callbacks only relay pager state so the indicator triangle and title colors
        // track the current page.
        toolbarTabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        toolbarTabs.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        toolbarTabs.onPageScrollStateChanged(state);
    }

    /**
     * Starts the search screen from a context that need not be an Activity, which is why the
     * new-task flag is set; Android requires that flag when starting an activity from a
     * non-Activity context.
     */
    public static void navSearch() {

        Intent intent = new Intent();
        intent.setClass(Utils.getContext(), SearchAcitivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }

    /**
     * Implemented by the tab fragments to receive each confirmed query.
     */
    public interface ToSearchListent {
        public void onSearch(CharSequence s);
    }
}
