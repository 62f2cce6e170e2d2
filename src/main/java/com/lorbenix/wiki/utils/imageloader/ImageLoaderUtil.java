/*
 * Hands each request's URL and view to Glide through a lazily created shared instance.
 */
package com.lorbenix.wiki.utils.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Loads images with Glide; every type is loaded the same way.
 */
public class ImageLoaderUtil implements BaseImageLoaderStrategy {

    /**
     * Created on the first getInstance call and reused after.
     */
    private static ImageLoaderUtil instance;

    public static ImageLoaderUtil getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtil();
        }
        return instance;
    }

    @Override
    public void loadImage(Context ctx, ImageLoader img) {
        // Glide.with(ctx) ties the load to the lifecycle of ctx.
        Glide.with(ctx).load(img.getUrl()).into(img.getImgView());
    }
}
