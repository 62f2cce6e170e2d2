// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.WebpageObject): the link of a Weibo
// share, with its thumbnail kept as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, ImageObject.JPEG_QUALITY, out);
        thumbData = out.toByteArray();
    }
}
