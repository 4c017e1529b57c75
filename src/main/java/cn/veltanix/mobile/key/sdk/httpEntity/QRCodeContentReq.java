/*
 * Plain public fields serialized as the QR content request body.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of /sdk/user/content: the scanned event and the signing nonce point. */
public class QRCodeContentReq {
    public String signImg;
    public String keyId;
    public String eventId;
    public String deviceInfo;
    public String userSignInit;
    public String sign;
}
