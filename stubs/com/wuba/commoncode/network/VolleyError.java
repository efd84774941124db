/*
 * Stand-in for the maker's Volley fork (com.wuba.commoncode.network): the error handed to a
 * Response.ErrorListener. It wraps the error of the served Volley (com.android.volley), which
 * does the real HTTP work.
 */
package com.wuba.commoncode.network;

public class VolleyError extends Exception {

	private final com.android.volley.VolleyError cause;

	public VolleyError(com.android.volley.VolleyError cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.cause = cause;
	}

	/** HTTP status of the failed answer, or -1 when no answer came (timeout, no connection). */
	public int getStatusCode() {
		return cause != null && cause.networkResponse != null ? cause.networkResponse.statusCode : -1;
	}
}
