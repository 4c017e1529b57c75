package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onSetStampImgResult. */
public abstract class OnSetStampImgResult extends OnResult {
}
