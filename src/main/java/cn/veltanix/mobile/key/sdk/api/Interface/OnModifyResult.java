package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onModifyResult. */
public abstract class OnModifyResult extends OnResult {
}
