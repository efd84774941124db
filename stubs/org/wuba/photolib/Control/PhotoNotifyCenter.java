/*
 * Stand-in for the maker's photo library (org.wuba.photolib), which no registry serves: picking
 * photos (PhotoChooseDialogActivity picks from the device's media store or hands the pick to the camera), the shared
 * selection (SelectBox, AlbumHelper, Constant.num), the result notice (PhotoNotifyCenter with an
 * ImageLoaderResult), review of pictures (ReViewBox, ReviewIntent), image display (ImageLoader,
 * on the served Universal Image Loader) and multipart upload (UploadControl).
 */
package org.wuba.photolib.Control;

import java.util.Observable;

/** Tells every observer about each finished pick, with an ImageLoaderResult. */
public class PhotoNotifyCenter extends Observable {

	private static PhotoNotifyCenter instance;

	public static synchronized PhotoNotifyCenter getInstance() {
		if (instance == null) {
			instance = new PhotoNotifyCenter();
		}
		return instance;
	}

	public void notifyResult(ImageLoaderResult result) {
		setChanged();
		notifyObservers(result);
	}
}
