/*
 * Models one page of a paged list as returned by the server, parsed from JSON with Gson either
 * from the whole string or from one named key of an outer object. It also implements Parcelable,
 * writing every field in a fixed order that the Parcel constructor reads back in the same order.
 */
package com.lorbenix.wiki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PageBean implements Parcelable {


    /**
     * Each key equals its field name, so the annotations only pin the JSON keys if a field is
     * later renamed.
     */
    @SerializedName("curPage")
    private int curPage;
    @SerializedName("endRowIdx")
    private int endRowIdx;
    @SerializedName("firstPage")
    private boolean firstPage;
    @SerializedName("lastPage")
    private boolean lastPage;
    @SerializedName("maxPage")
    private int maxPage;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("startRowIdx")
    private int startRowIdx;
    @SerializedName("totalRows")
    private int totalRows;
    @SerializedName("displayingPages")
    private List<Integer> displayingPages;

    /**
     * Parses the whole string as a page object; a Gson parse failure is not caught here and
     * reaches the caller.
     */
    public static PageBean objectFromData(String str) {

        return new Gson().fromJson(str, PageBean.class);
    }

    /**
     * Extracts the value under key and parses that as the page, e.g. str {"page":{"curPage":2}}
     * with key "page" gives curPage 2. Only JSONException, from bad outer JSON or a missing key,
     * is caught; it is logged and null is returned, so callers must check for null.
     */
    public static PageBean objectFromData(String str, String key) {

        try {

            JSONObject jsonObject = new JSONObject(str);
            // getString coerces a nested object to its JSON text, which Gson then parses again.
            return new Gson().fromJson(jsonObject.getString(key), PageBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getEndRowIdx() {
        return endRowIdx;
    }

    public void setEndRowIdx(int endRowIdx) {
        this.endRowIdx = endRowIdx;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getStartRowIdx() {
        return startRowIdx;
    }

    public void setStartRowIdx(int startRowIdx) {
        this.startRowIdx = startRowIdx;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public List<Integer> getDisplayingPages() {
        return displayingPages;
    }

    public void setDisplayingPages(List<Integer> displayingPages) {
        this.displayingPages = displayingPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in PageBean(Parcel) exactly; inserting or
        // reordering a field on one side only shifts every later value.
        dest.writeInt(this.curPage);
        dest.writeInt(this.endRowIdx);
        // Booleans go out as one byte, 1 or 0, and come back as true for any nonzero byte.
        dest.writeByte(this.firstPage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lastPage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxPage);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.startRowIdx);
        dest.writeInt(this.totalRows);
        // A null list is written as a negative count, and the reading side then adds nothing to
        // its new empty list, so null comes back as an empty list.
        dest.writeList(this.displayingPages);
    }

    public PageBean() {
    }

    protected PageBean(Parcel in) {
        this.curPage = in.readInt();
        this.endRowIdx = in.readInt();
        this.firstPage = in.readByte() != 0;
        this.lastPage = in.readByte() != 0;
        this.maxPage = in.readInt();
        this.pageSize = in.readInt();
        this.startRowIdx = in.readInt();
        this.totalRows = in.readInt();
        // readList appends into an existing list, so one must be allocated before reading.
        this.displayingPages = new ArrayList<Integer>();
        in.readList(this.displayingPages, Integer.class.getClassLoader());
    }

    public static final Creator<PageBean> CREATOR = new Creator<PageBean>() {
        @Override
        public PageBean createFromParcel(Parcel source) {
            return new PageBean(source);
        }

        @Override
        public PageBean[] newArray(int size) {
            return new PageBean[size];
        }
    };
}
