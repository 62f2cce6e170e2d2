/*
 * Connects a TitleHolder to its layout: the constructor finds the TextView with id search_title
 * under source and stores it in searchTitle, and unbind sets that field back to null. Target is
 * cleared on the first unbind, so calling unbind again throws IllegalStateException.
 */
package com.lorbenix.wiki.widget.searchbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenix.wiki.R;

public class SuggestionsAdapter$TitleHolder_ViewBinding implements Unbinder {
  private SuggestionsAdapter.TitleHolder target;

  @UiThread
  public SuggestionsAdapter$TitleHolder_ViewBinding(SuggestionsAdapter.TitleHolder target,
      View source) {
    this.target = target;

    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionsAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTitle = null;
  }
}
