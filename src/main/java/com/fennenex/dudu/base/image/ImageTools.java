/*
 * Bitmap helpers: Matrix-based scaling, fitting an image to the screen, PNG encoding,
 * screen-sampled decoding and a lookup that tries memory, then the file store, then the network.
 * Misses are written back into the faster levels, so a later call for the same key stops earlier.
 * Fetch methods trim the URL first, so it must not be null.
 */
package com.fennenex.dudu.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.StringUtil;

import java.io.ByteArrayOutputStream;

public class ImageTools {

	private static ImageTools imageTools;

	/**
	 * Creates the shared instance on first use; the class has no fields beyond it.
	 */
	public static ImageTools getInstance() {
		if (imageTools == null) {
			imageTools = new ImageTools();
		}
		return imageTools;
	}

	/**
	 * 通过设置Matrix实现高速缩放图像的方法
	 * 
	 * @param bm
	 * @param x
	 * @param y
	 * @return Bitmap
	 */
	public Bitmap imageZoom(Bitmap bm, float x, float y) {
		// 图片源
		Bitmap bmp = bm;
		// 获取图片的宽和高
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 缩放比例
		float scaleWidth = x;
		// x and y are multipliers, not target sizes: 0.5f and 0.5f turn 800x600 into 400x300, with
		// filtering on.
		float scaleHeight = y;
		// 声明矩阵
		Matrix matrix = new Matrix();
		// 设置缩放比例
		matrix.postScale(scaleWidth, scaleHeight);
		// 创建缩放后图片的Bitmap对象
		bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
		return bmp;
	}

	/**
	 * Shrinks the bitmap only when it exceeds the screen minus the given margins. The smaller of
	 * the width and height factors is used. Example: 1000x500 with screenWidth 720 scales by 0.72 to
	 * 720x360.
	 */
	public Bitmap getImageDisplaySize(Bitmap imgBitmap, DisplayMetrics dm,
			int width, int height) {
		int bitWidth = imgBitmap.getWidth();
		int bitHeight = imgBitmap.getHeight();
		int screenWidth = dm.widthPixels - width;
		int screenHeight = dm.heightPixels - height;

		// An image already inside the bounds comes back as the same object, unscaled.
		if (bitHeight > screenHeight || bitWidth > screenWidth) {
			// One factor scales both axes to keep the aspect ratio. Example: 500x1500 on a
			// 720x1200 area gives a height factor of 0.8 against a width factor of 1.44, so 0.8 is
			// used and the result is 400x1200.
			if ((float) screenHeight / (float) bitHeight <= (float) screenWidth / (float) bitWidth) {
				imgBitmap = imageZoom(imgBitmap,
						(float) screenHeight / (float) bitHeight, (float) screenHeight
								/ (float) bitHeight);
			} else {
				imgBitmap = imageZoom(imgBitmap,
						(float) screenWidth / (float) bitWidth, (float) screenWidth
								/ (float) bitWidth);
			}
		}
		return imgBitmap;
	}

	public Bitmap getZoomImage(Bitmap imgBitmap, int screenWidth,
			int screenHeight) {
		int bitWidth = imgBitmap.getWidth();
		int bitHeight = imgBitmap.getHeight();
		// This always scales, even upward, and goes by the longer side, with square images taking
		// the height branch. Example: 300x600 with screenHeight 1200 gives factor 2 and a result
		// of 600x1200.
		if (bitHeight >= bitWidth) {
			imgBitmap = imageZoom(imgBitmap, (float) screenHeight
					/ (float) bitHeight, (float) screenHeight / (float) bitHeight);
		} else {
			imgBitmap = imageZoom(imgBitmap, (float) screenWidth
					/ (float) bitWidth, (float) screenWidth / (float) bitWidth);
		}
		return imgBitmap;
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect; a null bitmap gives null instead of
		// bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@SuppressWarnings("deprecation")
	public Bitmap Bytes2Bitmap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels, so the
		// sample size can be worked out against the display size before the real decode.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(b, 0, b.length, opt);
		WindowManager wm = (WindowManager) MyApplication.APP_CTX
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		opt.inSampleSize = ImageFromHttp.getInstance().calculateInSampleSize(opt,
				width, height);
		// RGB_565 uses 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 这里一定要将其设置回false，因为之前我们将其设置成了true
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(b, 0, b.length, opt);
	}

	public Bitmap getImgByUrl(String url) {
		ImageFromHttp imageLoader = ImageFromHttp.getInstance();
		ImageFromMemory imageUtil = ImageFromMemory.getInstance();
		ImageFromFile fileUtil = ImageFromFile.getInstance();
		Bitmap img = null;
		url = url.trim();
		// An all-blank URL is empty after trim and returns null before any cache is touched.
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		img = imageUtil.getBitmapFromCache(url);
		if (img == null) {
			// 从sd卡读取
			img = fileUtil.getImage(url);
			if (img == null) {
				// 从网络读取
				try {
					// A failed download is printed and treated as a miss; only a successful one is
					// saved to file and memory.
					img = imageLoader.downloadBitmap(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (img != null) {
					fileUtil.saveBitmap(img, url);
					imageUtil.addBitmapToCache(url, img);
				}
			} else {
				// A file hit is only added to memory, since it is already stored on disk.
				imageUtil.addBitmapToCache(url.toString(), img);
			}
		}
		return img;
	}

	/**
	 * Same three-level lookup as getImgByUrl, but it reads and downloads through the RGB_565
	 * variants.
	 */
	public Bitmap getImgByUrl565(String url) {
		ImageFromHttp imageLoader = ImageFromHttp.getInstance();
		ImageFromMemory imageUtil = ImageFromMemory.getInstance();
		ImageFromFile fileUtil = ImageFromFile.getInstance();
		Bitmap img = null;
		url = url.trim();
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		img = imageUtil.getBitmapFromCache(url);
		if (img == null) {
			// 从sd卡读取
			img = fileUtil.getImage565(url);
			if (img == null) {
				// 从网络读取
				try {
					img = imageLoader.downloadBitmap565(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (img != null) {
					fileUtil.saveBitmap(img, url);
					imageUtil.addBitmapToCache(url, img);
				}
			} else {
				imageUtil.addBitmapToCache(url.toString(), img);
			}
		}
		return img;
	}

	public Bitmap getImgByUrl(String s3Key, String url) {
		ImageFromHttp imageLoader = ImageFromHttp.getInstance();
		ImageFromMemory imageUtil = ImageFromMemory.getInstance();
		ImageFromFile fileUtil = ImageFromFile.getInstance();
		Bitmap img = null;
		url = url.trim();
		// The caches and file store are keyed by s3Key while the download uses url, and the lookup
		// goes on if either one is non-empty.
		if (StringUtil.isEmpty(url) && StringUtil.isEmpty(s3Key)) {
			return null;
		}
		img = imageUtil.getBitmapFromCache(s3Key);
		if (img == null) {
			// 从sd卡读取
			img = fileUtil.getImage(s3Key);
			if (img == null) {
				// 从网络读取
				try {
					img = imageLoader.downloadBitmap(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning here keeps a failed download out of both the file store and memory.
				if (img == null) {
					return null;
				}
				fileUtil.saveBitmap(img, s3Key);
			}
			imageUtil.addBitmapToCache(s3Key, img);
		}
		return img;
	}

}
