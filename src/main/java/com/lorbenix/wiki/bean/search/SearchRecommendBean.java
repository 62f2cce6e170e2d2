/*
 * Holds a list of recommended search strings and passes it between Android components as a
 * Parcelable. The static key builder names the cache slot for a given data type and game.
 */
package com.lorbenix.wiki.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchRecommendBean implements Parcelable {

    @SerializedName("rows")
    private List<String> rows;


    /**
     * Joins the class's simple name, dataType and gameId with no separator. For example, dataType
     * "hot" and gameId "12" give "SearchRecommendBeanhot12". A null argument is appended as the
     * text "null".
     */
    public static String getCacheKey(String dataType, String gameId) {
        StringBuilder builder = new StringBuilder();
        builder.append(SearchRecommendBean.class.getSimpleName()).append(dataType).append(gameId);
        return builder.toString();
    }


    public List<String> getRows() {
        return rows;
    }

    public void setRows(List<String> rows) {
        this.rows = rows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.rows);
    }

    public SearchRecommendBean() {
    }

    protected SearchRecommendBean(Parcel in) {
        this.rows = in.createStringArrayList();
    }

    public static final Parcelable.Creator<SearchRecommendBean> CREATOR = new Parcelable.Creator<SearchRecommendBean>() {
        @Override
        public SearchRecommendBean createFromParcel(Parcel source) {
            return new SearchRecommendBean(source);
        }

        @Override
        public SearchRecommendBean[] newArray(int size) {
            return new SearchRecommendBean[size];
        }
    };
}
