package cn.veltanix.sign.android.api.sign;

/**
 * The original data the signatures are made over.
 */
public class OriginalConfig {
}
