package cn.veltanix.mobile.key.sdk.api;

/** KeyApi's base; the operations themselves are all KeyApi's. */
class BaseKeyApi {
}
