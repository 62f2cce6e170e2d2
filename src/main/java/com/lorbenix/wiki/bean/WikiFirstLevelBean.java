package com.lorbenix.wiki.bean;

/**
 * One row of the game subscription list: a game (gameid, gamename, picurl, focusnum from the
 * reply) or a header, shown by showType: 1 picture row, 2 tab header, 3 text row with letter,
 * 4 subscribe button, 5 "no data" tab. The other fields are screen state.
 */
public class WikiFirstLevelBean {
    private String gameid;
    private String gamename;
    private String picurl;
    private String focusnum;

    private transient int showType;
    private transient String tabName;
    private transient String tabContent;
    private transient String charSort;
    private transient boolean check;
    private transient boolean checkable;
    private transient boolean followStatus;

    public String getGameid() {
        return gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getFocusnum() {
        return focusnum;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabContent() {
        return tabContent;
    }

    public void setTabContent(String tabContent) {
        this.tabContent = tabContent;
    }

    public String getCharSort() {
        return charSort;
    }

    public void setCharSort(String charSort) {
        this.charSort = charSort;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        this.followStatus = followStatus;
    }
}
