/*
 * Joins three Build fields with slashes.
 */
package com.garsadex.ssl.vpn.common;

import android.content.Context;
import android.os.Build;

/**
 * The device's hardware, as one id.
 */
public class HardwareInfo {

    public static String getHardwareId(Context context) {
        // Devices of the same maker, model and board get the same id, for example
        // "maker/model/board".
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.HARDWARE;
    }
}
