package com.pelrimex.common.feature;

/**
 * Feature的类型的定义。
 * 
 */
public class FeatureType {
	
	/**
	 * 未知的特性。该定义不能用于实现具体特性类型的获取。
	 */
	public static final int Unknown = 299;
	
	/**
	 * 广告功能的特性的ID。
	 */
	public static final int AdvertiseMent = 225;
	/**
	 * 通用的标题栏的特性的ID。
	 */
	public static final int CommonTitle = 224;
	/**
	 * 闪屏功能的特性的ID。
	 */
	public static final int Flash = 226;
	/**
	 * 统计功能的特性的ID。
	 */
	public static final int Statistics = 227;
	/**
	 * 通用的底部Tab栏
	 */
	public static final int CommonTab = 228;
}
