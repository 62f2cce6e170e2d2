/*
 * Search result page whose rows are ContentBean items, passed between Android components as a
 * Parcelable on top of the fields BaseSearchBean handles. writeToParcel and the Parcel constructor
 * must stay mirror images: parent fields first, then the typed row list.
 */
package com.lorbenix.wiki.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorbenix.wiki.bean.ContentBean;

import java.util.List;

public class ContentSearchBean extends BaseSearchBean implements Parcelable {
    @SerializedName("rows")
    private List<ContentBean> rows;

    public List<ContentBean> getRows() {
        return rows;
    }

    public void setRows(List<ContentBean> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first so that the Parcel constructor can read those fields back
        // through super(in) before the rows.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.rows);
    }

    public ContentSearchBean() {
    }

    protected ContentSearchBean(Parcel in) {
        super(in);
        this.rows = in.createTypedArrayList(ContentBean.CREATOR);
    }

    public static final Parcelable.Creator<ContentSearchBean> CREATOR = new Parcelable.Creator<ContentSearchBean>() {
        @Override
        public ContentSearchBean createFromParcel(Parcel source) {
            return new ContentSearchBean(source);
        }

        @Override
        public ContentSearchBean[] newArray(int size) {
            return new ContentSearchBean[size];
        }
    };
}
