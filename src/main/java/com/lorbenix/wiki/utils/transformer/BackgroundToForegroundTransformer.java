/*
 * Scales and shifts each page about its centre, after ABaseTransformer has reset it.
 */
package com.lorbenix.wiki.utils.transformer;

import android.view.View;

/**
 * The incoming page grows from the background into the foreground.
 */
public class BackgroundToForegroundTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float height = view.getHeight();
        final float width = view.getWidth();
        // Pages at negative positions stay full size. At position 0.2 the scale is 0.8, and at 0.6
        // it is 0.4, raised to the 0.5 floor.
        final float scale = Math.max(position < 0 ? 1f : Math.abs(1f - position), 0.5f);

        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(width * 0.5f);
        view.setPivotY(height * 0.5f);
        // Replaces the base translation: position -0.5 gives -0.5 width, position 0.4 gives -0.1
        // width.
        view.setTranslationX(position < 0 ? width * position : -width * position * 0.25f);
    }
}
