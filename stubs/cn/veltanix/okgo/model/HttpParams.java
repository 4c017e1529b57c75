/* Stand-in (OkGo, see cn.veltanix.okgo.OkGo): request parameters, sent in the query. */
package cn.veltanix.okgo.model;

import java.util.LinkedHashMap;

import okhttp3.MediaType;

public class HttpParams extends LinkedHashMap<String, String> {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    /** The flags (OkGo's "replace") are not needed: a later value replaces an earlier one. */
    public void put(String key, String value, boolean... replace) {
        super.put(key, value);
    }
}
