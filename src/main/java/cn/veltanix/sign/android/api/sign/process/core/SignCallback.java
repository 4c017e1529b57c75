/*
 * Outcome notices for SignController; onEvidencePicture hands over the picture as raw bytes.
 */
package cn.veltanix.sign.android.api.sign.process.core;

/**
 * SignController's view of a signature being made.
 */
public interface SignCallback {
    void onSignAborted();

    void onEvidencePicture(byte[] picture);

    void onSignComplete();

    void onSignCancel();
}
