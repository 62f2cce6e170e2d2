/*
 * Holds one content item, parsed from the JSON keys named in @SerializedName, passed between
 * Android components as a Parcelable, and stored in the local history by DataBaseUtil, which reads
 * its non-static, non-transient fields by reflection. writeToParcel and the Parcel constructor
 * handle the same eleven fields in the same order with matching types, because a parcel carries no
 * field names. The history table's column names are these Java field names, so renaming a field
 * renames its column.
 */
package com.lorbenix.wiki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One content item of the home feed, the content search and the local browsing history. time is
 * in milliseconds. The check flags are screen state only and are neither parsed nor parceled.
 */
public class ContentBean implements Parcelable {
    /**
     * This field is the history table's key: DataBaseUtil finds it by the name contentid to
     * replace and delete rows, so renaming it breaks that lookup.
     */
    @SerializedName("contentid")
    private String contentid;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("picurl")
    private String picurl;
    /**
     * The Java name differs from the JSON key, and the history column takes the Java name
     * gameName.
     */
    @SerializedName("gamename")
    private String gameName;
    /**
     * A long, so the history table gives it an INTEGER column and reads it back with getLong.
     */
    @SerializedName("time")
    private long time;
    /**
     * Counts are kept as Strings, so the history table stores them as TEXT.
     */
    @SerializedName("replynum")
    private String replynum;
    @SerializedName("praisenum")
    private String praisenum;
    @SerializedName("jt")
    private int jt;
    @SerializedName("ji")
    private String ji;
    @SerializedName("type")
    private int type;

    /**
     * transient keeps Gson from reading or writing these and keeps DataBaseUtil from making
     * columns for them; the parcel skips them too, so an unparceled copy starts with both false.
     */
    private transient boolean checkable;
    private transient boolean check;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReplynum() {
        return replynum;
    }

    public void setReplynum(String replynum) {
        this.replynum = replynum;
    }

    public String getPraisenum() {
        return praisenum;
    }

    public void setPraisenum(String praisenum) {
        this.praisenum = praisenum;
    }

    public int getJt() {
        return jt;
    }

    public void setJt(int jt) {
        this.jt = jt;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeString(this.contentid);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.picurl);
        dest.writeString(this.gameName);
        dest.writeLong(this.time);
        dest.writeString(this.replynum);
        dest.writeString(this.praisenum);
        dest.writeInt(this.jt);
        dest.writeString(this.ji);
        dest.writeInt(this.type);
    }

    /**
     * DataBaseUtil.getList creates history items through this no-argument constructor.
     */
    public ContentBean() {
    }

    /**
     * A field added to the class needs a read here and a write in writeToParcel at the same
     * position; one mismatch shifts every later read.
     */
    protected ContentBean(Parcel in) {
        this.contentid = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.picurl = in.readString();
        this.gameName = in.readString();
        this.time = in.readLong();
        this.replynum = in.readString();
        this.praisenum = in.readString();
        this.jt = in.readInt();
        this.ji = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling, so it must stay public
     * static final.
     */
    public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
        @Override
        public ContentBean createFromParcel(Parcel source) {
            return new ContentBean(source);
        }

        @Override
        public ContentBean[] newArray(int size) {
            return new ContentBean[size];
        }
    };
}
