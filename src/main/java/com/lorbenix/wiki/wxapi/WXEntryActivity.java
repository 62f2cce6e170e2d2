package com.lorbenix.wiki.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorbenix.social.util.WXSocialUtil;
import com.lorbenix.social.wxapi.WXCallbackManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers login and share requests by starting this activity (the SDK looks for
 * <package>.wxapi.WXEntryActivity). handleIntent calls onResp at once, which hands the answer to
 * WXCallbackManager; the activity then finishes, with or without an answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXSocialUtil.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WXSocialUtil.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WXCallbackManager.getInstance().sendAuthMessage(resp.errCode, ((SendAuth.Resp) resp).code);
        } else {
            WXCallbackManager.getInstance().sendShareMessage(resp.errCode);
        }
    }
}
