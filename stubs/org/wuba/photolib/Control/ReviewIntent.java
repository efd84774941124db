/*
 * Stand-in for the maker's photo library (org.wuba.photolib), which no registry serves: picking
 * photos (PhotoChooseDialogActivity picks from the device's media store or hands the pick to the camera), the shared
 * selection (SelectBox, AlbumHelper, Constant.num), the result notice (PhotoNotifyCenter with an
 * ImageLoaderResult), review of pictures (ReViewBox, ReviewIntent), image display (ImageLoader,
 * on the served Universal Image Loader) and multipart upload (UploadControl).
 */
package org.wuba.photolib.Control;

import android.content.Context;
import android.content.Intent;

import org.wuba.photolib.activity.ReviewActivity;

/** Opens ReviewActivity on the pictures of ReViewBox, at the extra "position". */
public class ReviewIntent extends Intent {

	public ReviewIntent(Context context) {
		super(context, ReviewActivity.class);
	}
}
