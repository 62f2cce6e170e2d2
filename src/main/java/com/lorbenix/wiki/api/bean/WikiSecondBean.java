package com.lorbenix.wiki.api.bean;

import java.util.List;

/**
 * The result of a game's second-level list: its title, rows and paging range (scoreflag is the
 * int cursor sent back as queryflag).
 */
public class WikiSecondBean {
    private String title;
    private List<Rows> rows;
    private Range range;

    public String getTitle() {
        return title;
    }

    public List<Rows> getRows() {
        return rows;
    }

    public Range getRange() {
        return range;
    }

    public static class Rows {
        private String gamename;
        private String jt;
        private String ji;
        private String picurl;

        public String getGamename() {
            return gamename;
        }

        public String getJt() {
            return jt;
        }

        public String getJi() {
            return ji;
        }

        public String getPicurl() {
            return picurl;
        }
    }

    public static class Range {
        private boolean hasnext;
        private int scoreflag;

        public boolean isHasnext() {
            return hasnext;
        }

        public int getScoreflag() {
            return scoreflag;
        }
    }
}
