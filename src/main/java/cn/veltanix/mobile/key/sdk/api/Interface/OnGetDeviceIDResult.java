package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onGetDeviceIDResult. */
public abstract class OnGetDeviceIDResult extends OnResult {
}
