/*
 * Keeps one ad in the private preferences file "advertise_demo" and refreshes it from the network.
 * saveAdvertise writes every Advertise field under its own key, getAdvertise reads them back with
 * empty or zero defaults, and clearAdvertise removes them all. sysStroeAdvertise fetches an ad
 * list through NetManager and saves the first ad that has an image URL, or clears the store when
 * the reply holds no ads. The image is then requested through sysAdvertiseImg, whose callbacks do
 * nothing with the result.
 */
package com.lorbenix.advertise;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.lorbenix.social.NetManager;

public class AdvertiseUtil {

    /**
     * Never returns null. With nothing stored, every string is "" and every number is 0, which
     * callers read as having no cached ad because the ios5pic value is empty.
     */
    public static AdvertiseBean.Advertise getAdvertise(Context context){
        AdvertiseBean.Advertise advertise= new AdvertiseBean().new Advertise();
        SharedPreferences sp = context.getSharedPreferences("advertise_demo", Context.MODE_PRIVATE);
        String name = sp.getString("name","");
        int index = sp.getInt("index",0);
        String description = sp.getString("description", "");
        int publishId = sp.getInt("publishId", 0);
        int advertiseid = sp.getInt("advertiseid", 0);
        String rurl = sp.getString("rurl", "");
        String ios4pic = sp.getString("", "");
        String ios5pic = sp.getString("", "");
        int redirecttype = sp.getInt("redirecttype", 0);
        int viewtime = sp.getInt("viewtime", 0);
        long starttime = sp.getLong("starttime", 0);
        long endTime = sp.getLong("endtime", 0);
        advertise.setName(name);
        advertise.setIndex(index);
        advertise.setDescription(description);
        advertise.setPublishId(publishId);
        advertise.setAdvertiseid(advertiseid);
        advertise.setRurl(rurl);
        advertise.setIos4pic(ios4pic);
        advertise.setIos5pic(ios5pic);
        advertise.setRedirecttype(redirecttype);
        advertise.setViewtime(viewtime);
        advertise.setStarttime(starttime);
        advertise.setEndtime(endTime);
        return advertise;
    }

    /**
     * commit() writes synchronously, so values are on disk before the method returns, and
     * getAdvertise sees them right after.
     */
    public static void saveAdvertise(Context context, AdvertiseBean.Advertise advertise){
        SharedPreferences sp = context.getSharedPreferences("advertise_demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", advertise.getName());
        editor.putInt("index", advertise.getIndex());
        editor.putString("description", advertise.getDescription());
        editor.putInt("publishId", advertise.getPublishId());
        editor.putInt("advertiseid", advertise.getAdvertiseid());
        editor.putString("rurl", advertise.getRurl());
        editor.putString("", advertise.getIos4pic());
        editor.putString("", advertise.getIos5pic());
        editor.putInt("redirecttype", advertise.getRedirecttype());
        editor.putInt("viewtime", advertise.getViewtime());
        editor.putLong("starttime", advertise.getStarttime());
        editor.putLong("endtime", advertise.getEndtime());
        editor.commit();
    }

    /**
     * Removes every key in the file, not only the ad fields written above.
     */
    public static void clearAdvertise(Context context){
        SharedPreferences sp = context.getSharedPreferences("advertise_demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Runs in the background and only updates storage; it never reports back to the caller.
     */
    public static void sysStroeAdvertise(final Context context, String advertiseUrl){
        StringRequest request = new StringRequest(advertiseUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("onResponse", s);
                AdvertiseBean advertiseBean = new AdvertiseBean(s);
                // Only an empty or missing list clears the store. If the list has an ad but that
                // ad has no image URL, nothing is saved and the old ad stays.
                if (advertiseBean.getResult() != null && advertiseBean.getResult().size() > 0){
                    AdvertiseBean.Advertise advertise = advertiseBean.getResult().get(0);
                    if (advertise != null && !TextUtils.isEmpty(advertise.getIos5pic())){
                        // The application context is passed because this callback can fire after
                        // the calling activity has gone.
                        AdvertiseUtil.saveAdvertise(context.getApplicationContext(), advertise);
                        AdvertiseUtil.sysAdvertiseImg(context, advertise.getIos5pic());
                    }
                }else {
                    AdvertiseUtil.clearAdvertise(context.getApplicationContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // String.valueOf turns a null error message into "null", so Log.e is never given a
                // null message.
                Log.e("onErrorResponse", String.valueOf(volleyError.getMessage()));

            }
        });
        // NetManager is initialised before each request is queued, so this method can be called
        // without any earlier set-up.
        NetManager.getInstance().init(context.getApplicationContext());
        NetManager.getInstance().addRequest(request);
    }

    /**
     * Both callbacks are empty: the downloaded bitmap is neither kept nor shown, and failures are
     * ignored.
     */
    private static void sysAdvertiseImg(Context context, String url){

        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {

                    }
                }, 0, 0, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        NetManager.getInstance().init(context.getApplicationContext());
        NetManager.getInstance().addRequest(imageRequest);
    }


}
