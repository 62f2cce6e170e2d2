/*
 * Describes one home tab: a tag name plus the ji string and jt integer, mapped from JSON keys by
 * Gson annotations and made Parcelable with three fields in a fixed order.
 */
package com.lorbenix.wiki.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeTabBean implements Parcelable {


    /**
     * The JSON key is all lowercase "tagname" while the field is camelCase; the annotation is what
     * links them, so removing it leaves tagName unset after parsing.
     */
    @SerializedName("tagname")
    private String tagName;

    @SerializedName("ji")
    private String ji;

    @SerializedName("jt")
    private int jt;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public int getJt() {
        return jt;
    }

    public void setJt(int jt) {
        this.jt = jt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is tagName, ji, jt; HomeTabBean(Parcel) must read them in the same order, and null
        // strings round-trip as null.
        dest.writeString(this.tagName);
        dest.writeString(this.ji);
        dest.writeInt(this.jt);
    }

    public HomeTabBean() {
    }

    protected HomeTabBean(Parcel in) {
        this.tagName = in.readString();
        this.ji = in.readString();
        this.jt = in.readInt();
    }

    public static final Creator<HomeTabBean> CREATOR = new Creator<HomeTabBean>() {
        @Override
        public HomeTabBean createFromParcel(Parcel source) {
            return new HomeTabBean(source);
        }

        @Override
        public HomeTabBean[] newArray(int size) {
            return new HomeTabBean[size];
        }
    };
}
