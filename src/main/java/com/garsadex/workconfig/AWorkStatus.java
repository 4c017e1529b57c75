/*
 * Reads one boolean from the host's Bundle; a missing key counts as not logged in, which is why
 * UNKNOWN reports false.
 */
package com.garsadex.workconfig;

import android.os.Bundle;

/**
 * Whether the A-Work host is logged in to the VPN (get_login_info).
 */
public class AWorkStatus {
    public static final AWorkStatus UNKNOWN = new AWorkStatus(Bundle.EMPTY);

    public final boolean loggedIn;

    AWorkStatus(Bundle bundle) {
        loggedIn = bundle.getBoolean("key.boolean.vpn_logined");
    }

    @Override
    public String toString() {
        return "AWorkStatus{loggedIn=" + loggedIn + "}";
    }
}
