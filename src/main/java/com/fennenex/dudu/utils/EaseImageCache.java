/*
 * Keeps one process-wide bitmap cache, created by the first getInstance call. get and put pass
 * straight through to an LRU map, which evicts the least recently used bitmaps once their byte
 * total passes the limit.
 */
package com.fennenex.dudu.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 聊天图片的内存缓存，按图片路径存取，最多占用八分之一的可用内存
 */
public class EaseImageCache {

	private static EaseImageCache imageCache;

	private final LruCache<String, Bitmap> cache;

	private EaseImageCache() {
		// The limit is one eighth of the heap ceiling, counted in bytes.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry counts its pixel bytes, so its size uses the same unit as maxSize.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized EaseImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new EaseImageCache();
		}
		return imageCache;
	}

	public Bitmap get(String key) {
		return cache.get(key);
	}

	public Bitmap put(String key, Bitmap value) {
		return cache.put(key, value);
	}
}
