package gov.rentedex.cmp.utiles;

import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    /**
     * The maker's brand in lower case, such as "huawei".
     */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    }
}
