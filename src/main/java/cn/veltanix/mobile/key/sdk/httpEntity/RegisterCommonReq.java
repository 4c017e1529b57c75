/*
 * Plain public fields serialized as a request body; type is the one int field.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of /sdk/key/common: a key's server share and signing nonce point. */
public class RegisterCommonReq {
    public String keyId;
    public String userPubKeyTem;
    public String userSignInit;
    public String signValue;
    public String eventId;
    public int type;
    public String sign;
}
