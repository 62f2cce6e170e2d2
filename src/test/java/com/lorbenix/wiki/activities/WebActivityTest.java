/*
 * Tests WebActivity with its JS bridge: reading the page's fields, the history row, the share
 * board with favourites and shares, the image preview, the bridge's jump, login, download and copy
 * actions, freeing a closed page, and posting a reply. open builds a page from a Utils.JI address
 * and records its controller so tearDown closes it. loaded fires onPageFinished; answer then
 * fetches the served page, gathers its span fields, rebuilds the string that the app's last
 * javascript: URL would produce, and passes it to the bridge. bridge calls the page's JsDispatcher
 * directly and idles, as the page's script would.
 */
package com.lorbenix.wiki.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbenix.android.jmweb.JWebView;
import com.lorbenix.android.jmweb.JsDispatcher;
import com.lorbenix.wiki.Host;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.database.DataBaseUtil;
import com.lorbenix.wiki.utils.Utils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J38–J43: a web page with its JS bridge. Robolectric's WebView runs no script, so the test
 * plays the page: it answers the app's javascript: requests for the page's hidden fields with
 * the served page's values, and calls the bridge as the page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The served page and the title its fields give.
     */
    static final String PAGE = "http://wiki.appsite.example/content/2001.html";
    static final String TITLE = "星海远征：新手入门指南";

    /**
     * Every page opened in a test; tearDown closes them all so that their JS handlers do not
     * answer the pages of later tests.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        Host.server();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private WebActivity open(String url) {
        // The page address goes in as the jump target extra Utils.JI.
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(Utils.JI, url)).setup();
        opened.add(c);
        return c.get();
    }

    private static JWebView web(WebActivity a) {
        return (JWebView) a.findViewById(R.id.web_page_view);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The page's script calling window._jclient.JSApi(s). */
    private static void bridge(WebActivity a, String s) {
        ((JsDispatcher) shadowOf(web(a)).getJavascriptInterface("_jclient")).JSApi(s);
        // The short idle lets work the bridge call posted to the main looper run.
        Host.idle(10);
    }

    /** Evaluates the app's last javascript: request in the served page, as the browser would. */
    private static Map<String, String> answer(WebActivity a) throws Exception {
        Map<String, String> fields = new HashMap<>();
        // Collects each span with an id and its text, which are the page's hidden fields.
        Matcher span = Pattern.compile("<span id=\"(\\w+)\">([^<]*)</span>").matcher(fetch(web(a).getCurrentUrl()));
        while (span.find()) {
            // Html.fromHtml turns entities back into characters, so a span text written as
            // 花园&amp;温室 is stored as 花园&温室.
            fields.put(span.group(1), Html.fromHtml(span.group(2)).toString());
        }
        String js = shadowOf(web(a)).getLastLoadedUrl();
        // The app's last load must be its javascript: call into JSApi; the page is fetched again
        // by its current address.
        assertTrue(js, js.startsWith("javascript:window._jclient.JSApi("));
        StringBuilder value = new StringBuilder();
        // Quoted literals are appended as they are, and each getElementById('x').innerText is
        // replaced by span x's text; for example the string "a?t=" followed by the _title span
        // gives a?t= plus that title. A span the page lacks is appended as null, since
        // StringBuilder writes a null String as the text null.
        Matcher part = Pattern.compile("\"([^\"]*)\"|document\\.getElementById\\('(\\w+)'\\)\\.innerText").matcher(js);
        while (part.find()) {
            value.append(part.group(1) != null ? part.group(1) : fields.get(part.group(2)));
        }
        bridge(a, value.toString());
        return fields;
    }

    private static WebActivity loaded(WebActivity a) throws Exception {
        JWebView w = web(a);
        // Fires onPageFinished as the browser would; the app then asks for the fields through a
        // javascript: URL, which answer plays back.
        shadowOf(w).getWebViewClient().onPageFinished(w, w.getCurrentUrl());
        // The _title span holds the title URL-encoded, so it is decoded before it is compared with
        // the toolbar.
        String title = URLDecoder.decode(answer(a).get("_title"), "UTF-8");
        Host.await("the title", () -> title.equals(text(a.getWindow().getDecorView(), R.id.toolbar_title)));
        return a;
    }

    private static PopupWindow board() {
        // The share board is the application's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View shareBoard(WebActivity a) throws Exception {
        // Menu item 1 makes the app ask the page for its share fields; once answer plays them
        // back, the board shows.
        shadowOf(a).clickMenuItem(1);
        answer(a);
        Host.await("the share board", () -> board() != null && board().isShowing());
        return board().getContentView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap on a button the user can see. */
    private static void tap(View root, int id) {
        assertTrue(root.findViewById(id).isShown());
        root.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Reset after each match, so a later wait for the same text needs a new toast.
        Host.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static void logIn() {
        // A Weibo login of a new person up to the nickname screen, at which point awaitNickScreen
        // has already seen the profile stored.
        SocialLoginTest.install(SocialLoginTest.WEIBO);
        LoginActivity login = SocialLoginTest.loginScreen();
        SocialLoginTest.tap(login, R.id.activity_login_sina);
        SocialLoginTest.weiboAnswer(login, SocialLoginTest.weiboPerson());
        SocialLoginTest.awaitNickScreen("微博玩家", "sinaweibo");
    }

    @Test
    public void pageReadsItsFieldsSetsTheTitleAndWritesTheHistory() throws Exception {
        WebActivity a = open(PAGE);
        assertEquals(PAGE, shadowOf(web(a)).getLastLoadedUrl());
        // The JParam header must carry the site's cookie domain.
        assertTrue(shadowOf(web(a)).getLastAdditionalHttpHeaders().get("JParam").contains("domain=.appsite.example"));
        loaded(a);
        // Row 0 of the history is the page just read; the later tests also rely on this order.
        ContentBean row = DataBaseUtil.getInstance(a).getList(ContentBean.class).get(0);
        assertEquals("2001", row.getContentid());
        assertEquals(TITLE, row.getTitle());
        assertEquals(PAGE, row.getJi());
        assertEquals(-2, row.getJt());
        assertEquals(1, row.getType());
    }

    @Test
    public void thePageOnTopAloneAnswersAndItsTitleKeepsItsCharacters() throws Exception {
        logIn();
        loaded(open(PAGE));
        // A screen opened from the page covers it, and a second page opens there.
        opened.get(0).pause().stop();
        WebActivity a = loaded(open("http://wiki.appsite.example/content/2023.html"));
        assertEquals("萌宠小镇：花园+温室 双线布置心得", text(a.getWindow().getDecorView(), R.id.toolbar_title));
        ContentBean row = DataBaseUtil.getInstance(a).getList(ContentBean.class).get(0);
        assertEquals("萌宠小镇：花园+温室 双线布置心得", row.getTitle());
        // Both the title with its + and the description with its & are stored with their
        // characters intact.
        assertEquals("关于萌宠小镇的花园&温室双线布置，产出提升50%，一篇读懂。", row.getDesc());
        shareBoard(a);
        Host.idle(500);
        // The board stays up 500 ms later.
        assertTrue(board().isShowing());
        int dialogs = ShadowDialog.getShownDialogs().size();
        bridge(a, "postComment?nick=" + URLEncoder.encode("维基玩家", "UTF-8"));
        // The reply request opens exactly one more dialog, from the page on top and not from the
        // covered page.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void favouriteAndUnfavouriteFromTheShareBoard() throws Exception {
        WebActivity a = loaded(open(PAGE));
        // Logged out: the login screen, no request.
        tap(shareBoard(a), R.id.shoucang);
        // Logged out, favouriting opens the login screen and sends no request.
        assertEquals(LoginActivity.class.getName(), SocialLoginTest.nextOwnIntent().getComponent().getClassName());

        logIn();
        View board = shareBoard(a);
        // The board's label switches between favourite and unfavourite as the state changes.
        assertEquals("收藏", text(board, R.id.shoucang_txt));
        tap(board, R.id.shoucang);
        toast("收藏成功");
        board = shareBoard(a);
        assertEquals("取消收藏", text(board, R.id.shoucang_txt));
        tap(board, R.id.shoucang);
        toast("取消收藏成功");

        // A page whose content the server does not know.
        bridge(a, "_to_share?_ctype=1&_contentid=999999&_title=x&_clientpic=&_share_url=" + PAGE + "&_desc=");
        Host.await("the board", () -> board().isShowing());
        tap(board().getContentView(), R.id.shoucang);
        toast("收藏失败，内容不存在");
    }

    @Test
    public void sharesToWeChatWeiboAndQqReturnTheirResults() throws Exception {
        // Only WeChat and Weibo are installed at first; QQ is installed just before the QQ share.
        SocialLoginTest.install(SocialLoginTest.WECHAT);
        SocialLoginTest.install(SocialLoginTest.WEIBO);
        WebActivity a = loaded(open(PAGE));
        tap(shareBoard(a), R.id.share_wx_friend);
        // The thumbnail is fetched, then the message goes to WeChat.
        assertEquals(PAGE, SocialLoginTest.wechatRequest().getStringExtra("_wxwebpageobject_webpageUrl"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        SocialLoginTest.wechatAnswer(resp);
        toast("分享成功");

        // Weibo answers by starting the sharing page again.
        tap(shareBoard(a), R.id.share_sina);
        // Awaits a for-result start aimed at the Weibo package with the share action.
        Host.await("the request to Weibo", () -> {
            ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
            return req != null && SocialLoginTest.WEIBO.equals(req.intent.getPackage())
                    && WeiboShareSDK.ACTION_SHARE.equals(req.intent.getAction());
        });
        // Weibo's cancelled result arrives as a new intent to the page, which is the first
        // controller opened.
        opened.get(0).newIntent(new Intent(WeiboShareSDK.ACTION_SHARE_RESPONSE)
                .setPackage(a.getPackageName()).putExtra(WeiboShareSDK.EXTRA_ERROR_CODE, BaseResponse.CANCELLED));
        toast("分享取消");

        SocialLoginTest.install(SocialLoginTest.QQ);
        tap(shareBoard(a), R.id.share_qqzone);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_SHARE_QQ, req.intent.getAction());
        assertEquals(PAGE, req.intent.getBundleExtra(Tencent.EXTRA_PARAMS).getString("targetUrl"));
        // QQ's error code -1 gives the share-failed toast.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -1));
        toast("分享失败");

        tap(shareBoard(a), R.id.copy);
        // Copy puts the page address on the clipboard.
        assertEquals(PAGE, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString());
    }

    @Test
    public void openImgShowsThePreviewAndImagesAreSavedOnce() throws Exception {
        WebActivity a = loaded(open(PAGE));
        // The page's IMGS array; group(1) is the text between its first [" and last "], and
        // turning "," into , gives a comma-separated list.
        Matcher imgs = Pattern.compile("var IMGS=\\[\"(.*)\"\\];").matcher(fetch(PAGE));
        assertTrue(imgs.find());
        // position=1 selects the second image, so the preview shows 2 of /2, and a drag left from
        // there shows the last-image toast.
        bridge(a, "openImg?imgs=" + imgs.group(1).replace("\",\"", ",") + "&position=1");
        ImagePreviewActivity preview = Host.next(ImagePreviewActivity.class);
        assertEquals("2", preview.mIndex.getText().toString());
        assertEquals("/2", preview.mCount.getText().toString());
        preview.mViewPager.beginFakeDrag();
        preview.mViewPager.fakeDragBy(-200);
        preview.mViewPager.endFakeDrag();
        toast("已经是最后一张了");
        preview.mTvSaveImage.performClick();
        toast("保存成功");
        // A second save of the same image is refused with the already-saved toast.
        preview.mTvSaveImage.performClick();
        toast("已保存过该图片");
        preview.mReport.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        toast("举报成功");
        // A long press on the page's first image saves it too.
        bridge(a, "saveImage?src=" + imgs.group(1).split("\",\"")[0] + "&name=&format=");
        toast("保存成功");
    }

    @Test
    public void jumpShowLoginDownloadAndCopyActions() throws Exception {
        WebActivity a = loaded(open(PAGE));
        String other = "http://wiki.appsite.example/game/12.html";
        // A jump with code -2 to another page of the same site opens WebActivity.
        bridge(a, "jump?jt=-2&ji=" + URLEncoder.encode(other, "UTF-8"));
        Intent next = SocialLoginTest.nextOwnIntent();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The page on top (singleTop) loads the linked one.
        opened.get(0).newIntent(next);
        assertEquals(other, web(loaded(a)).getCurrentUrl());
        // The linked page becomes row 0 of the history.
        assertEquals(other, DataBaseUtil.getInstance(a).getList(ContentBean.class).get(0).getJi());
        bridge(a, "showLogin");
        assertEquals(LoginActivity.class.getName(), SocialLoginTest.nextOwnIntent().getComponent().getClassName());
        // download hands the file to the app that views it; copy fills the clipboard.
        String file = "http://static.appsite.example/app/lorbenix_wiki_1.1.0.apk";
        // download starts a view intent on the file's address.
        bridge(a, "download?src=" + URLEncoder.encode(file, "UTF-8") + "&name=wiki&format=apk");
        Intent download = Host.nextIntent();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(file, download.getDataString());
        bridge(a, "copy?content=" + URLEncoder.encode("维基", "UTF-8"));
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("维基", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JsDispatcher page = (JsDispatcher) shadowOf(web(a)).getJavascriptInterface("_jclient");
        // Pages of the site get the app's parameters, including appkey.
        assertTrue(page.getJParam().contains("appkey="));
        // A page of another site, linked from ours: it gets neither the app's parameters nor the bridge.
        String outside = "http://news.lorbenix.community/2001.html";
        bridge(a, "jump?jt=-2&ji=" + URLEncoder.encode(outside, "UTF-8"));
        opened.get(0).newIntent(SocialLoginTest.nextOwnIntent());
        assertEquals(outside, shadowOf(web(a)).getLastLoadedUrl());
        // The outside page loads with no extra headers, its JParam is empty, and its copy call
        // leaves the clipboard as it was.
        assertNull(shadowOf(web(a)).getLastAdditionalHttpHeaders());
        assertEquals("", page.getJParam());
        bridge(a, "copy?content=x");
        assertEquals("维基", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A linked page opens in the page on top; the user closes it before the linked page has loaded. */
    private WeakReference<WebActivity> closedBeforeTheLinkedPageLoads() throws Exception {
        // Taken out of opened so that tearDown does not close it a second time.
        WebActivity a = loaded(open(PAGE));
        ActivityController<?> c = opened.remove(0);
        // The linked page is requested and the page is destroyed before loaded runs for it.
        c.newIntent(new Intent(a, WebActivity.class).putExtra(Utils.JI, "http://wiki.appsite.example/game/12.html"));
        c.pause().stop().destroy();
        // Only a weak reference leaves this method, so the test itself holds the page in no strong
        // reference.
        return new WeakReference<>(a);
    }

    @Test
    public void aClosedPageIsLetGo() throws Exception {
        WeakReference<WebActivity> page = closedBeforeTheLinkedPageLoads();
        Host.await("the closed page let go", () -> {
            // The collector runs on each try, until the weak reference is cleared.
            System.gc();
            return page.get() == null;
        });
    }

    @Test
    public void replyToACommentIsPosted() throws Exception {
        logIn();
        WebActivity a = loaded(open(PAGE));
        bridge(a, "postComment?nick=" + URLEncoder.encode("维基玩家", "UTF-8"));
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reply box's EditText is the first child of the dialog's custom view.
        EditText input = (EditText) ((ViewGroup) box.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("回复 维基玩家：", input.getHint().toString());
        // nanoTime makes the text unique, so the check on the served page finds this run's reply.
        String body = "同意，第二部分很实用 " + System.nanoTime();
        input.setText(body);
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("回复成功");
        assertTrue(fetch(PAGE).contains("回复 维基玩家: " + body));
    }
}
