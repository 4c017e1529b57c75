/*
 * Reads the device's brand and its screen size.
 */
package gov.rentedex.cmp.utiles;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    /**
     * The maker's brand in lower case, such as "huawei".
     */
    public static String getBrand() {
        // A missing brand gives an empty string, and lower-casing uses the default locale.
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    }

    /**
     * The screen's size in pixels.
     */
    public static Point getDeviceSize(Activity activity) {
        Point size = new Point();
        // getSize leaves out system decorations on many devices, so the result can be smaller than
        // the physical screen.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
