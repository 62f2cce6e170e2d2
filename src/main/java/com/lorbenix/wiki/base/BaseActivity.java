package com.lorbenix.wiki.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.mode.CacheMode;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.LoggerInterceptor;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.presenter.JmPresenter;
import com.lorbenix.wiki.utils.ActivityStackUtil;

/**
 * Screens without a presenter: an own title bar (back, title from loadTitle or setTitle, and
 * the mEdit action), the content set with setContentView below it, and loading, error and empty
 * overlays over the content.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Built like BasePresenter.getDefaultApi: common params, logging and the shared cookies.
     */
    protected LorbenixApi lorbenixApi;
    /**
     * Title-bar action (R.id.activity_base_edit), hidden until a subclass shows it.
     */
    protected TextView mEdit;

    private View titleBar;
    private View backBar;
    private TextView titleView;
    private ViewGroup contentContainer;
    private View loadingView;
    private View errorView;
    private TextView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, as MVPBaseActivity does.
        ActivityStackUtil.getInstance().push(this);
        super.setContentView(R.layout.layout_base_activity);
        titleBar = findViewById(R.id.base_title_bar);
        backBar = findViewById(R.id.base_back);
        titleView = (TextView) findViewById(R.id.base_title);
        mEdit = (TextView) findViewById(R.id.activity_base_edit);
        contentContainer = (ViewGroup) findViewById(R.id.base_content);
        loadingView = findViewById(R.id.base_loading);
        errorView = findViewById(R.id.base_error);
        emptyView = (TextView) findViewById(R.id.base_empty);
        backBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Through setTitle, so the later onTitleChanged of onPostCreate keeps this title.
        setTitle(loadTitle());

        lorbenixApi = new LorbenixApi.Builder(WikiApplication.getContext())
                .baseUrl(JmPresenter.BASE_URL)
                .cacheMode(CacheMode.FIRST_REMOTE)
                .interceptor(new DefaultQueryParameterInterceptor())
                .interceptor(new LoggerInterceptor())
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))
                .build();
    }

    @Override
    protected void onDestroy() {
        ActivityStackUtil.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * The layout fills the content area below the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentContainer.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentContainer);
        onContentChanged();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected abstract String loadTitle();

    protected void displayTitle(boolean show) {
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void dispalyBackBar(boolean show) {
        backBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    /**
     * Showing the loading overlay starts a new load, so an error or empty overlay goes away.
     */
    protected void showLoadding(boolean show) {
        if (show) {
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A click on the error overlay hides it and calls retry.
     */
    protected void showError(final View.OnClickListener retry) {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                if (retry != null) {
                    retry.onClick(v);
                }
            }
        });
    }

    protected void showEmpty(@StringRes int msg) {
        errorView.setVisibility(View.GONE);
        emptyView.setText(msg);
        emptyView.setVisibility(View.VISIBLE);
    }
}
