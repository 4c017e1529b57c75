package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserResetResult. */
public abstract class OnUserResetResult extends OnResult {
}
