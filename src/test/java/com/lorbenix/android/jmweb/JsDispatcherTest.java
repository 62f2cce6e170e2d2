/*
 * Checks under Robolectric that a handler registered with JsDispatcher receives a copy call made
 * from the page. The call must arrive with its query-string parameters URL-decoded, with the
 * dispatcher's web view, and on the main looper. After unregistering, a second call must not reach
 * the handler.
 */
package com.lorbenix.android.jmweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.webkit.WebView;

import com.lorbenix.android.jmweb.annotation.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsDispatcherTest {

    /**
     * Records the view and parameters of the last call and counts the calls, so the test can check
     * both delivery and non-delivery.
     */
    public static class Page {
        WebView view;
        Map<String, String> params;
        int calls;

        @Action("copy")
        public void copy(WebView view, Map<String, String> params) {
            this.view = view;
            this.params = params;
            calls++;
        }
    }

    @Test
    public void dispatchesTheActionWithDecodedParametersOnTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JWebView webView = new JWebView(activity);
        activity.setContentView(webView);
        JsDispatcher dispatcher = new JsDispatcher();
        dispatcher.setWebView(webView);
        Page page = new Page();
        JsDispatcher.registerJsActionHandler(page);
        try {
            // Percent-encoded UTF-8 and '+' must both decode, the '+' to a space, to match the
            // expected "text" value below.
            dispatcher.copy("text=%E4%BD%A0%E5%A5%BD+a&x=1");
            // A call for a different action; the count of 1 below shows that it does not reach the
            // copy handler.
            dispatcher.JSApi("jump?jt=1");
            // Handlers run only once the main looper runs, so each check comes after it is idled.
            ShadowLooper.idleMainLooper();
            assertEquals(1, page.calls);
            assertSame(webView, page.view);
            assertEquals("你好 a", page.params.get("text"));
            assertEquals("1", page.params.get("x"));

            JsDispatcher.unregisterJsActionHandler(page);
            dispatcher.copy("text=b");
            ShadowLooper.idleMainLooper();
            assertEquals(1, page.calls);
        } finally {
            // The handler registry is static, so the handler is removed even when an assertion
            // fails, and it cannot leak into other tests.
            JsDispatcher.unregisterJsActionHandler(page);
        }
    }
}
