package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onCompanyPDFStampP7Result. */
public abstract class OnCompanyPDFStampP7Result extends OnResult {
}
