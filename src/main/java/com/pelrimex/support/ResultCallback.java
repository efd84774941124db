/*
 * Callback with one no-argument method, passed by RequestHelper to the asynchronous query.
 */
package com.pelrimex.support;

public interface ResultCallback{
		
		public void onResult();
		
	}
