/*
 * Tilts a page about its top-center point by -15° per unit of position, so position 1 gives -15°,
 * after first clearing any horizontal translation.
 */
package com.lorbenix.wiki.utils.transformer;

import android.view.View;

/**
 * 3D效果页面切换（弹起）.
 */

public class RotateUpTransformer extends ABaseTransformer {
	private static final float ROT_MOD = -15f;

	@Override
	protected void onTransform(View view, float position) {
		final float width = view.getWidth();
		final float rotation = ROT_MOD * position;

		view.setPivotX(width * 0.5f);
		view.setPivotY(0);
		view.setTranslationX(0);
		view.setRotation(rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
