/*
 * Shows a list of WikiBean.rows game entries, each with a picture, a game name and a follow count,
 * using the shared game picture layout with its check box hidden. loadMoreData replaces the whole
 * list with the given entries and redraws. Tapping a row hands its entry to the optional listener.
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

public class WikiHomeAdapter extends RecyclerView.Adapter<WikiHomeAdapter.FollowGameHolder>{
    private ArrayList<WikiBean.rows> mList;
    private Context mContext;

    public WikiHomeAdapter(Context context){
        // The list is created here and never replaced, so later calls only clear it and refill it.
        this.mList = new ArrayList<WikiBean.rows>();
        this.mContext = context;
    }

    @Override
    public FollowGameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_followgame_gamepic,null));
    }

    @Override
    public void onBindViewHolder(FollowGameHolder holder, final int position) {
        final WikiBean.rows picBean = mList.get(position);
        // Glide loads the picture into the row using the adapter's context.
        Glide.with(mContext).load(picBean.getPicurl()).into(holder.item_gamepic_pic);
        holder.item_gamepic_wiki.setText(picBean.getGamename());
        holder.item_gamepic_subum.setText(picBean.getFocusnum());
        // The shared layout's check box is not used in this list.
        holder.item_gamepic_check.setVisibility(View.GONE);
        holder.mySelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubscribeItemClick != null) {
                    // The entry is looked up again at click time with the position captured at
                    // bind, which stays valid because every data change redraws all rows.
                    mOnSubscribeItemClick.onPicItemClick(mList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0:mList.size();
    }

    public void loadMoreData(List<WikiBean.rows> list){
        // A null list is ignored. Otherwise the old entries are dropped before the new ones are
        // added, so the result is a replacement, not an append.
        if (list != null){
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Optional listener; clicks do nothing while it is null.
     */
    private OnSubscribeItemClickListener mOnSubscribeItemClick;
    public void setOnSubscribeItemClick(OnSubscribeItemClickListener onSubscribeItemClick) {
        mOnSubscribeItemClick = onSubscribeItemClick;
    }
    public interface OnSubscribeItemClickListener{
        void onPicItemClick(WikiBean.rows picBean);
    }

    class FollowGameHolder extends RecyclerView.ViewHolder{
        View mySelf;
        /**图片*/
        ImageView item_gamepic_pic;
        TextView item_gamepic_wiki,item_gamepic_subum;
        CheckBox item_gamepic_check;
        public FollowGameHolder(View itemView) {
            super(itemView);
            mySelf = itemView;

            item_gamepic_pic = (ImageView) itemView.findViewById(R.id.item_gamepic_pic);
            item_gamepic_wiki = (TextView) itemView.findViewById(R.id.item_gamepic_wiki);
            item_gamepic_subum = (TextView) itemView.findViewById(R.id.item_gamepic_subnum);
            item_gamepic_check = (CheckBox) itemView.findViewById(R.id.item_gamepic_check);
        }
    }
}
