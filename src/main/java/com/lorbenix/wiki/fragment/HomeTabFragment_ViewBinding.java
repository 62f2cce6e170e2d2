/*
 * Binds HomeTabFragment's pager view on top of the base fragment's bindings and clears it again on
 * unbind.
 */
package com.lorbenix.wiki.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.view.MVPBaseFragment_ViewBinding;

public class HomeTabFragment_ViewBinding extends MVPBaseFragment_ViewBinding {

    private HomeTabFragment target;

    @UiThread
    public HomeTabFragment_ViewBinding(HomeTabFragment target, View source) {
        super(target, source);
        this.target = target;
        // Fails at bind time if the layout has no view with this id or if that view is not a
        // ViewPager.
        target.tabViewPager = Utils.findRequiredViewAsType(source, R.id.vp_home_tab, "field 'tabViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        HomeTabFragment target = this.target;
        // A second unbind throws, because the first one already cleared the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tabViewPager = null;
        super.unbind();
    }
}
