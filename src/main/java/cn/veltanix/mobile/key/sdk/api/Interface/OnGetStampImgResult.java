package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onGetStampImgResult. */
public abstract class OnGetStampImgResult extends OnResult {
}
