/*
 * Every call goes through one shared Gson instance.
 */
package com.garsadex.json;

import com.google.gson.Gson;

/**
 * JSON of the EMM runtime's beans.
 */
public class JsonConverter {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
