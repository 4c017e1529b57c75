/*
 * Static checks that treat null and zero length alike as empty.
 */
package cn.veltanix.mobile.key.sdk.util;

/** Null-or-empty tests for text and bytes. */
public class ByteArrayChecker {

    public static boolean isEmpty(CharSequence text) {
        // Only length is checked, so whitespace such as " " counts as not empty.
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
