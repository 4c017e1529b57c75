/*
 * Base64 helpers over Android's codec, where the charset names how the encoded text maps to bytes;
 * the Str variants also turn decoded bytes back into text in that charset. An unknown charset name
 * makes Charset.forName throw.
 */
package com.almetix.iappoffice.file;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 (standard alphabet) with the text in a given charset; encoding writes no line breaks,
 * decoding skips them.
 */
public class UtilBase64 {

	public static String encode(byte[] data, String charset) {
		return new String(Base64.encode(data, Base64.NO_WRAP), Charset.forName(charset));
	}

	/**
	 * Gives the same result as encode.
	 */
	public static String encode2Str(byte[] data, String charset) {
		return encode(data, charset);
	}

	public static byte[] decode(String text, String charset) {
		return Base64.decode(text.getBytes(Charset.forName(charset)), Base64.DEFAULT);
	}

	public static String decode2Str(String text, String charset) {
		return new String(decode(text, charset), Charset.forName(charset));
	}
}
