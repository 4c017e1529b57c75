/*
 * Gson deserializer that turns a JSON object into a TreeMap keyed by member name, so iteration
 * follows the natural String order of the keys.
 */
package cn.veltanix.mobile.key.sdk.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

final class TreeMapDeserializer implements JsonDeserializer<TreeMap<String, Object>>
{
    @Override
    public TreeMap<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        return convertToTreeMap(json, typeOfT, context);
    }

    /**
     * Values are stored as raw JsonElement, so nested objects stay JsonObject. Input that is not a
     * JSON object makes getAsJsonObject throw IllegalStateException.
     */
    public TreeMap<String, Object> convertToTreeMap(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        TreeMap<String, Object> treeMap = new TreeMap<String, Object>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet())
        {
            JsonElement jsonElement = entry.getValue();
            String key = entry.getKey();
            treeMap.put(key, jsonElement);
        }
        return treeMap;
    }
}
