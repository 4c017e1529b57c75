package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserPDFStampResult. */
public abstract class OnUserPDFStampResult extends OnResult {
}
