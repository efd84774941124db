/*
 * Stand-in for the maker's photo library (org.wuba.photolib), which no registry serves: picking
 * photos (PhotoChooseDialogActivity picks from the device's media store or hands the pick to the camera), the shared
 * selection (SelectBox, AlbumHelper, Constant.num), the result notice (PhotoNotifyCenter with an
 * ImageLoaderResult), review of pictures (ReViewBox, ReviewIntent), image display (ImageLoader,
 * on the served Universal Image Loader) and multipart upload (UploadControl).
 */
package org.wuba.photolib.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads pictures into ImageViews through the served Universal Image Loader, set up with its
 * default configuration on first use when the app has not set it up. displayUrl takes a web url,
 * display a local file path.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public void displayUrl(String url, ImageView view) {
		displayUrl(url, view, options, null);
	}

	public void displayUrl(String url, ImageView view, DisplayImageOptions options) {
		displayUrl(url, view, options, null);
	}

	public void displayUrl(String url, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
		loader(view).displayImage(url, view, options, listener);
	}

	public void display(String path, ImageView view) {
		display(path, view, options, null);
	}

	public void display(String path, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
		String uri = path;
		if (path != null && path.startsWith("/")) {
			uri = "file://" + path;
		}
		loader(view).displayImage(uri, view, options, listener);
	}

	private static com.nostra13.universalimageloader.core.ImageLoader loader(ImageView view) {
		com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!uil.isInited()) {
			uil.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		return uil;
	}
}
