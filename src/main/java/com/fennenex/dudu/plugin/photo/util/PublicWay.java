/*
 * Pages that add themselves to activityList, such as AtyShowAllPhoto, end up in
 * ActivityStack.activities.
 */
package com.fennenex.dudu.plugin.photo.util;

import android.app.Activity;

import java.util.List;

/**
 * 选图页面列表：与 ActivityStack.activities 是同一个列表，评价提交或返回时一起关闭。
 */
public class PublicWay {

	public static List<Activity> activityList = ActivityStack.activities;
}
