package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onGenChangeImgResult. */
public abstract class OnGenChangeImgResult extends OnResult {
}
