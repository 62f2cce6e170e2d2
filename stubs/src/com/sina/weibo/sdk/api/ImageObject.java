// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.ImageObject): the picture of a Weibo
// share, kept as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    /** The JPEG quality of the share's pictures (this stand-in's own choice). */
    public static final int JPEG_QUALITY = 90;

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        imageData = out.toByteArray();
    }
}
