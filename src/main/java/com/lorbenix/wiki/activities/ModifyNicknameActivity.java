/*
 * Lets a user who signed in through a social account set a nickname before entering the app.
 * LoginActivity starts it with the current nick and icon in the NICK_KEY and ICON_KEY extras.
 * loadViewEvents shows them, and the OK button validates the new name and posts it to the
 * SAVE_NICK endpoint. On success the stored user bean's nick is updated and the
 * follow-recommendation screen opens. Each failure code maps to its own toast, and the screen
 * stays open for another try.
 */
package com.lorbenix.wiki.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.bean.BaseBean;
import com.lorbenix.wiki.utils.AuthUtil;
import com.lorbenix.wiki.utils.CommParamsUtil;
import com.lorbenix.wiki.utils.UserProviderUtils;
import com.lorbenix.wiki.widget.CircleImageView;

import java.util.HashMap;

/**
 * @Description: 完善信息界面
 */
public class ModifyNicknameActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView mIcon;
    private EditText mInputNickName;
    /**
     * Both start from the intent extras. nickname is overwritten with the accepted input just
     * before the request, so onNext stores exactly what was sent.
     */
    private String iconUrl;
    private String nickname;

    public static final String NICK_KEY = "nick";
    public static final String ICON_KEY = "icon";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        loadViewEvents();
    }

    @Override
    protected String loadTitle() {
        return "完善信息";
    }

    /**
     * 事件处理
     */
    private void loadViewEvents() {
        nickname = getIntent().getStringExtra(NICK_KEY);
        iconUrl = getIntent().getStringExtra(ICON_KEY);

        mIcon = (CircleImageView) findViewById(R.id.modify_nickname_icon);
        mInputNickName = (EditText) findViewById(R.id.modify_nickname_value);

        // Glide is called only when an icon URL was passed; the placeholder shows while the bitmap
        // loads.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(this)
                    .load(iconUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(mIcon);
        }

        if (!TextUtils.isEmpty(nickname)) {
            mInputNickName.setText(nickname);
            // The cursor goes after the prefilled text, so typing extends the old nickname rather
            // than inserting before it.
            mInputNickName.setSelection(nickname.length());
        }

        findViewById(R.id.modify_nickname_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Empty input is rejected first; AuthUtil.isNicknameValid then applies the remaining
        // nickname rules to non-empty text.
        if (mInputNickName.getText() == null || TextUtils.isEmpty(mInputNickName.getText().toString())) {
            showToast("昵称不能为空");
            return;
        }
        String newNickname = mInputNickName.getText().toString();
        if (!AuthUtil.isNicknameValid(newNickname)) {
            showToast(R.string.register_toast_input_nickname_invalid);
            return;
        }

        nickname = newNickname;

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("nick", nickname);
        // The returned map is not kept; the request posts paramMap in whatever state this call
        // leaves it.
        CommParamsUtil.getCommParamMap(getApplicationContext(), paramMap);

        showLoadding(true);
        lorbenixApi.post(HttpConstants.SAVE_NICK, paramMap, BaseBean.class).subscribe(new ApiSubscriber<BaseBean>(getApplicationContext()) {
            @Override
            public void _onError(ApiException e) {
                showToast("修改失败");
                showLoadding(false);
            }

            @Override
            public void onCompleted() {
                // The indicator is cleared here after onNext for every result code, and in
                // _onError when the request fails.
                showLoadding(false);
            }

            @Override
            public void onNext(BaseBean baseBean) {
                /*-1001 缺少必要参数
                -10103 用户不存在
                -10104 用户不存在
                -10111 该用户已经修改过昵称
                -10112 该名称已被占用
                -804 昵称中含有敏感词*/
                int rs = baseBean.getRs();

                // Only SUCCESS leaves the screen; every other code shows a toast and keeps the
                // typed nickname for editing.
                if (rs == BaseBean.SUCCESS) {
                    showToast("修改昵称成功");
                    // Writing nick into the stored user bean keeps the saved profile in step with
                    // the name the server accepted.
                    UserProviderUtils.updateUserBean(ModifyNicknameActivity.this, "nick", nickname);

                    Navigator.navigatorToRecommendFollow(ModifyNicknameActivity.this);

                    finish();

                } else if (rs == BaseBean.LOST_PARAM) {
                    showToast("缺少必要参数");
                } else if (rs == BaseBean.USER_NO_EXIST0 || rs == BaseBean.USER_NO_EXIST1) {
                    showToast("用户不存在");
                } else if (rs == BaseBean.NICKNAME_HAD_MODIFY) {
                    showToast("该用户已经修改过昵称");
                } else if (rs == BaseBean.NICKNAME_HAD_USE) {
                    showToast("该名称已被占用");
                } else if (rs == BaseBean.NICKNAME_NOT_ALLOW) {
                    showToast("昵称中含有敏感词");
                } else {
                    showToast("修改失败");
                }

            }
        });
    }
}
