/*
 * Decodes Base64 text into bytes or a UTF-8 string using one static lookup table and a running bit
 * buffer, with no padding or length checks.
 */
package com.fennenex.ralsario.pay;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64 解码，跳过非 Base64 字符（如换行），遇到 = 结束
 */
public class Base64Decoder {

	private static final int[] VALUES = new int[128];

	static {
		for (int i = 0; i < VALUES.length; i++) {
			VALUES[i] = -1;
		}
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		for (int i = 0; i < chars.length(); i++) {
			VALUES[chars.charAt(i)] = i;
		}
	}

	/**
	 * Base64 文本解码为字节
	 */
	public static byte[] decodeToBytes(String encoded) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(encoded.length() * 3 / 4);
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < encoded.length(); i++) {
			char c = encoded.charAt(i);
			if (c == '=') {
				break;
			}
			// The c >= 128 test comes first, so VALUES[c] is never read past its 128 entries.
			if (c >= 128 || VALUES[c] < 0) {
				continue;
			}
			// Each character adds 6 bits and a byte is written once 8 are held: "TQ" gives 12
			// bits, writes one byte 0x4D and keeps 4 bits. High bits shift out of the int, but
			// only the low bits+8 are read.
			buffer = (buffer << 6) | VALUES[c];
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}

	/**
	 * Base64 文本解码为 UTF-8 字符串
	 */
	public static String decode(String encoded) {
		try {
			return new String(decodeToBytes(encoded), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(decodeToBytes(encoded));
		}
	}
}
