package com.lorbenix.wiki.widget.jmrefresh;

/**
 * Callbacks of MaterialRefreshLayout: onRefresh when a refresh starts (a pull past the header
 * height or autoRefresh), onfinish when finishRefresh ends it.
 */
public interface MaterialRefreshListener {

    void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    void onfinish();
}
