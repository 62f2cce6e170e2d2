/*
 * A game search result: the page data from BaseSearchBean followed by the list of GameBean rows,
 * parceled in that order.
 */
package com.lorbenix.wiki.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorbenix.wiki.bean.GameBean;

import java.util.List;

/**
 * Base search fields plus the matched GameBean rows.
 */
public class GameSearchBean extends BaseSearchBean implements Parcelable {
    @SerializedName("rows")
    private List<GameBean> rows;

    public List<GameBean> getRows() {
        return rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's page data must go first, because the Parcel constructor calls super(in)
        // before it reads the rows.
        super.writeToParcel(dest, flags);
        // writeTypedList writes the size and then each GameBean; a null list is written as a null
        // marker, which createTypedArrayList reads back as null.
        dest.writeTypedList(this.rows);
    }

    public GameSearchBean() {
    }

    protected GameSearchBean(Parcel in) {
        super(in);
        this.rows = in.createTypedArrayList(GameBean.CREATOR);
    }

    public static final Parcelable.Creator<GameSearchBean> CREATOR = new Parcelable.Creator<GameSearchBean>() {
        @Override
        public GameSearchBean createFromParcel(Parcel source) {
            return new GameSearchBean(source);
        }

        @Override
        public GameSearchBean[] newArray(int size) {
            return new GameSearchBean[size];
        }
    };
}
