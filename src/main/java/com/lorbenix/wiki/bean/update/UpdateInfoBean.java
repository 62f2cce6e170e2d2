package com.lorbenix.wiki.bean.update;

/**
 * A newer app version: dotted version, dialog text, APK URL, and updateType (1 = forced).
 */
public class UpdateInfoBean {
    private String version;
    private String versionInfo;
    private String versionUrl;
    private int updateType;

    public String getVersion() {
        return version;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public int getUpdateType() {
        return updateType;
    }
}
