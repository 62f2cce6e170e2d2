/*
 * Shows a mixed list of WikiFirstLevelBean entries in which each bean's showType picks the row
 * layout: 1 for a picture row, 2 for a tab header, 3 for a text row with a sort letter, 4 for a
 * subscribe button, and 5 for a tab layout that gets no binding. FollowGameHolder looks up every
 * id used by any of these layouts, and onBindViewHolder touches only the fields of the current
 * type. Picture and text rows flip their bean's check flag when it is checkable and report the
 * click to the listener. The subscribe row opens MySubscribeActivity or LoginActivity depending on
 * login state. refresh swaps in a new list and redraws everything.
 */
package com.lorbenix.wiki.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.LoginActivity;
import com.lorbenix.wiki.activities.MySubscribeActivity;
import com.lorbenix.wiki.bean.WikiFirstLevelBean;
import com.lorbenix.wiki.utils.Utils;

import java.util.ArrayList;

public class SubcribteGameAdapter extends RecyclerView.Adapter<SubcribteGameAdapter.FollowGameHolder>{
    /**
     * The list is null until refresh is first called.
     */
    private ArrayList<WikiFirstLevelBean> mList;
    private Context mContext;
    /**
     * Optional listener. Every call is guarded, so rows still toggle without it.
     */
    private OnSubscribeItemClickListener mOnSubscribeItemClick;

