/*
 * Stand-in for RongCloud push's Huawei receiver (io.rong.push.platform, see stubs/io/rong): RongCloud
 * handles its own pushes through its in-process hub, so the vendor's callbacks end here.
 */
package io.rong.push.platform;

import com.huawei.hms.support.api.push.PushReceiver;

public class HMSReceiver extends PushReceiver {
}
