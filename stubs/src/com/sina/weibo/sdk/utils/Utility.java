// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.utils.Utility): the unique id of a shared
// web object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
