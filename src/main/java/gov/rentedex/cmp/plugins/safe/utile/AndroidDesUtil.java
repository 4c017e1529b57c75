/*
 * encode and decode each build a fresh cipher through cipher(). cipher() loads the stored key, or
 * first creates and saves one, so whichever call comes first fixes the key for every later call.
 * Both the output of encode and the input of decode are Base64 without line breaks.
 */
package gov.rentedex.cmp.plugins.safe.utile;

import android.util.Base64;

import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the login values pages keep, as Base64, under this installation's key:
 * the app's setting "des_key", made at random the first time it is needed.
 */
public class AndroidDesUtil {

    private static final String C_sDesKey_Key = "des_key";

    private static Cipher cipher(int mode) throws Exception {
        String key = LocalDataUtile.getDataForKey(C_sDesKey_Key, false);
        if (key == null || key.equals("")) {
            // Eight random bytes make one DES key, which is stored as Base64 text.
            byte[] random = new byte[8];
            new SecureRandom().nextBytes(random);
            key = Base64.encodeToString(random, Base64.NO_WRAP);
            LocalDataUtile.saveDataForKey(C_sDesKey_Key, key, true, false);
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first eight bytes of the decoded key and throws if there are fewer.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Base64.decode(key, Base64.NO_WRAP))));
        return cipher;
    }

    public static String encode(String data) throws Exception {
        // The text is UTF-8 encoded before encryption, and PKCS5 pads it to a multiple of 8 bytes:
        // 5 bytes become 8, and 8 become 16.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String data) throws Exception {
        // Throws when data is not Base64, was not encrypted under this key, or has padding that
        // does not check out.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
