/*
 * Answers whether fingerprints can guard keys, and runs the fingerprint prompt. check,
 * getSecurityLevel and getStatus all give the same 0 or 1. authenticate passes each reader event
 * to the FingerprintCallback, so setListener must be called first, and cancel stops the latest
 * prompt.
 */
package cn.veltanix.mobile.key.api.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Whether the device can guard keys with a fingerprint (0 when it has a reader with enrolled
 * fingers, else 1), and the fingerprint prompt.
 */
public class SecurityLevelChecker {
    private final Context context;
    private FingerprintCallback listener;
    private CancellationSignal cancellation;

    public SecurityLevelChecker(Context context) {
        this.context = context;
    }

    public int check() {
        FingerprintManager fingerprints = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // A device without the service, without a reader, or with no enrolled finger gives 1 in
        // each case.
        return fingerprints != null && fingerprints.isHardwareDetected() && fingerprints.hasEnrolledFingerprints() ? 0 : 1;
    }

    public int getSecurityLevel() {
        return check();
    }

    public void setListener(FingerprintCallback listener) {
        this.listener = listener;
    }

    /** 0 when a fingerprint can be asked for. */
    public int getStatus() {
        return check();
    }

    /** Whether a fingerprint here is strong: the device is also locked with a PIN, pattern or password. */
    public boolean isHighSecurity() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Uses the keyguard's own answer, so a device with no screen lock gives false even when
        // fingers are enrolled.
        return keyguard != null && keyguard.isDeviceSecure();
    }

    /** Listens for a finger that opens crypto; what the reader says goes to the listener. */
    public void authenticate(FingerprintManager.CryptoObject crypto) {
        // Each call replaces the signal, so cancel reaches only the most recent prompt. The
        // manager is used here without a null test, so this assumes check returned 0.
        cancellation = new CancellationSignal();
        ((FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE)).authenticate(crypto, cancellation, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // result carries the CryptoObject, which the matched finger has made
                        // usable to sign or decrypt.
                        listener.onAuthSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // The reader keeps listening after an unmatched finger; only onError ends
                        // the prompt.
                        listener.onFingerprintFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        listener.onError(errorCode, String.valueOf(errString));
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        listener.onStatusMessage(helpCode, String.valueOf(helpString));
                    }
                }, null);
    }

    /** Stops listening. */
    public void cancel() {
        if (cancellation != null) {
            // Does nothing before the first authenticate.
            cancellation.cancel();
        }
    }
}
