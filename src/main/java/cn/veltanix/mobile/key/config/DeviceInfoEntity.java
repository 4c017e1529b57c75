/*
 * A plain bag of String fields describing the device, turned to JSON and Base64 by
 * DeviceInfoEncoder.encode.
 */
package cn.veltanix.mobile.key.config;

/** What DeviceManager.getDeviceInfo reports of the device. */
public class DeviceInfoEntity {
    /**
     * Every value, SDK_INT included, is a String, so the JSON carries each one as text.
     */
    public String BOARD, BOOTLOADER, BRAND, CPU_ABI, CPU_ABI2, DEVICE, DISPLAY, FINGERPRINT, HARDWARE, HOST, ID,
            MODEL, MANUFACTURER, PRODUCT, RADIO, TAGS, TIME, TYPE, USER, RELEASE, VERSION_CODENAME,
            VERSION_INCREMENTAL, SDK_INT, SERIAL, imeiStr, simSN, ANDROID_ID, SLevel;
}
