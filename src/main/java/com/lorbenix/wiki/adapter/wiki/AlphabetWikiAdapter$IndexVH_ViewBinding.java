/*
 * Wires the two text views of an alphabet index title holder to their layout ids and clears them
 * again: the constructor looks up each required view in the source view and assigns it onto the
 * target holder, and unbind sets those fields back to null.
 */
package com.lorbenix.wiki.adapter.wiki;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenix.wiki.R;

public class AlphabetWikiAdapter$IndexVH_ViewBinding implements Unbinder {
  private AlphabetWikiAdapter.IndexVH target;

  @UiThread
  public AlphabetWikiAdapter$IndexVH_ViewBinding(AlphabetWikiAdapter.IndexVH target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_wiki_title, "field 'title'", TextView.class);
    target.sub = Utils.findRequiredViewAsType(source, R.id.tv_wiki_sub, "field 'sub'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlphabetWikiAdapter.IndexVH target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once; target is cleared before the fields so this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.sub = null;
  }
}
