/*
 * Plain fields filled from the server's JSON reply, as strings.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Reply of GET /sdk/user/image/{keyId}: the stamp image and its hash. */
public class GetSignImgRes {
    public String signImg;
    public String signImgHash;
}
