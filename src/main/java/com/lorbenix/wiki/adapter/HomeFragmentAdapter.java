package com.lorbenix.wiki.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.bean.home.HomeListBean;
import com.lorbenix.wiki.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed of one home tag: an optional header holding the head items, one row per content
 * item, and the footer as the last position. A tap on a head item or row opens it.
 */
public class HomeFragmentAdapter extends AbsFooterAdapter<HomeListBean> {
    public static final int ROW = 0;
    public static final int HEADER = 1;

    private List<ContentBean> heads = new ArrayList<>();
    private List<ContentBean> rows = new ArrayList<>();
    private boolean hasHeader;

    public HomeFragmentAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * The header shows from the next refresh of the data on.
     */
    public void addHeaderView() {
        hasHeader = true;
    }

    public void delHeaderView() {
        hasHeader = false;
    }

    @Override
    public void onRefreshData(HomeListBean data) {
        heads = new ArrayList<>();
        rows = new ArrayList<>();
        if (data != null) {
            if (data.getHeaditems() != null) {
                heads.addAll(data.getHeaditems());
            }
            if (data.getRows() != null) {
                rows.addAll(data.getRows());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onMoreData(HomeListBean data) {
        if (data != null && data.getRows() != null) {
            rows.addAll(data.getRows());
            notifyDataSetChanged();
        }
    }

    private int headerCount() {
        return hasHeader ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + rows.size() + otherItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return FOOTER;
        }
        return position < headerCount() ? HEADER : ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            LinearLayout header = new LinearLayout(parent.getContext());
            header.setOrientation(LinearLayout.VERTICAL);
            header.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(header);
        }
        if (viewType == ROW) {
            return new RowHolder(inflater.inflate(R.layout.item_search_content_layout, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == FOOTER) {
            super.onBindViewHolder(holder, position);
        } else if (viewType == HEADER) {
            LinearLayout header = (LinearLayout) holder.itemView;
            header.removeAllViews();
            for (ContentBean bean : heads) {
                View item = inflater.inflate(R.layout.item_home_head_item, header, false);
                ((TextView) item.findViewById(R.id.home_head_title)).setText(bean.getTitle());
                Glide.with(header.getContext()).load(bean.getPicurl())
                        .into((ImageView) item.findViewById(R.id.home_head_pic));
                item.setOnClickListener(openOnClick(bean));
                header.addView(item);
            }
        } else {
            ContentBean bean = rows.get(position - headerCount());
            RowHolder rowHolder = (RowHolder) holder;
            rowHolder.source.setText(bean.getGameName());
            rowHolder.title.setText(bean.getTitle());
            rowHolder.time.setText(DateUtils.fromToday(bean.getTime()));
            rowHolder.commentCount.setText(bean.getReplynum());
            rowHolder.agreeCount.setText(bean.getPraisenum());
            rowHolder.itemView.setOnClickListener(openOnClick(bean));
        }
    }

    private View.OnClickListener openOnClick(final ContentBean bean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigatorTo(bean.getJt(), bean.getJi());
            }
        };
    }

    @Override
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        return holder.getLayoutPosition() - headerCount();
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void setFragment(Fragment frag) {

    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;
        final TextView time;
        final TextView commentCount;
        final TextView agreeCount;

        RowHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_search_title);
            source = (TextView) itemView.findViewById(R.id.item_search_source);
            time = (TextView) itemView.findViewById(R.id.item_search_time);
            commentCount = (TextView) itemView.findViewById(R.id.item_search_comment_count);
            agreeCount = (TextView) itemView.findViewById(R.id.item_search_agree_count);
        }
    }
}
