/*
 * Wires a search box, back and clear icons and a suggestion RecyclerView into a vertical bar, all
 * fed by one SuggestionsAdapter. Focusing the box or tapping clear refreshes and shows the list. A
 * keyboard search, a tapped suggestion row or a tapped tag all end in confirm, which records and
 * saves the text, hides the list and keyboard, and then calls the listener. Deleting a row or
 * clearing the history goes straight to the adapter with no confirm. The listener is optional:
 * both places that call it check for null first.
 */
package com.lorbenix.wiki.widget.searchbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.bean.search.SearchRecommendBean;
import com.lorbenix.wiki.widget.TagGroup;

/**
 * Search box with back and clear icons and, below it, the history and hot tags of
 * SuggestionsAdapter. The list shows while the box has focus or has been cleared. A search from
 * the keyboard, a history row or a hot tag goes into the history and to onSearchConfirmed.
 */
public class MaterialSearchBar extends LinearLayout {

    private final EditText searchEdit;
    private final RecyclerView suggestionList;
    private final SuggestionsAdapter adapter;
    /**
     * Null until setOnSearchActionListener is called; back taps and confirmed searches are then
     * not reported, though confirm still records the history.
     */
    private OnSearchActionListener onSearchActionListener;

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Focus can rest on the bar itself, so the box loses it after a search.
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below find them on the bar itself.
        inflater.inflate(R.layout.widget_search_bar, this, true);
        searchEdit = (EditText) findViewById(R.id.search_bar_edit);
        suggestionList = (RecyclerView) findViewById(R.id.search_bar_suggestions);
        ImageView back = (ImageView) findViewById(R.id.search_bar_back);
        ImageView clear = (ImageView) findViewById(R.id.search_bar_clear);
        back.setImageResource(R.drawable.ic_nav_back);
        clear.setImageResource(R.drawable.ic_clear_sug);

        adapter = new SuggestionsAdapter(inflater);
        adapter.maxSuggestionsCount = SuggestionsAdapter.MAX_SUGGESTION_COUNT;
        adapter.setListener(new SuggestionsAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int position, View convertView) {
                // The row view's tag carries the suggestion text and is cast to String, so the
                // adapter must tag each row with a String.
                confirm((String) convertView.getTag());
            }

            @Override
            public void onItemDelete(int position, View convertView) {
                adapter.deleteSuggestion(position, (String) convertView.getTag());
            }

            @Override
            public void onClearSuggestion() {
                adapter.clearSuggestion();
            }
        });
        adapter.setTagListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                confirm(tag);
            }
        });
        suggestionList.setLayoutManager(new LinearLayoutManager(context));
        suggestionList.setAdapter(adapter);

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchActionListener != null) {
                    onSearchActionListener.onBackClick();
                }
            }
        });
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text neither confirms nor hides anything; it reopens the list so
                // the history and tags show again.
                searchEdit.setText("");
                showSuggestions();
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus shows the list; losing focus leaves it as it is, and only
                // confirm hides it.
                if (hasFocus) {
                    showSuggestions();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key-down; the matching
                // key-up falls through to false, so one Enter press confirms only once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The box text is passed as it is, whether empty or not.
                    confirm(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void showSuggestions() {
        // Refreshes before showing, so the list reflects the adapter's current history, for
        // example after a row was deleted.
        adapter.notifyDataSetChanged();
        suggestionList.setVisibility(VISIBLE);
    }

    /**
     * Puts the text in the box, records it in the history, hides the list and the keyboard, and
     * reports the search.
     */
    private void confirm(String text) {
        // A keyboard search already has this text in the box and keeps its cursor; a row or tag
        // replaces the text and puts the cursor at its end.
        if (!searchEdit.getText().toString().equals(text)) {
            searchEdit.setText(text);
            searchEdit.setSelection(text.length());
        }
        // The entry is added first and then saved, so the saved history includes this search.
        adapter.addSuggestion(text);
        adapter.saveSuggestion();
        adapter.notifyDataSetChanged();
        suggestionList.setVisibility(GONE);
        // The bar takes focus, not the box; the next tap on the box therefore fires onFocusChange
        // again and reopens the list.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (onSearchActionListener != null) {
            // The listener is called last, after the history, list and keyboard have been updated.
            onSearchActionListener.onSearchConfirmed(text);
        }
    }

    public void setOnSearchActionListener(OnSearchActionListener onSearchActionListener) {
        this.onSearchActionListener = onSearchActionListener;
    }

    /**
     * Hands the hot words to the list; the adapter keeps only the first non-null bean.
     */
    public void setSearchRecommendData(SearchRecommendBean searchRecommendBean) {
        adapter.setSearchCommendBean(searchRecommendBean);
        adapter.notifyDataSetChanged();
    }

    public void saveSuggestion() {
        // Lets the owner persist the history outside of a confirm.
        adapter.saveSuggestion();
    }

    /**
     * onSearchConfirmed receives the String from confirm, typed as a CharSequence.
     */
    public interface OnSearchActionListener {
        void onSearchConfirmed(CharSequence text);

        void onBackClick();
    }
}
