package com.lorbenix.wiki.utils;

public class ViewUtils {

    /**
     * dp to px on the application's display density.
     */
    public static int getPageMargin(int dp) {
        float density = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
