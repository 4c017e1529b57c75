package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserUpdateResult. */
public abstract class OnUserUpdateResult extends OnResult {
}
