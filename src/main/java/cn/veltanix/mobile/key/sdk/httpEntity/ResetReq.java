/*
 * Plain public fields serialized as the body of both reset requests.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of /sdk/key/reset and /sdk/key/fast/reset. */
public class ResetReq {
    public String keyId;
    public String phonePubKey;
    public String deviceInfo;
    public String eventId;
    public int fingerStatus;
    public String signValue;
    public String sign;
}
