/*
 * Encrypts bytes to Base64 text and decrypts Base64 text back to a UTF-8 string, using AES in ECB
 * mode with PKCS5 padding. The key is the MD5 digest of the key text.
 */
package com.fennenex.ralsario.pay;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称 AES 加解密（AES/ECB/PKCS5Padding），密钥为所给密钥文本 UTF-8 字节的 MD5（128 位），
 * 密文以 Base64 文本表示
 */
public class AES {

	private final SecretKeySpec keySpec;

	public AES(String key) throws Exception {
		// An MD5 digest is always 16 bytes, so any key string gives a 128-bit AES key.
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		keySpec = new SecretKeySpec(raw, "AES");
	}

	/**
	 * 加密，返回 Base64 密文
	 */
	public String encrypt(byte[] content) throws Exception {
		// A new Cipher is made on each call; the key is the only state instances share between
		// calls.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return Base64Encoder.encode(cipher.doFinal(content));
	}

	/**
	 * 解密 Base64 密文，返回 UTF-8 明文
	 */
	public String decrypt(String base64Content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		// With the wrong key or altered text, the padding check usually fails and doFinal throws.
		return new String(cipher.doFinal(Base64Decoder.decodeToBytes(base64Content)), "UTF-8");
	}
}
