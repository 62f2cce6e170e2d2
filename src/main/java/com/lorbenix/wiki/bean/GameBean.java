/*
 * Holds one game row of a search reply, made Parcelable so that whole result lists can travel
 * inside GameSearchBean. Its fields have only getters, so values come from JSON or from a parcel;
 * writeToParcel and the Parcel constructor handle the five fields in one order.
 */
package com.lorbenix.wiki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One game of the game search. focusnum is shown as text, so it stays a String.
 */
public class GameBean implements Parcelable {
    /**
     * Unlike ContentBean, the Java name keeps the JSON key's spelling.
     */
    @SerializedName("gamename")
    private String gamename;
    @SerializedName("focusnum")
    private String focusnum;
    @SerializedName("picurl")
    private String picurl;
    @SerializedName("jt")
    private int jt;
    @SerializedName("ji")
    private String ji;

    public String getGamename() {
        return gamename;
    }

    public String getFocusnum() {
        return focusnum;
    }

    public String getPicurl() {
        return picurl;
    }

    public int getJt() {
        return jt;
    }

    public String getJi() {
        return ji;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.gamename);
        dest.writeString(this.focusnum);
        dest.writeString(this.picurl);
        dest.writeInt(this.jt);
        dest.writeString(this.ji);
    }

    public GameBean() {
    }

    /**
     * Each read uses the reader that matches its writer, readInt for jt and readString for the
     * rest; another order or type misaligns every later value.
     */
    protected GameBean(Parcel in) {
        this.gamename = in.readString();
        this.focusnum = in.readString();
        this.picurl = in.readString();
        this.jt = in.readInt();
        this.ji = in.readString();
    }

    /**
     * GameSearchBean passes this creator to createTypedArrayList to rebuild its rows.
     */
    public static final Parcelable.Creator<GameBean> CREATOR = new Parcelable.Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel source) {
            return new GameBean(source);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };
}
