/*
 * Plain holder of an access token string and a stamp result string.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/**
 * 签章验证接口响应
 */
public class UserVerifySignRes {
    public String accToken;
    public String stampResult;      //盖章服务结果
}
