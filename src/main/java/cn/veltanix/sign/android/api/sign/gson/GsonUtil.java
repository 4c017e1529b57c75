/*
 * One eagerly built Gson instance, shared by every bean's getJsonStr.
 */
package cn.veltanix.sign.android.api.sign.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the sign SDK's beans: only their @Expose fields.
 */
public class GsonUtil {
    private static final GsonUtil instance = new GsonUtil();
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().disableHtmlEscaping().create();

    public static GsonUtil getInstance() {
        return instance;
    }

    public String getJsonStr(Object obj, Class<?> clazz) {
        return gson.toJson(obj, clazz);
    }
}
