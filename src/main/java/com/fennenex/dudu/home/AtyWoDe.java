/*
 * Drives the personal tab screen. Each time it resumes, it rebuilds the screen from the User
 * singleton: it switches between the logged-in and logged-out layouts and shows the order and
 * coupon badges from flags kept in the "user_pref" preferences. All row clicks go to one shared
 * WoDeClickListener, which reads the user field set here and calls setUserFlag to report a badge
 * as read. The support phone is fetched once at creation by ContactPhoneTask into a shared
 * constant, and the contact row later dials it.
 */
package com.fennenex.dudu.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.user.model.User;

/**
 * 我的
 * 
 */
public class AtyWoDe extends AtyMyActivity {
	/**
	 * One instance serves every row; it reaches back into this activity for the user field and for
	 * setUserFlag.
	 */
	private View.OnClickListener onClickListener = new WoDeClickListener(this);
	/**
	 * Set in initView from the singleton and read by WoDeClickListener for the badge flags. Clicks
	 * depend on initView having run first, which onResume ensures before the screen can be tapped.
	 */
	User user;

	/**
	 * Fetches the contact phone only once per creation, without a progress indicator. The views
	 * are filled in onResume instead, so they reflect login or profile changes made on other
	 * screens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_wode, false);
		// 获取联系电话
		getContactPhone();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the login or personal info screens shows the
		// new state and the current badges.
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		LinearLayout wodeNologinLayout = (LinearLayout) findViewById(R.id.home_tab_wode_nologin_ll);
		LinearLayout wodeLoginLayout = (LinearLayout) findViewById(R.id.home_tab_wode_login_ll);
		RelativeLayout wodePersonal = (RelativeLayout) findViewById(R.id.home_tab_wode_personal);

		CircleImageView imgHead = (CircleImageView) findViewById(R.id.home_tab_wode_img_head);
		TextView tvName = (TextView) findViewById(R.id.home_tab_wode_tv_name);
		TextView tvPhone = (TextView) findViewById(R.id.home_tab_wode_tv_phone);

		LinearLayout llMyFavourite = (LinearLayout) findViewById(R.id.home_tab_wode_ll_myfavourite);
		LinearLayout llMyCoupon = (LinearLayout) findViewById(R.id.home_tab_wode_ll_mycoupon);
		LinearLayout llMyAddress = (LinearLayout) findViewById(R.id.home_tab_wode_ll_myaddress);
		LinearLayout llOrder = (LinearLayout) findViewById(R.id.home_tab_wode_ll_order);
		LinearLayout llScan = (LinearLayout) findViewById(R.id.home_tab_wode_ll_scan);
		LinearLayout llContact = (LinearLayout) findViewById(R.id.home_tab_wode_ll_contact);
		LinearLayout llAbout = (LinearLayout) findViewById(R.id.home_tab_wode_ll_about);

		wodePersonal.setOnClickListener(onClickListener);
		llMyFavourite.setOnClickListener(onClickListener);
		llMyCoupon.setOnClickListener(onClickListener);
		llMyAddress.setOnClickListener(onClickListener);
		llOrder.setOnClickListener(onClickListener);
		llScan.setOnClickListener(onClickListener);
		llContact.setOnClickListener(onClickListener);
		llAbout.setOnClickListener(onClickListener);

		user = User.getInstance();
		if (user.isReady()) {
			wodeLoginLayout.setVisibility(View.VISIBLE);
			wodeNologinLayout.setVisibility(View.GONE);
			// The head image is loaded only when a relative path is present, prefixed with
			// BASE_IMAGE_URL. With no path, imgHead keeps whatever it last showed.
			if (StringUtil.isEmpty(user.getHeadImg()) == false) {
				MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_URL+user.getHeadImg(), imgHead,
						MyApplication.imageOptions, MyApplication.animateFirstListener);
			}

			if(StringUtil.isEmpty(user.getUserName()) == false){
				tvName.setText(user.getUserName());
			}else{
				tvName.setText(getResources().getString(R.string.personal_information_username_null_info));
			}

			tvPhone.setText(user.getMobile());
		} else {
			wodeLoginLayout.setVisibility(View.GONE);
			wodeNologinLayout.setVisibility(View.VISIBLE);
			imgHead.setImageResource(R.drawable.dudu_img_head_default);
		}

		View orderNewView = findViewById(R.id.wode_order_new);
		View couponNewView = findViewById(R.id.wode_coupon_new);
		// 读取用户的订单和优惠券最新消息
		SharedPreferences preferences = MyApplication.APP_CTX.getSharedPreferences("user_pref",
				Context.MODE_PRIVATE);
		// 初始情况下都没有新消息
		boolean isNewOrderInfo = preferences.getBoolean("hasNewOrderInfo", false);
		// A true preference is also copied into the User singleton so the click handler knows to
		// clear it. A false one leaves the in-memory flag as it was.
		if (isNewOrderInfo == true) {
			user.setHasNewOrderInfo(true);
			orderNewView.setVisibility(View.VISIBLE);
		} else {
			orderNewView.setVisibility(View.GONE);
		}

		boolean isNewCouponInfo = preferences.getBoolean("hasNewCouponInfo", false);
		if (isNewCouponInfo == true) {
			user.setHasNewCouponInfo(true);
			couponNewView.setVisibility(View.VISIBLE);
		} else {
			couponNewView.setVisibility(View.GONE);
		}

		// 点击标题跳转到服务地址页面
		findViewById(R.id.home_tab_wode_title_center).setOnClickListener(
				new ServiceAddressClickListener(this));
	}

	/**
	 * Passes this activity as both owner and host; the click handler calls it with exactly one
	 * flag true after orders or coupons are opened.
	 */
	void setUserFlag(boolean readNewOrderInfo, boolean readNewCouponInfo) {
		new UserFlagTask(this, this, readNewOrderInfo, readNewCouponInfo)
				.execute();
	}

	/**
	 * 获取客服电话
	 */
	void getContactPhone(){
		new ContactPhoneTask(this, this, false).execute();
	}
}
