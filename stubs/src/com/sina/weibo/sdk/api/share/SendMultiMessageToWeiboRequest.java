// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest):
// a share request; transaction tags it and comes back in the answer.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
