/*
 * Big-endian conversions between ints, longs and byte arrays, plus a hex-string decoder used to
 * build the byte-form curve parameters that Sm3Digest.computeZ hashes into Z and the initial state
 * in Sm3Core.
 */
package cn.sm.crypto;

final class ByteUtil {
    /**
     * Reads bytes[0..3] as a big-endian int, so bytes[3] fills the low 8 bits; masking with 255
     * stops sign extension, e.g. {0,0,1,(byte)0xFF} gives 511. The array needs at least 4 bytes.
     */
    public static int bytesToInt(byte[] bytes) {
        int val = 0;

        for (int i = 0; i < 4; ++i) {
            val += (bytes[3 - i] & 255) << (i << 3);
        }

        return val;
    }

    /**
     * Inverse of bytesToInt: 0x12345678 becomes {0x12,0x34,0x56,0x78}.
     */
    public static byte[] intToBytes(int val) {
        byte[] bytes = new byte[4];

        for (int i = 0; i < 4; ++i) {
            bytes[3 - i] = (byte) (val >> (i << 3) & 255);
        }

        return bytes;
    }

    /**
     * Same big-endian layout over 8 bytes; Sm3Core.pad uses it for the bit-length trailer.
     */
    public static byte[] longToBytes(long lval) {
        byte[] bytes = new byte[8];

        for (int i = 0; i < 8; ++i) {
            bytes[7 - i] = (byte) ((int) (lval >> (i << 3) & 255L));
        }

        return bytes;
    }

    /**
     * Case-insensitive; each character pair gives one byte, high nibble first, so "a5" gives
     * (byte)0xA5, and a trailing odd character is ignored because the length is halved.
     */
    public static byte[] hexToBytes(String key) {
        key = key.toLowerCase();
        byte[] bytes = new byte[key.length() / 2];

        for (int i = 0; i < bytes.length; ++i) {
            byte base;
            if (key.charAt(i << 1) >= 'a' && key.charAt(i << 1) <= 'f') {
                base = (byte) (key.charAt(i << 1) - 'a' + 10 << 4);
            } else {
                base = (byte) (key.charAt(i << 1) - 48 << 4);
            }

            if (key.charAt((i << 1) + 1) >= 'a' && key.charAt((i << 1) + 1) <= 'f') {
                base += (byte) (key.charAt((i << 1) + 1) - 'a' + 10);
            } else {
                base += (byte) (key.charAt((i << 1) + 1) - 48);
            }

            bytes[i] = base;
        }

        return bytes;
    }

    public static final byte[] curvePrime = hexToBytes("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF");
    public static final byte[] curveAHex = hexToBytes("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC");
    public static final byte[] curveBHex = hexToBytes("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93");
    public static final byte[] curveOrderHex = hexToBytes("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123");
    public static final byte[] baseXHex = hexToBytes("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7");
    public static final byte[] baseYHex = hexToBytes("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0");
    public final static char[] HEX_DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
}
