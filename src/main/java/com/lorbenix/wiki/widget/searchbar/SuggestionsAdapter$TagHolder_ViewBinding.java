/*
 * Connects a TagHolder to its layout: the constructor finds the TagGroup with id search_tag under
 * source and stores it in searchTag, and unbind sets that field back to null. Target is cleared on
 * the first unbind, so calling unbind again throws IllegalStateException.
 */
package com.lorbenix.wiki.widget.searchbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.widget.TagGroup;

public class SuggestionsAdapter$TagHolder_ViewBinding implements Unbinder {
  private SuggestionsAdapter.TagHolder target;

  @UiThread
  public SuggestionsAdapter$TagHolder_ViewBinding(SuggestionsAdapter.TagHolder target, View source) {
    this.target = target;

    target.searchTag = Utils.findRequiredViewAsType(source, R.id.search_tag, "field 'searchTag'", TagGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionsAdapter.TagHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTag = null;
  }
}
