package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserStampResult. */
public abstract class OnUserStampResult extends OnResult {
}
