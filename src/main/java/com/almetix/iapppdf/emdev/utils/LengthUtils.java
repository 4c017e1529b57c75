/*
 * Null and zero-length strings count as empty; whitespace does not.
 */
package com.almetix.iapppdf.emdev.utils;

public class LengthUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
