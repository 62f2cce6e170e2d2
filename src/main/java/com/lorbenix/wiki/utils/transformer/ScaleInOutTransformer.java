/*
 * Shrinks a page to 1 - |position| on both axes around a mid-height edge pivot: position -0.25
 * gives 0.75, pivoted on the left edge.
 */
package com.lorbenix.wiki.utils.transformer;

import android.view.View;

/**
 * 3D效果页面切换（缩进）.
 */
public class ScaleInOutTransformer extends ABaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position < 0f ? 0f : view.getWidth());
		view.setPivotY(view.getHeight() / 2.0f);
		float scale = position < 0f ? position + 1f : 1f - position;
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
}
