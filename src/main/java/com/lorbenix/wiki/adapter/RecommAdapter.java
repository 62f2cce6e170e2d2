/*
 * Adapter for recommended games, using the same picture row as the followed list, where each
 * checkbox marks a game as recommended. The checkbox does not call out; it writes the choice into
 * the bean's recommend field. getList hands out the adapter's own list, so the caller reads the
 * choices from the beans. loadMoreData replaces the rows, and tapping a row has no effect.
 */
package com.lorbenix.wiki.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.bean.wiki.WikiBean;

import java.util.ArrayList;
import java.util.List;

public class RecommAdapter extends RecyclerView.Adapter<RecommAdapter.FollowGameHolder> {
    /**
     * Owned by the adapter. getList returns this same object, so the caller sees every checkbox
     * change made through the beans.
     */
    private ArrayList<WikiBean.rows> mList = new ArrayList<>();
    private Context mContext;
    private OnSubscribeItemClickListener listener;

    @Override
    public FollowGameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_followgame_gamepic, null));
    }

    @Override
    public void onBindViewHolder(FollowGameHolder holder, final int position) {
        final WikiBean.rows picBean = mList.get(position);
        Glide.with(mContext).load(picBean.getPicurl()).into(holder.item_gamepic_pic);
        holder.item_gamepic_wiki.setText(picBean.getGamename());
        holder.item_gamepic_subum.setText(picBean.getFocusnum());
        holder.item_gamepic_check.setVisibility(View.VISIBLE);
        // drop the listener of a recycled holder so setChecked does not update its previous item
        holder.item_gamepic_check.setOnCheckedChangeListener(null);
        // The initial state comes from the bean, where 1 means recommended.
        holder.item_gamepic_check.setChecked(mList.get(position).getRecommend() == 1);
        holder.item_gamepic_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores 1 or 0 back on the bean, so the choice survives scrolling and is read
                // again on the next bind.
                mList.get(position).setRecommend(isChecked ? 1 : 0);
            }
        });
        holder.mySelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //点击无响应
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void loadMoreData(List<WikiBean.rows> list) {
        // A null argument keeps the current rows. Otherwise they are cleared and replaced by the
        // given ones.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public RecommAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the live list, not a copy, which is how callers collect the beans whose recommend
     * value is 1.
     */
    public List<WikiBean.rows> getList() {
        return mList;
    }

    class FollowGameHolder extends RecyclerView.ViewHolder {
        ImageView item_gamepic_pic;
        TextView item_gamepic_wiki;
        TextView item_gamepic_subum;
        CheckBox item_gamepic_check;
        View mySelf;

        public FollowGameHolder(View itemView) {
            super(itemView);
            mySelf = itemView;
            item_gamepic_pic = (ImageView) itemView.findViewById(R.id.item_gamepic_pic);
            item_gamepic_wiki = (TextView) itemView.findViewById(R.id.item_gamepic_wiki);
            item_gamepic_subum = (TextView) itemView.findViewById(R.id.item_gamepic_subnum);
            item_gamepic_check = (CheckBox) itemView.findViewById(R.id.item_gamepic_check);
        }
    }

    private OnSubscribeItemClickListener mOnSubscribeItemClick;

    public OnSubscribeItemClickListener getmOnSubscribeItemClick() {
        return mOnSubscribeItemClick;
    }

    public void setmOnSubscribeItemClick(OnSubscribeItemClickListener mOnSubscribeItemClick) {
        this.mOnSubscribeItemClick = mOnSubscribeItemClick;
    }

    /**
     * Writes the same field as setmOnSubscribeItemClick, so either setter may be used.
     */
    public void setOnSubscribeItemClick(OnSubscribeItemClickListener listener) {
        this.mOnSubscribeItemClick = listener;
    }

    public interface OnSubscribeItemClickListener {
        void onPicItemClick(WikiBean.rows bean);
    }
}
