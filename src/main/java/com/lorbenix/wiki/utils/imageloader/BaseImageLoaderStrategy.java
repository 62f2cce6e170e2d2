package com.lorbenix.wiki.utils.imageloader;

import android.content.Context;

/**
 * Description：图片加载管理类.
 */
public interface BaseImageLoaderStrategy {

    /**
     * 加载图片
     *
     * @param ctx
     * @param img
     */
    public void loadImage(Context ctx, ImageLoader img);
}
