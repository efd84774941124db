/*
 * Keeps decoded bitmaps in memory in two levels, keyed by the URL plus the current app language.
 * The first level is a strong LruCache measured in bytes and sized to a quarter of the process
 * memory class. Any bitmap that leaves it falls into a soft-reference map of at most 15 entries,
 * which the garbage collector may clear. Lookups try the LRU first and move soft hits back into
 * it. The single instance reads MyApplication.APP_CTX when it is built, so that context must be
 * set before the first getInstance call.
 */
package com.fennenex.dudu.base.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.fennenex.dudu.application.MyApplication;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageFromMemory {

	private static final int SOFT_CACHE_SIZE = 15;
	private static LruCache<String, Bitmap> mLruCache;
	private static ImageFromMemory imageMemoryCache;
	static LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;

	public static synchronized ImageFromMemory getInstance() {
		if (imageMemoryCache == null) {
			imageMemoryCache = new ImageFromMemory();
		}
		return imageMemoryCache;
	}

	private ImageFromMemory() {
		int memClass = ((ActivityManager) MyApplication.APP_CTX
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Example: a memory class of 64 gives 1024 * 1024 * 64 / 4 = 16,777,216 bytes as the LRU
		// budget.
		int cacheSize = 1024 * 1024 * memClass / 4;	//memClass是dalvik虚拟机分配的运行内存的最大值，因此一般取他的1/4
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Charges each entry its pixel bytes, so the budget is in bytes rather than
				// entries; a 100x100 ARGB_8888 bitmap has 400 row bytes and costs 40,000, and a
				// null costs 0.
				return bitmap != null ? bitmap.getRowBytes() * bitmap.getHeight() : 0;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// LruCache calls this on eviction and also on remove, evictAll and put over an
				// existing key, so every bitmap that leaves the strong level gets a soft entry.
				if (oldValue != null)
					/**
					 * 把最少使用的bitmap放到另一个缓存里面(SoftCache)
					 */
					synchronized (mSoftCache) {
						mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
					}
			}
		};
		// The true flag makes the map access-ordered, so get moves an entry to the tail; when a
		// put makes the size 16, the least recently used entry is dropped, keeping 15.
		mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_SIZE, 0.75f, true) {
			private static final long serialVersionUID = 6040103833179403725L;
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
				if (size() > SOFT_CACHE_SIZE) {
					return true;
				}
				return false;
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		Bitmap mBitmap = null;
		// The language suffix gives each language its own entry for the same URL; addBitmapToCache
		// adds the same suffix, so callers pass the bare URL to both.
		url = url + MyApplication.APP_LANG;
		synchronized (mLruCache) {
			mBitmap = mLruCache.get(url);
			if (mBitmap != null) {
				/**
				 * 把本次使用的bitmap放到前面来, 这样它就不容易被轻易移除.
				 */
				mLruCache.remove(url);
				// The remove before this put runs entryRemoved, which also puts the bitmap in the
				// soft cache.
				mLruCache.put(url, mBitmap);
				return mBitmap;
			}
		// The soft lock is taken inside the LRU lock, the same order clearCache uses.
		synchronized (mSoftCache) {
			SoftReference<Bitmap> mBitmapReference = mSoftCache.get(url);
			if (mBitmapReference != null) {
				mBitmap = mBitmapReference.get();
				if (null != mBitmap) {
					// A soft hit whose bitmap is still alive moves back to the strong level; a
					// cleared reference is only deleted, and the call falls through to null.
					mLruCache.put(url, mBitmap);
					mSoftCache.remove(url);
					return mBitmap;
				} else {
					mSoftCache.remove(url);
				}
			}
		}
		}
		return null;
	}

	/**
	 * A null bitmap is ignored; replacing an existing key sends the old bitmap to the soft cache
	 * through entryRemoved.
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		url = url + MyApplication.APP_LANG;
		if (bitmap != null) {
			synchronized (mLruCache) {
				mLruCache.put(url, bitmap);
			}
		}
	}

	public void clearCache() {
		synchronized (mLruCache) {
			// evictAll fills the soft cache through entryRemoved, so the soft map has to be
			// cleared after it.
			mLruCache.evictAll();
			synchronized (mSoftCache) {
				mSoftCache.clear();
			}
		}
	}
}
