package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserFastResetResult. */
public abstract class OnUserFastResetResult extends OnResult {
}
