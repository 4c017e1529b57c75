package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onCompanyLoginResult. */
public abstract class OnCompanyLoginResult extends OnResult {
}
