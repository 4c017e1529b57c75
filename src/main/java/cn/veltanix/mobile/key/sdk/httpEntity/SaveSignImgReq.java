/*
 * Plain public fields serialized as a stamp-image save request body.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of /sdk/user/image: a stamp image and its hash. */
public class SaveSignImgReq {
    public String signImg;
    public String keyId;
    public String signImgHash;
    public String sign;
}
