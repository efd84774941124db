/*
 * Encrypts and decrypts strings with AES, using a key made by Base64-encoding the UTF-8 key text.
 * Both methods return an empty string on any failure.
 */
package com.fennenex.ralsario.pay;

public class PayEncodeandDecode {

	public static String encode(String key, String content) {
		// Stays empty if key or content is null or AES throws, since the exception is swallowed.
		String sResult = "";
		try {

			// 对称AES 加密
			String encodekey = Base64Encoder.encode(key.getBytes("UTF-8"));
			AES payAes = new AES(encodekey);
			sResult = payAes.encrypt(content.getBytes("UTF-8"));

		} catch (Exception e) {
		}

		return sResult;
	}

	public static String decode(String key, String encryptcontent) {
		String sResult = "";
		try {

			// 对称AES 解密
			String encodekey = Base64Encoder.encode(key.getBytes("UTF-8"));
			String base64resultdata = Base64Encoder.encode(encryptcontent.getBytes("UTF-8"));
			String base64decodedata = Base64Decoder.decode(base64resultdata);
			AES payAes = new AES(encodekey);
			sResult = payAes.decrypt(base64decodedata);
		} catch (Exception e) {

		}
		return sResult;
	}
}
