/*
 * Converts between text, bytes and Base64 for the signed payload.
 */
package cn.veltanix.sign.android.api.sign.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text, bytes and Base64 for the signed data.
 */
public class CodecUtil {

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String encode(byte[] data) {
        // NO_WRAP gives one line with no trailing newline, so the text embeds directly in JSON;
        // decode accepts input with or without line wrapping.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