    public SubcribteGameAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public FollowGameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FollowGameHolder mFollowGameHolder = null;
        // Type 5 only gets a layout; onBindViewHolder has no branch for it.
        switch (viewType){
            case 3:
                mFollowGameHolder = new FollowGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_followgame_gametxt,parent,false));
                break;
            case 1:
                mFollowGameHolder = new FollowGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_followgame_gamepic,parent,false));
                break;
            case 2:
                mFollowGameHolder = new FollowGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_followgame_gametab,parent,false));
                break;
            case 4:
                mFollowGameHolder = new FollowGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_followgame_gamesub,parent,false));
                break;
            case 5:
                mFollowGameHolder = new FollowGameHolder(LayoutInflater.from(mContext).inflate(R.layout.item_followgame_gametab_nobean,parent,false));
                break;
        }
        return mFollowGameHolder;
    }

    @Override
    public void onBindViewHolder(FollowGameHolder holder, int position) {
        // Each branch reads its bean by the adapter position passed in.
        if (getItemViewType(position) == 2){
            final WikiFirstLevelBean tabBean = getItem(position);
            holder.item_gametab_name.setText(tabBean.getTabName());
            holder.item_gametab_content.setText(tabBean.getTabContent());
        }else if (getItemViewType(position) == 1){
            final WikiFirstLevelBean picBean = getItem(position);
            Glide.with(mContext).load(picBean.getPicurl()).into(holder.item_gamepic_pic);
            holder.item_gamepic_wiki.setText(picBean.getGamename());
            holder.item_gamepic_subum.setText(picBean.getFocusnum());
            // Visibility is reset first, because a recycled holder may still be INVISIBLE from a
            // row that was not followed.
            holder.item_gamepic_check.setVisibility(View.VISIBLE);
            // A checkable bean shows its own check flag. Otherwise the box shows checked when the
            // game is followed, and is hidden when it is not.
            if (picBean.isCheckable()){
                if (picBean.isCheck()){
                    holder.item_gamepic_check.setChecked(true);
                }else{
                    holder.item_gamepic_check.setChecked(false);
                }
            }else{
                if (picBean.isFollowStatus()){
                    holder.item_gamepic_check.setChecked(true);
                }else {
                    holder.item_gamepic_check.setVisibility(View.INVISIBLE);
                }
            }
            // The click flips the bean's flag and mirrors it into the box before the listener sees
            // the bean. A non-checkable row only forwards the click.
            holder.mySelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picBean.isCheckable()){
                        picBean.setCheck(!picBean.isCheck());
                        holder.item_gamepic_check.setChecked(picBean.isCheck());
                    }
                    if (mOnSubscribeItemClick != null) {
                        mOnSubscribeItemClick.onPicItemClick(picBean);
                    }
                }
            });
        }else if (getItemViewType(position) == 3){
            final WikiFirstLevelBean txtBean = getItem(position);
            String charSort = txtBean.getCharSort();
            // Only a non-empty sort letter is shown.
            if (!TextUtils.isEmpty(charSort)){
                holder.item_gametxt_char.setText(charSort);
                holder.item_gametxt_char.setVisibility(View.VISIBLE);
            }else{
                holder.item_gametxt_char.setText("A");//隐藏的占位字符
                // INVISIBLE keeps the letter column's space, so rows without a letter line up with
                // rows that have one.
                holder.item_gametxt_char.setVisibility(View.INVISIBLE);
            }
            holder.item_gametxt_wiki.setText(txtBean.getGamename());
            holder.item_gametxt_subnum.setText(txtBean.getFocusnum());
            // Unlike the picture row, the text row never hides its radio button; a game that is
            // not followed is simply unchecked.
            if (txtBean.isCheckable()){
                if (txtBean.isCheck()){
                    holder.item_gametxt_check.setChecked(true);
                }else {
                    holder.item_gametxt_check.setChecked(false);
                }
            }else{
                if (txtBean.isFollowStatus()){
                    holder.item_gametxt_check.setChecked(true);
                }else {
                    holder.item_gametxt_check.setChecked(false);
                }
            }
            holder.mySelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text row toggles its bean the same way as the picture row but reports
                    // through OnTxtItemClick.
                    if (txtBean.isCheckable()){
                        txtBean.setCheck(!txtBean.isCheck());
                        holder.item_gametxt_check.setChecked(txtBean.isCheck());
                    }
                    if (mOnSubscribeItemClick != null) {
                        mOnSubscribeItemClick.OnTxtItemClick(txtBean);
                    }
                }
            });
        }else if (getItemViewType(position) == 4){
            holder.item_gamesub_subcribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are logged in go to their subscriptions; everyone else is sent to
                    // the login screen.
                    boolean hasLogin = Utils.hasLogin(mContext);
                    if(hasLogin){
                        Intent intent = new Intent(mContext,MySubscribeActivity.class);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent = new Intent(mContext,LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and getItem are not reached before
        // refresh.
        return mList == null ? 0:mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's view type comes straight from the bean's showType, so it must be a value
        // handled by onCreateViewHolder.
        return mList != null? mList.get(position).getShowType() : 0;
    }

    public WikiFirstLevelBean getItem(int position){
        // Returns null only when no list has been set; an index out of range still throws.
        return mList == null? null:mList.get(position);
    }

    public ArrayList<WikiFirstLevelBean> getWikiFirstLevelBeanList(){
        // Returns the same list the adapter shows, so changes made to it appear only after refresh
        // or a notify call.
        return mList;
    }

    public void refresh(ArrayList<WikiFirstLevelBean> list){
        // Keeps the caller's list itself, and null empties the view.
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnSubscribeItemClick(OnSubscribeItemClickListener onSubscribeItemClick) {
        mOnSubscribeItemClick = onSubscribeItemClick;
    }
    /**
     * Separate callbacks for picture rows and text rows, each receiving the clicked bean after its
     * check flag has been updated.
     */
    public interface OnSubscribeItemClickListener{
        void onPicItemClick(WikiFirstLevelBean picBean);
        void OnTxtItemClick(WikiFirstLevelBean txtBean);
    }

    /**
     * findViewById returns null for ids absent from the inflated layout, so each holder has only
     * the fields of its own type set.
     */
    class FollowGameHolder extends RecyclerView.ViewHolder{
        View mySelf;
        /**竖着的文字*/
        TextView item_gametxt_char,item_gametxt_wiki,item_gametxt_subnum;
        RadioButton item_gametxt_check;
        /**图片*/
        ImageView item_gamepic_pic;
        TextView item_gamepic_wiki,item_gamepic_subum;
        CheckBox item_gamepic_check;
        /**上面的文字*/
        TextView item_gametab_name,item_gametab_content;

        Button item_gamesub_subcribe;
        public FollowGameHolder(View itemView) {
            super(itemView);
            mySelf = itemView;
            item_gametab_name = (TextView) itemView.findViewById(R.id.item_gametab_name);
            item_gametab_content = (TextView) itemView.findViewById(R.id.item_gametab_content);

            item_gametxt_char = (TextView) itemView.findViewById(R.id.item_gametxt_char);
            item_gametxt_wiki = (TextView) itemView.findViewById(R.id.item_gametxt_wiki);
            item_gametxt_subnum = (TextView) itemView.findViewById(R.id.item_gametxt_subnum);
            item_gametxt_check = (RadioButton) itemView.findViewById(R.id.item_gametxt_check);

            item_gamepic_pic = (ImageView) itemView.findViewById(R.id.item_gamepic_pic);
            item_gamepic_wiki = (TextView) itemView.findViewById(R.id.item_gamepic_wiki);
            item_gamepic_subum = (TextView) itemView.findViewById(R.id.item_gamepic_subnum);
            item_gamepic_check = (CheckBox) itemView.findViewById(R.id.item_gamepic_check);

            item_gamesub_subcribe = (Button) itemView.findViewById(R.id.item_gamesub_subcribe);
        }
    }
}
