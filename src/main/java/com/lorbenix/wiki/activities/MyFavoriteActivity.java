/*
 * Shows the user's server-side favorites as a paged list and deletes the checked ones. loadDatas
 * fetches a page, optionally marks each item checkable while edit mode is on, then passes it to
 * the base class's refresh or more. The pnum and isLastPage fields carry the paging state between
 * pull-to-refresh and load-more calls. deleteFavorite posts the checked ids and, on success, gives
 * the base class the items that remain. The list reloads from page one whenever the activity
 * resumes after a pause.
 */
package com.lorbenix.wiki.activities;

import android.view.View;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.base.BaseFavoriteItemActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.self.FavoriteBean;
import com.lorbenix.wiki.bean.self.FavoriteListBean;
import com.lorbenix.wiki.utils.CommParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

public class MyFavoriteActivity extends BaseFavoriteItemActivity {

    /**
     * Last-page flag from the most recent non-empty response; it is passed to refresh/more and
     * stops pnum from advancing.
     */
    private boolean isLastPage = false;
    /**
     * Page number for the next request. It starts at 1, is reset to 1 for a non-load-more request,
     * and rises by one after each non-last page.
     */
    private int pnum = 1;
    /**
     * Set on every pause so that the next onResume reloads the list.
     */
    private boolean toRefrshData = false;

    @Override
    protected String loadTitle() {
        return "我的收藏";
    }

    @Override
    protected void loadData() {
        loadDatas(false);
    }

    @Override
    protected void deleteFavorite(final ArrayList<FavoriteBean> deleteList, final ArrayList<FavoriteBean> leftList) {
        ArrayList<String> ids = new ArrayList<>();
        for (FavoriteBean bean : deleteList) {
            if (bean.isCheck()) {
                ids.add(bean.getId() + "");
            }
        }
        // Joins the ids with commas and no trailing comma. For example, checked ids 3 and 7 give
        // "3,7".
        StringBuffer sb = new StringBuffer();
        if (ids.size() > 0) {
            int len = ids.size();
            for (int i = 0; i < len; i++) {
                sb.append(ids.get(i));
                if (i == len - 1) {
                    break;
                }
                sb.append(",");
            }

            // The loading indicator is cleared in both _onError and onNext. onCompleted does
            // nothing here.
            showLoadding(true);
            HashMap<String, String> params = new HashMap<>();
            params.put("ids", sb.toString());
            CommParamsUtil.getCommParamMap(this, params);
            lorbenixApi.post(HttpConstants.MY_COLLECT_REMOVE, params, BaseBean.class)
                    .subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
                        @Override
                        public void _onError(ApiException e) {
                            showLoadding(false);
                            showToast("删除失败");
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            if (baseBean.getRs() == BaseBean.SUCCESS) {
                                showToast("删除成功");
                                // The base class redraws with the caller's leftList rather than
                                // re-fetching from the server.
                                refreshDeleteDatas(leftList);
                            } else {
                                showToast("删除失败");
                            }
                            showLoadding(false);
                        }
                    });
        } else {
            // When nothing is checked, no request is made.
            showToast("请选择删除的内容");
        }
    }

    /**
     * Requests pages of 10. It also decides the page: a fresh load resets pnum to 1, while
     * load-more reuses the pnum advanced by the previous success.
     */
    private HashMap<String, String> favoriteParams(boolean loadMore) {
        pnum = loadMore ? pnum : 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("pnum", String.valueOf(pnum));
        params.put("pcount", String.valueOf(10));

        CommParamsUtil.getCommParamMap(this, params);
        return params;
    }

    private void loadDatas(final boolean loadMore) {
        HashMap<String, String> mapParam = new HashMap<>();
        HashMap<String, String> commParams = CommParamsUtil.getCommParamMap(this, mapParam);
        String param = CommParamsUtil.getParamsString(commParams);
        CommParamsUtil.getRequestString(HttpConstants.MY_COLLECT_LIST, param);
        showLoadding(true);
        // favoriteParams is evaluated here, so pnum has already been reset for a fresh load before
        // the request goes out.
        lorbenixApi.post(HttpConstants.MY_COLLECT_LIST, favoriteParams(loadMore), FavoriteListBean.class)
                .flatMap(new Func1<FavoriteListBean, Observable<FavoriteListBean>>() {
                    @Override
                    public Observable<FavoriteListBean> call(FavoriteListBean favoriteListBean) {
                        if (favoriteListBean != null) {
                            if (isEditing()) {
                                ArrayList<FavoriteBean> list = favoriteListBean.getFavoriteList();
                                for (FavoriteBean bean : list) {
                                    bean.setCheckable(true);
                                }
                            }
                        }
                        return Observable.just(favoriteListBean);
                    }
                })
                .subscribe(new ApiSubscriber<FavoriteListBean>(getApplicationContext()) {

                    @Override
                    public void _onError(ApiException e) {
                        showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                        showLoadding(false);
                    }

                    @Override
                    public void onCompleted() {
                        showLoadding(false);
                    }

                    @Override
                    public void onNext(FavoriteListBean favoriteListBean) {
                        if (favoriteListBean.getRs() == BaseBean.SUCCESS) {
                            // An empty page on load-more changes nothing, and pnum is not
                            // advanced. An empty first page shows the empty message and hides the
                            // edit button.
                            if (favoriteListBean.getFavoriteList().size() == 0) {
                                if (!loadMore) {
                                    showEmpty(R.string.favorite_empty_msg);
                                    mEdit.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // Example: page 1 returns 10 items and isLastPage is false, so
                                // refresh shows them and pnum becomes 2. The next loadMoreData
                                // then asks for page 2.
                                isLastPage = favoriteListBean.isLastPage();
                                if (loadMore) {
                                    more(favoriteListBean.getFavoriteList(), isLastPage);
                                } else {
                                    refresh(favoriteListBean.getFavoriteList(), isLastPage);
                                }
                                if (!isLastPage) {
                                    pnum++;
                                }
                            }
                        } else {
                            // A non-success result code shows the error view. Its retry click
                            // reloads from page 1.
                            showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void loadMoreData() {
        loadDatas(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause sets this, including leaving for a detail screen, so returning always
        // refreshes from page 1.
        toRefrshData = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toRefrshData) {
            loadData();
            toRefrshData = false;
        }
    }
}
