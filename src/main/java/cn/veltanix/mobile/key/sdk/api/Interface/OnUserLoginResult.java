package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserLoginResult. */
public abstract class OnUserLoginResult extends OnResult {
}
