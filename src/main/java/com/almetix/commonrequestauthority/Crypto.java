/*
 * Text-in, text-out AES: Encrypt returns IOSAES's Base64 bytes as a String, and Decrypt reverses
 * that.
 */
package com.almetix.commonrequestauthority;

/**
 * The older licence protocol's cipher: the same AES as IOSAES, as text.
 */
public class Crypto {

    public static String Encrypt(String text, String key) throws Exception {
        return new String(IOSAES.encrypt(text, key, 0), "UTF-8");
    }

    public static String Decrypt(String text, String key) throws Exception {
        return IOSAES.decrypt(text, key, 0);
    }
}
