/*
 * Leaves pages at negative positions in place and shifts all others left by width × position.
 */
package com.lorbenix.wiki.utils.transformer;

import android.view.View;

/**
 * 3D效果页面切换（堆叠）.
 */
public class StackTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
	}

}
