/*
 * Shows browsing history entries as rows with title, game name and a formatted time, above the
 * inherited footer. Rows follow the same two modes as the favorites list. When the bean is
 * checkable, a tap toggles its check flag and reports how many entries in the whole list are
 * checked. Otherwise a tap opens the entry through Navigator using its jt and ji values.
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
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.utils.TimeUtil;

public class MyHistoryAdapter extends BaseFooterAdapter<ContentBean> {
    private final int HISTORY = 1;

    @Override
    public int getItemViewTypeExclusiveFooter(int position) {
        // Every data row has this one type. The base class reports FOOTER for the last position
        // before this is asked.
        return HISTORY;
    }


    public MyHistoryAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other type, which here can only be FOOTER, falls back to the base class's footer
        // holder.
        return viewType == HISTORY ? new HistoryHolder(inflater.inflate(R.layout.item_my_history, parent, false)) :
                super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == FOOTER) {
            super.onBindViewHolder(holder, position);
        } else {
            final ContentBean bean = getItem(position);
            final HistoryHolder localHolder = (HistoryHolder) holder;
            if (bean.isCheckable()) {
                localHolder.check.setVisibility(View.VISIBLE);
                // Holders are recycled, so the check mark is reset from the bean on every bind.
                if (bean.isCheck()) {
                    localHolder.check.setChecked(true);
                } else {
                    localHolder.check.setChecked(false);
                }
                localHolder.self.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped on the bean first, so the count below includes this
                        // tap.
                        bean.setCheck(!bean.isCheck());
                        localHolder.check.setChecked(bean.isCheck());
                        if (mOnItemCheckListener != null) {
                            // For example, with 4 entries of which 1 was checked, checking another
                            // reports 2, and unchecking the only checked one reports 0.
                            int count = 0;
                            for (ContentBean lbean : getList()) {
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
                        // Unlike the favorites list, jt is passed on as is, with no parsing and no
                        // exception handling.
                        Navigator.navigatorTo(bean.getJt(), bean.getJi());
                    }
                });
            }
            localHolder.title.setText(bean.getTitle());
            // The description line shows the game name, not a separate description.
            localHolder.desc.setText(bean.getGameName());
            localHolder.time.setText(TimeUtil.getShowTime(bean.getTime()));
        }
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        View self;
        TextView title, desc, time;
        RadioButton check;

        public HistoryHolder(View itemView) {
            super(itemView);
            self = itemView;
            check = (RadioButton) itemView.findViewById(R.id.item_my_history_check);
            title = (TextView) itemView.findViewById(R.id.item_my_history_title);
            desc = (TextView) itemView.findViewById(R.id.item_my_history_desc);
            time = (TextView) itemView.findViewById(R.id.item_my_history_time);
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
