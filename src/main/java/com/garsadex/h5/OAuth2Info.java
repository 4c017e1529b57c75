/*
 * Wraps the host's Bundle without reading it.
 */
package com.garsadex.h5;

import android.os.Bundle;

/**
 * The OAuth2 details the host gives a web app (get_oauth2_info), as it gave them; null for none.
 */
public class OAuth2Info {
    private final Bundle values;

    private OAuth2Info(Bundle values) {
        this.values = values;
    }

    public static OAuth2Info fromBundle(Bundle bundle) {
        // A missing bundle gives a null result rather than an empty wrapper, so callers must check
        // for null.
        return bundle == null ? null : new OAuth2Info(bundle);
    }
}
