package com.fennenex.dudu.utils;

/**
 * @Description sharepreference 的key值
 */
public class AppSharePreference {

	/**
	 * 保持服务的相应的tag标示
	 */
	public final static String showCleanWeb = "showCleanWeb";

	/**
	 * 保存服务GetOrder 相应的标签
	 */
	public final static String getOrderTag = "getOrderTag";
	
	/**
	 * 服务简介的tag标示
	 */
	public final static String generalIntroduce = "generalIntroduce";
	/**
	 * 保持type 相应的tag标示
	 */
	public final static String typeCleaner = "typeCleaner";
	/**
	 * 保持type 相应的tag标示(首页的wid)
	 */
	public final static String typeCleanerWithOrder = "typeCleanerWithOrder";

	/**
	 * 保存美甲搜索历史
	 */
	public static final String manicureSearchHostoty = "manicureSearchHostoty";
	
}
