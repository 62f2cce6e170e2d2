/*
 * Binds MVPBaseActivity's optional view fields by id and clears them again. The one-argument
 * constructor searches the window's decor view, and each lookup leaves its field null when the id
 * is absent. unbind may run once: it nulls all seven bound fields and forgets the target, and a
 * second call throws IllegalStateException.
 */
package com.lorbenix.wiki.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.widget.jmrefresh.MaterialRefreshLayout;
import com.kennyc.view.MultiStateView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MVPBaseActivity_ViewBinding implements Unbinder {
  private MVPBaseActivity target;

  @UiThread
  public MVPBaseActivity_ViewBinding(MVPBaseActivity target) {
    // Uses the decor view as the root so any view in the window, the toolbar included, can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MVPBaseActivity_ViewBinding(MVPBaseActivity target, View source) {
    this.target = target;

    target.toolbarView = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbarView'", Toolbar.class);
    target.toolbarTitleView = Utils.findOptionalViewAsType(source, R.id.toolbar_title, "field 'toolbarTitleView'", TextView.class);
    target.toolbarTitleArrow = Utils.findOptionalViewAsType(source, R.id.toolbar_arrow, "field 'toolbarTitleArrow'", ImageView.class);
    target.toolbarTabs = Utils.findOptionalViewAsType(source, R.id.toolbar_tabs, "field 'toolbarTabs'", MagicIndicator.class);
    target.multiStateView = Utils.findOptionalViewAsType(source, R.id.multiStateView, "field 'multiStateView'", MultiStateView.class);
    target.refreshLayout = Utils.findOptionalViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", MaterialRefreshLayout.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MVPBaseActivity target = this.target;
    // The target reference doubles as the bound flag: it is cleared on the first unbind, so a
    // repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarView = null;
    target.toolbarTitleView = null;
    target.toolbarTitleArrow = null;
    target.toolbarTabs = null;
    target.multiStateView = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
