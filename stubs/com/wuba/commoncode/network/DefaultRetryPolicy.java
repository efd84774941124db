/*
 * Stand-in for the maker's Volley fork (com.wuba.commoncode.network): timeout and retry count of a
 * request, applied by the served Volley's own DefaultRetryPolicy.
 */
package com.wuba.commoncode.network;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
	}
}
