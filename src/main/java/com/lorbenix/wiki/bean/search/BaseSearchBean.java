package com.lorbenix.wiki.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorbenix.wiki.bean.PageBean;

/**
 * The paging part of a search result; subclasses add their rows after it in the parcel.
 */
public class BaseSearchBean implements Parcelable {
    @SerializedName("page")
    private PageBean page;

    public PageBean getPage() {
        return page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.page, flags);
    }

    public BaseSearchBean() {
    }

    protected BaseSearchBean(Parcel in) {
        this.page = in.readParcelable(PageBean.class.getClassLoader());
    }
}
