package com.lorbenix.wiki.adapter;

import android.support.v4.app.FragmentManager;

import com.lorbenix.wiki.widget.vpadapter.v4.FragmentPagerItemAdapter;
import com.lorbenix.wiki.widget.vpadapter.v4.FragmentPagerItems;

/**
 * Pager of the home tags, empty until setPages. Each set of pages gets item ids of its own and
 * every page reports POSITION_NONE, so replaced pages are dropped and never taken back from the
 * FragmentManager.
 */
public class FragmentPageAdapter extends FragmentPagerItemAdapter {

    private long firstItemId;

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm, new FragmentPagerItems());
    }

    public void setPages(FragmentPagerItems pages) {
        firstItemId += this.pages.size();
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return firstItemId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
