/*
 * Flattens a JSONObject's top-level members into a HashMap of strings.
 */
package gov.rentedex.cmp.utiles;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers.
 */
public class JSONUtils {

    /**
     * The object's members, each value as text.
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers, booleans and nested objects or arrays into their text, and
            // JSON null into "null"; key order is not kept.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
