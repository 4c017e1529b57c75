/*
 * Builds random strings by drawing each character on its own from 62 letters and digits, using one
 * shared SecureRandom.
 */
package cn.veltanix.mobile.key.api.util;

import java.security.SecureRandom;

/** Random letters and digits, to pad a PIN. */
public class RandomStrings {
    /**
     * 26 upper-case letters, 26 lower-case letters and 10 digits make 62 choices.
     */
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        // A length of 0 gives an empty string; a negative length makes the StringBuilder
        // constructor throw.
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return text.toString();
    }
}
