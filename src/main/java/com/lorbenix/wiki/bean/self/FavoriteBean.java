package com.lorbenix.wiki.bean.self;

/**
 * One favourite of the favourites list. jt is a numeric String, time is in milliseconds. The
 * check flags are screen state only.
 */
public class FavoriteBean {
    private String id;
    private String gamename;
    private String discussion;
    private long time;
    private String jt;
    private String ji;

    private transient boolean checkable;
    private transient boolean check;

    public String getId() {
        return id;
    }

    public String getGamename() {
        return gamename;
    }

    public String getDiscussion() {
        return discussion;
    }

    public long getTime() {
        return time;
    }

    public String getJt() {
        return jt;
    }

    public String getJi() {
        return ji;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
