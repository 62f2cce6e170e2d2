/*
 * Maps each adapter position directly to one entity of a list and leaves creating and binding the
 * rows to the abstract content hooks. onCreateViewHolder ignores the view type, so every row this
 * class produces is a content row.
 */
package com.lorbenix.wiki.widget.slideindexrv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Data adapter of an indexed list: one content row per entity. Subclasses also supply the title
 * row ("Title|Subtitle") of an index section.
 */
public abstract class IndexableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> datas = new ArrayList<>();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    /**
     * Keeps the caller's list without copying it; null is allowed and shows as an empty list.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateContentViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindContentViewHolder(holder, datas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for an entity of it.
        return datas == null ? 0 : datas.size();
    }
}
