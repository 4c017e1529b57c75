package cn.veltanix.mobile.key.sdk.api.Interface;

/** The listener of one operation: a caller overrides onUserCommentResult. */
public abstract class OnUserCommentResult extends OnResult {
}
