/*
 * Abstract RecyclerView adapter base whose only built-in row is a loading footer. Data rows are
 * left to subclasses, which supply getItemCount, getItemViewType and getRealPosition. They also
 * override onCreateViewHolder and onBindViewHolder for their own view types and fall back to these
 * versions only for the footer. The shared footer_status field is set through changeFooterStatus,
 * which asks the RecyclerView to rebind the last position. That rebind passes the state to
 * ViewHolderFooter.updateFooterStatus, which switches the progress bar and the label. isLoading
 * reads the same field, so callers can avoid starting a second load while one is running.
 */
package com.lorbenix.wiki.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbenix.wiki.R;

/**
 * Description : 封装 RecyclerView 的Adapter ：底部 Footer （上拉加载 下拉刷新）
 * <p/>
 * <p/>
 * 用法：
 * 1、AbsFooterAdapter<T>类型 ,这里 T是数据类型 这样使用的地方不必重cast;
 * <p/>
 * 2、需要重写函数<em>public int getRealPosition(RecyclerView.ViewHolder holder) ;</em> 子类在处理 ViewHolder
 * 点击事件时不能用 <em>holder.getLayoutPosition()</em> 来获取后台的数据索引 <br>
 * 应该用这个方法获取真实的position。
 * <p>
 * 3、需要重写函数<em>public void onBindViewHolder(RecyclerView.ViewHolder holder, int
 * position) </em> <br>
 * 子类应该用<em>if(getItemViewType(position) != FOOTER)</em>(getItemViewType()需要重新)包围
 * 他自身的绑定内容 <br>
 * 否则后果自负
 * <p>
 * 4 还有写函数需要子类重构
 *
 * <p>
 * 5 暂未实现增删改功能
 */
abstract public class AbsFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type reserved for the footer. Subclass view types must use other values, or their rows
     * would be taken for the footer.
     */
    public final int FOOTER = Integer.MAX_VALUE;
    protected LayoutInflater inflater;
    /**
     * Current footer state, read on every footer bind. It starts as Normal.
     */
    protected LoadingFooter.FooterState footer_status = LoadingFooter.FooterState.Normal;

    public AbsFooterAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }


    /**
     * Inflates the footer layout whatever viewType is passed, so a subclass handles its own types
     * first and falls back here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        View view = inflater.inflate(R.layout.item_footer_layout, parent, false);
        return new ViewHolderFooter(view);
    }

    /**
     * job : 更新FooterView 状态 <br>
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from this class's onCreateViewHolder, so a subclass
        // must call this only for the footer position.
        ViewHolderFooter holderFooter = (ViewHolderFooter) holder;
        holderFooter.updateFooterStatus(footer_status);
    }

    public class ViewHolderFooter extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView text;
        private ContentLoadingProgressBar loading;

        //刷新footer状态
        public void updateFooterStatus(LoadingFooter.FooterState status) {
            //更新FooterView 的状态
            switch (status) {
                // Normal hides the spinner and shows the idle label. TheEnd and NetWorkError below
                // also hide it but clear the label text.
                case Normal:
                    loading.setVisibility(View.GONE);
                    text.setText(R.string.footer_normal_txt);
                    break;
                case Loading:
                    loading.setVisibility(View.VISIBLE);
                    text.setText(R.string.footer_loading_txt);
                    break;
                case TheEnd:
                    loading.setVisibility(View.GONE);
                    text.setText("");
                    break;
                case NetWorkError:
                    loading.setVisibility(View.GONE);
                    text.setText("");
                    break;
            }
        }

        /**
         * Looks up the label and progress bar once, so each later state change only touches these
         * cached views.
         */
        public ViewHolderFooter(View itemView) {
            super(itemView);
            this.itemView = itemView;
            text = (TextView) itemView.findViewById(R.id.footer_load_txt);
            loading = (ContentLoadingProgressBar) itemView.findViewById(R.id.footer_load_loading);
        }
    }

    public static class LoadingFooter {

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
    }

    /**
     * 加载更多数据
     *
     * @param list data list
     */
    public abstract void onMoreData(T list);

    /***
     * 刷新数据
     *
     * @param list data list
     */
    public abstract void onRefreshData(T list);

    /**
     * 设置Fragment
     *
     * @param frag fragment
     */
    public abstract void setFragment(Fragment frag);

    /**
     * 设置Activity
     */
    public abstract void setActivity(Activity activity);

    /**
     * Fragment 可见状态改变
     */
    public void onFragmentVisibleStatus(int status) {
    }

    /**
     * 获取view 的类型
     */
    @Override
    public abstract int getItemViewType(int position);

    /**
     * 返回其他itemType的item的个数
     *
     * @return the otherItemCount
     */
    protected int otherItemCount() {
        // The one footer row a subclass can add on top of its data size. For example, 10 data
        // items give an item count of 11.
        return 1;
    }

    /***
     * 改变底部状态
     */
    public void changeFooterStatus(LoadingFooter.FooterState status) {
        footer_status = status;
        // Assumes the footer is the last adapter position, so only that row is rebound. With 10
        // data rows plus the footer, that is position 10.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 正在加载更多
     */
    public boolean isLoading() {
        // True only while the state is Loading, which lets a scroll handler skip a second load
        // request.
        return footer_status == LoadingFooter.FooterState.Loading;
    }

    /**
     * 获取真实的position
     */
    public abstract int getRealPosition(RecyclerView.ViewHolder holder);

}
