/*
 * Plain fields that hold what a change-device QR code carries.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Content of a change-device QR code. */
public class ChangeQRCodeContent {
    public String keyId;
    public String eventId;
    public long generateTime;
    public String signValue;
}
