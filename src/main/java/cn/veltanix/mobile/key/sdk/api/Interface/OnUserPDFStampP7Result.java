package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserPDFStampP7Result. */
public abstract class OnUserPDFStampP7Result extends OnResult {
}
