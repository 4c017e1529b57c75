/*
 * Encrypts a string with AES under a key made from text, and returns the result as one Base64
 * line.
 */
package gov.rentedex.cmp.utiles;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Parameters handed to other apps, AES-encrypted.
 */
public class CipherUtils {

    /**
     * AES (ECB, PKCS5 padding) of the text under the key, its bytes padded with zeros to 16, as
     * Base64; null when it cannot be encrypted.
     */
    public static String encrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are cut or zero-filled to exactly 16, so a 20-byte key keeps
            // its first 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
