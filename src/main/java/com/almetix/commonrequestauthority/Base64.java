/*
 * Static wrappers over the platform Base64: encode writes one unwrapped line, and decode accepts
 * line breaks but throws IllegalArgumentException on malformed text.
 */
package com.almetix.commonrequestauthority;

/**
 * Base64 of the licence protocol's fields. Only the standard alphabet is supported: a table of
 * another order (as the company name is hidden with) is not used, so such values are not decoded.
 */
public class Base64 {
    private static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

    /** Accepts the standard table only; any other is ignored. */
    public void setBase64Table(String table) {
        // Only logs a warning; the static methods use the platform alphabet either way.
        if (!STANDARD.equals(table)) {
            android.util.Log.w("Base64", "custom table not supported");
        }
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
