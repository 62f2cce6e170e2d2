/*
 * Feeds a RecyclerView with game search results. Each row shows a game icon, name and follow
 * count, and tapping it navigates with the game's jt and ji values. onRefreshData replaces the
 * rows and onMoreData appends to them, both through parseListData followed by
 * notifyDataSetChanged. The final position is typed FOOTER and is created and bound by the base
 * adapter. Every other position is a game row whose index comes from getRealPosition.
 */
package com.lorbenix.wiki.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.bean.GameBean;
import com.lorbenix.wiki.bean.search.GameSearchBean;
import com.lorbenix.wiki.utils.imageloader.ImageLoader;
import com.lorbenix.wiki.utils.imageloader.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGameFragmentAdapter extends SearchBaseAdapter<GameSearchBean>
{
    /**
     * View type for game rows. It must differ from FOOTER, because binding tests FOOTER first.
     */
    public static final int SEARCH = 0;

    /**
     * Rows shared by getItemCount, getItemViewType and onBindViewHolder.
     */
    private List<GameBean> rows;

    public SearchGameFragmentAdapter(LayoutInflater inflater)
    {
        super(inflater);
        // An empty list lets the footer be counted before the first result set arrives.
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
            // This layout is also used by the subscribe list, which is why the holder hides its
            // check view.
            View view = inflater.inflate(R.layout.item_followgame_gamepic, parent, false);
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
        if (viewType == FOOTER)
        {
            super.onBindViewHolder(holder, position);
        }else
        {
            // Uses the holder's clamped layout position instead of the position argument.
            int pos = getRealPosition(holder);
            if (viewType == SEARCH)
            {
                final GameBean gameBean = rows.get(pos);
                ViewHolderSearch searchHolder = (ViewHolderSearch)holder;
                searchHolder.title.setText(gameBean.getGamename());
                searchHolder.num.setText(gameBean.getFocusnum());
                // The icon request is built per bind and loaded with the application context.
                ImageLoader imageLoader = new ImageLoader.Builder()
                        .imgView(searchHolder.icon)
                        .type(2)
                        .url(gameBean.getPicurl())
                        .build();
                ImageLoaderUtil.getInstance().loadImage(WikiApplication.getContext(), imageLoader);
                // Each bind installs a fresh listener that captures the current bean, so recycled
                // rows never keep an earlier game's target.
                searchHolder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        Navigator.navigatorTo(gameBean.getJt(),gameBean.getJi());
                    }
                });
            }
        }
    }

    @Override
    public void onRefreshData(GameSearchBean data) {
        parseListData(data,true);
    }

    @Override
    public void onMoreData(GameSearchBean data) {
        parseListData(data, false);
    }

    /**
     * With 5 rows and one extra item the count is 6, so position 5 is FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        // the last item is the progress footer
        return position == getItemCount()-1?FOOTER:SEARCH;
    }

    @Override
    public int getItemCount() {
        // Rows plus the base adapter's extra items. Only the final one is typed FOOTER.
        return rows.size()+otherItemCount();
    }

    public class ViewHolderSearch extends RecyclerView.ViewHolder
    {
        /**
         * Holds the same view as the inherited itemView, and is set after the fields are bound.
         */
        public View itemView;
        @BindView(R.id.item_gamepic_pic)
        public ImageView icon;
        @BindView(R.id.item_gamepic_wiki)
        public TextView title;
        @BindView(R.id.item_gamepic_subnum)
        public TextView num;
        @BindView(R.id.item_gamepic_check)
        public TextView check;
        public ViewHolderSearch(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
            // The shared game layout carries a check view that search results do not use, so it is
            // removed from layout here.
            check.setVisibility(View.GONE);
        }
    }

    /**
     * Clamps the layout position into the row range. A negative position maps to 0. A position at
     * or past the item count maps to the last row, for example 3 rows and 1 extra item give 4 - 1
     * - 1 = 2.
     */
    @Override
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int pos = holder.getLayoutPosition();
        if (pos < 0 )
        {
            pos = 0;
        }
        if (pos >= getItemCount())
        {
            pos = getItemCount()-otherItemCount()-1;
        }
        return pos;
    }

    /**
     * A null result changes nothing and triggers no redraw.
     */
    private void parseListData(GameSearchBean data, boolean isRefresh)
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

    private void toAddData(GameSearchBean data)
    {
        // Adds the new page after the existing rows, then redraws the whole list.
        rows.addAll(data.getRows());
        notifyDataSetChanged();
    }

    private void toRefreshData(GameSearchBean data)
    {
        // Empties the current list, then adopts the list returned by getRows as the new backing
        // list instead of copying into the old one.
        toClearData();
        rows = data.getRows();
        notifyDataSetChanged();
    }

    /**
     * Unused here, since navigation goes through Navigator's static call.
     */
    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void setFragment(Fragment fragment) {

    }

    /**
     * Clears without notifying, so a direct caller must refresh the view itself.
     */
    public void toClearData()
    {
        if (rows != null)
        {
            rows.clear();
        }
    }
}
