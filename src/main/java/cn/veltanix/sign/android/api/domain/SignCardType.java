/*
 * Signer identity documents; the identity card is the only one.
 */
package cn.veltanix.sign.android.api.domain;

/**
 * The kind of document that identifies a signer.
 */
public enum SignCardType {
    TYPE_IDENTITY_CARD
}
