/*
 * Binds MVPBaseFragment's optional view fields within a given root view and clears them again.
 * fragmentContainer uses plain findViewById, so it is typed only as View, while the rest use
 * findOptionalViewAsType; each field stays null when its id is absent. unbind nulls all eight
 * fields and forgets the target, and a second call throws IllegalStateException.
 */
package com.lorbenix.wiki.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.widget.jmrefresh.MaterialRefreshLayout;
import com.kennyc.view.MultiStateView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MVPBaseFragment_ViewBinding implements Unbinder {
  private MVPBaseFragment target;

  @UiThread
  public MVPBaseFragment_ViewBinding(MVPBaseFragment target, View source) {
    this.target = target;

    target.fragmentContainer = source.findViewById(R.id.fragment_container);
    target.toolbarView = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbarView'", Toolbar.class);
    target.toolbarTitleView = Utils.findOptionalViewAsType(source, R.id.toolbar_title, "field 'toolbarTitleView'", TextView.class);
    target.toolbarTabs = Utils.findOptionalViewAsType(source, R.id.toolbar_tabs, "field 'toolbarTabs'", MagicIndicator.class);
    target.toolbarAppbar = Utils.findOptionalViewAsType(source, R.id.toolbar_appbar, "field 'toolbarAppbar'", AppBarLayout.class);
    target.multiStateView = Utils.findOptionalViewAsType(source, R.id.multiStateView, "field 'multiStateView'", MultiStateView.class);
    target.refreshLayout = Utils.findOptionalViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", MaterialRefreshLayout.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MVPBaseFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.toolbarView = null;
    target.toolbarTitleView = null;
    target.toolbarTabs = null;
    target.toolbarAppbar = null;
    target.multiStateView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
