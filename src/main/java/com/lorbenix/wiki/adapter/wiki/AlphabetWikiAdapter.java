/*
 * Feeds an indexed game list into the letter-search screen with two row kinds: content rows
 * showing a game's name, and title rows for each index entry. Content holders look up their text
 * view directly, while title holders get their views bound through ButterKnife, which fills them
 * through the binding class above. The inflater is created once from the constructor's context and
 * reused for every row.
 */
package com.lorbenix.wiki.adapter.wiki;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.bean.GameBean;
import com.lorbenix.wiki.widget.slideindexrv.IndexableAdapter;

/**
 * @Description:维基百科 字母检索 adapter
 */
public class AlphabetWikiAdapter extends IndexableAdapter<GameBean> {

    protected LayoutInflater mInflater;

    public AlphabetWikiAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Passing the parent with false lets the layout's params resolve against the RecyclerView
        // while leaving attachment to it.
        View view = mInflater.inflate(R.layout.item_wiki_alphabet, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, GameBean entity) {
        ContentVH vh = (ContentVH) holder;
        vh.tv.setText(entity.getGamename());
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_wiki_title, parent, false);
        return new IndexVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        // A title may carry a subtitle after a pipe: "A|Action" shows A as title and Action as
        // sub, while "A" alone splits to one element.
        String[] arr = indexTitle.split("\\|");
        vh.title.setText(arr[0]);
        if(arr.length > 1){
            vh.sub.setText(arr[1]);
        }else{
            // Holders are recycled, so the subtitle is blanked explicitly; otherwise a previous
            // row's subtitle would stay visible.
            vh.sub.setText("");
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {

        TextView tv;

        public ContentVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_wiki_alphabet_name);
        }
    }

    public class IndexVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_wiki_title)
        public TextView title;
        @BindView(R.id.tv_wiki_sub)
        public TextView sub;

        protected View itemView;

        public IndexVH(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
