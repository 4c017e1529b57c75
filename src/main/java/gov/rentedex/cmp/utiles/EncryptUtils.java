/*
 * Reads the stored update key, decodes Base64, and AES-decrypts hex strings into text.
 */
package gov.rentedex.cmp.utiles;

import android.util.Base64;

import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decoding of the values servers and settings hand the app.
 */
public class EncryptUtils {

    /** The app's setting that holds the update server's AES key; this build leaves it empty. */
    public static final String C_sAesKey_Key = "update_aes_key";

    /**
     * The update server's AES key, from the app's settings; empty when none is set.
     */
    public static String getAeskey() {
        // A missing setting gives an empty string instead of null.
        String key = LocalDataUtile.getDataForKey(C_sAesKey_Key, false);
        return key == null ? "" : key;
    }

    /**
     * AES (ECB, PKCS5 padding) decryption of a hex string into UTF-8 text; throws when the key or
     * the value does not fit.
     */
    public static String decryptHexStr2Str(String hexStr, String key) throws Exception {
        // Reads two hex digits per byte, so "0aff" gives the bytes 10 and -1. An odd final digit
        // is dropped, and a character that is not hex throws NumberFormatException.
        byte[] data = new byte[hexStr.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hexStr.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key text's UTF-8 bytes are used as they are, so they must be 16, 24 or 32 bytes long
        // or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }

    /**
     * The bytes of a Base64 string.
     */
    public static byte[] decryptBASE64(String key) {
        // Invalid Base64 throws IllegalArgumentException.
        return Base64.decode(key, Base64.DEFAULT);
    }
}
