/*
 * Converts bytes to Base64 text and back, writing the result one byte at a time to an OutputStream
 * the caller supplies. Encoding maps each 3 input bytes to 4 alphabet characters and pads a short
 * tail with '='. Decoding looks each character up in a 128-entry table that the constructor builds
 * from the alphabet, and skips tab, space, CR and LF between characters. It decodes each full
 * group except the last in a loop, then passes the final four characters to decodeLastQuad, the
 * only place that handles padding.
 */
package cn.veltanix.sign.android.api.sign.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码译码器
 */
public final class Base64Codec {

	private byte[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
			'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
			'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', '+', '/' };

	private byte padding = (byte) '=';
	/**
	 * Indexed by character code. Only the 64 alphabet entries are set, so '=' and every other
	 * character below 128 looks up as 0.
	 */
	private byte decodeTable[] = new byte[128];

	public Base64Codec() {
		initDecodeTable();
	}

	// 初始化解码表
	private void initDecodeTable() {
		// Each alphabet byte becomes an index that holds its position, e.g. 'a' maps to 26 and '/'
		// maps to 63.
		for (int i = 0; i < alphabet.length; i++)
			decodeTable[alphabet[i]] = (byte) i;
	}

	// 是否为空格
	private static boolean isWhitespace(char ch) {
		return ch == '\n' || ch == '\r' || ch == '\t' || ch == ' ';
	}

	// 解码
	private int decodeLastQuad(OutputStream out, char c1, char c2, char c3,
			char c4) throws IOException {
		// A '=' in the third place means the group carries one byte, a '=' only in the fourth
		// place means two, and no padding means three. The return value is that byte count.
		if (c3 == padding) {
			byte b1 = decodeTable[c1];
			byte b2 = decodeTable[c2];

			// OutputStream.write keeps only the low eight bits, so the high bits left by the left
			// shifts are dropped.
			out.write((b1 << 2) | (b2 >> 4));

			return 1;
		}
		if (c4 == padding) {
			byte b1 = decodeTable[c1];
			byte b2 = decodeTable[c2];
			byte b3 = decodeTable[c3];

			out.write((b1 << 2) | (b2 >> 4));
			out.write((b2 << 4) | (b3 >> 2));

			return 2;
		} else {
			byte b1 = decodeTable[c1];
			byte b2 = decodeTable[c2];
			byte b3 = decodeTable[c3];
			byte b4 = decodeTable[c4];

			out.write((b1 << 2) | (b2 >> 4));
			out.write((b2 << 4) | (b3 >> 2));
			out.write((b3 << 6) | b4);

			return 3;
		}
	}

	private int skipWhitespace(String str, int index, int length) {
		for (; (index < length) && isWhitespace(str.charAt(index)); ++index)
			;

		return index;
	}

	private int skipWhitespace(byte[] data, int index, int length) {
		for (; (index < length) && isWhitespace((char) data[index]); ++index)
			;

		return index;
	}

	/**
	 * 编码
	 */
	public final int encode(byte[] data, int off, int length, OutputStream out)
			throws IOException {

		// rest is the tail of 0, 1 or 2 bytes that cannot fill a 3-byte group. length2 is the part
		// encoded in full groups.
		int a, rest = length % 3;
		int b, length2 = length - rest;

		for (int i = off; i < off + length2; i += 3) {
			a = data[i] & 0xff;
			b = data[i + 1] & 0xff;

			int c = data[i + 2] & 0xff;

			// Splits 24 bits into four 6-bit indices: the top 6 bits of a, then the low 2 of a
			// with the top 4 of b, then the low 4 of b with the top 2 of c, then the low 6 of c.
			out.write(alphabet[a >>> 2 & 0x3f]);
			out.write(alphabet[(a << 4 | b >>> 4) & 0x3f]);
			out.write(alphabet[(b << 2 | c >>> 6) & 0x3f]);
			out.write(alphabet[c & 0x3f]);
		}

		switch (rest) {
		case 0:
			break;
		case 1:
			// One leftover byte gives two characters and two '=', and two leftover bytes give
			// three characters and one '='.
			a = data[off + length2] & 0xff;

			out.write(alphabet[a >>> 2 & 0x3f]);
			out.write(alphabet[a << 4 & 0x3f]);
			out.write(padding);
			out.write(padding);
			break;
		case 2:
			a = data[off + length2] & 0xff;
			b = data[off + length2 + 1] & 0xff;

			out.write(alphabet[a >>> 2 & 0x3f]);
			out.write(alphabet[(a << 4 | b >>> 4) & 0x3f]);
			out.write(alphabet[b << 2 & 0x3f]);
			out.write(padding);
			break;
		}

		// Returns the number of characters written, e.g. length 5 gives rest 2 and length2 3, so
		// the result is 4 + 4 = 8.
		return (rest == 0 ? 0 : 4) + (length2 / 3 << 2);
	}

