/* Stand-in for RongCloud IM (io.rong): the kit over the message hub in io/rong/imlib/RongIMClient.java. */
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
