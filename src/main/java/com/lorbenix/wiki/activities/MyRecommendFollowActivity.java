/*
 * Screen where the user picks recommended games to follow. The presenter loads recommendations and
 * pushes them into onBindDataToView, which fills a two-column grid. The menu's sub item collects
 * every row with recommend == 1 and posts their game ids in one follow request. This activity
 * builds its own API client with cookie interceptors. Leaving by that request or by the back
 * button goes to the home screen.
 */
package com.lorbenix.wiki.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.RecommAdapter;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.InjectPresenter;
import com.lorbenix.wiki.base.view.MVPBaseActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.bean.wiki.WikiBean;
import com.lorbenix.wiki.presenter.MyRecommendPresenter;
import com.lorbenix.wiki.presenter.contract.MyRecommendContract;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.widget.RecycleViewGridDivider;

import java.util.ArrayList;
import java.util.HashMap;

@InjectPresenter(MyRecommendPresenter.class)
public class MyRecommendFollowActivity extends MVPBaseActivity<MyRecommendPresenter> implements
        MyRecommendContract.View {

    private GridLayoutManager layoutManager;
    private RecommAdapter recommAdapter;
    /**
     * Created in uiInit with interceptors that store received cookies and attach them to outgoing
     * requests. It is used only by subWiki.
     */
    private LorbenixApi lorbenixApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The request starts in onPostCreate, after onCreate has finished. The argument is always
        // an empty string here.
        mPresenter.getNetData("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sub_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sub) {
            subWiki();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Follows every recommended row still flagged recommend == 1 in the adapter's list, however
     * that flag was set.
     */
    private void subWiki() {
        ArrayList<String> gameids = new ArrayList<>();
        for (WikiBean.rows bean : recommAdapter.getList()) {
            if (bean.getRecommend() == 1) {
                gameids.add(bean.getGameid());
            }
        }
        // Builds a comma-separated id list, for example "12,40". When no row is flagged, the
        // string stays empty and the request is still sent with gameids "".
        StringBuffer sb = new StringBuffer();
        if (gameids.size() > 0) {
            int len = gameids.size();
            for (int i = 0; i < len; i++) {
                sb.append(gameids.get(i));
                if (i == len - 1) {
                    break;
                }
                sb.append(",");
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("gameids", sb.toString());
        CommParamsUtil.getCommParamMap(this, params);
        // Both success and failure lead to the home screen. Only a success result code shows the
        // toast.
        lorbenixApi.post(HttpConstants.FOLLOW_GAME_REQUEST, params, BaseBean.class)
                .subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
                    @Override
                    public void _onError(ApiException e) {
                        // On error the activity navigates home but is not finished here.
                        Navigator.navigatorToHome(MyRecommendFollowActivity.this);
                    }

                    @Override
                    public void onCompleted() {
                        // The activity is finished only on completion, after onNext has already
                        // navigated home.
                        finish();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getRs() == BaseBean.SUCCESS) {
                            ToastUtils.showToast(getString(R.string.follow_game_success));
                        }
                        Navigator.navigatorToHome(MyRecommendFollowActivity.this);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back always routes to home and then closes this screen, instead of returning to the
        // previous activity.
        Navigator.navigatorToHome(this);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sub_wiki_layout;
    }

    @Override
    public void uiInit() {
        setTitle("选择订阅游戏");
        lorbenixApi = new LorbenixApi.Builder(getApplicationContext())
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.
                        getContext()))
                .interceptor(new AddCookiesInterceptor(WikiApplication.
                        getContext()))
                .baseUrl("http://api.gamewiki.example/")
                .build();
        // Two columns, with RecycleViewGridDivider providing the spacing.
        layoutManager = new GridLayoutManager(this, 2);
        recommAdapter = new RecommAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recommAdapter);
        recyclerView.addItemDecoration(new RecycleViewGridDivider(this));
        recommAdapter.setOnSubscribeItemClick(new RecommAdapter
                .OnSubscribeItemClickListener() {
            @Override
            public void onPicItemClick(WikiBean.rows bean) {
                // jt is parsed from a string. The value -2 goes through Navigator.navigatorTo, and
                // any other value opens the wiki second-level screen with bean.getJi().
                int jt = Integer.parseInt(bean.getJt());
                if (jt == -2) {
                    Navigator.navigatorTo(jt, bean.getJi());
                } else {
                    Navigator.navigatorWikiSecondActivity(MyRecommendFollowActivity.this, bean.getJi());
                }
            }
        });
    }


    @Override
    public void onRequestError(boolean isToCache) {
    }

    @Override
    public void onBindDataToView(WikiBean wikiBean) {

        // The null check on wikiBean comes first, so getRows() is only read on a non-null bean.
        if (wikiBean == null || wikiBean.getRows().size() == 0) {
            showEmpty();
        } else {
            showContent();
            recommAdapter.loadMoreData(wikiBean.getRows());
        }
    }
}
