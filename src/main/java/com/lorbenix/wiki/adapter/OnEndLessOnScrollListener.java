package com.lorbenix.wiki.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls onLoadMore once when a downward scroll reaches the last item (the footer). It fires
 * again only after the last item has left the screen or the item count has changed, and never
 * while a footer adapter is loading.
 */
public abstract class OnEndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean fired;
    private int firedCount;

    public abstract void onLoadMore(View view);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = layoutManager.getItemCount();
        int last = layoutManager.findLastVisibleItemPosition();
        boolean atEnd = last != RecyclerView.NO_POSITION && last == count - 1;
        if (!atEnd || count != firedCount) {
            fired = false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        boolean loading = adapter instanceof AbsFooterAdapter && ((AbsFooterAdapter) adapter).isLoading();
        if (atEnd && dy > 0 && !fired && !loading) {
            fired = true;
            firedCount = count;
            onLoadMore(layoutManager.findViewByPosition(last));
        }
    }
}
