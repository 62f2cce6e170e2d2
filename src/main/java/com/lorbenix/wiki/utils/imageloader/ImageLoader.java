/*
 * Read-only holder for one image request, filled through the nested Builder and read by a loading
 * strategy such as ImageLoaderUtil.
 */
package com.lorbenix.wiki.utils.imageloader;

import android.widget.ImageView;

/**
 * One image request: the URL, the view to show it in, and a size class (type).
 */
public class ImageLoader {

    private final int type;
    private final String url;
    private final ImageView imgView;

    private ImageLoader(Builder builder) {
        this.type = builder.type;
        this.url = builder.url;
        this.imgView = builder.imgView;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImgView() {
        return imgView;
    }

    /**
     * Each setter returns the builder for chaining. Fields never set stay 0 or null, and build
     * takes the values present at that moment, so one builder can make several requests.
     */
    public static class Builder {
        private int type;
        private String url;
        private ImageView imgView;

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imgView(ImageView imgView) {
            this.imgView = imgView;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
