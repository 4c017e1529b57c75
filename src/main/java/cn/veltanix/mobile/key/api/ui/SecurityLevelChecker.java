package cn.veltanix.mobile.key.api.ui;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/** Whether the device can guard keys with a fingerprint: 0 when it has a reader with enrolled fingers, else 1. */
public class SecurityLevelChecker {
    private final Context context;

    public SecurityLevelChecker(Context context) {
        this.context = context;
    }

    public int check() {
        FingerprintManager fingerprints = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprints != null && fingerprints.isHardwareDetected() && fingerprints.hasEnrolledFingerprints() ? 0 : 1;
    }

    public int getSecurityLevel() {
        return check();
    }
}
