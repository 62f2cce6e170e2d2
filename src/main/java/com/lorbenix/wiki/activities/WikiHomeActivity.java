/*
 * Hosts the app's home screen. A bottom navigation bar drives a three-page pager (home, wiki and
 * my), and launch or re-delivered intents are turned into a jump type (JT) and jump info (JI) that
 * switch tabs, check for updates or open another screen. uiInit builds the bar and pager, starts a
 * silent update check and then handles the launch intent; onNewIntent sends later intents through
 * the same checkIntent. Tab selection tracks the shown page in currentFragment and tells page
 * fragments when they are hidden, shown or reselected.
 */
package com.lorbenix.wiki.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.lorbenix.android.http.util.LogUtil;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.view.MVPBaseActivity;
import com.lorbenix.wiki.base.view.MVPBaseFragment;
import com.lorbenix.wiki.fragment.HomeTabFragment;
import com.lorbenix.wiki.fragment.MyFragment;
import com.lorbenix.wiki.fragment.WikiFragment;
import com.lorbenix.wiki.utils.UpdateManager;
import com.lorbenix.wiki.utils.Utils;
import com.lorbenix.wiki.widget.vpadapter.v4.FragmentPagerItemAdapter;
import com.lorbenix.wiki.widget.vpadapter.v4.FragmentPagerItems;

/**
 * 首页
 */

public class WikiHomeActivity extends MVPBaseActivity implements
        AHBottomNavigation.OnTabSelectedListener,
        AHBottomNavigation.OnNavigationPositionListener,
        UpdateManager.UpdateListener {

    @BindView(R.id.activity_home_vp)
    public AHBottomNavigationViewPager homeViewPager;

    @BindView(R.id.activity_home_bottom_nav)
    public AHBottomNavigation bottomNavigation;

    private AHBottomNavigationAdapter navigationAdapter;
    private FragmentPagerItemAdapter homeAdapter;
    private MVPBaseFragment currentFragment;
    private UpdateManager updateManager;
    /**
     * Cleared only when checkIntent sends a logged-out user to login, so later intents to the same
     * activity instance do not redirect again.
     */
    private boolean isFirst2Home = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntent(intent);
    }
    /**
     * Parses the intent with Utils.prarseScheme and stops if that gives null or JT is missing.
     * Otherwise JT picks the action: -1 with JI "to_home_check_update" runs an update check that
     * also reports when no update exists, 1003 selects the first tab, and any other value is
     * passed to Navigator together with JI.
     */
    private void checkIntent(Intent intent){
        Intent newIntent =  Utils.prarseScheme(intent);
        if(null == newIntent){
            LogUtil.e("checkIntent null");
            return;
        }
        String ji = newIntent.getStringExtra(Utils.JI);
        // -123456 is the default returned when the JT extra is absent, so it marks an intent that
        // carries no jump type.
        int jt = newIntent.getIntExtra(Utils.JT, -123456);
        if(-123456 == jt) {
            LogUtil.e("checkIntent LORBENIX_INVALID_JT:"+ji);
            return;
        }
        // A logged-out user heading anywhere but the home tab is sent to login once. Handling then
        // continues, so the jump below is still issued.
        if(1003 != jt && isFirst2Home && !Utils.hasLogin(getApplicationContext())){
            //只对非首页第一次加载的时候才会经过这里
            isFirst2Home = false;
            Navigator.navigatorToLogin(this);
        }

        if (-1 == jt) {
            if("to_home_check_update".equals(ji)){
                checkUpdate(true);
            }
        }else if (1003 == jt) {
            if (bottomNavigation != null) bottomNavigation.setCurrentItem(0, true);
        } else {
            Navigator.navigatorTo(WikiApplication.getContext(), jt, ji);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public void uiInit() {
        //设置底部导航
        int[] colors = getApplicationContext().getResources().getIntArray(R.array.bottom_nav_colors);
        navigationAdapter = new AHBottomNavigationAdapter(this, R.menu.bottom_nav_icons);
        navigationAdapter.setupWithBottomNavigation(bottomNavigation, colors);
        bottomNavigation.setDefaultBackgroundResource(R.drawable.shape_only_top_showline);
        bottomNavigation.setForceTint(true);
        bottomNavigation.setColored(false);
        bottomNavigation.setSoundEffectsEnabled(true);
        bottomNavigation.setBehaviorTranslationEnabled(true);
        bottomNavigation.setOnTabSelectedListener(this);
        bottomNavigation.setOnNavigationPositionListener(this);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setAccentColor(Color.parseColor("#45b783"));

        //初始化viewpager
        homeViewPager.setOffscreenPageLimit(3);
        FragmentPagerItems homePages = FragmentPagerItems.with(this)
                .add(R.string.name_navbottom_home, HomeTabFragment.class)
                .add(R.string.name_navbottom_wiki, WikiFragment.class)
                .add(R.string.name_navbottom_my, MyFragment.class)
                .create();
        homeAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), homePages);
        homeViewPager.setAdapter(homeAdapter);
        // false keeps the startup check silent when the app is already up to date.
        checkUpdate(false);

        //检查跳转逻辑
        checkIntent(getIntent());
    }
    @Override
    public void onRequestError(boolean isToCache) {

    }
    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        // Checked before anything changes: tapping the MyFragment tab while logged out opens login
        // and returns false, which tells the bar not to select that tab.
        MVPBaseFragment selectedFragment = (MVPBaseFragment) homeAdapter.getItem(position);
        if (selectedFragment instanceof MyFragment && !Utils.hasLogin(this)) {
            Navigator.navigatorToLogin(this);
            return false;
        }
        // Read from the pager before it moves, so this is the page being left.
        currentFragment = (MVPBaseFragment) homeAdapter.getItem(homeViewPager.getCurrentItem());
        // Tapping the tab that is already selected asks its fragment to refresh instead of
        // switching pages.
        if (wasSelected) {
            currentFragment.toRefresh();
            return true;
        } else {
            if (currentFragment != null) {
                currentFragment.willBeHidden();
            }

            // The old page is told it will be hidden before the switch and the new one that it
            // will be displayed after it. false switches without a smooth scroll.
            homeViewPager.setCurrentItem(position, false);
            currentFragment = (MVPBaseFragment) homeAdapter.getItem(position);
            currentFragment.willBeDisplayed();
        }

        return true;
    }

    @Override
    public void onPositionChange(int y) {
        // Manage the new y position
        MVPBaseFragment fragment = (MVPBaseFragment) homeAdapter.getItem(homeViewPager.getCurrentItem());
        fragment.onNavPositionChange(y);
    }

    private void checkUpdate(boolean showNoUpdateMsg) {
        // Each call creates a new UpdateManager and replaces the stored one, with this activity
        // receiving its callbacks.
        updateManager=UpdateManager.create(this);
        updateManager.update(true,showNoUpdateMsg,this);
    }

    @Override
    public void onAppUpdate(String fileSize, String tmpSize, int progress) {

    }

    @Override
    public void onAppStatus(int status) {

    }

    @Override
    public void showAppUpdate(boolean show) {
    }
}
