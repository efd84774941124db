/*
 * Stand-in for the maker's photo library (org.wuba.photolib), which no registry serves: picking
 * photos (PhotoChooseDialogActivity picks from the device's media store or hands the pick to the camera), the shared
 * selection (SelectBox, AlbumHelper, Constant.num), the result notice (PhotoNotifyCenter with an
 * ImageLoaderResult), review of pictures (ReViewBox, ReviewIntent), image display (ImageLoader,
 * on the served Universal Image Loader) and multipart upload (UploadControl).
 */
package org.wuba.photolib.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.wuba.photolib.Control.ReViewBox;
import org.wuba.photolib.util.ImageItem;
import org.wuba.photolib.util.ImageLoader;

import java.util.List;

/**
 * Shows the picture of ReViewBox at the intent's "position" full screen (the local file if there
 * is one, else the url); a tap shows the next one, and closes after the last.
 */
public class ReviewActivity extends Activity {

	private ImageView imageView;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position++;
				if (position >= ReViewBox.getInstance().getList().size()) {
					finish();
				} else {
					show();
				}
			}
		});
		setContentView(imageView);
		position = getIntent().getIntExtra("position", 0);
		show();
	}

	private void show() {
		List<ImageItem> list = ReViewBox.getInstance().getList();
		if (position < 0 || position >= list.size()) {
			finish();
			return;
		}
		ImageItem item = list.get(position);
		if (item.getImagePath() != null && new java.io.File(item.getImagePath()).exists()) {
			ImageLoader.getInstance().display(item.getImagePath(), imageView);
		} else {
			ImageLoader.getInstance().displayUrl(item.getUrl() != null ? item.getUrl() : item.getMiniurl(), imageView);
		}
	}
}
