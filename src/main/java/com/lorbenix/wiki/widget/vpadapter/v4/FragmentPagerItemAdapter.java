package com.lorbenix.wiki.widget.vpadapter.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Pager adapter over FragmentPagerItems. The fragment shown at each position is kept from
 * instantiateItem to destroyItem; getItem returns it while it lives, so callers reach the page
 * on screen, and makes a new one otherwise.
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    protected FragmentPagerItems pages;
    private final SparseArrayCompat<WeakReference<Fragment>> holder = new SparseArrayCompat<>();

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = getPage(position);
        return page != null ? page : pages.get(position).instantiate();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        holder.put(position, new WeakReference<>((Fragment) item));
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    public Fragment getPage(int position) {
        WeakReference<Fragment> page = holder.get(position);
        return page == null ? null : page.get();
    }
}
