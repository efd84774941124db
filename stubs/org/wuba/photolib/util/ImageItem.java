/*
 * Stand-in for the maker's photo library (org.wuba.photolib), which no registry serves: picking
 * photos (PhotoChooseDialogActivity picks from the device's media store or hands the pick to the camera), the shared
 * selection (SelectBox, AlbumHelper, Constant.num), the result notice (PhotoNotifyCenter with an
 * ImageLoaderResult), review of pictures (ReViewBox, ReviewIntent), image display (ImageLoader,
 * on the served Universal Image Loader) and multipart upload (UploadControl).
 */
package org.wuba.photolib.util;

import java.io.Serializable;

/** One picture: its local file, and the full and thumbnail urls once it is uploaded. */
public class ImageItem implements Serializable {

	private String imagePath;
	private String url;
	private String miniurl;
	private boolean selected;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMiniurl() {
		return miniurl;
	}

	public void setMiniurl(String miniurl) {
		this.miniurl = miniurl;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
