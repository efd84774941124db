/*
 * Private static helpers that pass a label, a key and the source from SourceUtils to the shared
 * QueryClient, either returning a string or handing a ResultCallback to the asynchronous query.
 */
package com.pelrimex.support;

import android.content.Context;

import com.remote.client.core.QueryClient;
import com.remote.client.util.SourceUtils;

public final class RequestHelper {

	/**
	 * 查询指定键值的信息
	 */
	private static String queryValue(String label, String key, Context ctx) {
		return QueryClient.getInstance(ctx).query(label, key,
				SourceUtils.getSource(ctx));
	}

	/**
	 * 查询指定键值的信息。异步方式
	 */
	private static void queryValueAsync(String label, String key, Context ctx,
			ResultCallback cb) {
		QueryClient.getInstance(ctx).queryAsync(label, key,
				SourceUtils.getSource(ctx), cb);
	}

	/**
	 * 获得来源标识
	 */
	private static String getSource(Context ctx) {
		return SourceUtils.getSource(ctx);
	}
}
