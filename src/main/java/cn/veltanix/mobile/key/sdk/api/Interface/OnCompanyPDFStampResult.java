package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onCompanyPDFStampResult. */
public abstract class OnCompanyPDFStampResult extends OnResult {
}
