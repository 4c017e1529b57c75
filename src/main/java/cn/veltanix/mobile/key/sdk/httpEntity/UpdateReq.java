/*
 * Plain public fields serialized as an update request body.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of /sdk/key/update. */
public class UpdateReq {
    public String keyId;
    public String deviceInfo;
    public int fingerStatus;
    public String signValue;
    public String eventId;
    public String phonePubKey;
    public String sign;
}
