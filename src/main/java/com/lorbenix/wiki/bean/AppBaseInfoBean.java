/*
 * Holds an app-info response: the status code and message inherited from BaseBean, plus a result
 * wrapper whose appinfo object carries boolean switches, an integer interval, a URL string and
 * several up-prefixed strings. Nothing here has setters, so values can only be filled by code that
 * writes fields directly, such as a reflection-based JSON mapper.
 */
package com.lorbenix.wiki.bean;

public class AppBaseInfoBean extends BaseBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Result and AppInfo are inner (non-static) classes, so each instance belongs to an enclosing
     * AppBaseInfoBean rather than standing alone.
     */
    public class Result {
        private AppInfo appinfo;

        public AppInfo getAppinfo() {
            return appinfo;
        }
    }

    public class AppInfo {
        /**
         * These fields carry no SerializedName annotations, so a field-name-based mapper uses the
         * snake_case names as written and renaming one changes the key it reads.
         */
        private boolean shake_open;
        private String defad_url;
        private boolean gift_open;
        private int reddot_interval;
        private String shake_version;
        private String uptk;
        private String upcode;
        private String upbk;
        private String uphost;

        public boolean isShake_open() {
            return shake_open;
        }

        public String getDefad_url() {
            return defad_url;
        }

        public boolean isGift_open() {
            return gift_open;
        }

        public int getReddot_interval() {
            return reddot_interval;
        }

        public String getShake_version() {
            return shake_version;
        }

        public String getUptk() {
            return uptk;
        }

        public String getUpcode() {
            return upcode;
        }

        public String getUpbk() {
            return upbk;
        }

        public String getUphost() {
            return uphost;
        }
    }
}
