package com.lorbenix.wiki.activities.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.BaseActivity;

/**
 * The user agreement.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
    }

    @Override
    protected String loadTitle() {
        return "用户协议";
    }
}
