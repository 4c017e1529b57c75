/*
 * Plain public fields serialized as a lock-state request body.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Request of /sdk/key/lock (type 1 PIN change, 2 lock, 3 unlock). */
public class LockStateReq {
    public String keyId;
    public int type;
    public String sign;
}
