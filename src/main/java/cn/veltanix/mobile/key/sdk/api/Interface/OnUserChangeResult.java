package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserChangeResult. */
public abstract class OnUserChangeResult extends OnResult {
}
