/*
 * Sets up the process at start. It keeps the application context in a static field for code that
 * has no context of its own, configures the social login SDK with keys from string resources,
 * starts JPush and registers the JS bridge action handlers with JsDispatcher. The save-image
 * handler downloads the image on a new thread and reports success, failure or a repeated save with
 * a toast.
 */
package com.lorbenix.wiki.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lorbenix.android.jmweb.JsDispatcher;
import com.lorbenix.android.jmweb.handler.CopyHandler;
import com.lorbenix.android.jmweb.handler.DownloadHandler;
import com.lorbenix.android.jmweb.handler.JumpHandler;
import com.lorbenix.android.jmweb.handler.SaveImageHandler;
import com.lorbenix.social.util.LorbenixSocialUtil;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.jsbridge.action.DownLoad;
import com.lorbenix.wiki.base.jsbridge.action.Jump;
import com.lorbenix.wiki.base.jsbridge.handler.JsActionHandler;
import com.lorbenix.wiki.base.jsbridge.handler.OpenImageHandler;
import com.lorbenix.wiki.utils.DownLoadImageService;
import com.lorbenix.wiki.utils.ToastUtils;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

public class WikiApplication extends Application {

    /**
     * Null until onCreate runs; it holds the application context, so keeping it statically does
     * not keep an Activity alive.
     */
    private static Context context;
    /**
     * JsDispatcher keeps its handlers in a static list, so they are registered once per process.
     */
    private static boolean jsHandlersRegistered = false;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        LorbenixSocialUtil.config(getString(R.string.qq_app_id), getString(R.string.wx_app_id),
                getString(R.string.wx_app_secret), getString(R.string.wb_app_key), getString(R.string.wb_redirect_url));

        // JPush is started with the Application itself as its context.
        JPushInterface.init(this);

        if (!jsHandlersRegistered) {
            jsHandlersRegistered = true;
            registerJsHandlers();
        }
    }

    /**
     * The JS actions that every web page and web tab shares.
     */
    private static void registerJsHandlers() {
        JsDispatcher.registerJsActionHandler(new JumpHandler(new Jump()));
        JsDispatcher.registerJsActionHandler(new DownloadHandler(new DownLoad()));
        JsDispatcher.registerJsActionHandler(new JsActionHandler());
        JsDispatcher.registerJsActionHandler(new OpenImageHandler());
        JsDispatcher.registerJsActionHandler(new CopyHandler());
        JsDispatcher.registerJsActionHandler(new SaveImageHandler(new SaveImageHandler.SaveImageHandlerListener() {
            @Override
            public void onSaveImage(WebView webView, String src, String saveName, String fileFormat) {
                // A new thread per save keeps network and file I/O off the calling thread; only
                // src is passed to the download, not saveName or fileFormat.
                new Thread(new DownLoadImageService(getContext(), src, new DownLoadImageService.ImageDownLoadCallBack() {
                    @Override
                    public void onDownLoadSuccess(File file) {
                        ToastUtils.showToast("保存成功");
                        // The media scan broadcast makes the saved file appear in gallery apps.
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }

                    @Override
                    public void onDownLoadFailed() {
                        ToastUtils.showToast("保存失败");
                    }

                    @Override
                    public void onRepeatedDownload() {
                        ToastUtils.showToast("已保存过该图片");
                    }
                })).start();
            }
        }));
    }
}
