package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onCompanyStampResult. */
public abstract class OnCompanyStampResult extends OnResult {
}
