/*
 * Wraps a list response whose follow entries sit one level down, in result.rows;
 * getFollowWikiBeans hands that list out directly.
 */
package com.lorbenix.wiki.bean.wiki;

import com.lorbenix.wiki.bean.BaseBean;

import java.util.ArrayList;

public class FollowWikiListBean extends BaseBean {

    private Result result;

    /**
     * Returns the held list itself rather than a copy, and expects result to have been filled.
     */
    public ArrayList<FollowWikiBean> getFollowWikiBeans() {
        return result.rows;
    }

    class Result {
        ArrayList<FollowWikiBean> rows;
    }

    public static class FollowWikiBean {

        private String gameid;
        private String gamename;
        private int recommend;
        private int follow;
        private String picurl;
        private String ji;
        private String jt;
        private long time;
        private String focusnum;

        public int getFollow() {
            return follow;
        }
    }
}
