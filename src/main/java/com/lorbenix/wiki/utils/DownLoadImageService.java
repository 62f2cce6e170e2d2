/*
 * Writes a copy of one URL's image into the app's pictures folder and reports the result through
 * the callback. run names the file after the MD5 digest of the URL plus an extension taken from
 * its path. An existing file is reported as a repeat. Otherwise Glide fetches the original-size
 * image and the bytes are copied out. An exception removes the partial copy and reports failure,
 * and success is reported after both streams are closed.
 */
package com.lorbenix.wiki.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Saves the image of a URL into the app's picture folder, once per URL. Run it on a worker
 * thread; the callback is called on that thread.
 */
public class DownLoadImageService implements Runnable {

    private final Context context;
    private final String url;
    private final ImageDownLoadCallBack callBack;

    public DownLoadImageService(Context context, String url, ImageDownLoadCallBack callBack) {
        this.context = context;
        this.url = url;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        File target = null;
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files folder is used instead.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            // Signum 1 keeps the digest non-negative, and toString(16) drops leading zeros, so a
            // name may be shorter than 32 hex digits; the same URL always gives the same name.
            String hash = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
            target = new File(dir, hash + extension(url));
            if (target.exists()) {
                callBack.onRepeatedDownload();
                return;
            }
            // Glide's download lands in its disk cache; the file is copied from there.
            File cached = Glide.with(context).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            // The folder is created only after the download has finished.
            dir.mkdirs();
            InputStream in = new FileInputStream(cached);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                Utils.closeQuietly(in);
                Utils.closeQuietly(out);
            }
        } catch (Exception e) {
            // target is null only when the failure came before the name was built; otherwise a
            // half-written copy is removed so a retry is not reported as a repeat.
            if (target != null) {
                target.delete();
            }
            callBack.onDownLoadFailed();
            return;
        }
        callBack.onDownLoadSuccess(target);
    }

    private static String extension(String url) {
        // Query and fragment are cut off and case ignored, so "a.PNG?w=1" gives ".png"; anything
        // unmatched falls back to ".jpg".
        String path = url.split("[?#]")[0].toLowerCase();
        for (String ext : new String[]{".png", ".gif", ".webp", ".jpeg"}) {
            if (path.endsWith(ext)) {
                return ext;
            }
        }
        return ".jpg";
    }

    public interface ImageDownLoadCallBack {
        void onDownLoadSuccess(File file);

        void onDownLoadFailed();

        void onRepeatedDownload();
    }
}
