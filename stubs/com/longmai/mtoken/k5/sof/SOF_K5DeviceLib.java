/*
 * Stand-in for the Longmai mToken K5 key's device library (a hardware key over Bluetooth: a device,
 * not rebuilt). No key is ever found here: enumeration finds none and connecting fails.
 */
package com.longmai.mtoken.k5.sof;

import android.content.Context;

import java.util.List;

public class SOF_K5DeviceLib {
    public static int SOF_Disconnect() {
        return 0;
    }

    public static int SOF_EnumDevices(Context context, List<String> devices) {
        return 0;
    }

    public static int SOF_Connect(String device, String password) {
        return -1;
    }

    public static SOF_K5AppLib SOF_GetInstance(String type) {
        return null;
    }
}
