/*
 * Stand-in for RongCloud push's Xiaomi receiver (io.rong.push.platform, see stubs/io/rong): RongCloud
 * handles its own pushes through its in-process hub, so the vendor's callbacks end here.
 */
package io.rong.push.platform;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiMessageReceiver extends PushMessageReceiver {
}
