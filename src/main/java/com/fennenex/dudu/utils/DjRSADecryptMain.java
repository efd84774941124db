/*
 * Base64-decodes the given ciphertext, hands it with a fixed embedded public key to
 * DjRSAUtils.decryptByPublicKey, and builds a String from the result using the platform default
 * charset.
 */
package com.fennenex.dudu.utils;

public class DjRSADecryptMain {

	public static String main(String miwen) throws Exception {

		String publicKey;
		publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCLFRJT4CM8pElOIkK4gsN/0wBGZzu985Es/Pg3\n"
				+ "I4f3oh4Hw3RZqJcGDTkrA4VITZp2PsivMgt7HLHGEHUYLckQeTHE7OdnLJwlPMaJCeAm7cPXzWb1\n"
				+ "qRV6vUD++xum+SEayl2+y72N1HqmzAqlnmaWv3AEFi9YdwB7sw6a+r7oxwIDAQAB";

		byte[] ming_de = DjRSAUtils.decryptByPublicKey(Base64Utils.decode(miwen),
				publicKey);
		return new String(ming_de);
	}
}
