/*
 * Adapter for a grid of photo folders, read live from the static AtyAlbum.contentList on every
 * call. Each cell shows the folder's first image through BitmapCache, along with the bucket name
 * and image count. Tapping a cell stores that folder's images in the static
 * AtyShowAllPhoto.dataList, opens AtyShowAllPhoto with the folder name and finishes the hosting
 * Activity. The two statics are the state shared with those screens.
 */
package com.fennenex.dudu.plugin.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.plugin.photo.activity.AtyAlbum;
import com.fennenex.dudu.plugin.photo.activity.AtyShowAllPhoto;
import com.fennenex.dudu.plugin.photo.util.BitmapCache;
import com.fennenex.dudu.plugin.photo.util.ImageItem;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
	private DisplayMetrics dm;
	private Context mContext;
	private Intent mIntent;

	/**
	 * Sets the bitmap only when its path still equals the view's tag, so a result for a path that
	 * no longer matches a recycled view is dropped.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
	
	ViewHolder holder = null;
	BitmapCache cache = new BitmapCache();

	public FolderAdapter(Context c) {
		init(c);
	}

	/**
	 * The Context must be an Activity, since it is cast to read the launching Intent and the
	 * display metrics.
	 */
	public void init(Context c) {
		this.mContext = c;
		mIntent = ((Activity) mContext).getIntent();
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
	}

	@Override
	public int getCount() {
		return AtyAlbum.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a folder; callers index contentList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A placeholder path; if the folder has no image list it stays unchanged and selects the
		// default drawable below.
		String path = "android_hybrid_camera_default";
		
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.plugin_camera_select_folder, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.file_image);
			holder.choose_back = (ImageView) convertView
					.findViewById(R.id.choose_back);
			holder.folderName = (TextView) convertView.findViewById(R.id.name);
			holder.fileNum = (TextView) convertView.findViewById(R.id.filenum);

			holder.imageView.setAdjustViewBounds(true);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (AtyAlbum.contentList.get(position).imageList != null) {
			path = AtyAlbum.contentList.get(position)
					.imageList.get(0).imagePath;
			holder.folderName
					.setText(AtyAlbum.contentList.get(position).bucketName);
			holder.fileNum.setText(AtyAlbum.contentList.get(position).count
					+ "");
		}

		if (path.contains("android_hybrid_camera_default")) {
			holder.imageView.setImageResource(R.drawable.dudu_img_default);
		} else {
			ImageItem item = AtyAlbum.contentList.get(position).imageList
					.get(0);
			
			// The tag is set before displayBmp so the callback can compare the delivered path
			// against it.
			holder.imageView.setTag(item.imagePath);
			cache.displayBmp(holder.imageView, item.thumbnailPath,
					item.imagePath, callback);
		}

		// A new listener is attached on every bind so a recycled view opens the folder at its
		// current position.
		holder.imageView.setOnClickListener(new ImageViewClickListener(position, mIntent, holder.choose_back));

		return convertView;
	}

	/**
	 * Adds 0.5 before truncating so the result rounds: 3 dip at density 1.5 gives 4.5 + 0.5 = 5
	 * px.
	 */
	public int dipToPx(int dip) {
		return (int) (dip * dm.density + 0.5f);
	}

	/* Class Holder. */
	private class ViewHolder {
		public ImageView imageView;
		public TextView folderName;
		public TextView fileNum;
		public ImageView choose_back;
	}

	private class ImageViewClickListener implements View.OnClickListener {

		private int position;
		private ImageView choose_back;

		public ImageViewClickListener(int position,
				Intent mIntent, ImageView choose_back) {
			super();
			this.position = position;
			this.choose_back = choose_back;
		}

		@Override
		public void onClick(View v) {
			// Hands the folder's images over through the static field rather than the Intent,
			// which carries only the folder name.
			AtyShowAllPhoto.dataList = (ArrayList<ImageItem>) AtyAlbum.contentList
					.get(position).imageList;
			Intent intent = new Intent();
			intent.putExtra("folderName",
					AtyAlbum.contentList.get(position).bucketName);
			intent.setClass(mContext, AtyShowAllPhoto.class);
			mContext.startActivity(intent);
			choose_back.setVisibility(View.VISIBLE);
			((Activity) mContext).finish();

		}
	}

}
