/*
 * Turns a page by 90° per unit of position around a mid-height pivot on one edge: at -0.5, it
 * pivots on the right edge and turns -45°.
 */
package com.lorbenix.wiki.utils.transformer;

import android.view.View;

/**
 * 3D效果页面切换（推出）.
 */
public class CubeOutTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position < 0 ? view.getWidth() : 0);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(90f * position);
	}

	@Override
	public boolean isPagingEnabled() {
		return true;
	}
}
