// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboHandler): the receiver of the
// Weibo client's share answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResponse);
    }
}
