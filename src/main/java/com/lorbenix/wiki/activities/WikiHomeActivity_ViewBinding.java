/*
 * Looks up the two views WikiHomeActivity uses and stores them in its public fields after the base
 * class binding, then clears them on unbind.
 */
package com.lorbenix.wiki.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.view.MVPBaseActivity_ViewBinding;

public class WikiHomeActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private WikiHomeActivity target;

  @UiThread
  public WikiHomeActivity_ViewBinding(WikiHomeActivity target) {
    // With no root view given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WikiHomeActivity_ViewBinding(WikiHomeActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is not found or the view has another type.
    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.activity_home_vp, "field 'homeViewPager'", AHBottomNavigationViewPager.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.activity_home_bottom_nav, "field 'bottomNavigation'", AHBottomNavigation.class);
  }

  @Override
  public void unbind() {
    WikiHomeActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeViewPager = null;
    target.bottomNavigation = null;

    super.unbind();
  }
}
