/*
 * Adapter for followed games, each row showing a picture, a name, a follower count and a follow
 * checkbox, with no footer. The adapter keeps its own list, and loadMoreData replaces its contents
 * with the given rows. Taps go to OnSubscribeItemClickListener. A row tap passes the bean. A
 * checkbox tap passes whether the game is currently followed, then disables the checkbox until the
 * row is bound again.
 */
package com.lorbenix.wiki.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.bean.wiki.WikiBean;

import java.util.ArrayList;
import java.util.List;

public class MySubAdapter extends RecyclerView.Adapter<MySubAdapter.FollowGameHolder> {
    /**
     * Owned by the adapter and created at construction. loadMoreData copies rows into it rather
     * than keeping the caller's list.
     */
    private ArrayList<WikiBean.rows> mList = new ArrayList<>();
    private Context mContext;
    private OnSubscribeItemClickListener listener;

    @Override
    public FollowGameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_followgame_gamepic, null));
    }

    @Override
    public void onBindViewHolder(final FollowGameHolder holder, final int position) {
        final WikiBean.rows picBean = mList.get(position);
        // Glide loads the picture URL asynchronously into the image view.
        Glide.with(mContext).load(picBean.getPicurl()).into(holder.item_gamepic_pic);
        holder.item_gamepic_wiki.setText(picBean.getGamename());
        holder.item_gamepic_subum.setText(picBean.getFocusnum());
        holder.item_gamepic_check.setVisibility(View.VISIBLE);
        // The checked state comes from the bean's follow flag, where 1 means followed.
        holder.item_gamepic_check.setChecked(picBean.getFollow() == 1);
        holder.mySelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPicItemClick(mList.get(position));
                }
            }
        });
        holder.item_gamepic_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The first argument is true when the game is followed at the time of the tap,
                    // which tells the listener to remove it.
                    listener.onCheckChange(mList.get(position).getFollow() == 1, mList.get(position));
                    // Disabled so that repeated taps cannot call onCheckChange again before the
                    // row is rebound.
                    holder.item_gamepic_check.setEnabled(false);
                }
            }
        });
        // A recycled holder may still be disabled from an earlier tap, so every bind enables it
        // again, including the rebind after the caller updates the list.
        holder.item_gamepic_check.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void loadMoreData(List<WikiBean.rows> list) {
        // A null list leaves the current rows in place. Otherwise the old rows are cleared before
        // the new ones are added, so the list is replaced, not extended.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public MySubAdapter(Context context) {
        this.mContext = context;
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

    public void setOnSubscribeItemClick(OnSubscribeItemClickListener listener) {
        this.listener = listener;

    }

    public interface OnSubscribeItemClickListener {
        void onPicItemClick(WikiBean.rows bean);

        void onCheckChange(boolean whetherRemove, WikiBean.rows bean);
    }
}
