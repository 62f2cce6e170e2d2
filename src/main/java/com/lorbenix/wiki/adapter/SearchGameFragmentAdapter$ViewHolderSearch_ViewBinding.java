/*
 * Looks up the icon and the three text views of a game search row by id and stores them in the
 * holder's fields; unbind sets them back to null. The constructor binds each field once, and
 * unbind can run only once, because the target is cleared on the first call.
 */
package com.lorbenix.wiki.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbenix.wiki.R;

public class SearchGameFragmentAdapter$ViewHolderSearch_ViewBinding implements Unbinder {
  private SearchGameFragmentAdapter.ViewHolderSearch target;

  @UiThread
  public SearchGameFragmentAdapter$ViewHolderSearch_ViewBinding(
      SearchGameFragmentAdapter.ViewHolderSearch target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or has a different view type, and the
    // quoted field name appears in the message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.item_gamepic_pic, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_gamepic_wiki, "field 'title'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.item_gamepic_subnum, "field 'num'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.item_gamepic_check, "field 'check'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGameFragmentAdapter.ViewHolderSearch target = this.target;
    // A null target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.num = null;
    target.check = null;
  }
}
