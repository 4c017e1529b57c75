/*
 * Two unrelated helpers: random letter-and-digit strings drawn from a SecureRandom, and JSON
 * object text flattened into a string map.
 */
package gov.rentedex.cmp.utiles;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * String helpers for the plugins.
 */
public class StringUtils {
    /**
     * 62 characters; each position is one uniform draw, so a length of n gives 62^n possible
     * strings.
     */
    private static final String C_sRandomChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * length random letters and digits.
     */
    public static String RandomString(int length) {
        // A length of 0 gives an empty string; a negative length throws NegativeArraySizeException
        // from the StringBuilder constructor.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(C_sRandomChars.charAt(random.nextInt(C_sRandomChars.length())));
        }
        return sb.toString();
    }

    /**
     * The members of a JSON object text, each value as a string; empty when the text is not a JSON
     * object.
     */
    public static Map<String, String> convertStringToMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            // Malformed text or a JSON array throws JSONException here; it is logged and the map
            // comes back empty. Values become text through optString, with JSON null as "null".
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            LogUtils.e("StringUtils", "not a JSON object: " + json);
        }
        return map;
    }
}
