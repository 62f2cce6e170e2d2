/*
 * Base class for a splash screen that shows an ad image for a set time and then moves on. onCreate
 * loads the layout, then shows a cached ad that has not expired, or else fetches one within a
 * timeout and shows it if it has an image. Showing an ad starts a countdown thread that posts to
 * mHandler when the view time runs out; a click on the image, the back key or onDestroy end it
 * sooner. The shared volatile flag hasJump lets whichever happens first stop the countdown.
 * Subclasses supply the server environment, query parameters, timeout and the two navigation
 * targets.
 */
package com.lorbenix.advertise;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.lorbenix.social.NetManager;

public abstract class JMAdvertiseActivity extends AppCompatActivity {

    /**
     * 广告停留时间
     */
    private int viewTime;
    /**
     * loadding 转圈
     */
    private View loadding;
    /**
     * 背景图
     */
    private ImageView advertiseImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because showAdvertise, reached from initData, uses the views it
        // looks up.
        initData();
    }

    private void initView(){
        setContentView(R.layout.activity_advertise);
        loadding = findViewById(R.id.advertise_loadding);
        advertiseImage = (ImageView) findViewById(R.id.activity_advertise_image);
    }

    private void initData(){
        AdvertiseBean.Advertise advertise = AdvertiseUtil.getAdvertise(getApplicationContext());
        if (!TextUtils.isEmpty(advertise.getIos5pic())){
            long curTime = System.currentTimeMillis();
            // The cached ad is shown only before its endtime; starttime is not checked. An expired
            // or image-less cache falls through to a fresh network request.
            if (curTime < advertise.getEndtime()){
                showAdvertise(advertise);
                // Shows the cached ad right away and refreshes the cache in the background, so a
                // newer ad appears on the next launch.
                AdvertiseUtil.sysStroeAdvertise(getApplicationContext(), advertiseUrl());
                return;
            }
        }
        StringRequest request = new StringRequest(advertiseUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("onResponse", s);
                AdvertiseBean advertiseBean = new AdvertiseBean(s);
                if (advertiseBean.getResult() != null && advertiseBean.getResult().size() > 0){
                    AdvertiseBean.Advertise advertise = advertiseBean.getResult().get(0);
                    if (advertise != null && !TextUtils.isEmpty(advertise.getIos5pic())){
                        AdvertiseUtil.saveAdvertise(getApplicationContext(), advertise);
                        showAdvertise(advertise);
                        return;
                    }
                }
                // Reached when the reply has no ads or the first ad has no image URL; the screen
                // then moves straight to the default activity.
                jumeDefauleActivity();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                jumeDefauleActivity();
            }
        });
        // Timeout in milliseconds with one retry and no backoff growth. loadTimeout() = 3 gives
        // 3000 ms; 0 or a negative value falls back to 5000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(loadTimeout() > 0 ? loadTimeout() * 1000 : 5000, 1, 1.0f));
        NetManager.getInstance().init(getApplicationContext());
        NetManager.getInstance().addRequest(request);
    }

    private void showAdvertise(final AdvertiseBean.Advertise advertise){
        // viewTime is set before the thread starts because run() reads it once. A Thread can be
        // started only once, so this method must run at most once per activity.
        viewTime = advertise.getViewtime();
        mThread.start();

        ImageRequest imageRequest = new ImageRequest(
                advertise.getIos5pic(),
                //成功的时候返回的response消息
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        //设置图片到imageView中
                        advertiseImage.setImageBitmap(response);
                        // The loading spinner is hidden and the click target is set only after the
                        // image arrives, so a click before that does nothing.
                        loadding.setVisibility(View.GONE);
                        advertiseImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpPage(advertise.getRedirecttype(), advertise.getRurl());
                            }
                        });
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed image load leaves the splash screen, though the countdown
                        // thread may still be running until hasJump is set.
                        jumeDefauleActivity();
                    }
                });
        NetManager.getInstance().init(getApplicationContext());
        NetManager.getInstance().addRequest(imageRequest);

    }

    /**
     * JMAdvertiseActivity 消失的条件有以下几种
     * 1.广告页面时间到
     * 2.点击广告uri页面
     * 3.点击back键
     * 4.界面走onDestory方法
     */
    private Handler mHandler = new Handler(){
        // Created on the main thread with the field initialisers, so jumpPage() runs on the UI
        // thread even though the countdown thread sends the message.
        @Override
        public void handleMessage(Message msg) {
            jumpPage();
        }
    };

    private Thread mThread = new Thread(){
        @Override
        public void run() {
            // Counts down in 15 ms sleeps: viewtime 3 gives 3000 ms, about 200 passes. A viewtime
            // of 0 or less fires at once.
            int waitTime = viewTime * 1000;
            // The loop also ends early when a click, a failed load or onDestroy sets hasJump, and
            // then no message is posted.
            while (!hasJump){
                if (waitTime <= 0){
                    mHandler.sendEmptyMessage(0);
                    hasJump = true;
                    break;
                }
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {}
                waitTime = waitTime - 15;
            }
        }
    };

    /**
     * volatile so that writes from the UI thread are seen by the countdown thread.
     */
    private volatile boolean hasJump =false;

    /**
     * 跳转到默认页面
     */
    private void jumpPage(){
        hasJump = true;
        jumeDefauleActivity();
    }

    /**
     * Sets hasJump before navigating, so the countdown can't also send the user to the default
     * screen.
     */
    private void jumpPage(int type, String url){
        hasJump = true;
        jumpDirectActivity(type, url);
    }

    /**
     * 广告 接口地址
     */
    private final String mBaseMcUrl = "http://api.example.";

    private final String advertisePath = "joymeapp/advertise/list";

    private String advertiseUrl(){

        // URL built as base address + loadServerEnv() + "/" + path + "?&adtype=0&" + loadParams();
        // loadParams() is appended as given, so it must already be encoded as query text.
        StringBuffer sb = new StringBuffer(mBaseMcUrl + loadServerEnv() + "/" + advertisePath + "?&adtype=0&" + loadParams());

        return sb.toString();
    }

    /**
     *  平台网络环境
     */
    protected abstract String loadServerEnv();

    /**
     * 请求参数
     */
    protected abstract String loadParams();

    /**
     * 网络请求最大时间，默认5s
     */
    protected abstract int loadTimeout();

    /**
     * 跳转到默认界面
     */
    protected abstract void jumeDefauleActivity();

    /**
     * 跳转到广告界面
     */
    protected abstract void jumpDirectActivity(int type, String url);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() normally finishes the activity; the default screen is still opened
        // after that. hasJump is not set here, and onDestroy then stops the countdown.
        jumeDefauleActivity();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it posts no message once the activity is gone.
        hasJump = true;
        super.onDestroy();
    }
}
