/*
 * Stand-in for the maker's photo library (org.wuba.photolib), which no registry serves: picking
 * photos (PhotoChooseDialogActivity picks from the device's media store or hands the pick to the camera), the shared
 * selection (SelectBox, AlbumHelper, Constant.num), the result notice (PhotoNotifyCenter with an
 * ImageLoaderResult), review of pictures (ReViewBox, ReviewIntent), image display (ImageLoader,
 * on the served Universal Image Loader) and multipart upload (UploadControl).
 */
package org.wuba.photolib.util;

import java.util.ArrayList;
import java.util.List;

/** Holds the pictures of the latest pick, replaced by each new pick. */
public class AlbumHelper {

	private static AlbumHelper instance;

	private final List<ImageItem> selectBitmap = new ArrayList<ImageItem>();

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public List<ImageItem> getSelectBitmap() {
		return selectBitmap;
	}
}
