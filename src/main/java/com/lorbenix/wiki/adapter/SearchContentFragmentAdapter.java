/*
 * Feeds a RecyclerView with content search results. Each row shows the title, game name, relative
 * time, reply count and praise count, and tapping it navigates with the row's jt and ji values.
 * Data arrives through onRefreshData, which replaces the list, or onMoreData, which appends to it;
 * both go through parseListData and end in notifyDataSetChanged. getItemCount adds the base
 * adapter's extra items to the rows. The last position is typed FOOTER and both creating and
 * binding it are handed back to the base adapter.
 */
package com.lorbenix.wiki.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.bean.search.ContentSearchBean;
import com.lorbenix.wiki.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchContentFragmentAdapter extends SearchBaseAdapter<ContentSearchBean>
{
    /**
     * View type for result rows. onBindViewHolder checks FOOTER first, so this value must differ
     * from FOOTER for rows to be bound.
     */
    public static final int SEARCH = 0;

    /**
     * Backing list shared by counting, typing and binding. It is replaced on refresh and extended
     * on load-more.
     */
    private List<ContentBean> rows;

    public SearchContentFragmentAdapter(LayoutInflater inflater)
    {
        super(inflater);
        // Starting with an empty list lets getItemCount work before any search result has arrived.
        if (rows == null)
        {
            rows = new ArrayList<>();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == SEARCH)
        {
            View view = inflater.inflate(R.layout.item_search_content_layout, parent, false);
            holder = new ViewHolderSearch(view);
        }else
        {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // FOOTER is the type getItemViewType gives the final position. Creating and
        // binding that item is left to the base adapter.
        if (viewType == FOOTER)
        {
            super.onBindViewHolder(holder, position);
        }else
        {
            // The index comes from the holder's layout position, clamped by getRealPosition,
            // rather than from the position argument.
            int pos = getRealPosition(holder);
            if (viewType == SEARCH)
            {
                final ContentBean contentBean = rows.get(pos);
                ViewHolderSearch searchHolder = (ViewHolderSearch)holder;
                searchHolder.source.setText(contentBean.getGameName());
                searchHolder.title.setText(contentBean.getTitle());
                searchHolder.time.setText(DateUtils.fromToday(contentBean.getTime()));
                searchHolder.commentCount.setText(contentBean.getReplynum());
                searchHolder.agreeCount.setText(contentBean.getPraisenum());
                // A new listener replaces the old one on each bind, so a recycled row navigates
                // with the bean it was last bound to.
                searchHolder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        Navigator.navigatorTo(contentBean.getJt(), contentBean.getJi());
                    }
                });
            }
        }
    }

    @Override
    public void onRefreshData(ContentSearchBean data) {
        parseListData(data,true);
    }

    @Override
    public void onMoreData(ContentSearchBean data) {
        parseListData(data, false);
    }

    /**
     * Example: 3 rows and otherItemCount() of 1 give a count of 4, so position 3 is FOOTER and
     * positions 0 to 2 are SEARCH.
     */
    @Override
    public int getItemViewType(int position) {
        // the last item is the progress footer
        return position == getItemCount()-1?FOOTER:SEARCH;
    }

    @Override
    public int getItemCount() {
        // With no rows this still counts the extra items, so the footer alone is shown.
        return rows.size()+otherItemCount();
    }

    public class ViewHolderSearch extends RecyclerView.ViewHolder
    {
        /**
         * Holds the same view as the inherited itemView and is assigned after binding.
         */
        public View itemView;
        @BindView(R.id.item_search_title)
        public TextView title;
        @BindView(R.id.item_search_source)
        public TextView source;
        @BindView(R.id.item_search_time)
        public TextView time;
        @BindView(R.id.item_search_comment_count)
        public TextView commentCount;
        @BindView(R.id.item_search_agree_count)
        public TextView agreeCount;
        public ViewHolderSearch(View itemView)
        {
            super(itemView);
            // Fills the @BindView fields through the generated ViewBinding class; the fields stay
            // null until this runs.
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    @Override
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Layout position may be -1 while the holder is not laid out; that case falls back to row
        // 0.
        int pos = holder.getLayoutPosition();
        if (pos < 0 )
        {
            pos = 0;
        }
        // A position past the end is mapped to the last real row, for example 4 total items with 1
        // extra item gives 4 - 1 - 1 = 2.
        if (pos >= getItemCount())
        {
            pos = getItemCount()-otherItemCount()-1;
        }
        return pos;
    }

    /**
     * A null result is ignored without notifying, so the list on screen stays as it was.
     */
    private void parseListData(ContentSearchBean data, boolean isRefresh)
    {
        if (data != null)
        {
            if (rows == null)
            {
                rows = new ArrayList<>();
            }
            if (isRefresh)
            {
                toRefreshData(data);
            }else
            {
                toAddData(data);
            }
        }
    }

    private void toAddData(ContentSearchBean data)
    {
        rows.addAll(data.getRows());
        // The whole list is redrawn rather than only the appended range.
        notifyDataSetChanged();
    }

    private void toRefreshData(ContentSearchBean data)
    {
        // The old list is emptied first, then the field is pointed at the list returned by getRows
        // instead of copying into the old one. Later appends therefore go into that returned list.
        toClearData();
        rows = data.getRows();
        notifyDataSetChanged();
    }

    /**
     * This adapter needs neither the activity nor the fragment, because navigation goes through
     * the static Navigator call.
     */
    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void setFragment(Fragment fragment) {

    }

    /**
     * Clears the rows without notifying, so a caller that uses it directly must call
     * notifyDataSetChanged itself.
     */
    public void toClearData()
    {
        if (rows != null)
        {
            rows.clear();
        }
    }
}
