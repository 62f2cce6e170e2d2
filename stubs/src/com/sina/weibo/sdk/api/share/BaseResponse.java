// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.api.share.BaseResponse): the Weibo client's
// answer to a share; errCode DONE, CANCELLED or FAILED, the codes JSControlActivity.onResponse
// tells apart.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int DONE = 0;
    public static final int CANCELLED = 1;
    public static final int FAILED = 2;

    public int errCode;
    public String errMsg;
    public String transaction;
}
