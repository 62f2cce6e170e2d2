package com.lorbenix.android.jmweb;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.lorbenix.android.jmweb.annotation.Action;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bridge object that pages call through the name in TAG; each exposed method rewrites its argument
 * into a URI of the form name?query and passes it to JSApi. JSApi parses the URI and stops when
 * the view's provider rejects the current URL. Otherwise it scans every registered handler for
 * public methods whose Action value equals the action name, posting each call to the view's thread
 * with the view and the parameter map. The handler list is static, so handlers serve every
 * JWebView.
 */
public class JsDispatcher {
    /**
     * Read in setWebView, so changing it afterwards does not rename an attached bridge.
     */
    public String TAG = "_jclient";

    private JWebView webView;
    /**
     * CopyOnWriteArrayList lets JSApi iterate on the bridge thread while handlers are added or
     * removed elsewhere.
     */
    private static List<Object> mJsActionHandlers = new CopyOnWriteArrayList<>();


    public JWebView getWebView() {
        return webView;
    }

    @JavascriptInterface
    @SuppressLint("AddJavascriptInterface")
    public void setWebView(JWebView webView) {
        // Must run before any bridge call, since getJParam and JSApi dereference webView.
        this.webView = webView;
        this.webView.addJavascriptInterface(this, TAG);
    }


    /**
     * Adding a handler twice makes it run twice per matching action; unregister removes one
     * occurrence.
     */
    public static void registerJsActionHandler(Object handler) {
        JsDispatcher.mJsActionHandlers.add(handler);
    }

    public static void unregisterJsActionHandler(Object handler) {
        JsDispatcher.mJsActionHandlers.remove(handler);
    }

    @JavascriptInterface
    public void rsAction(String action) {

        // E.g. rsAction('id=5') dispatches rsAction with {id: 5}; a null argument throws at trim.
        JSApi("rsAction?" + action.trim());
    }

    @JavascriptInterface
    public void share(String action) {

        JSApi("share?" + action.trim());

    }


    @JavascriptInterface
    public void saveImage(String action) {
        JSApi("saveImage?" + action.trim());
    }

    @JavascriptInterface
    public void jump(String action) {
        JSApi("jump?" + action.trim());
    }

    @JavascriptInterface
    public void download(String action) {
        JSApi("download?" + action.trim());
    }

    @JavascriptInterface
    public void login(String action) {
        JSApi("login?" + action.trim());
    }

    @JavascriptInterface
    public void showLogin() {
        // With nothing after '?', handlers receive a null parameter map.
        JSApi("showLogin?");
    }

    @JavascriptInterface
    public void postComment(String action) {
        JSApi("postComment?" + action.trim());
    }

    @JavascriptInterface
    public void showPublish( ) {
        JSApi("showPublish?");
    }

    @JavascriptInterface
    public void showPreview(int type) {
        // The int becomes the string value of type.
        JSApi("showPreview?type=" + type);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // Encoding first lets a title containing & or = survive JsActionParser's split and come
        // back decoded.
        JSApi("setTitle?title=" +  Uri.encode(title));
    }

    @JavascriptInterface
    public void openImg(String action) {
        JSApi("openImg?" + action.trim());
    }

    @JavascriptInterface
    public void copy(String action) {
        JSApi("copy?" + action.trim());
    }

    @JavascriptInterface
    public String getJParam() {
        // Returns the same k=v; k=v text as the cookie, without domain and path, or an empty
        // string when there is no provider, the provider rejects the current URL or it gives no
        // params.
        String result = null;
        JWebViewConfigProvider provider = webView.getConfigProvider();
        String url = webView.getCurrentUrl();
        if(provider != null && provider.canStore(url))
        {
            Map<String,String> params = provider.getDefaultParams(url);
            result = URLBuilder.buildCookieParams(params);
        }
        if(result == null) result = "";
        return result;
    }

    /**
     * 所有 Js 操作 API 调用由此发起，然后分发给注册的处理者
     */
    @JavascriptInterface
    public void JSApi(String uri){
        final JsActionParser jsActionParser = JsActionParser.ofUri(uri);
        JWebViewConfigProvider provider = webView.getConfigProvider();
        // With no provider every action is dispatched; a null parser comes from an empty URI.
        if(jsActionParser == null || (provider != null && !provider.canStore(webView.getCurrentUrl()))) return;
        for (final Object handler : mJsActionHandlers) {
            // getMethods lists public methods, inherited ones included; every match runs, so
            // several handlers or methods can answer one action.
            final Method[] methods = handler.getClass().getMethods();
            for (final Method method:methods) {
                Annotation[] annotations = method.getAnnotations();
                for(Annotation annotation:annotations){
                    if(annotation instanceof Action){
                        String annotationAction = ((Action) annotation).value();
                        String jsAction = jsActionParser.getAction();
                        if(jsAction != null && jsAction.equals(annotationAction)){
                            //界面操作，必须使用 post
                            getWebView().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Target methods must take the view and a Map in that
                                        // order; a mismatch raises IllegalArgumentException, which
                                        // these catches do not cover, while exceptions inside the
                                        // handler arrive as InvocationTargetException and are only
                                        // printed.
                                        method.invoke(handler,getWebView(),jsActionParser.getParams());
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }
                }
            }
        }



    }
}
