/*
 * Stand-in for the maker's Volley fork (com.wuba.commoncode.network): the request queue. It hands
 * every request to a started queue of the served Volley (com.android.volley), which does the HTTP
 * work on its own threads; cancelAll(tag) cancels the queued and running requests with that tag.
 */
package com.wuba.commoncode.network;

import com.android.volley.Request;

public class RequestQueue {

	private final com.android.volley.RequestQueue queue;

	public RequestQueue(com.android.volley.RequestQueue queue) {
		this.queue = queue;
	}

	public <T> Request<T> add(Request<T> request) {
		return queue.add(request);
	}

	public void cancelAll(Object tag) {
		queue.cancelAll(tag);
	}

	public void stop() {
		queue.stop();
	}
}
