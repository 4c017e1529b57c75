/* Stand-in for Baidu Push (com.baidu.android.pushservice); see PushManager. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {
    public static void enableDebugMode(Context context, boolean debug) {
    }
}
