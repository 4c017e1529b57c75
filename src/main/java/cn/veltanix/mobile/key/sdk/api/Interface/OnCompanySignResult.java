package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onCompanySignResult. */
public abstract class OnCompanySignResult extends OnResult {
}
