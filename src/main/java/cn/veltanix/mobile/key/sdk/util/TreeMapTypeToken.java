/*
 * Captures the generic TreeMap<String, Object> type so Gson can find the deserializer registered
 * for it.
 */
package cn.veltanix.mobile.key.sdk.util;

import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

final class TreeMapTypeToken extends TypeToken<TreeMap<String, Object>>
{
}
