// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK and its share API),
// written from the app's calls: sendRequest starts the Weibo client (package WEIBO_PACKAGE,
// action ACTION_SHARE) for a result, with the message as extras: EXTRA_APP_PACKAGE, EXTRA_APP_KEY,
// EXTRA_TRANSACTION, EXTRA_TEXT, EXTRA_IMAGE (JPEG bytes) and EXTRA_PAGE_ID, EXTRA_PAGE_TITLE,
// EXTRA_PAGE_DESCRIPTION, EXTRA_PAGE_URL, EXTRA_PAGE_THUMB (JPEG bytes). The client answers by
// starting the sharing activity again (action ACTION_SHARE_RESPONSE, which the manifest gives
// WebActivity): that new Intent, handed to handleWeiboResponse, carries EXTRA_ERROR_CODE (int, a
// BaseResponse code), EXTRA_ERROR_MSG and EXTRA_TRANSACTION, and becomes the handler's onResponse.
// All names and codes are this stand-in's own, but for ACTION_SHARE_RESPONSE, the action that
// the project's manifest reference (resources.md 1.3) gives the web activity.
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
    public static final String ACTION_SHARE = "com.sina.weibo.stub.SHARE";
    public static final String ACTION_SHARE_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final int REQUEST_SHARE = 0x5202;

    public static final String EXTRA_APP_PACKAGE = "app_package";
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_TRANSACTION = "transaction";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_PAGE_ID = "page_id";
    public static final String EXTRA_PAGE_TITLE = "page_title";
    public static final String EXTRA_PAGE_DESCRIPTION = "page_description";
    public static final String EXTRA_PAGE_URL = "page_url";
    public static final String EXTRA_PAGE_THUMB = "page_thumb";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";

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
            Intent intent = new Intent(ACTION_SHARE);
            intent.setPackage(WEIBO_PACKAGE);
            intent.putExtra(EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(EXTRA_APP_KEY, mAppKey);
            intent.putExtra(EXTRA_TRANSACTION, request.transaction);
            WeiboMultiMessage message = request.multiMessage;
            if (message.textObject != null) {
                intent.putExtra(EXTRA_TEXT, message.textObject.text);
            }
            if (message.imageObject != null) {
                intent.putExtra(EXTRA_IMAGE, message.imageObject.imageData);
            }
            WebpageObject page = message.mediaObject;
            if (page != null) {
                intent.putExtra(EXTRA_PAGE_ID, page.identify);
                intent.putExtra(EXTRA_PAGE_TITLE, page.title);
                intent.putExtra(EXTRA_PAGE_DESCRIPTION, page.description);
                intent.putExtra(EXTRA_PAGE_URL, page.actionUrl);
                intent.putExtra(EXTRA_PAGE_THUMB, page.thumbData);
            }
            try {
                activity.startActivityForResult(intent, REQUEST_SHARE);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        /** False, with no callback, for an Intent that is not a share answer. */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERROR_CODE, BaseResponse.FAILED);
            response.errMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
