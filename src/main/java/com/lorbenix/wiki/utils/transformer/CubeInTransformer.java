/*
 * Turns a page about one vertical edge by -90° per unit of position: at 0.5, it pivots on the left
 * edge and turns -45°.
 */
package com.lorbenix.wiki.utils.transformer;

import android.view.View;

/**
 * 3D效果页面切换（进入）.
 */
public class CubeInTransformer extends ABaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		view.setPivotX(position > 0 ? 0 : view.getWidth());
		view.setPivotY(0);
		view.setRotationY(-90f * position);
	}

	@Override
	public boolean isPagingEnabled() {
		return true;
	}
}
