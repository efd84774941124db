/*
 * Shows the payment-success screen for an order passed in the intent and lets the user share a
 * gift link through the social share service. onCreate reads the order and replaces the default
 * share title, description, URL and popup words with any non-empty values the order carries. It
 * then starts ClientPaidTask, fills the price views and configures sharing from those fields, so
 * the order must be read before initShare runs. A user_pref setting named order_share_type decides
 * how the gift button looks, and when it is 2, onWindowFocusChanged opens a gift popup once. Both
 * the gift button and the popup's confirm button refuse to share and show a toast while giftUrl is
 * empty.
 */
package com.fennenex.dudu.order.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.StringSplit;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.service.ClientPaidTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.p;
import com.umeng.socialize.weixin.b.c;

/**
 * 订单完成界面
 */
public class AtyOrderDone extends AtyMyActivity {
	/**
	 * Stays null unless the order carries a non-empty share URL; both share entry points check it
	 * before sharing.
	 */
	String giftUrl;
	private Order ov;
	UMSocialService mController;
	PopupWindow popupWindow;
	private p shareImage;
	/**
	 * Default share title; onCreate replaces it, and the description below, only when the order
	 * supplies a non-empty value, before initShare copies them into the share content.
	 */
	private String giftShareTitle = "上示例App，约个美甲师上门美甲吧！";
	private String giftShareDesc = "示例App红包来啦！预约上门美甲，抢到即得50元！";
	/**
	 * Set from the order's share words via StringSplit; the popup uses them only when there are at
	 * least three entries.
	 */
	private String[] giftWords;
	/**
	 * Cleared after the first qualifying focus gain, so the gift popup opens at most once per
	 * activity instance.
	 */
	private boolean isFirstIn = true;
	/**
	 * Anchor view for showAtLocation; assigned in initView, which runs in onCreate before any
	 * window focus callback.
	 */
	private LinearLayout main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_order_done, false);
		// Closes the order activity kept statically in MyApplication, if there is one, so it is
		// not left behind this screen.
		if (MyApplication.orderActivity != null) {
			MyApplication.orderActivity.finish();
		}
		setTitle(getResources().getString(R.string.pay_success));
		registerBackEvent();

		Intent intent = getIntent();
		// Without an order extra, ov stays null: the default share texts are kept, no
		// ClientPaidTask runs and initView skips the price views.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getSerializable("order") != null) {
			ov = (Order) intent.getExtras().getSerializable("order");
			// 从服务端下发 分享标题、分享描述及分享连接用于分享
			if(!StringUtil.isEmpty(ov.getGiftShareTitle())) {
				giftShareTitle = ov.getGiftShareTitle();			
			}
			if(!StringUtil.isEmpty(ov.getGiftShareDesc())) {
				giftShareDesc = ov.getGiftShareDesc();				
			}
			if(!StringUtil.isEmpty(ov.getGiftShareUrl())) {
				giftUrl = ov.getGiftShareUrl();				
			}
			if(!StringUtil.isEmpty(ov.getGiftShareWords())) {
				giftWords = StringSplit.giftWords(ov.getGiftShareWords());				
			}
			// Runs only when an order was received, using that order's id.
			new ClientPaidTask(this,ov.getId()).execute();
		}
		initView();
		// Runs after the order fields were copied, so the share content uses the order's title,
		// description and URL instead of the defaults.
		initShare();
		
		SharedPreferences mSharedPreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		// A missing key reads as 0. Value 0 hides the gift button, 1 and 2 relabel it with
		// different strings, and any other value leaves the layout's label; only 2 also triggers
		// the popup in onWindowFocusChanged.
		int orderShareType = mSharedPreferences.getInt("order_share_type", 0);
		switch (orderShareType) {
		case 0:
			findViewById(R.id.dudu_img_aty_order_done_gift).setVisibility(View.GONE);
			break;
		case 1:
			TextView mGiftTextView = (TextView) findViewById(R.id.dudu_img_aty_order_done_gift_text);
			mGiftTextView.setText(getString(R.string.order_detail_order_share));
			break;
			
		case 2:
			TextView mGiftTextView1 = (TextView) findViewById(R.id.dudu_img_aty_order_done_gift_text);
			mGiftTextView1.setText(getString(R.string.works_order_done_gift_btn_sure));
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records the orderSuccess analytics event on every resume, not only on the first display.
		MobclickAgent.onEvent(this,"orderSuccess");
	}

	@Override
	protected void onPause() {
		super.onPause();	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// The preference is read again here, so a value written after onCreate still controls the
		// popup.
		SharedPreferences mSharedPreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
		int orderShareType = mSharedPreferences.getInt("order_share_type", 0);
			
		// Waiting for focus means the window holding main is attached, which showAtLocation needs
		// and which is not yet true in onCreate. Example: with type 2 on the first focus gain, the
		// popup is built and shown, then isFirstIn turns false so coming back from the share
		// screen does not show it again.
		if (hasFocus && isFirstIn && orderShareType == 2) {
			if(popupWindow == null){
				initAddressPopupWindow();
			}else{
				popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
			}
			isFirstIn = false;		
		} 
		
	}
	
	/**
	 * Handles only the gift button id; any other view falls through with no effect.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dudu_img_aty_order_done_gift:
				// An empty share URL stops here with a toast, so sharing is never started without
				// a link.
				if (StringUtil.isEmpty(giftUrl)){
					ToastUtil.show(AtyOrderDone.this, AtyOrderDone.this.getResources().getString(R.string.works_order_done_gift_null));
					return;
				}
				mController.a(AtyOrderDone.this, false);
				break;				
			}
		}
	};

	private void initView() {

		// Price views are filled only when an order exists: the first line joins the order-pay
		// label, the order price and the currency label, and the coupon amount is written only
		// when the order has a coupon.
		if (ov != null) {
		TextView pay_price = (TextView) findViewById(R.id.pay_price);
		pay_price.setText(getString(R.string.order_pay) + ov.getPrice()
				+ getString(R.string.money_yuan));
		TextView payAmount=(TextView) findViewById(R.id.payAmount);
		payAmount.setText(ov.getRealPrice()+"");
		if(ov.getCoupon()!=null){
		TextView payCoupon=(TextView) findViewById(R.id.payCoupon);
		payCoupon.setText(ov.getCoupon().getAmount());
		}
		}
		// Looked up even without an order, because the popup needs this anchor either way.
		main=(LinearLayout) findViewById(R.id.dudu_aty_order_done_main);

		findViewById(R.id.dudu_img_aty_order_done_gift)
				.setOnClickListener(onClickListener);

	}
	
	private void initShare() {
		// 获取分享服务
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// 用来配置默认分享文案内容以及设置分享图片
		shareImage = new p(this);
		mController.a(giftShareDesc);
		mController.a((UMediaObject) shareImage);

		// 配置需要分享的相关平台
		addWXPlatform();
		setPlatformOrder();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		/*********************************wx set start*****************************************/
		String appId = "YOUR_WEIXIN_APP_ID";

		// 添加微信平台
		new com.umeng.socialize.weixin.a.a_2(AtyOrderDone.this, appId).c();

		// The WeChat content takes the title, description and URL as they stand after onCreate;
		// giftUrl may still be null here if the order gave none.
		c weixinContent = new c(shareImage);
		weixinContent.c(giftShareDesc);
		weixinContent.a(giftShareTitle);
		weixinContent.b(giftUrl);
		weixinContent.a(shareImage);
		mController.a(weixinContent);

		// 设置分享到朋友圈平台
		com.umeng.socialize.weixin.a.a_2 weixinSetup = new com.umeng.socialize.weixin.a.a_2(
				AtyOrderDone.this, appId);
		weixinSetup.g();
		weixinSetup.c();
		// 设置分享到朋友圈平台的分享内容
		com.umeng.socialize.weixin.b.a_2 circleShareContent = new com.umeng.socialize.weixin.b.a_2(
				shareImage);
		circleShareContent.c(giftShareDesc);
		circleShareContent.a(giftShareTitle);
		circleShareContent.b(giftUrl);
		circleShareContent.a(shareImage);
		mController.a(circleShareContent);

		/*********************************wx set end*******************************************/
	}

	/**
	 * @功能描述 : 自定义分享优先级顺序
	 */
	private void setPlatformOrder() {
		mController.a().a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		
		mController.a();
		m.b(SHARE_MEDIA.SINA,
				SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT);
		mController.a();
		m.c(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	@Override
	public void leftBtnClick(View v) {
		// The title bar's left button only closes this screen.
		finish();
	}
	
	private void initAddressPopupWindow() {
		View popup = LayoutInflater.from(this).inflate(
				R.layout.dudu_aty_order_done_popupwindow, null);
		
		// 确定button
		TextView works_order_done_gift_btn_sure_tv = (TextView) popup.findViewById(R.id.works_order_done_gift_btn_sure_tv);
		
		// 取消button
		TextView works_order_done_gift_btn_cancel_tv = (TextView) popup.findViewById(R.id.works_order_done_gift_btn_cancel_tv);
		
		// 分享红包信息
		if(giftWords != null && giftWords.length >= 3 ) {
			TextView giftInfoTitle = (TextView) popup.findViewById(R.id.dudu_aty_order_done_gift_info_title);
			TextView giftInfoContent1 = (TextView) popup.findViewById(R.id.dudu_aty_order_done_gift_info_content1);
			TextView giftInfoContent2 = (TextView) popup.findViewById(R.id.dudu_aty_order_done_gift_info_content2);
			giftInfoTitle.setText(giftWords[0]);
			giftInfoContent1.setText(giftWords[1]);
			giftInfoContent2.setText(giftWords[2]);
		}
		
		// 直接在创建popupwindow的时候布局文件, 已经由activity转到了popupwindow上
		popupWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(popup);
		popupWindow.setFocusable(true);
		// Sets a fully transparent background; PopupWindow needs a background for outside touches
		// and the back key to dismiss it.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.update();
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

		// 软键盘弹出时调整布局大小
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Shown before the button listeners are attached, which still works because clicks can
		// only arrive later on the same UI thread.
		popupWindow.showAtLocation(main,
				Gravity.CENTER, 0, 0);
		
		works_order_done_gift_btn_sure_tv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The popup is closed before the URL check, so an empty URL still dismisses it and
				// then shows the toast.
				if(popupWindow != null){
					popupWindow.dismiss();
				}
				
				if (StringUtil.isEmpty(giftUrl)){
					ToastUtil.show(AtyOrderDone.this, AtyOrderDone.this.getResources().getString(R.string.works_order_done_gift_null));
					return;
				}
				mController.a(AtyOrderDone.this, false);
			}
		});
		
		works_order_done_gift_btn_cancel_tv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Cancel only closes the popup and starts no share.
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
	}
}
