/*
 * Holds the static list of open picking pages and the static photo limit that the album pages
 * read.
 */
package com.fennenex.dudu.plugin.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价选图流程里打开的页面，流程结束时一起关闭。
 */
public class ActivityStack {

	public static List<Activity> activities = new ArrayList<Activity>();

	/** 一次评价最多可选的照片张数 */
	public static int maxCount = 4;
}
