/*
 * SecurityLevelChecker passes each FingerprintManager callback here one to one: a match, an
 * unmatched finger, an error that ends the prompt, and help text.
 */
package cn.veltanix.mobile.key.api.ui;

import android.hardware.fingerprint.FingerprintManager;

/** What the fingerprint reader reports while SecurityLevelChecker listens. */
public interface FingerprintCallback {
    void onAuthSucceeded(FingerprintManager.AuthenticationResult result);

    /** A finger that is not enrolled. */
    void onFingerprintFailed();

    /** The reader stopped: 3 timed out, 5 cancelled, 7 too many attempts. */
    void onError(int faceId, String errString);

    /**
     * Carries the reader's help text while it keeps listening.
     */
    void onStatusMessage(int massageId, String message);
}
