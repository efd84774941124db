/*
 * Plain holder filled by PhotoAlbumManager, which keeps count equal to the size of imageList.
 */
package com.fennenex.dudu.plugin.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（媒体库里的一个目录）：名称、张数和其中的图片。
 */
public class PhotoAlbum {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
