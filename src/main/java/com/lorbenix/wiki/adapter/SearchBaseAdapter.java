/*
 * Gives the search result adapters, built on AbsFooterAdapter, a grid in which the footer row
 * takes every column while each other item takes one. The span lookup is installed when the
 * adapter is attached, so a GridLayoutManager set on the RecyclerView later does not get it.
 */
package com.lorbenix.wiki.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

/**
 * Base of the search result adapters. In a grid the footer spans the full width.
 */
public abstract class SearchBaseAdapter<T> extends AbsFooterAdapter<T> {

    public SearchBaseAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A linear layout has no spans, so this step is skipped for it.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 3 the footer returns 3 and fills its own row,
                    // while any other item returns 1 and sits in one of three columns.
                    return getItemViewType(position) == FOOTER ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
