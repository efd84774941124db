/*
 * Constants naming an MD5 signing key and its version label.
 */
package com.fennenex.ralsario.utils;

public class PayConfig {
	
	public static final  String MD5KEY = "YOUR_MD5_KEY";
	public static final  String MD5Version = "1";
}
