/*
 * Reads every image row from the external media store, newest modification first, and groups the
 * rows by bucket id into PhotoAlbum objects. Each image gets its thumbnail path from a separate
 * thumbnail query. The manager is a lazily created singleton. init must run with a Context before
 * getAlbums, because the content resolver is only set there.
 */
package com.fennenex.dudu.plugin.photo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读出手机里的图片，按所在目录分成相册。
 */
public class PhotoAlbumManager {

	private static PhotoAlbumManager instance;

	private ContentResolver contentResolver;

	private PhotoAlbumManager() {
	}

	public static PhotoAlbumManager getInstance() {
		if (instance == null) {
			instance = new PhotoAlbumManager();
		}
		return instance;
	}

	public void init(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * 读出全部相册（按图片的新旧排序，最新的在前）
	 */
	public List<PhotoAlbum> getAlbums() {
		Map<String, String> thumbnails = getThumbnails();
		// LinkedHashMap keeps albums in the order their first, newest image appears, so the album
		// holding the most recently modified picture comes first.
		Map<String, PhotoAlbum> buckets = new LinkedHashMap<String, PhotoAlbum>();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the result empty instead of failing.
		if (cursor != null) {
			try {
				int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				while (cursor.moveToNext()) {
					String path = cursor.getString(dataIndex);
					// Rows without a file path are skipped and never create an album.
					if (path == null) {
						continue;
					}
					String bucketId = cursor.getString(bucketIdIndex);
					// Grouping is by bucket id, not by name, so two folders with the same display
					// name stay separate. The name is taken from the first row seen for that
					// bucket.
					PhotoAlbum album = buckets.get(bucketId);
					if (album == null) {
						album = new PhotoAlbum();
						album.bucketName = cursor.getString(bucketNameIndex);
						buckets.put(bucketId, album);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(idIndex);
					item.imagePath = path;
					// Images with no thumbnail row get null here, and BitmapCache then decodes the
					// original file instead.
					item.thumbnailPath = thumbnails.get(item.imageId);
					album.imageList.add(item);
					album.count++;
				}
			} finally {
				cursor.close();
			}
		}
		// The values are copied into a new list, so callers can change it without touching the
		// map.
		return new ArrayList<PhotoAlbum>(buckets.values());
	}

	/**
	 * 图片 id 到缩略图文件路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Column 0 is IMAGE_ID and column 1 is DATA, in the order listed in columns.
					// When an image has several thumbnail rows, the last one read wins.
					thumbnails.put(cursor.getString(0), cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		}
		return thumbnails;
	}
}
