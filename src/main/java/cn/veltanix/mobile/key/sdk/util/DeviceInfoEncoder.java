/*
 * Converts between objects and JSON through the shared GsonHolder instance, and builds the
 * device-info string from a DeviceInfoEntity.
 */
package cn.veltanix.mobile.key.sdk.util;

import cn.veltanix.mobile.key.config.DeviceInfoEntity;
import cn.veltanix.mobile.key.utils.CodecUtils;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/** JSON of the SDK's requests and replies (GsonHolder's Gson), and the device-info blob the server gets. */
public class DeviceInfoEncoder {

    public static String toJson(Object object) {
        return GsonHolder.GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GsonHolder.GSON.fromJson(json, type);
    }

    /**
     * This overload takes a reflective Type, for generic targets such as ResponseInfo of some T,
     * and returns Object for the caller to cast.
     */
    public static Object fromJson(String json, Type type) {
        return GsonHolder.GSON.fromJson(json, type);
    }

    /** Base64 of the device info's JSON. */
    public static String encode(DeviceInfoEntity entity) {
        // The steps are the entity to JSON, then UTF-8 bytes, then Base64 text through CodecUtils.
        return CodecUtils.encode(toJson(entity).getBytes(StandardCharsets.UTF_8));
    }
}
