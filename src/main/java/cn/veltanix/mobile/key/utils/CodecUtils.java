/*
 * Thin static delegates that route all Base64 encoding and decoding through the sign SDK's
 * CodecUtil.
 */
package cn.veltanix.mobile.key.utils;

import cn.veltanix.sign.android.api.sign.codec.CodecUtil;

/** Base64 text of bytes, over the sign SDK's CodecUtil. */
public class CodecUtils {

    public static String encode(byte[] data) {
        return CodecUtil.encodeToString(data);
    }

    public static byte[] decode(String text) {
        return CodecUtil.decode(text);
    }
}
