/* Stand-in for Huawei Mobile Services (HMS): the service is not on this machine, so it reports itself missing. */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

public class HuaweiApiAvailability {
    /** The code HMS gives when its service is not installed. */
    public static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }

    /** Installing HMS is not something this machine can offer. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
