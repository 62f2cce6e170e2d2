/*
 * Binds the preview screen's six views by id to the activity's fields, and later clears them, on
 * top of the base activity's bindings. Each lookup uses findRequiredViewAsType, which fails with a
 * message naming the field if the id is missing or the view has the wrong type. The first unbind
 * nulls the fields and the stored target, so a second call throws.
 */
package com.lorbenix.wiki.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.view.MVPBaseActivity_ViewBinding;
import com.lorbenix.wiki.widget.PhotoViewPager;

public class ImagePreviewActivity_ViewBinding extends MVPBaseActivity_ViewBinding {
  private ImagePreviewActivity target;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // With no root given, views are looked up from the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPager'", PhotoViewPager.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.image_preview_back, "field 'mBack'", ImageView.class);
    target.mIndex = Utils.findRequiredViewAsType(source, R.id.image_preview_index, "field 'mIndex'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.image_preview_count, "field 'mCount'", TextView.class);
    target.mReport = Utils.findRequiredViewAsType(source, R.id.image_preview_report, "field 'mReport'", ImageView.class);
    target.mTvSaveImage = Utils.findRequiredViewAsType(source, R.id.image_save, "field 'mTvSaveImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImagePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind fail at the check above.
    this.target = null;

    target.mViewPager = null;
    target.mBack = null;
    target.mIndex = null;
    target.mCount = null;
    target.mReport = null;
    target.mTvSaveImage = null;

    // The base class bindings are released last, after this class's own fields.
    super.unbind();
  }
}
