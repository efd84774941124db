/*
 * Stand-in for the maker's Volley fork (com.wuba.commoncode.network): the listener types a
 * request reports to. Requests run on the served Volley (com.android.volley), which delivers on
 * the main thread.
 */
package com.wuba.commoncode.network;

public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
