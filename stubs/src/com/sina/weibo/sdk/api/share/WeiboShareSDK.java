// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK and its share API):
// sendRequest starts the Weibo client (package com.sina.weibo, action ACTION_WEIBO_ACTIVITY) for
// a result, with the message as extras: "_weibo_appPackage", "_weibo_appKey",
// "_weibo_transaction", "_weibo_message_text", "_weibo_message_image" (JPEG bytes) and
// "_weibo_message_webpage_" + identify, title, description, actionUrl, thumb (JPEG bytes).
// The client answers by starting the sharing activity again: that new Intent, handed to
// handleWeiboResponse, carries "_weibo_resp_errcode" (int: 0 done, 1 cancelled, 2 failed),
// "_weibo_resp_errstr" and "_weibo_transaction", and becomes the handler's onResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_WEIBO_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final int REQUEST_CODE_SHARE = 765;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareAPI(context, appKey);
    }

    private static class ShareAPI implements IWeiboShareAPI {
        private final Context mContext;
        private final String mAppKey;

        ShareAPI(Context context, String appKey) {
            mContext = context;
            mAppKey = appKey;
        }

        /** True when the Weibo client is installed. */
        @Override
        public boolean registerApp() {
            try {
                mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            Intent intent = new Intent(ACTION_WEIBO_ACTIVITY);
            intent.setPackage(WEIBO_PACKAGE);
            intent.putExtra("_weibo_appPackage", activity.getPackageName());
            intent.putExtra("_weibo_appKey", mAppKey);
            intent.putExtra("_weibo_transaction", request.transaction);
            WeiboMultiMessage message = request.multiMessage;
            if (message.textObject != null) {
                intent.putExtra("_weibo_message_text", message.textObject.text);
            }
            if (message.imageObject != null) {
                intent.putExtra("_weibo_message_image", message.imageObject.imageData);
            }
            WebpageObject page = message.mediaObject;
            if (page != null) {
                intent.putExtra("_weibo_message_webpage_identify", page.identify);
                intent.putExtra("_weibo_message_webpage_title", page.title);
                intent.putExtra("_weibo_message_webpage_description", page.description);
                intent.putExtra("_weibo_message_webpage_actionUrl", page.actionUrl);
                intent.putExtra("_weibo_message_webpage_thumb", page.thumbData);
            }
            try {
                activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        /** False, with no callback, for an Intent that is not a share answer. */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
            response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
            response.transaction = intent.getStringExtra("_weibo_transaction");
            handler.onResponse(response);
            return true;
        }
    }
}
