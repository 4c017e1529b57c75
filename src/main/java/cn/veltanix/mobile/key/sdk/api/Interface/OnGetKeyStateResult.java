package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onGetKeyStateResult. */
public abstract class OnGetKeyStateResult extends OnResult {
}
