/*
 * Feeds a grid of image cells from a list of PhotoItem and reuses cell views through a ViewHolder
 * stored as the view's tag. Each cell shows either a bitmap the item already holds or a
 * placeholder while BitmapCache loads a thumbnail on another thread. The load callback only sets
 * the result if the ImageView's tag still names that item's path. Selection is read from the
 * caller's list on every bind, and taps are passed to the OnItemSelectListener, which is the only
 * code that changes that list.
 */
package com.fennenex.dudu.plugin.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.fennenex.dudu.R;
import com.fennenex.dudu.plugin.photo.util.BitmapCache;
import com.fennenex.dudu.plugin.photo.util.ImageItem;
import com.fennenex.dudu.plugin.photo.util.PhotoItem;

import java.util.List;

/**
 * 相册图片格子：每格一张图片，点图片切换选中，选中的格子显示勾选标记。
 * 选中与否看已选列表里有没有这张图片；选中后的增删由 OnItemSelectListener 做。
 */
public class PhotoGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<? extends PhotoItem> dataList;
	private List<PhotoItem> selectedList;
	private OnItemSelectListener listener;
	/**
	 * One cache per adapter, so thumbnails loaded here are not shared with other adapters.
	 */
	private BitmapCache cache = new BitmapCache();

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// 格子会复用，只有标签还是这张图片的路径时才显示
			if (imageView != null && bitmap != null) {
				// params[0] is the sourcePath given to displayBmp, which is the item's imagePath,
				// the same value getView stores as the tag.
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	public interface OnItemSelectListener {
		/**
		 * @param isChecked 点击后的状态：true 为要选中
		 */
		void onItemSelect(ToggleButton toggleButton, int position, boolean isChecked, Button chooseButton);
	}

	public PhotoGridAdapter(Context context, List<? extends PhotoItem> dataList, List<PhotoItem> selectedList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.selectedList = selectedList;
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay tied to an item when the list changes.
		return position;
	}

	private class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		Button chooseButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflating with attachToRoot false applies the grid's layout params while leaving the
			// grid to add the view itself.
			convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.chooseButton = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PhotoItem item = dataList.get(position);
		// The tag records which picture this recycled ImageView now stands for. A late load for an
		// older position is then ignored by the callback, because the tag no longer matches.
		holder.imageView.setTag(item.imagePath);
		// A plain PhotoItem that already has a bitmap is shown at once. An ImageItem always loads
		// through the cache, because the instanceof test short-circuits before its getBitmap,
		// which would decode a 1024-side preview on this thread.
		if (!(item instanceof ImageItem) && item.getBitmap() != null) {
			holder.imageView.setImageBitmap(item.getBitmap());
		} else {
			// The placeholder replaces whatever the recycled view showed before, until the load
			// finishes.
			holder.imageView.setImageResource(R.drawable.dudu_img_default);
			String thumbPath = item instanceof ImageItem ? ((ImageItem) item).thumbnailPath : null;
			cache.displayBmp(holder.imageView, thumbPath, item.imagePath, callback);
		}

		// contains uses the item's equals. An ImageItem therefore matches any selected entry with
		// the same imagePath, while a plain PhotoItem matches only itself.
		boolean selected = selectedList.contains(item);
		holder.toggleButton.setChecked(selected);
		holder.chooseButton.setVisibility(selected ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind so the captured position and holder belong to the
		// current row. ToggleButton has already flipped before onClick runs, so isChecked is the
		// state the user asked for.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the toggle still flips on screen, but the selected list stays
				// unchanged.
				if (listener != null) {
					listener.onItemSelect(holder.toggleButton, position, holder.toggleButton.isChecked(),
							holder.chooseButton);
				}
			}
		});
		return convertView;
	}
}
