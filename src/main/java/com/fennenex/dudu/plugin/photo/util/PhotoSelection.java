/*
 * Static selection state shared by the album, grid and preview pages. Both list fields name one
 * list, and clear resets that list and the counter together.
 */
package com.fennenex.dudu.plugin.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前已选的照片（评价最多四张）。
 */
public class PhotoSelection {

	/**
	 * Nothing here enforces the limit; the pages check ActivityStack.maxCount before adding.
	 */
	public static List<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();

	/** 相册页写的是这个名字：与 selectedPhotos 是同一个列表 */
	public static List<PhotoItem> selectedImages = selectedPhotos;

	/** 已选张数（相册、预览页随选中和删除一起改） */
	public static int selectedCount = 0;

	public static void clear() {
		selectedPhotos.clear();
		selectedCount = 0;
	}
}
