package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserSignResult. */
public abstract class OnUserSignResult extends OnResult {
}
