/*
 * Plain public fields serialized as the change request body; fingerStatus is an int and
 * generateTime a long.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of /sdk/key/change: the new device's key for a change QR. */
public class ChangeReq {
    public String phonePubKey;
    public String deviceInfo;
    public int fingerStatus;
    public String eventId;
    public long generateTime;
    public String keyId;
    public String signValue;
    public String sign;
}
