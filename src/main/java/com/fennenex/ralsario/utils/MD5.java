/*
 * Computes a string's MD5 digest through MessageDigest and turns each byte into two hex digits
 * with a lookup table.
 */
package com.fennenex.ralsario.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串按 UTF-8 取 MD5，返回 32 位小写十六进制；出错时返回 ""
	 */
	public static String encode(String str) {
		if (str == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking after the shift drops the sign of negative bytes: byte -1 gives "ff",
				// not an index error.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			return "";
		}
	}
}
