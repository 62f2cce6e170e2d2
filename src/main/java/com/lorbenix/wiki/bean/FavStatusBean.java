/*
 * Carries one collect id string and lets it cross Android process or component boundaries as a
 * Parcelable. Parcelling writes and reads that single string, so the two sides stay in step
 * trivially.
 */
package com.lorbenix.wiki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FavStatusBean implements Parcelable {

    @SerializedName("collect_id")
    String collect_id;

    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so an unset id round-trips
        // unchanged.
        dest.writeString(this.collect_id);
    }

    public FavStatusBean() {
    }

    protected FavStatusBean(Parcel in) {
        this.collect_id = in.readString();
    }

    public static final Creator<FavStatusBean> CREATOR = new Creator<FavStatusBean>() {
        @Override
        public FavStatusBean createFromParcel(Parcel source) {
            return new FavStatusBean(source);
        }

        @Override
        public FavStatusBean[] newArray(int size) {
            return new FavStatusBean[size];
        }
    };
}
