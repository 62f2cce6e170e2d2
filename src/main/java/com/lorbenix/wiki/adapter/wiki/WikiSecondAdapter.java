/*
 * Backs a paged game list whose last position is always a footer row: getItemCount reports the
 * data size plus one, and getItemViewType marks the position equal to data.size() as the loading
 * footer. Callers replace the data with refreData or append a page with loadMore, each redrawing
 * the whole list, and call setFooterChange to say whether more pages remain, which the footer
 * reads when next bound. Item clicks pass the row's jt and ji values to the registered listener.
 */
package com.lorbenix.wiki.adapter.wiki;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.bean.WikiSecondBean;

import java.util.ArrayList;
import java.util.List;

public class WikiSecondAdapter extends RecyclerView.Adapter {
    private int TYPE_HEAD = 0;
    private int TYPE_NORMAL = 1;
    private int TYPE_LOAD = 2;
    private View headView;
    private View footView;
    private Context context;
    private OnItemClickListener listener;
    private List<WikiSecondBean.Rows> data = new ArrayList<>();
    private boolean isSelect;
    private boolean hasNext;


    public WikiSecondAdapter(Context context) {
        this.context = context;
    }

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; it shows once the footer is bound again, for example after loadMore or
     * refreData calls notifyDataSetChanged.
     */
    public void setFooterChange(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * A null list is ignored and causes no redraw, while an empty list still triggers
     * notifyDataSetChanged.
     */
    public void loadMore(List<WikiSecondBean.Rows> list) {
        if (list != null) {
            this.data.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Clearing before adding makes a refresh replace the list instead of extending it; null keeps
     * the current data shown.
     */
    public void refreData(List<WikiSecondBean.Rows> list){
        if(list != null) {
            this.data.clear();
            this.data.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than TYPE_NORMAL gets the footer layout.
        if(viewType == TYPE_NORMAL) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_wiki_second, null);
            holder = new ItemHolder(itemView);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_footview, null);
            holder = new FooterHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rows, positions 0 to 2 are items and position 3, equal to data.size(), is the
        // footer; with no data, position 0 is the footer alone.
        return position == data.size() ? TYPE_LOAD : TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        isSelect = false;
        if(getItemViewType(position) == TYPE_NORMAL){
            // row is final so the click listener below can capture it; a new listener is set on
            // every bind so a recycled view reports its current row.
            final WikiSecondBean.Rows row = data.get(position);
            ItemHolder h = (ItemHolder) holder;
            h.tv_name.setText(row.getGamename());
            h.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemClick(row.getJt(), row.getJi());
                    }
                }
            });
            // Glide loads the picture URL into the icon using the adapter's context.
            Glide.with(context).load(row.getPicurl()).into(h.iv_icon);
        }else{
            FooterHolder footerHolder = (FooterHolder) holder;
            if (hasNext) {
                footerHolder.tv_load.setVisibility(View.VISIBLE);
            } else {
                footerHolder.tv_load.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so a row's id changes when rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so the count is never below 1, even with no data.
        return data.size()+1;
    }

    public interface OnItemClickListener {
        void onItemClick(String jt, String ji);
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        public TextView tv_load;
        public ContentLoadingProgressBar cp;
        public FooterHolder(View itemView) {
            super(itemView);
            tv_load = (TextView) itemView.findViewById(R.id.tv_load);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder{
        public ImageView iv_icon;
        public ImageView iv_back;
        public TextView tv_name;
        public View view;
        public ItemHolder(View itemView) {
            super(itemView);
            view = itemView;
            initView(itemView) ;
        }

        private void initView(View view){
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_back = (ImageView) view.findViewById(R.id.iv_back);
        }
    }
}
