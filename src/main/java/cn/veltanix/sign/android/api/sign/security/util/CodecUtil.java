/*
 * Both methods decode with the platform's DEFAULT flags, which accept line breaks; malformed input
 * throws IllegalArgumentException.
 */
package cn.veltanix.sign.android.api.sign.security.util;

import android.util.Base64;

/**
 * Base64 text to bytes.
 */
public class CodecUtil {

    public static byte[] decode(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static byte[] decodeText(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
