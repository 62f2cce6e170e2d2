/*
 * Holds the game rows of the recommended and followed game lists. Each row is a static nested
 * class, so it can be created without a WikiBean instance, and it exposes read-only getters except
 * for one setter.
 */
package com.lorbenix.wiki.bean.wiki;

import java.util.List;

/**
 * The result of the recommended and followed game lists: its game rows. jt is a numeric String.
 */
public class WikiBean {

    private List<rows> rows;

    public List<rows> getRows() {
        return rows;
    }

    /**
     * The class name rows matches the field name; in other code, WikiBean.rows refers to this
     * type.
     */
    public static class rows {
        private String gameid;
        private String gamename;
        private int recommend;
        private int follow;
        private String picurl;
        private String ji;
        private String jt;
        private long time;
        private String focusnum;

        public String getGameid() {
            return gameid;
        }

        public String getGamename() {
            return gamename;
        }

        public int getRecommend() {
            return recommend;
        }

        /**
         * The only setter, so recommend is the one row field that can change after the row is
         * built.
         */
        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public int getFollow() {
            return follow;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getJi() {
            return ji;
        }

        public String getJt() {
            return jt;
        }

        public String getFocusnum() {
            return focusnum;
        }
    }
}
