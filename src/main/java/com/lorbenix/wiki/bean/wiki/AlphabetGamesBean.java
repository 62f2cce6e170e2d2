/*
 * Carries a titled list of GameBean rows, filled from the JSON keys "title" and "content" and
 * passed between Android components as a Parcelable; writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.lorbenix.wiki.bean.wiki;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorbenix.wiki.bean.GameBean;

import java.util.List;

public class AlphabetGamesBean implements Parcelable {

    @SerializedName("title")
    private String title;

    /**
     * Bound to the JSON key "content", not "rows"; it is read back through GameBean.CREATOR, so
     * GameBean must itself be Parcelable.
     */
    @SerializedName("content")
    private List<GameBean> rows;//记录

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.rows);
    }

    public AlphabetGamesBean() {
    }

    /**
     * Reads title before rows, mirroring writeToParcel; swapping the order on either side would
     * misread the parcel.
     */
    protected AlphabetGamesBean(Parcel in) {
        this.title = in.readString();
        this.rows = in.createTypedArrayList(GameBean.CREATOR);
    }

    public static final Parcelable.Creator<AlphabetGamesBean> CREATOR = new Parcelable.Creator<AlphabetGamesBean>() {
        @Override
        public AlphabetGamesBean createFromParcel(Parcel source) {
            return new AlphabetGamesBean(source);
        }

        @Override
        public AlphabetGamesBean[] newArray(int size) {
            return new AlphabetGamesBean[size];
        }
    };
}
