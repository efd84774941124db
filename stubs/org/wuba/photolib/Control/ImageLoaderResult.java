/*
 * Stand-in for the maker's photo library (org.wuba.photolib), which no registry serves: picking
 * photos (PhotoChooseDialogActivity picks from the device's media store or hands the pick to the camera), the shared
 * selection (SelectBox, AlbumHelper, Constant.num), the result notice (PhotoNotifyCenter with an
 * ImageLoaderResult), review of pictures (ReViewBox, ReviewIntent), image display (ImageLoader,
 * on the served Universal Image Loader) and multipart upload (UploadControl).
 */
package org.wuba.photolib.Control;

import org.wuba.photolib.util.ImageItem;

import java.util.List;

/** What PhotoNotifyCenter tells its observers after a pick: the pictures just chosen. */
public class ImageLoaderResult {

	public List<ImageItem> imageItem;

	public ImageLoaderResult(List<ImageItem> imageItem) {
		this.imageItem = imageItem;
	}
}
