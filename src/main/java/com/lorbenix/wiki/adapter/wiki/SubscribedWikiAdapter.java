/*
 * Renders the subscribed-games header section, where each data item is itself a list of games
 * shown together in one row. Binding empties the row's FlexboxLayout and fills it with one card
 * per game, each sized to half the screen width minus 50, with its height following the content.
 */
package com.lorbenix.wiki.adapter.wiki;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.bean.GameBean;
import com.lorbenix.wiki.utils.Utils;
import com.lorbenix.wiki.widget.slideindexrv.IndexableHeaderAdapter;

import java.util.List;

/**
 * @Description:已订阅百科
 */
public class SubscribedWikiAdapter extends IndexableHeaderAdapter<List<GameBean>> {

    private static final int TYPE = 2;

    public SubscribedWikiAdapter(String index, String indexTitle, List<List<GameBean>> datas) {
        super(index, indexTitle, datas);
    }

    @Override
    public int getItemViewType() {
        return TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wiki_sub, parent, false);
        return new SubscribedVH(view);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, List<GameBean> entity) {
        SubscribedVH vh = (SubscribedVH) holder;
        LayoutInflater inflater = LayoutInflater.from(WikiApplication.getContext());
        // Holders are reused, so old cards are removed first; without this a recycled row would
        // show the previous list's cards plus the new ones. An empty list leaves the row blank.
        vh.flexboxLayout.removeAllViews();
        for(GameBean bean : entity){
            // Cards are inflated with a null parent, so their root layout params are dropped; the
            // params built below supply the size instead.
            CardView cv = (CardView) inflater.inflate(R.layout.item_ad_layout, null);
            TextView tvTitle = (TextView) cv.findViewById(R.id.item_ad_title);
            TextView tvDesc = (TextView) cv.findViewById(R.id.item_ad_desc);
            // Width example: if Utils.getScreenWidth() returns 1080, each card gets 1080/2 - 50 =
            // 490; the height wraps the card's content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getScreenWidth()/2 - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvTitle.setText(bean.getGamename());
            tvDesc.setText(bean.getGamename());

            vh.flexboxLayout.addView(cv, params);
        }
    }

    private class SubscribedVH extends RecyclerView.ViewHolder {

        FlexboxLayout flexboxLayout;

        public SubscribedVH(View itemView) {
            super(itemView);
            flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.fbl_wiki_sub_name);
        }
    }
}
