package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onActivateResult. */
public abstract class OnActivateResult extends OnResult {
}
