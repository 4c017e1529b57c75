/*
 * Reads push-service keys from the application's manifest meta-data; each getter looks up one
 * fixed name through metaData.
 */
package gov.rentedex.push.utile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The push services' app keys, from the manifest's meta-data (XIAOMI_APPID, XIAOMI_APPKEY,
 * BAIDU_APIKEY); null when the manifest names none.
 */
public class DevTokenUtile {

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. Values become text through
            // toString, so a value stored as the Integer 123 comes back as "123".
            Object value = ai.metaData == null ? null : ai.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives the same null as a missing key.
            return null;
        }
    }

    public static String getXiaomiAppID(Context context) {
        return metaData(context, "XIAOMI_APPID");
    }

    public static String getXiaomiToken(Context context) {
        return metaData(context, "XIAOMI_APPKEY");
    }

    public static String getBaiduApiKey(Context context) {
        return metaData(context, "BAIDU_APIKEY");
    }
}
