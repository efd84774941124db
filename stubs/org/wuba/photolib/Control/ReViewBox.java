/*
 * Stand-in for the maker's photo library (org.wuba.photolib), which no registry serves: picking
 * photos (PhotoChooseDialogActivity picks from the device's media store or hands the pick to the camera), the shared
 * selection (SelectBox, AlbumHelper, Constant.num), the result notice (PhotoNotifyCenter with an
 * ImageLoaderResult), review of pictures (ReViewBox, ReviewIntent), image display (ImageLoader,
 * on the served Universal Image Loader) and multipart upload (UploadControl).
 */
package org.wuba.photolib.Control;

import org.wuba.photolib.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/** The pictures a ReviewIntent shows. */
public class ReViewBox {

	private static ReViewBox instance;

	private final List<ImageItem> list = new ArrayList<ImageItem>();

	public static synchronized ReViewBox getInstance() {
		if (instance == null) {
			instance = new ReViewBox();
		}
		return instance;
	}

	public List<ImageItem> getList() {
		return list;
	}
}
