/*
 * Stand-in for zxing's BarcodeFormat under its obfuscated name (com.a.a.a_2), as the QR scan
 * screen names it. The served com.google.zxing:core (3.x) can do the decoding, but the callers
 * name the obfuscated classes, so these two small ones stand under those names; each constant
 * carries the name of its com.google.zxing.BarcodeFormat (valueOf(name()) maps it).
 */
package com.a.a;

public enum a_2 {
	QR_CODE
}
