/*
 * Constants for the HTTP layer; MD5KEY keys the request signature header.
 */
package com.fennenex.ralsario.config;

public class RalsarioConfig {
	public static final String MD5KEY = "YOUR_MD5_KEY";
	public static final String MD5Version = "1";
}
