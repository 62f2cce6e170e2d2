/*
 * Shows a two-column grid of wiki entries fetched from the URL that each subclass gives through
 * loadRequestUrl. The data loads once in onCreate, with a spinner shown while the request runs. On
 * failure it shows an error view whose click retries the same request. Results are appended to the
 * adapter, and a missing or zero-row result shows the empty message.
 */
package com.lorbenix.wiki.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.adapter.RecommAdapter;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.bean.wiki.WikiBean;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.widget.RecycleViewGridDivider;

import java.util.HashMap;

/**
 * 我的关注基类 <br/>
 */
public abstract class BaseSubcribeItemActivity extends BaseActivity {
    private RecyclerView recyclerview;
    private GridLayoutManager layoutManager;
    private RecommAdapter recommAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_game);
        recyclerview = (RecyclerView) findViewById(R.id.activity_follow_game_recycleview);
        layoutManager = new GridLayoutManager(this, 2);
        recommAdapter = new RecommAdapter(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(recommAdapter);
        recyclerview.addItemDecoration(new RecycleViewGridDivider(this));

        loadData();
    }

    /**
     * Read twice per load, once to choose the parameters and once as the post target, so it should
     * return the same value each time.
     */
    protected abstract String loadRequestUrl();

    private void loadData() {
        showLoadding(true);
        HashMap<String, String> params = new HashMap<>();
        // Only the subscribed-games list gets the common parameters; any other URL is posted with
        // an empty map.
        if (loadRequestUrl().equals(HttpConstants.SUBCRIBUTE_GAME_LIST))
            CommParamsUtil.getCommParamMap(this, params);
        lorbenixApi.post(loadRequestUrl(), params, WikiBean.class).subscribe(new ApiSubscriber<WikiBean>(getApplicationContext()) {
            @Override
            public void _onError(ApiException e) {
                // The spinner is hidden here as well, since RxJava does not call onCompleted after
                // onError.
                showLoadding(false);
                showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }

            @Override
            public void onCompleted() {
                showLoadding(false);
            }

            @Override
            public void onNext(WikiBean wikiBean) {
                // Example: a response with zero rows shows the empty message, and its empty row
                // list is still passed on below.
                if (wikiBean == null || wikiBean.getRows().size() == 0) {
                    showEmpty(R.string.empty_msg);
                }
                if (wikiBean != null) {
                    // Rows are appended with loadMoreData rather than replacing what the grid
                    // already holds.
                    recommAdapter.loadMoreData(wikiBean.getRows());
                }
            }
        });
    }
}
