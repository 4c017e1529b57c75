/*
 * Plain public fields serialized as the activation request body.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of /sdk/key/activation: the activated key's registration. */
public class RegisterReq {
    public String keyId;
    public String deviceInfo;
    public int fingerStatus;
    public String phonePubKey;
    public String signValue;
    public String sign;
}
