/*
 * Wraps one shared Base64Codec in static helpers that encode or decode whole arrays and strings in
 * memory. Each public method sizes a ByteArrayOutputStream from the input length, runs the codec
 * into it, and turns any IOException into a RuntimeException before returning the stream's bytes.
 */
package cn.veltanix.sign.android.api.sign.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 编码器工具类
 */
public final class CodecUtil {

	/**
	 * Shared by all callers. The codec only reads its tables after construction.
	 */
	private static final Base64Codec codec = new Base64Codec();

	// base64解码
	private static int decodeTo(String str, OutputStream out) throws IOException {
		return codec.decode(str, out);
	}

	// base64编码指定范围
	private static int encodeRangeTo(byte[] data, int off, int length, OutputStream out) throws IOException {
		return codec.encode(data, off, length, out);
	}

	// base64编码全部
	private static int encodeAllTo(byte[] data, OutputStream out) throws IOException {
		return codec.encode(data, 0, data.length, out);
	}

	/**
	 * 解码Base64String
	 */
	public static byte[] decode(String str) {
		// Capacity estimate: every four characters decode to at most three bytes.
		int length = (str.length() / 4) * 3;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream(length);
		try {
			decodeTo(str, bOut);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}

		return bOut.toByteArray();
	}

	/**
	 * 编码
	 */
	public static byte[] encode(byte[] data) {
		// This is the exact encoded length, e.g. 5 bytes give (5 + 2) / 3 * 4 = 8.
		int length = (data.length + 2) / 3 * 4;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream(length);
		try {
			encodeRangeTo(data, 0, data.length, bOut);
		} catch (IOException e) {
			throw new RuntimeException("exception encoding base64 string: " + e);
		}

		return bOut.toByteArray();
	}

	/**
	 * 转成Base64String
	 */
	public static String encodeToString(byte[] data) {
		// Null or empty input returns null, not an empty string.
		if (data == null || data.length == 0){
			return null;
		}
		return new String(encode(data));
	}
	
	public static byte[] decodeBytes(byte[] data){
		int length = (data.length / 4) * 3;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream(length);
		try {
			codec.decodeBytes(data, 0, data.length, bOut);
		} catch (IOException e) {
			throw new RuntimeException("exception decoding base64 string: " + e);
		}
		return bOut.toByteArray();
	}
}
