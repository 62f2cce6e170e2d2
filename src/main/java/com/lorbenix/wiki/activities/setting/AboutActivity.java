/*
 * Shows the about screen: the app version name with a V in front, and a protocol entry that opens
 * ProtocolActivity.
 */
package com.lorbenix.wiki.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lorbenix.wiki.R;
import com.lorbenix.wiki.base.BaseActivity;
import com.lorbenix.wiki.utils.Utils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView version;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.activity_about_protocol).setOnClickListener(this);
        version =(TextView)findViewById(R.id.activity_about_version);
        // The version text comes from Utils; for example, a version name of 1.2 is shown as V1.2.
        version.setText("V"+ Utils.getAppVersionName());
    }

    @Override
    protected String loadTitle() {
        return "关于我们";
    }

    @Override
    public void onClick(View v) {
        // Only the protocol view is given this listener, so every click that reaches here opens
        // the protocol screen.
        startActivity(new Intent(AboutActivity.this,ProtocolActivity.class));
    }
}
