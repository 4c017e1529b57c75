/*
 * Strips the leading sign byte that BigInteger.toByteArray adds, giving minimal unsigned
 * big-endian bytes for non-negative values.
 */
package cn.selvarel.ecc.util;

import java.math.BigInteger;

/**
 * 大数移除多余0
 * 
 */
public final class BigIntegerUtil {
    private static final BigInteger ZERO_ = BigInteger.valueOf(0);

    public static byte[] toUnsignedBytes(BigInteger src) {
        byte[] arr = src.toByteArray();
        // For example, 255 gives [00 FF] and is returned as [FF]; zero gives [00] and is returned
        // as an empty array.
        if (arr[0] == 0) {
            // 去掉最高位0字节
            byte[] ret = new byte[arr.length - 1];
            System.arraycopy(arr, 1, ret, 0, ret.length);
            return ret;
        }
        return arr;
    }

}
