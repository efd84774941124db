/*
 * Holds string constants for analytics events and two static helpers that report to MobclickAgent.
 * eventLog sends an event id to MobclickAgent, and also to RalsarioLog when the context is an
 * Activity. errorLog forwards a Throwable to MobclickAgent's error reporting. The constants are
 * plain literals, and nothing in this class reads them.
 */
package com.fennenex.dudu.utils;

import android.app.Activity;
import android.content.Context;

import com.fennenex.dudu.log.RalsarioLog;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计
 */
public class APPYOUMENG {
	public static final String sperate = "_";
	public static final String YOUUMENG_KEY = "YOUR_UMENG_APP_KEY";

	//首页
	public static final String			 ljyj = "ljyj";
	public static final String Home_Banner = "banner";
	public static final String Home_Category = "category";
	public static final String Home_City = "city";
	//更多首页--->city,banner,category,discoveryservice,discoveryscenic,doufukuai,discoveryimage,discoveryimage,toolbox,sharedaojia
	public static final String Home_Discovery_Service = "fxfw";
	public static final String Home_Discovery_Service_Sl = "fxfw_ls";

	public static final String Home_Category_Slid = "c_slid";
	public static final String Home_Toolbox = "toolbox";
	public static final String Home_Doufukuai = "doufukuai";



	public static final String logoutapp="logoutapp";
	public static final String btnlog="btnlog";
	public static final String shareqq="shareqq";


	public static final String btngetmsgcode="btngetmsgcode";
	public static final String coupon_login="coupon_login";
	public static final String checkupdate="checkupdate";


	public static final String main_order="main_order";
	public static final String main_shb ="main_shb";
	public static final String main_price="main_price";
	//更多
	public static final String more_share="more_share";
	public static final String more_about="more_about";
	public static final String more_login="more_login";
	//分享
	public static final String share_pyq="share_pyq";
	public static final String share_weibo="share_weibo";
	public static final String share_weixin="share_weixin";

	public static final String smmj_zcxd="smmj_zcxd";
	
	//报告+统计（家政）
	//我的优惠券界面
	public static final String MyCouponActivity_couponExplainButton = "MyCouponActivity_couponExplainButton";
	public static final String MyCouponActivity_exChangeButton = "MyCouponActivity_exChangeButton";
	
	//登录界面
	public static final String LogIn_PhoneActivity_btn_getmsgCode = "LogIn_PhoneActivity_btn_getmsgCode";
	
	
	/** 订单详情 **/
	public static final String order_detail ="order_detail";
	/** 第一种取消按钮 **/
	public static final String order_cancle ="order_cancle";
	/** 现场确认后的取消按钮 **/
	public static final String order_assurecancle ="order_assurecancle";
	/** 催单按钮 **/
	public static final String order_ljyj ="order_ljyj";
	/** 订单详情打电话的统计**/
	public static final String order_detail_callphone ="order_detail_callphone";
	/** 预约结果页返回 **/
	public static final String appointmentresult_back="appointmentresult_back";
	
	/**
	 * 通用统计方法
	 * @param mContext
	 * @param eventid
	 */
	public static void eventLog(Context mContext, String eventid){
		// RalsarioLog.WriteLog takes an Activity, so application or service contexts skip this
		// step. They still reach the MobclickAgent call below.
		if (mContext instanceof Activity) {
			RalsarioLog.WriteLog((Activity)mContext, eventid);
		}
		// Runs for every context type, so MobclickAgent receives each event whether or not the
		// local log was written.
		MobclickAgent.onEvent(mContext, eventid);
	}
	/**
	 * 错误统计
	 * @param mContext
	 * @param error
	 */
	public static void errorLog(Context mContext, Throwable error){
		// The Throwable is passed on unchanged, and unlike eventLog nothing goes to RalsarioLog.
		MobclickAgent.reportError(mContext, error);
	}

}
