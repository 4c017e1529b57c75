/*
 * Wraps the host's Bundle without reading it; fromBundle is the only way to build one and never
 * stores null.
 */
package com.garsadex.vpn.client;

import android.os.Bundle;

/**
 * The host's secure-app settings (get_safe_app_info), as it gave them.
 */
public class SafeAppInfo {
    private final Bundle values;

    private SafeAppInfo(Bundle values) {
        this.values = values;
    }

    /** Empty settings when the host gave none. */
    public static SafeAppInfo fromBundle(Bundle bundle) {
        return new SafeAppInfo(bundle == null ? Bundle.EMPTY : bundle);
    }
}
