/*
 * Holds the server's reply field lockState as text.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/** Reply of /sdk/key/lock. */
public class LockStateRes {
    public String lockState;
}
