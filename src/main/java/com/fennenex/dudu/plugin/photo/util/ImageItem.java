/*
 * Represents a media library picture whose bitmap is decoded lazily at preview size. Its equality
 * and hash follow the file path, so selection lookups match any PhotoItem with the same path.
 */
package com.fennenex.dudu.plugin.photo.util;

import android.graphics.Bitmap;

/**
 * 相册里的一张图片：媒体库 id、原图路径（imagePath）和缩略图路径。
 */
public class ImageItem extends PhotoItem {

	/** 预览用图片的最大边长 */
	private static final int PREVIEW_SIDE = 1024;

	public String imageId;
	public String thumbnailPath;

	/**
	 * 还没读入时从原图读入（缩小到预览尺寸）
	 */
	@Override
	public Bitmap getBitmap() {
		Bitmap bitmap = super.getBitmap();
		// The decoded bitmap is stored so later calls skip decoding. A failed decode stores null,
		// so the next call tries again.
		if (bitmap == null && imagePath != null) {
			bitmap = Bimp.decodeFile(imagePath, PREVIEW_SIDE);
			setBitmap(bitmap);
		}
		return bitmap;
	}

	/**
	 * 同一文件即同一张图片（已选列表里也可能是拍照得到的 PhotoItem）
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PhotoItem) || imagePath == null) {
			return false;
		}
		return imagePath.equals(((PhotoItem) o).imagePath);
	}

	@Override
	public int hashCode() {
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
