package cn.veltanix.mobile.key.sdk.httpEntity;

/** A reply with no data. */
public class ResNullInfo {
}
