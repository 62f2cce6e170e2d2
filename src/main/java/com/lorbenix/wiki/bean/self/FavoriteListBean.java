/*
 * Reads a paged favorites response: a result object holding the favorite rows and a page block
 * with the paging flags.
 */
package com.lorbenix.wiki.bean.self;

import com.lorbenix.wiki.bean.BaseBean;

import java.util.ArrayList;

public class FavoriteListBean extends BaseBean {

    private Result result;

    /**
     * Unlike getFavoriteList, this has no null branch, so result and its page must both be
     * present.
     */
    public boolean isLastPage() {
        return result.page.lastPage;
    }

    public ArrayList<FavoriteBean> getFavoriteList() {
        return result == null ? null : result.rows;
    }

    class Result {
        private ArrayList<FavoriteBean> rows;
        private Page page;
    }

    class Page {
        private int pageSize;
        private String totalRows;
        private String page;
        private int startRowIdx;
        private int endRowIdx;
        private boolean firstPage;
        private boolean lastPage;
        private int maxPage;
        private  int displayingPageLimit;
    }
}
