/*
 * Opens the app's photo viewer for the images a page sends with the "openImg" action. The params
 * must carry "imgs", a comma-separated URL list, and "position", which must pass
 * StringUtils.isNumeric. Any missing or failing part makes the call do nothing.
 */
package com.lorbenix.wiki.base.jsbridge.handler;

import android.webkit.WebView;

import com.lorbenix.android.jmweb.annotation.Action;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class OpenImageHandler {
    @Action("openImg")
    public void openImg(WebView webView, Map<String, String> params) {
        if(params != null) {
            String imgs = params.get("imgs");
            if(!StringUtils.isEmpty(imgs)) {
                // Example: "a.jpg,b.jpg" with position "1" gives a two-item list, and position is
                // passed on still as a string; split drops trailing empty parts, so "a.jpg,"
                // yields one item.
                String[] imgArray = imgs.split(",");
                // A value made only of commas, such as ",", splits into an empty array and stops
                // here.
                if (imgArray.length > 0) {
                    ArrayList<String> urlList = new ArrayList<>();
                    Collections.addAll(urlList, imgArray);
                    String position = params.get("position");
                    if(!urlList.isEmpty() && StringUtils.isNumeric(position)) {
                        Navigator.navigatorToPhoto(webView.getContext(), urlList, position);
                    }
                }
            }
        }
    }
}
