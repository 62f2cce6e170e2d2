/*
 * Attaches the fragment's optional recycler view on top of the base fragment's bindings and
 * detaches it again. The constructor looks the view up in the source view, and unbind nulls the
 * field before calling the base unbind. A second unbind call throws IllegalStateException.
 */
package com.lorbenix.wiki.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.view.MVPBaseFragment_ViewBinding;

public class WikiFragment_ViewBinding extends MVPBaseFragment_ViewBinding {
  private WikiFragment target;

  @UiThread
  public WikiFragment_ViewBinding(WikiFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.fragment_wiki_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WikiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
