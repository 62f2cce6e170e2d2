package com.lorbenix.wiki.bean.update;

import com.google.gson.annotations.SerializedName;

/**
 * The result of the app base-info reply as the update check reads it: its "updateinfo" block,
 * null when there is no update.
 */
public class BaseInfoBean {
    @SerializedName("updateinfo")
    private UpdateInfoBean updateInfoBean;

    public UpdateInfoBean getUpdateInfoBean() {
        return updateInfoBean;
    }
}
