/*
 * Plain public fields serialized as a company signature request body.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of a company signature (/sdk/user/verify) with the company PIN's hash. */
public class CompanySignReq {
    public String keyId;
    public String eventId;
    public String signValue;
    public String comKP;
    public String sign;
}
