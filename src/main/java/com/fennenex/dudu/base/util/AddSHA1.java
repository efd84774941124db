/*
 * Computes the SHA-1 digest of a UTF-8 string as lower-case hex, and returns null for null input
 * or when the digest is unavailable.
 */
package com.fennenex.dudu.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA1 签名
 */
public class AddSHA1 {

	/**
	 * 计算字符串（UTF-8）的 SHA1，返回 40 位小写十六进制串
	 */
	public static String sha1(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255. Values below 16 give one digit, so a
				// 0 is prepended; for example 0x0a becomes "0a", which keeps the output at 40
				// characters.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() < 2) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
