/*
 * Stand-in for zxing's Result under its obfuscated name (com.a.a.n), as the QR scan screen names
 * it: the text a decoded code holds (a(), getText() in com.google.zxing.Result).
 */
package com.a.a;

public class n {

	private final String text;

	public n(String text) {
		this.text = text;
	}

	/** The decoded text. */
	public String a() {
		return text;
	}
}
