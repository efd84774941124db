/*
 * Loads small bitmaps for image views, starting a new thread per request. It tries the thumbnail
 * path first and the source path second, each decoded to at most about 256 pixels per side.
 * Results are held as soft references keyed by source path, or by thumbnail path when there is no
 * source path, so the garbage collector may drop them under memory pressure. The bitmap is handed
 * back on the main thread through the callback, or set straight into the view when no callback is
 * given.
 */
package com.fennenex.dudu.plugin.photo.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 格子里的小图：在后台线程读入（有缩略图时读缩略图，没有时把原图缩小），
 * 按原图路径缓存，读好后在主线程交给 ImageCallback。
 */
public class BitmapCache {

	/** 格子小图的最大边长 */
	private static final int THUMB_SIDE = 256;

	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	public void displayBmp(final ImageView imageView, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// Keying by source path finds a cached entry again even when the thumbnail path differs or
		// is missing.
		final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
		Bitmap cached = get(key);
		// A cache hit is delivered at once on the calling thread, with no thread started.
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(imageView, cached, sourcePath);
			} else {
				imageView.setImageBitmap(cached);
			}
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					bitmap = Bimp.decodeFile(thumbPath, THUMB_SIDE);
				}
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					bitmap = Bimp.decodeFile(sourcePath, THUMB_SIDE);
				}
				// A failed decode caches nothing and leaves the view as it was, so the next
				// request tries again.
				if (bitmap == null) {
					return;
				}
				put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoad(imageView, result, sourcePath);
						} else {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		}).start();
	}

	private synchronized Bitmap get(String key) {
		SoftReference<Bitmap> ref = cache.get(key);
		return ref == null ? null : ref.get();
	}

	private synchronized void put(String key, Bitmap bitmap) {
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}
}
