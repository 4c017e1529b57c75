/*
 * Both ids are returned as strings and are never null.
 */
package com.garsadex.ssl.vpn.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device's ids: the current one (Android id) and the one older versions used (the build serial).
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android id becomes "".
        return id == null ? "" : id;
    }

    public static String getLegacyDeviceId(Context context) {
        // A null serial becomes "".
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }
}
