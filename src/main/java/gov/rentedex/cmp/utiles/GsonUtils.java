/*
 * Converts between JSON text and objects through one static Gson built with default settings, so
 * every caller shares its field naming and null handling.
 */
package gov.rentedex.cmp.utiles;

import com.google.gson.Gson;

import java.util.List;

/**
 * JSON to and from plain objects.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    /**
     * Null or empty text answers null, and malformed text throws JsonSyntaxException.
     */
    public static <T> T jsonStringToPojo(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String pojoToJson(Object pojo) {
        return gson.toJson(pojo);
    }

    public static String listPojoToJson(List<?> list) {
        return gson.toJson(list);
    }
}
