/* Stand-in for Baidu Push (com.baidu.android.pushservice): its cloud is not reachable here, so no token ever comes. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }
}
