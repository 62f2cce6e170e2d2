/*
 * Connects a SuggestionHolder to its layout: the constructor finds the TextView with id
 * search_suggsetion_text under source and stores it in the holder's text field, and unbind sets
 * that field back to null. Target is cleared on the first unbind, so calling unbind again throws
 * IllegalStateException.
 */
package com.lorbenix.wiki.widget.searchbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenix.wiki.R;

public class SuggestionsAdapter$SuggestionHolder_ViewBinding implements Unbinder {
  private SuggestionsAdapter.SuggestionHolder target;

  @UiThread
  public SuggestionsAdapter$SuggestionHolder_ViewBinding(SuggestionsAdapter.SuggestionHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.search_suggsetion_text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionsAdapter.SuggestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
