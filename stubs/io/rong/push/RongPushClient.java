/* Stand-in for RongCloud's push client (io.rong.push): the Huawei and Xiaomi push channels are not reachable here, so registering records nothing. */
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    public static void registerHWPush(Context context) {
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
    }
}
