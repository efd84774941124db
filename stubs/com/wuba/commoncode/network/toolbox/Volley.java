/*
 * Stand-in for the maker's Volley fork (com.wuba.commoncode.network.toolbox): makes the request
 * queue, backed by a started queue of the served Volley (com.android.volley.toolbox.Volley).
 */
package com.wuba.commoncode.network.toolbox;

import android.content.Context;

import com.wuba.commoncode.network.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
	}
}