	public final int decodeBytes(byte[] data, int off, int length, OutputStream out)
			throws IOException {
		int pad = 0;

		char c1, c2, c3, c4;
		int index1, index2, index3;

		byte d1, d2, d3, d4;

		byte[] table = decodeTable;

		// Trailing whitespace is trimmed first so that the last four bytes of the range form the
		// final quad.
		while ((length > 0) && isWhitespace((char) data[off + length - 1])) {
			--length;
		}

		// end stops the loop before the last four bytes, which decodeLastQuad handles after it.
		int end = off + length - 4;
		int i = skipWhitespace(data, off, end);
		while (i < end) {
			index1 = i;

			c1 = (char) data[i];
			d1 = table[c1];

			index2 = skipWhitespace(data, index1 + 1, end);
			c2 = (char) data[index2];
			d2 = table[c2];

			index3 = skipWhitespace(data, index2 + 1, end);
			c3 = (char) data[index3];
			d3 = table[c3];

			i = skipWhitespace(data, index3 + 1, end);
			c4 = (char) data[i];
			d4 = table[c4];

			out.write((d1 << 2) | (d2 >> 4));
			out.write((d2 << 4) | (d3 >> 2));
			out.write((d3 << 6) | d4);

			i = skipWhitespace(data, i + 1, end);
			// pad counts decoded bytes, three for each full group.
			pad += 3;
		}

		pad += decodeLastQuad(out, (char) data[off + length - 4],
				(char) data[off + length - 3], (char) data[off + length - 2],
				(char) data[off + length - 1]);

		return pad;
	}

	/**
	 * 解码
	 */
	public final int decode(String str, OutputStream out) throws IOException {
		int pad = 0;

		char c1, c2, c3, c4;
		int index1, index2, index3;

		byte d1, d2, d3, d4;

		byte table[] = decodeTable;

		int length = str.length();
		while ((length > 0) && isWhitespace(str.charAt(length - 1))) {
			--length;
		}

		// Follows the same scheme as decodeBytes but over a String. For example, "TWE=" has length
		// 4 and end 0, so the loop is skipped and the final quad yields 2 bytes, giving a result
		// of 2.
		int end = length - 4;
		int i = skipWhitespace(str, 0, end);
		while (i < end) {
			index1 = i;
			d1 = table[c1 = str.charAt(index1)];

			index2 = skipWhitespace(str, index1 + 1, end);
			d2 = table[c2 = str.charAt(index2)];

			index3 = skipWhitespace(str, index2 + 1, end);
			d3 = table[c3 = str.charAt(index3)];

			i = skipWhitespace(str, index3 + 1, end);
			d4 = table[c4 = str.charAt(i)];

			out.write((d1 << 2) | (d2 >> 4));
			out.write((d2 << 4) | (d3 >> 2));
			out.write((d3 << 6) | d4);

			i = skipWhitespace(str, i + 1, end);
			pad += 3;
		}

		pad += decodeLastQuad(out, str.charAt(length - 4),
				str.charAt(length - 3), str.charAt(length - 2),
				str.charAt(length - 1));

		return pad;
	}
}
