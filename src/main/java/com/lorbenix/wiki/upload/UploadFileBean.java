/*
 * Holds one upload's file path, bitmap, upload URL, progress and failure flag, and forwards
 * changes to an optional ProgressListener. The uploader may call the setters from any thread,
 * because each one stores its value first and then posts the callback to the main looper.
 */
package com.lorbenix.wiki.upload;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * A file being uploaded. The uploader reports through the setters, which tell the
 * ProgressListener on the main thread: setProgress → onProgressChanged, setUploadpath (the
 * uploaded file's URL) → onProgressSuccess, setUploadFailed(true) → onProgressFailed.
 */
public class UploadFileBean {
    /**
     * Created once for the class on the main looper, so it works no matter which thread loads the
     * class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String filepath;
    private Bitmap bitmap;
    private String uploadpath;
    private int progress;
    private boolean uploadFailed;
    private ProgressListener progressListener;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUploadpath() {
        return uploadpath;
    }

    public void setUploadpath(String uploadpath) {
        this.uploadpath = uploadpath;
        // The path is stored before posting, so the listener can read it through getUploadpath in
        // onProgressSuccess.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, not when it is posted, so a listener
                // set or cleared in between is the one that counts; null means nobody is told.
                if (progressListener != null) {
                    progressListener.onProgressSuccess();
                }
            }
        });
    }

    public void setProgress(final int progress) {
        // The callback reports the captured value, so a later setProgress cannot change what an
        // already posted callback reports.
        this.progress = progress;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgressChanged(progress);
                }
            }
        });
    }

    public void setUploadFailed(boolean uploadFailed) {
        this.uploadFailed = uploadFailed;
        // Only true posts onProgressFailed; false just clears the flag.
        if (uploadFailed) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onProgressFailed();
                    }
                }
            });
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgressChanged(int percentage);

        void onProgressFailed();

        void onProgressSuccess();
    }
}
