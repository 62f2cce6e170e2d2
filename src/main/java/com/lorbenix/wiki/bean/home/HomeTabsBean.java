/*
 * Wraps the list of home tabs found under the JSON key "rows" and makes it Parcelable. The list is
 * written and read as a typed list, so each element goes through HomeTabBean's own Parcel methods.
 */
package com.lorbenix.wiki.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTabsBean implements Parcelable {
    @SerializedName("rows")
    private List<HomeTabBean> rows;

    public List<HomeTabBean> getRows() {
        return rows;
    }

    public void setRows(List<HomeTabBean> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null rows list is written as a negative count and createTypedArrayList turns it back
        // into null, so callers must still check for null after unparcelling.
        dest.writeTypedList(this.rows);
    }

    public HomeTabsBean() {
    }

    protected HomeTabsBean(Parcel in) {
        this.rows = in.createTypedArrayList(HomeTabBean.CREATOR);
    }

    public static final Creator<HomeTabsBean> CREATOR = new Creator<HomeTabsBean>() {
        @Override
        public HomeTabsBean createFromParcel(Parcel source) {
            return new HomeTabsBean(source);
        }

        @Override
        public HomeTabsBean[] newArray(int size) {
            return new HomeTabsBean[size];
        }
    };
}
