/*
 * Feeds a RecyclerView search panel: a history title, up to five history rows (or one empty row
 * when the list holds only the marker string), then a tag title and a tag group taken from the
 * recommendation bean. History is kept in memory and persisted as one '|'-joined string through
 * SharePrefrenceUtils; the constructor starts loading it, and the result replaces the list through
 * setSuggestions. getItemCount and getItemViewType both derive row positions from
 * getSuggestionsCount, and adapter position minus one gives the list index. addSuggestion changes
 * only the in-memory list, leaving saving and refreshing to the caller.
 */
package com.lorbenix.wiki.widget.searchbar;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbenix.android.http.subscriber.SchedulersCompat;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.bean.search.SearchRecommendBean;
import com.lorbenix.wiki.utils.SharePrefrenceUtils;
import com.lorbenix.wiki.utils.StringUtils;
import com.lorbenix.wiki.widget.TagGroup;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marker held in the list when there is no history, so one row remains and getItemViewType
     * shows it as the empty row; saveSuggestion adds it after storing an empty string.
     */
    private static final String SEARCH_EMPTY = "<empty?";

    //<editor-fold desc="Adapter Item Type 定义">
    public static final int MAX_SUGGESTION_COUNT = 5;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; any value
     * not matched there is built as a history entry row.
     */
    private static final int TYPE_HISTORY_TITLE = 1;
    private static final int TYPE_TAG_TITLE = 2;
    private static final int TYPE_SUGGESTIONS = 3;
    private static final int TYPE_TAGS = 4;
    private static final int TYPE_SUGGESTIONS_EMPTY = 5;
    //</editor-fold>

    /**
     * 可显示的suggestion历史搜索条数
     */
    public int maxSuggestionsCount;

    /**
     * 历史搜索的所有条目
     */
    private List<String> suggestions = new ArrayList<>();

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;

    /**
     * 列表条目View的点击回调
     */
    private OnItemViewClickListener listener;

    /**
     * 热门搜索标签Tag的点击回调
     */
    private TagGroup.OnTagClickListener tagListener;

    /**
     * 热门搜索标签Tag实例
     */
    private SearchRecommendBean searchCommendBean;

    /**
     * 是否清空历史条目
     */
    private boolean isClear = false;

    /**
     * Rows bound before the loaded history arrives see an empty list: only the title rows.
     */
    public SuggestionsAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        loadSuggestions(); // 从sp加载保存的历史搜索
    }

    /**
     * The listener is called without a null check from the clear touch handler and from item
     * clicks, so it should be set before rows are bound.
     */
    public void setListener(OnItemViewClickListener listener) {
        this.listener = listener;
    }

    public void setTagListener(TagGroup.OnTagClickListener tagListener) {
        this.tagListener = tagListener;
    }

    public SearchRecommendBean getSearchCommendBean() {
        return searchCommendBean;
    }

    //<editor-fold desc="逻辑">
    public void setSearchCommendBean(SearchRecommendBean searchCommendBean) {
        // Only the first bean is taken; later calls change nothing. E.g. three history rows and a
        // bean with tags: two rows are inserted starting at position 4.
        if (this.searchCommendBean == null) {
            this.searchCommendBean = searchCommendBean;
            // The title and tag rows after the history: two with rows, none without.
            notifyItemRangeInserted(getSuggestionsCount() + 1, getItemCount() - getSuggestionsCount() - 1); // 有了热词
        }
    }

    //<editor-fold desc="历史搜索条目逻辑">

    public interface OnItemViewClickListener {
        /**
         * position is the adapter position captured when the row was bound; convertView carries
         * the entry text as its tag.
         */
        void onItemClick(int position, View convertView);

        void onItemDelete(int position, View convertView);

        /**
         * Raised on a touch-down over the clear icon at the right end of the history title.
         */
        void onClearSuggestion();
    }

    /**
     * 添加历史条目item
     */
    public void addSuggestion(String suggestion) {
        // maxSuggestionsCount starts at 0, so nothing is added until it is set above zero.
        if (maxSuggestionsCount > 0) {
            if (!TextUtils.isEmpty(suggestion)) {
                // The marker is dropped first so it never sits next to a real entry.
                suggestions.remove(SEARCH_EMPTY);
                if (!suggestions.contains(suggestion)) { // 非重复
                    // E.g. with a limit of 5 and five entries, index 4, the oldest, is removed
                    // before the new entry goes to index 0, keeping the size at 5.
                    if (suggestions.size() >= maxSuggestionsCount) {
                        suggestions.remove(maxSuggestionsCount - 1); // 删除末尾
                    }
                    suggestions.add(0, suggestion); // 添加新的到前面
                } else { // 重复
                    // A repeated entry is moved to the front instead of being added twice.
                    suggestions.remove(suggestion);
                    suggestions.add(0, suggestion);
                }
            }
        }
    }

    /**
     * 删除历史条目item
     *
     * @param suggestion 历史条目
     */
    public void deleteSuggestion(int position, String suggestion) {
        if (suggestion.length() >= 0) {
            // An entry not in the list leaves the rows unchanged, but storage is still rewritten
            // below.
            if (suggestions.contains(suggestion)) {
                // The caller's position should be this entry's row, its list index plus one, for
                // the removal to hit the right row.
                notifyItemRemoved(position);
                suggestions.remove(suggestion);
                if (suggestions.isEmpty()) {
                    notifyItemInserted(1); // the empty row, whose marker saveSuggestion puts back
                }
            }
            // Saving after removal keeps storage equal to the list.
            saveSuggestion();
        }
    }

    /**
     * 清空历史条目item
     */
    public void clearSuggestion() {
        // saveSuggestion puts the marker back into the emptied list, so after the full refresh the
        // history shows only the empty row.
        suggestions.clear();
        saveSuggestion();
        notifyDataSetChanged();
    }

    /**
     * 利用SP保存历史条目列表数据
     */
    public void saveSuggestion() {
        String searchSug;
        // Entries are joined with '|' and loadSuggestions splits on the same character, so both
        // must use one separator.
        if (suggestions.size() > 0) {
            searchSug = StringUtils.join("|", suggestions);
        } else {
            // An empty history is stored as an empty string; the marker is then added in memory
            // only.
            searchSug = "";
            suggestions.add(SEARCH_EMPTY);
        }

        SharePrefrenceUtils.getInstance().setSuggestion(searchSug);
    }

    /**
     * 从SP加载历史条目列表数据
     */
    public void loadSuggestions() {
        // sp保存的历史记录
        if (suggestions.size() <= 0) {
            // Reads storage only when the in-memory list is empty. The result replaces the list in
            // the subscriber through setSuggestions, which refreshes the view.
            String searchSug = SharePrefrenceUtils.getInstance().getSuggestion();
            Observable.just(searchSug)
                    .map(new Func1<String, List<String>>() {
                        @Override
                        public List<String> call(String s) {
                            // E.g. a stored string of seven entries yields seven items here, cut
                            // to the first five on the next line.
                            List<String> list = StringUtils.splitToStringList(s, "|");
                            // The newest MAX_SUGGESTION_COUNT entries, those the list shows.
                            return list.size() > MAX_SUGGESTION_COUNT ? new ArrayList<>(list.subList(0, MAX_SUGGESTION_COUNT)) : list;
                        }
                    })
                    .takeLast(5)
                    .compose(SchedulersCompat.<List<String>>applyIoSchedulers())
                    .subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> list) {
                            setSuggestions(list);
                        }
                    });
        }
    }

    /**
     * Returns the live list, so changes made through it reach the rows without any notify call.
     */
    public List<String> getSuggestions() {
        return suggestions;
    }

    /**
     * The passed list is stored as is and, when empty, the marker is added to it, so the caller's
     * list is changed too; a full refresh follows.
     */
    public void setSuggestions(List<String> suggestions) {
        if (suggestions.size() <= 0) {
            suggestions.add(SEARCH_EMPTY);
        }
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

    //</editor-fold>

    //</editor-fold>

    /**
     * 历史条目item
     */
    public class SuggestionHolder extends RecyclerView.ViewHolder {
        View itemView;

        @BindView(R.id.search_suggsetion_text)
        TextView text;

        SuggestionHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Fills text from the view with id search_suggsetion_text in itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Serves both the history title and the tag title, each from its own layout.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_title)
        TextView searchTitle;

        TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 标签item
     */
    class TagHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_tag)
        public TagGroup searchTag;

        public TagHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the empty-history row; nothing is bound to it.
     */
    public class SuggestionEmptyHolder extends RecyclerView.ViewHolder {
        View itemView;

        SuggestionEmptyHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * 区分Type/Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 both build a TitleHolder, but from different layouts.
        RecyclerView.ViewHolder holder;
        if (TYPE_HISTORY_TITLE == viewType) {
            View view = inflater.inflate(R.layout.item_search_title_2_layout, parent, false);
            holder = new TitleHolder(view);
        } else if (TYPE_TAG_TITLE == viewType) {
            View view = inflater.inflate(R.layout.item_search_title_1_layout, parent, false);
            holder = new TitleHolder(view);
        } else if (TYPE_TAGS == viewType) {
            View view = inflater.inflate(R.layout.item_search_tag_layout, parent, false);
            holder = new TagHolder(view);
        } else if (TYPE_SUGGESTIONS_EMPTY == viewType) {
            View view = inflater.inflate(R.layout.item_search_suggetion_empty_layout, parent, false);
            holder = new SuggestionEmptyHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_search_suggetion_layout, parent, false);
            holder = new SuggestionHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position, so it follows the list as it is now.
        final int viewType = getItemViewType(position);
        if (TYPE_HISTORY_TITLE == viewType) {
            final TitleHolder historyTitleHolder = (TitleHolder) holder;
            // The clear icon goes in the right-hand compound drawable slot, which the touch
            // handler below reads back as index 2.
            historyTitleHolder.searchTitle.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(WikiApplication.getContext(), R.drawable.ic_clear_sug), null);
            historyTitleHolder.searchTitle.setText(R.string.search_history_title);
            historyTitleHolder.searchTitle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final Drawable clearDrawable = historyTitleHolder.searchTitle.getCompoundDrawables()[2];
                    if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A touch-down counts only if x falls within the icon's width to the left
                        // of the right padding. E.g. width 400, padding 16, icon 48: x above 336
                        // clears the history.
                        if (event.getX() > historyTitleHolder.searchTitle.getWidth()
                                - historyTitleHolder.searchTitle.getPaddingRight()
                                - clearDrawable.getIntrinsicWidth()) {
                            listener.onClearSuggestion();
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs.
                    return false;
                }
            });
        }
        if (TYPE_TAG_TITLE == viewType) {
            TitleHolder tagTitleHolder = (TitleHolder) holder;
            tagTitleHolder.searchTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tagTitleHolder.searchTitle.setText(R.string.search_tag_title);
        }
        if (TYPE_TAGS == viewType) {
            // Skipped while no bean is set.
            if (searchCommendBean != null) {
                final TagHolder tagHolder = (TagHolder) holder;
                tagHolder.searchTag.setTags(searchCommendBean.getRows());
                tagHolder.searchTag.setOnTagClickListener(tagListener);
            }
        }
        if (TYPE_SUGGESTIONS_EMPTY == viewType) {
            SuggestionEmptyHolder suggestionEmptyHolder = (SuggestionEmptyHolder) holder;
        }
        if (TYPE_SUGGESTIONS == viewType) {
            if (suggestions != null) {
                final SuggestionHolder suggestionHolder = (SuggestionHolder) holder;
                // getRealPosition subtracts the title row, so row 1 shows entry 0.
                suggestionHolder.text.setText(suggestions.get(getRealPosition(holder)));
                suggestionHolder.text.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(WikiApplication.getContext(), R.drawable.ic_sug_item), null, null, null);
                suggestionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is looked up again at click time from the holder's current
                        // position and handed to the listener as the view's tag.
                        v.setTag(suggestions.get(getRealPosition(holder)));
                        // position is the value captured when this row was bound.
                        listener.onItemClick(position, v);
                    }
                });
            }
        }
    }

    /**
     * Maps a holder to its list index by subtracting the history title at position 0; e.g. layout
     * position 3 gives index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions that match no case below stay history entry rows.
        int type = TYPE_SUGGESTIONS;

        // Example with 3 entries: 0 is the history title, rows 1–3 are history, 4 is the tag title
        // and 5 is tags. With only the marker, row 1 is the empty row.
        if (position == 0) {
            type = TYPE_HISTORY_TITLE;
        } else {
            int count = getSuggestionsCount();
            if (position == count + 1) {
                type = TYPE_TAG_TITLE;
            } else if (position == count + 2) {
                type = TYPE_TAGS;
            } else {
                // The marker is only added to an empty list, so when it is present it sits at
                // index 0.
                String firstSuggestion = suggestions.get(0);
                if (SEARCH_EMPTY.equals(firstSuggestion)) {
                    type = TYPE_SUGGESTIONS_EMPTY;
                }
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Three fixed rows (history title, tag title, tags) plus the history rows; without tag
        // rows only the history title is counted. E.g. three entries with tags give 6, the marker
        // alone without tags gives 2.
        int tab = 3;
        // 没有热词就没有Tab
        if (searchCommendBean == null || searchCommendBean.getRows() == null || searchCommendBean.getRows().size() == 0) {
            tab = 1;
        }
        return tab + getSuggestionsCount();
    }

    private int getSuggestionsCount() {
        // Caps the shown history at MAX_SUGGESTION_COUNT even when the list is longer; the marker
        // counts as one row.
        return suggestions.size() <= MAX_SUGGESTION_COUNT?suggestions.size():MAX_SUGGESTION_COUNT;
    }
}
