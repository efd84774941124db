/*
 * Two constants that carry no data, only which kind of list load is meant.
 */
package com.fennenex.dudu.common;

/**
 * 列表加载方式：下拉刷新 / 上拉加载更多
 */
public enum DisplayType {
	REFRESH, LOADMORE
}
