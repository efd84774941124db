/*
 * Decrypts data with an RSA public key given as Base64 X.509 text, cutting the input into
 * modulus-sized blocks, decrypting each block on its own and joining the plain results in input
 * order.
 */
package com.fennenex.dudu.utils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 工具：用公钥解密服务器用私钥加密的数据（按密钥长度分段解密）。
 */
public class DjRSAUtils {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

	public static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws Exception {
		// Whitespace, such as the line breaks of a PEM body, is removed before Base64 decoding.
		byte[] keyBytes = Base64Utils.decode(publicKey.replaceAll("\\s", ""));
		Key key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key);
		// The block size is the modulus length in bytes. For example, a 1024-bit key gives 128, so
		// 256 input bytes are decrypted as two doFinal calls, and a shorter last block is passed
		// as it is.
		int block = ((RSAKey) key).getModulus().bitLength() / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < encryptedData.length; offset += block) {
			out.write(cipher.doFinal(encryptedData, offset, Math.min(block, encryptedData.length - offset)));
		}
		return out.toByteArray();
	}
}
