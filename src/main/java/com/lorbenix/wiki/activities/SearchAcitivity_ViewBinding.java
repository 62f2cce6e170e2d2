/*
 * Connects SearchAcitivity's searchBar and tabViewPager fields to their views by id, after the
 * base binding handles the inherited fields, and clears them again on unbind. Each lookup fails
 * with an exception if the view is missing or of the wrong type.
 */
package com.lorbenix.wiki.activities;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.view.MVPBaseActivity_ViewBinding;
import com.lorbenix.wiki.widget.searchbar.MaterialSearchBar;

public class SearchAcitivity_ViewBinding extends MVPBaseActivity_ViewBinding {
    private SearchAcitivity target;

    @UiThread
    public SearchAcitivity_ViewBinding(SearchAcitivity target) {
        // With no explicit root, the window's decor view is searched, so the whole activity layout
        // is covered.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchAcitivity_ViewBinding(SearchAcitivity target, View source) {
        super(target, source);

        this.target = target;

        target.searchBar = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchBar'", MaterialSearchBar.class);
        target.tabViewPager = Utils.findRequiredViewAsType(source, R.id.search_tab, "field 'tabViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SearchAcitivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind call hit the check above and throw.
        this.target = null;

        target.searchBar = null;
        target.tabViewPager = null;

        // Base fields are released after this class's own fields.
        super.unbind();
    }
}
