/*
 * Callbacks over a board's life: start, cancel, signature done, and the evidence picture as bytes.
 */
package cn.veltanix.sign.android.api.sign.view.core;

/**
 * DataSignApi's view of a signature being made.
 */
public interface SignCallback {
    void onCancel();

    void onEvidencePic(byte[] picture);

    void onSign();

    void onStart();
}
