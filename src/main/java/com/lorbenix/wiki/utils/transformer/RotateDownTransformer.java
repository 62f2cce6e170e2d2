/*
 * Tilts a page within its plane about its bottom-center point. Rotation is -15 × position × -1.25,
 * so position 1 gives 18.75° and -1 gives -18.75°.
 */
package com.lorbenix.wiki.utils.transformer;

import android.view.View;

/**
 * 3D效果页面切换（下降）.
 */
public class RotateDownTransformer extends ABaseTransformer {
	private static final float ROT_MOD = -15f;

	@Override
	protected void onTransform(View view, float position) {
		final float width = view.getWidth();
		final float height = view.getHeight();
		final float rotation = ROT_MOD * position * -1.25f;

		view.setPivotX(width * 0.5f);
		view.setPivotY(height);
		view.setRotation(rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
