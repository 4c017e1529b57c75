/* Stand-in for Xiaomi Push (com.xiaomi.mipush.sdk): its cloud is not reachable here, so no token ever comes. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /**
     * Does nothing, so no register result ever reaches onCommandResult, unlike Xiaomi's client.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
