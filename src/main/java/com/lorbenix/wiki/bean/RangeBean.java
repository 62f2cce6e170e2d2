/*
 * Holds a range descriptor from the server (max, min, a score flag, a size and a has-next flag),
 * mapped from JSON keys by Gson annotations and made Parcelable. writeToParcel and the Parcel
 * constructor handle the five fields in the same fixed order.
 */
package com.lorbenix.wiki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RangeBean implements Parcelable {
    @SerializedName("max")
    private double max;
    /**
     * The JSON key "min" is stored in curPage, so getCurPage and setCurPage read and write the
     * "min" value.
     */
    @SerializedName("min")
    private double curPage;
    /**
     * Kept as a double, so a JSON integer such as 3 parses to 3.0.
     */
    @SerializedName("scoreflag")
    private double scoreflag;
    @SerializedName("size")
    private int size;
    @SerializedName("hasnext")
    private boolean hasnext;

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getCurPage() {
        return curPage;
    }

    public void setCurPage(double curPage) {
        this.curPage = curPage;
    }

    public double getScoreflag() {
        return scoreflag;
    }

    public void setScoreflag(double scoreflag) {
        this.scoreflag = scoreflag;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isHasnext() {
        return hasnext;
    }

    public void setHasnext(boolean hasnext) {
        this.hasnext = hasnext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is max, min, scoreflag, size, then hasnext as a 1 or 0 byte; RangeBean(Parcel)
        // must read in this same order.
        dest.writeDouble(this.max);
        dest.writeDouble(this.curPage);
        dest.writeDouble(this.scoreflag);
        dest.writeInt(this.size);
        dest.writeByte(this.hasnext ? (byte) 1 : (byte) 0);
    }

    public RangeBean() {
    }

    protected RangeBean(Parcel in) {
        this.max = in.readDouble();
        this.curPage = in.readDouble();
        this.scoreflag = in.readDouble();
        this.size = in.readInt();
        this.hasnext = in.readByte() != 0;
    }

    public static final Creator<RangeBean> CREATOR = new Creator<RangeBean>() {
        @Override
        public RangeBean createFromParcel(Parcel source) {
            return new RangeBean(source);
        }

        @Override
        public RangeBean[] newArray(int size) {
            return new RangeBean[size];
        }
    };
}
