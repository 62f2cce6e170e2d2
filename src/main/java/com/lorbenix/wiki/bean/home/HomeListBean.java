/*
 * Models a home-list response: a range descriptor, a head-item list, a row list and an integer
 * pnum, parsed from JSON with Gson and made Parcelable. The two objectFromData overloads parse
 * either the whole string or the value under one key; the Parcel constructor reads fields in the
 * same order writeToParcel writes them.
 */
package com.lorbenix.wiki.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.bean.RangeBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeListBean implements Parcelable {


    @SerializedName("range")
    private RangeBean range;
    @SerializedName("headitems")
    private List<ContentBean> headitems;
    @SerializedName("rows")
    private List<ContentBean> rows;



    /**
     * Package-private rather than private, so classes in this package can read it without the
     * getter.
     */
    @SerializedName("pnum")
    int pnum;

    public static HomeListBean objectFromData(String str) {

        return new Gson().fromJson(str, HomeListBean.class);
    }

    /**
     * Same two-step parse as the single-argument form, but on the value under key; a bad outer
     * string or missing key is logged and yields null, while Gson errors on the inner text are not
     * caught.
     */
    public static HomeListBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), HomeListBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public RangeBean getRange() {
        return range;
    }

    public void setRange(RangeBean range) {
        this.range = range;
    }

    public List<ContentBean> getHeaditems() {
        return headitems;
    }

    public void setHeaditems(List<ContentBean> headitems) {
        this.headitems = headitems;
    }

    public List<ContentBean> getRows() {
        return rows;
    }

    public void setRows(List<ContentBean> rows) {
        this.rows = rows;
    }

    public int getPnum() {
        return pnum;
    }

    public void setPnum(int pnum) {
        this.pnum = pnum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class before its content and writes only a marker
        // for null, so a null range comes back null through readParcelable.
        dest.writeParcelable(this.range, flags);
        // A null list is written as a negative count, and createTypedArrayList returns null for
        // it, so null lists stay null here rather than becoming empty.
        dest.writeTypedList(this.headitems);
        dest.writeTypedList(this.rows);
        dest.writeInt(this.pnum);
    }

    public HomeListBean() {
    }

    protected HomeListBean(Parcel in) {
        this.range = in.readParcelable(RangeBean.class.getClassLoader());
        this.headitems = in.createTypedArrayList(ContentBean.CREATOR);
        this.rows = in.createTypedArrayList(ContentBean.CREATOR);
        this.pnum = in.readInt();
    }

    public static final Creator<HomeListBean> CREATOR = new Creator<HomeListBean>() {
        @Override
        public HomeListBean createFromParcel(Parcel source) {
            return new HomeListBean(source);
        }

        @Override
        public HomeListBean[] newArray(int size) {
            return new HomeListBean[size];
        }
    };
}
