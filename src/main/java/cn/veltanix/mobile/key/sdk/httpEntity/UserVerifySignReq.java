/*
 * Plain holder of five public string fields for a verification request, without any behavior.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

public class UserVerifySignReq {
    public String keyId;
    public String eventId;
    public String signValue;
    public String sign;
    public String signImg;
}
