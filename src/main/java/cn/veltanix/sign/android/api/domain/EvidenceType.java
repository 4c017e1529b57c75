/*
 * Kinds of evidence a signature can carry.
 */
package cn.veltanix.sign.android.api.domain;

/**
 * What a piece of evidence attached to a signature is.
 */
public enum EvidenceType {
    TYPE_PHOTO, TYPE_AUDIO, TYPE_VIDEO, TYPE_HANDWRITE, TYPE_MESSAGE, TYPE_OTHER
}
