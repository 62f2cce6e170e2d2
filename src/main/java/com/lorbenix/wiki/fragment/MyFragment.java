/*
 * Shows this tab's profile header and routes its entries and settings menu, sending logged-out
 * users to login instead. The profile views are looked up in uiInit. updateData refreshes them on
 * first and later visibility, so a login or logout done elsewhere shows on return. updateData
 * reads the stored user through UserProviderUtils and loads the avatar with Glide. onCreate also
 * builds an API client whose requests pass through cookie-receiving and cookie-adding
 * interceptors.
 */
package com.lorbenix.wiki.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.base.view.BaseLazyFragment;
import com.lorbenix.wiki.bean.ContentBean;
import com.lorbenix.wiki.bean.self.UserBean;
import com.lorbenix.wiki.database.DataBaseUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.utils.Utils;
import com.lorbenix.wiki.widget.CircleImageView;

import java.util.Random;

public class MyFragment extends BaseLazyFragment implements View.OnClickListener {

    private LorbenixApi lorbenixApi;

    private CircleImageView myIcon;

    private TextView myNickname;
    private TextView myDesc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_v1_layout, null);
    }

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lorbenixApi = new LorbenixApi.Builder(getContext().getApplicationContext())
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))
                .baseUrl("http://api.gamewiki.example/")
                .build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.my_menu, menu);
    }

    /**
     * Settings require login; without it the login screen opens instead, and the item still counts
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case R.id.my_setting:
                if (!Utils.hasLogin(getContext())) {
                    Navigator.navigatorToLogin(getActivity());
                } else {
                    Navigator.navigatorToSetting();
                }
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void uiInit(View view) {
        // toolbarTabs may be absent; when present it is hidden because this screen has no tabs.
        if (toolbarTabs != null) {
            toolbarTabs.setVisibility(View.GONE);
        }
        onTitleChanged(getStringFromRes(R.string.name_navbottom_my), Color.WHITE);
        toolbarView.inflateMenu(R.menu.my_menu);
        loadViewEvents(view);
    }

    /**
     * Besides wiring the three entries, this stores the profile views that updateData writes to,
     * so it must run before updateData.
     */
    private void loadViewEvents(View view) {
        view.findViewById(R.id.fragment_my_favorite).setOnClickListener(this);
        view.findViewById(R.id.fragment_my_history).setOnClickListener(this);
        view.findViewById(R.id.fragment_my_subcribte).setOnClickListener(this);
        myIcon = (CircleImageView) view.findViewById(R.id.fragment_my_icon);
        myNickname = (TextView) view.findViewById(R.id.fragment_my_nickname);
        myDesc = (TextView) view.findViewById(R.id.fragment_my_des);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.hasLogin(getContext())) {
            Navigator.navigatorToLogin(getActivity());
        } else {
            switch (v.getId()) {
                case R.id.fragment_my_subcribte://我的关注
                    Navigator.navigatorToMySubscribe(getActivity());
                    break;
                case R.id.fragment_my_favorite://我的收藏
                    Navigator.navigatorToMyFavorite(getActivity());
                    break;
                case R.id.fragment_my_history://浏览历史
                    Navigator.navigatorToBrowserHistory(getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestError(boolean isToCache) {
    }

    /**
     * 只调用一次
     */
    @Override
    protected void onFirstUserVisible() {
        updateData();
    }

    /**
     * 当前 Fragment 可见 第一次可见不会触发
     */
    @Override
    protected void onUserVisible() {
        updateData();
    }

    /**
     * When logged out, all three profile views become invisible but keep their space in the
     * layout. When logged in, they are shown and filled from the stored profile. With no profile
     * they are shown with whatever they held before.
     */
    private void updateData() {
        if (!Utils.hasLogin(getContext())) {
            myNickname.setVisibility(View.INVISIBLE);
            myDesc.setVisibility(View.INVISIBLE);
            myIcon.setVisibility(View.INVISIBLE);
        } else {
            myNickname.setVisibility(View.VISIBLE);
            myDesc.setVisibility(View.VISIBLE);
            myIcon.setVisibility(View.VISIBLE);
            UserBean userBean = UserProviderUtils.getUserBean(getContext());
            if (userBean.getProfile() != null) {
                myNickname.setText(userBean.getProfile().getNick());
                // An empty description falls back to a fixed placeholder text.
                if (TextUtils.isEmpty(userBean.getProfile().getDesc())) {
                    myDesc.setText("没什么想说的");
                } else {
                    myDesc.setText(userBean.getProfile().getDesc());
                }
                // With no icon URL, the bundled default image is used instead of a Glide load.
                if (!TextUtils.isEmpty(userBean.getProfile().getIcon())) {
                    Glide.with(getActivity())
                            .load(userBean.getProfile().getIcon())
                            .into(myIcon);
                } else {
                    myIcon.setImageResource(R.mipmap.ic_normal);
                }
            }
        }
    }

    /**
     * Inserts a sample history record through DataBaseUtil with a random id made of "2" followed
     * by 0 to 19. For example, nextInt returning 7 gives "27", so ids can repeat across calls.
     */
    private void test_addHistoryData() {
        Random rand = new Random();
        ContentBean bean = new ContentBean();
        bean.setContentid("2" + rand.nextInt(20));
        bean.setDesc("describe");
        bean.setJi("http://www.3605");
        bean.setJt(-2);
        bean.setPicurl("http://pic3605");
        bean.setPraisenum("0");
        bean.setReplynum("0");
        bean.setTime(1490776377000L);
        bean.setTitle("title：3605");
        bean.setType(1);

        DataBaseUtil.getInstance(getContext()).insert(bean);
    }
}
