/*
 * Static helpers with no shared state: a password pass-through, an address normaliser that makes
 * different spellings of one address come out equal, and a readable dump of a Bundle for logs.
 */
package com.garsadex.ssl.vpn.common;

import android.os.Bundle;

/**
 * VPN addresses and the host's values.
 */
public class VpnUtils {

    /**
     * The host's VPN password is kept in the EMM maker's own encoding, a hidden value: it is not
     * decoded here and is handed on as it came.
     */
    public static String decodePassword(String encoded) {
        return encoded;
    }

    /** An address without scheme, trailing slash and case differences; null for none. */
    public static String beautifyUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String u = url.trim().toLowerCase();
        u = u.replaceFirst("^[a-z]+://", "");
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder s = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            s.append(key).append('=').append(bundle.get(key)).append(' ');
        }
        return s.append('}').toString();
    }
}
