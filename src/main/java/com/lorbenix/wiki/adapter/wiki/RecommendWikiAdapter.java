/*
 * Supplies a header section of recommended games for the indexable list from its index key, title
 * and data, and renders each game as a name row using the same item layout as the alphabet rows.
 */
package com.lorbenix.wiki.adapter.wiki;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.bean.GameBean;
import com.lorbenix.wiki.widget.slideindexrv.IndexableHeaderAdapter;

import java.util.List;

/**
 * @Description:推荐百科
 */
public class RecommendWikiAdapter extends IndexableHeaderAdapter<GameBean> {

    private static final int TYPE = 111;

    public RecommendWikiAdapter(String index, String indexTitle, List<GameBean> datas) {
        super(index, indexTitle, datas);
    }

    @Override
    public int getItemViewType() {
        // The fixed type 111 keeps these header rows apart from other sections' view types, such
        // as 2 used by the subscribed section.
        return TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Inflation goes through the application context from WikiApplication, so no activity is
        // needed; the parent is still passed so layout params resolve.
        View view = LayoutInflater.from(WikiApplication.getContext()).inflate(R.layout.item_wiki_alphabet, parent, false);
        return new RecommendVH(view);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, GameBean entity) {
        RecommendVH vh = (RecommendVH) holder;
        vh.tv.setText(entity.getGamename());
    }

    private class RecommendVH extends RecyclerView.ViewHolder {

        TextView tv;

        public RecommendVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_wiki_alphabet_name);
        }
    }
}
