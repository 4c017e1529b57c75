/*
 * The two kinds of signature.
 */
package cn.veltanix.sign.android.api.domain;

/**
 * A handwritten signature on a form (SignController), or one over data (DataSignApi).
 */
public enum SignatureType {
    SIGN_TYPE_SIGN, SIGN_TYPE_DATASIGN
}
