/*
 * Shows the user's favorites as rows with title, description and a formatted time, plus the
 * inherited footer. Each row works in one of two modes chosen by its bean. In selection mode a tap
 * toggles the bean's check flag and reports the number of checked beans in the whole list to
 * OnItemCheckListener. Otherwise a tap navigates to the favorite's target through Navigator.
 */
package com.lorbenix.wiki.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.bean.self.FavoriteBean;
import com.lorbenix.wiki.utils.TimeUtil;

public class MyFavoriteAdapter extends BaseFooterAdapter<FavoriteBean> {
    private final int FAVORITE = 1;

    @Override
    public int getItemViewTypeExclusiveFooter(int position) {
        // Every data row has this one type. The base class picks out the footer position before
        // asking here.
        return FAVORITE;
    }


    public MyFavoriteAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than FAVORITE, which here can only be FOOTER, gets the base class's
        // footer holder.
        return viewType == FAVORITE ? new FavoriteHolder(inflater.inflate(R.layout.item_my_favorite, parent, false)) :
                super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer must be routed to the base class, because getItem would run past the end of
        // the list at that position.
        if (getItemViewType(position) == FOOTER) {
            super.onBindViewHolder(holder, position);
        } else {
            final FavoriteBean bean = getItem(position);
            final FavoriteHolder localHolder = (FavoriteHolder) holder;

            if (bean.isCheckable()) {
                localHolder.check.setVisibility(View.VISIBLE);
                // Holders are recycled, so the check state is set from the bean on every bind
                // rather than carried over from an earlier row.
                if (bean.isCheck()) {
                    localHolder.check.setChecked(true);
                } else {
                    localHolder.check.setChecked(false);
                }
                // The click listener is replaced on each bind, so it always acts on the bean now
                // shown in this holder.
                localHolder.self.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean holds the state, and the radio button only mirrors it after the
                        // toggle.
                        bean.setCheck(!bean.isCheck());
                        localHolder.check.setChecked(bean.isCheck());
                        if (mOnItemCheckListener != null) {
                            // Counts across the whole list on every tap. For example, 2 beans
                            // already checked plus this one newly checked reports 3.
                            int count = 0;
                            for (FavoriteBean lbean : getList()) {
                                if (lbean.isCheck()) {
                                    count += 1;
                                }
                            }
                            mOnItemCheckListener.onSelectItemCount(count);
                        }
                    }
                });
            } else {
                localHolder.check.setVisibility(View.GONE);
                localHolder.self.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // jt is stored as text and parsed to an int here. If parsing or
                            // navigation throws, the exception is swallowed and the tap does
                            // nothing.
                            Navigator.navigatorTo(Integer.parseInt(bean.getJt()), bean.getJi());
                        } catch (Exception e) {
                        }
                    }
                });
            }
            localHolder.title.setText(bean.getGamename());
            localHolder.desc.setText(bean.getDiscussion());
            localHolder.time.setText(TimeUtil.getShowTime(bean.getTime()));
        }
    }

    class FavoriteHolder extends RecyclerView.ViewHolder {
        View self;
        TextView title, desc, time;
        RadioButton check;

        public FavoriteHolder(View itemView) {
            super(itemView);
            self = itemView;
            check = (RadioButton) itemView.findViewById(R.id.item_my_favorite_check);
            title = (TextView) itemView.findViewById(R.id.item_my_favorite_title);
            desc = (TextView) itemView.findViewById(R.id.item_my_favorite_desc);
            time = (TextView) itemView.findViewById(R.id.item_my_favorite_time);
        }
    }

    private OnItemCheckListener mOnItemCheckListener;

    public void setOnItemCheckListener(OnItemCheckListener mOnItemCheckListener) {
        this.mOnItemCheckListener = mOnItemCheckListener;
    }

    public interface OnItemCheckListener {
        void onSelectItemCount(int count);
    }
}
