/*
 * One group of search hits under a tag, with paging info, the tag name and id, and a list of
 * SearchResultBean rows. Gson fills it from the JSON keys page, tagname, tagid and rows. It is
 * passed between Android components as a Parcelable whose write and read steps run in the same
 * field order.
 */
package com.lorbenix.wiki.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorbenix.wiki.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

public class SearchItemBean implements Parcelable {
    @SerializedName("page")
    private PageBean page;
    @SerializedName("tagname")
    private String tagName;
    @SerializedName("tagid")
    private String tagId;
    @SerializedName("rows")
    private List<SearchResultBean> rows;

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public List<SearchResultBean> getRows() {
        return rows;
    }

    public void setRows(List<SearchResultBean> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is page, tagName, tagId, rows, and the Parcel constructor reads in exactly
        // this order, so a new field must go in at the same spot in both.
        dest.writeParcelable(this.page, flags);
        dest.writeString(this.tagName);
        dest.writeString(this.tagId);
        dest.writeList(this.rows);
    }

    public SearchItemBean() {
    }

    protected SearchItemBean(Parcel in) {
        this.page = in.readParcelable(PageBean.class.getClassLoader());
        this.tagName = in.readString();
        this.tagId = in.readString();
        // readList fills an existing list, so a fresh one is made first; the class loader lets
        // each row be rebuilt as a SearchResultBean.
        this.rows = new ArrayList<SearchResultBean>();
        in.readList(this.rows, SearchResultBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchItemBean> CREATOR = new Parcelable.Creator<SearchItemBean>() {
        @Override
        public SearchItemBean createFromParcel(Parcel source) {
            return new SearchItemBean(source);
        }

        @Override
        public SearchItemBean[] newArray(int size) {
            return new SearchItemBean[size];
        }
    };
}
