/*
 * Generic footer adapter that owns its data list and adds a single loading footer after the last
 * data row whenever the list is non-empty. onRefreshData replaces the list and onMoreData appends
 * to it, and both then refresh every row. getItemCount and getItemViewType together place the
 * footer, while subclasses give the types of data rows through getItemViewTypeExclusiveFooter.
 * changeFooterStatus stores the state and rebinds the footer. Binding the footer in the Normal
 * state calls the registered OnloadMorListener, so showing an idle footer is what requests the
 * next page.
 */
package com.lorbenix.wiki.adapter;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbenix.wiki.R;

import java.util.ArrayList;

public abstract class BaseFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    public final int FOOTER = Integer.MAX_VALUE;
    protected FooterState footer_status = FooterState.Normal;
    /**
     * Called from the footer bind when the state is Normal. It may be null, in which case nothing
     * is requested.
     */
    private OnloadMorListener mOnloadMorListener;

    public BaseFooterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_footer_layout, parent, false);
        return new ViewHolderFooter(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderFooter holderFooter = (ViewHolderFooter) holder;
        holderFooter.updateFooterStatus(footer_status);
    }

    private ArrayList<T> mList;

    public void onRefreshData(ArrayList<T> list) {
        // Keeps the caller's list by reference, so a later onMoreData appends into that same list
        // object.
        mList = list;
        notifyDataSetChanged();
    }

    public void onMoreData(ArrayList<T> list) {
        // With no list yet, the first page passed in simply becomes the list.
        if (mList != null) {
            mList.addAll(list);
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return mList;
    }

    public void changeFooterStatus(FooterState status) {
        footer_status = status;
        // Skips the notify when the list is empty, since an empty list shows no footer row to
        // rebind.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    // the footer is only shown when the list has at least one item
    @Override
    public int getItemCount() {
        // Example: a list of 3 gives 4 rows with the footer at position 3. An empty list gives 0
        // rows and no footer.
        return mList == null ? 0 : mList.size() > 0 ? mList.size() + 1 : mList.size();
    }

    public T getItem(int position) {
        // Expects a data position. For a list of 3 that is 0 to 2; position 3 is the footer and
        // lies past the end of the list.
        return mList == null ? null : mList.get(position);
    }

    public abstract int getItemViewTypeExclusiveFooter(int position);

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, except that position 0 never is. For example, a
        // one-item list gives count 2 and a footer at position 1.
        return (position > 0 && (position + 1) == getItemCount()) ? FOOTER : getItemViewTypeExclusiveFooter(position);
    }

    public boolean isLoading() {
        return footer_status == FooterState.Loading;
    }

    public void setOnloadMoreListener(OnloadMorListener mOnloadMorListener) {
        this.mOnloadMorListener = mOnloadMorListener;
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView text;
        private ContentLoadingProgressBar loading;

        public void updateFooterStatus(FooterState status) {
            switch (status) {
                case Normal:
                    loading.setVisibility(View.GONE);
                    text.setText(R.string.footer_normal_txt);
                    // This runs on every bind in the Normal state, so scrolling the footer into
                    // view or any full refresh while Normal starts another load.
                    if (mOnloadMorListener != null) {
                        mOnloadMorListener.loadMoreData();
                    }
                    break;
                case Loading:
                    loading.setVisibility(View.VISIBLE);
                    text.setText(R.string.footer_loading_txt);
                    break;
                case TheEnd:
                    loading.setVisibility(View.GONE);
                    text.setText(R.string.footer_all_data_load_finish);
                    break;
                case NetWorkError:
                    loading.setVisibility(View.GONE);
                    text.setText(R.string.footer_error_txt);
                    break;
            }
        }

        public ViewHolderFooter(View itemView) {
            super(itemView);
            this.itemView = itemView;
            text = (TextView) itemView.findViewById(R.id.footer_load_txt);
            loading = (ContentLoadingProgressBar) itemView.findViewById(R.id.footer_load_loading);
        }
    }


    public enum FooterState {
        /**
         * 正常状态
         */
        Normal,
        /**
         * 正在加载
         */
        Loading,
        /**
         * 数据全部加载完了
         */
        TheEnd,
        /**
         * 网络错误
         */
        NetWorkError
    }


    public interface OnloadMorListener {
        void loadMoreData();
    }
}
