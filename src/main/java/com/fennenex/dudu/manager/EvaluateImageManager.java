/*
 * Manages the photos attached to an order review. Initialisation clears any earlier photo
 * selection, caps the picker at four photos and binds a grid adapter to the page's grid. Photos
 * the user picks are added to a shared list, never past four. Before the review is submitted,
 * updataImage uploads the photos that have no URL yet. getImageData then turns the uploaded ones
 * into the JSON string for the review request. recycle drops the list, the picker callback and the
 * context.
 */
package com.fennenex.dudu.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.EvaluateImgAdapter;
import com.fennenex.dudu.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wuba.photolib.Control.ImageLoaderResult;
import org.wuba.photolib.Control.SelectBox;
import org.wuba.photolib.util.ImageItem;

/**
 * 评价页的晒图：页面中的 R.id.gv_evaluate_img 显示已选的图片和添加按钮（最多 4 张），
 * 提交评价前 updataImage 把图片传到 upload 服务器，getImageData 给出评价接口的 pic 参数。
 */
public class EvaluateImageManager {

	/** 评价最多可带的图片数，与 EvaluateImgAdapter 显示的格子数相同 */
	private static final int MAX_IMAGE = 4;

	private Context context;
	private OrderBean order;
	private ImageloadManager imageloadManager;
	private EvaluateImgAdapter adapter;
	/**
	 * The single list shared by the adapter, the picker callback, the upload step and
	 * getImageData; items keep their order of selection.
	 */
	private List<ImageItem> list = new ArrayList<ImageItem>();

	/**
	 * Reports once per updataImage call whether every photo that needed uploading succeeded.
	 */
	public interface loadCallback {
		void UploadCallback(boolean isSuccess);
	}

	public EvaluateImageManager(Context context) {
		this.context = context;
	}

	public void initEvaluateImageManager(OrderBean order) {
		this.order = order;
		// 上一次选的图片不算在本页里
		SelectBox.getInstance().recycle();
		imageloadManager = ImageloadManager.getInstance(context);
		imageloadManager.setPicMaxNum(MAX_IMAGE);
		imageloadManager.setOnImageloadCallback(new ImageloadManager.OnImageChooseCallback() {

			@Override
			public void onImageloadCallback(ImageLoaderResult rs) {
				if (rs.imageItem != null) {
					for (ImageItem item : rs.imageItem) {
						// Picks beyond the cap are dropped in order: with 3 photos already held
						// and 2 new picks, only the first new pick is kept.
						if (list.size() < MAX_IMAGE) {
							list.add(item);
						}
					}
				}
				refresh();
			}
		});
		adapter = new EvaluateImgAdapter();
		adapter.setData(list);
		adapter.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size() < MAX_IMAGE) {
					// The picker is opened only while there is still room, so tapping the add cell
					// with 4 photos does nothing.
					ImageloadManager.getInstance(context).chooseImage();
				}
			}
		});
		// The grid is looked up only when the context is an Activity; otherwise the adapter exists
		// but is not shown.
		if (context instanceof Activity) {
			GridView gridView = (GridView) ((Activity) context).findViewById(R.id.gv_evaluate_img);
			if (gridView != null) {
				gridView.setAdapter(adapter);
			}
		}
		refresh();
	}

	private void refresh() {
		if (adapter != null) {
			// One cell more than the number of photos, for the add button: with 2 photos the grid
			// has 3 cells.
			adapter.setCount(list.size() + 1);
			adapter.notifyDataSetChanged();
		}
	}

	public List<ImageItem> getList() {
		return list;
	}

	/**
	 * 上传还没有地址的图片，全部有地址后回调成功
	 */
	public void updataImage(final loadCallback callback) {
		List<ImageItem> toUpload = new ArrayList<ImageItem>();
		for (ImageItem item : list) {
			// A photo with a null or empty URL has not been uploaded; photos from an earlier
			// successful upload are skipped.
			if (item.getUrl() == null || item.getUrl().length() == 0) {
				toUpload.add(item);
			}
		}
		// When nothing needs uploading, success is reported at once without calling the uploader.
		if (toUpload.size() == 0) {
			if (callback != null) {
				callback.UploadCallback(true);
			}
			return;
		}
		ImageloadManager.getInstance(context).toUploadFile(toUpload, new ImageloadManager.OnImageListUploadCallback() {

			@Override
			public void onImageListUploadCallback(boolean isSuccess, List<ImageItem> imageList) {
				if (callback != null) {
					callback.UploadCallback(isSuccess);
				}
			}
		});
	}

	/**
	 * 已上传图片的地址，格式同评价列表的 imginfo：[{"img":..., "miniimg":...}]；没有图片时为空串
	 */
	public String getImageData() {
		JSONArray array = new JSONArray();
		try {
			for (ImageItem item : list) {
				if (item.getUrl() != null && item.getUrl().length() > 0) {
					JSONObject obj = new JSONObject();
					obj.put("img", item.getUrl());
					// The thumbnail falls back to the full image URL when there is no thumbnail
					// URL.
					obj.put("miniimg", item.getMiniurl() == null ? item.getUrl() : item.getMiniurl());
					array.put(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty string instead of "[]" when no photo has a URL.
		return array.length() == 0 ? "" : array.toString();
	}

	public void recycle() {
		list.clear();
		if (imageloadManager != null) {
			imageloadManager.setOnImageloadCallback(null);
			imageloadManager.recycle();
			imageloadManager = null;
		}
		context = null;
	}
}
