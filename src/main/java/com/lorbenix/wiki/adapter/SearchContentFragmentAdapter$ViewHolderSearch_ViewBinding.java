/*
 * Looks up the five text views of a content search row by id and stores them in the holder's
 * public fields, then clears them again on unbind. The constructor runs once per holder. After
 * that, unbind nulls both the stored target and its fields, so a second unbind call throws.
 */
package com.lorbenix.wiki.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenix.wiki.R;

public class SearchContentFragmentAdapter$ViewHolderSearch_ViewBinding implements Unbinder {
  private SearchContentFragmentAdapter.ViewHolderSearch target;

  @UiThread
  public SearchContentFragmentAdapter$ViewHolderSearch_ViewBinding(
      SearchContentFragmentAdapter.ViewHolderSearch target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or is not a TextView, and the
    // quoted field name appears in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.item_search_title, "field 'title'", TextView.class);
    target.source = Utils.findRequiredViewAsType(source, R.id.item_search_source, "field 'source'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_search_time, "field 'time'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.item_search_comment_count, "field 'commentCount'", TextView.class);
    target.agreeCount = Utils.findRequiredViewAsType(source, R.id.item_search_agree_count, "field 'agreeCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchContentFragmentAdapter.ViewHolderSearch target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.source = null;
    target.time = null;
    target.commentCount = null;
    target.agreeCount = null;
  }
}
