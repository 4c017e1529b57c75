/*
 * The two-way JSON contract the signature beans implement; their getJsonStr goes through GsonUtil.
 */
package cn.veltanix.sign.android.api.sign.gson;

/**
 * An object written to and read from JSON.
 */
public interface ISerializableObj {
    void parseJsonStr(String json);

    String getJsonStr();
}
