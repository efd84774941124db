/*
 * Routes clicks on the personal screen by view id. The header opens personal info or login
 * depending on whether the user is ready. The orders, favourites, coupons and address rows go
 * through User.checkUserStatus with a callback for their target screen, while the scan, contact
 * and about rows start their screens directly. Opening orders or coupons also clears that row's
 * new-message flag in three places: on the server via setUserFlag, in the User singleton, and in
 * the "user_pref" preferences.
 */
package com.fennenex.dudu.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.NBConstant;
import com.fennenex.dudu.order.view.AtyOrderListCallBack;
import com.fennenex.dudu.plugin.photo.activity.AtyQRScan;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.view.AtyAddressCallBack;
import com.fennenex.dudu.user.view.AtyCouponCallBack;
import com.fennenex.dudu.user.view.AtyFavouriteCallBack;
import com.fennenex.dudu.user.view.AtyPersonalInformation;
import com.fennenex.dudu.user.view.AtyUserLogin;

class WoDeClickListener implements View.OnClickListener {
	final AtyWoDe wode;

	WoDeClickListener(AtyWoDe wode) {
		this.wode = wode;
	}

	@Override
	public void onClick(View v) {
		// The preferences and editor are obtained on every click, though only the order and coupon
		// cases write through them.
		SharedPreferences preferences = MyApplication.APP_CTX.getSharedPreferences("user_pref",
				Context.MODE_PRIVATE);
		// 用于将新消息标记为已读
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		switch (v.getId()) {
		case R.id.home_tab_wode_personal:
			User user = User.getInstance();
			if (user.isReady()) {
				// 跳转到个人信息
				Intent intent = new Intent();
				intent.setClass(wode, AtyPersonalInformation.class);
				wode.startActivity(intent);
			} else {
				// 跳转到登录界面
				Intent intent = new Intent();
				intent.setClass(wode, AtyUserLogin.class);
				wode.startActivity(intent);
			}
			break;
		// 订单信息
		case R.id.home_tab_wode_ll_order:
			User.checkUserStatus(wode, 6, AtyOrderListCallBack.getInstance(wode));
			// The flag is cleared right after checkUserStatus returns, without waiting for the
			// server request. The badge view stays visible until initView runs on the next resume,
			// and commit writes synchronously on the main thread.
			if (wode.user.isHasNewOrderInfo() == true) {
				// 设置该消息已读
				wode.setUserFlag(true, false);
				wode.user.setHasNewOrderInfo(false);
				preferenceEditor.putBoolean("hasNewOrderInfo", false);
				preferenceEditor.commit();
			}
			break;
		// 我的收藏
		case R.id.home_tab_wode_ll_myfavourite:
			User.checkUserStatus(wode, 2, AtyFavouriteCallBack
					.getInstance(wode));
			break;
		// 优惠券
		case R.id.home_tab_wode_ll_mycoupon:
			User.checkUserStatus(wode, 3, AtyCouponCallBack
					.getInstance(wode));
			if (wode.user.isHasNewCouponInfo() == true) {
				// 设置该消息已读
				wode.setUserFlag(false, true);
				wode.user.setHasNewCouponInfo(false);
				preferenceEditor.putBoolean("hasNewCouponInfo", false);
				preferenceEditor.commit();
			}
			break;
		// 我的地址
		case R.id.home_tab_wode_ll_myaddress:
			User.checkUserStatus(wode, 4, AtyAddressCallBack
					.getInstance(wode));
			break;
		// 扫描二维码,跳转到二维码扫描界面
		case R.id.home_tab_wode_ll_scan:
			wode.startActivity(new Intent(wode, AtyQRScan.class));
			break;
		// 联系客服
		case R.id.home_tab_wode_ll_contact:
			// Dials whatever NBConstant.CONTACT_PHONE holds at click time. If ContactPhoneTask has
			// not stored a value yet, that is the constant's earlier value.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + NBConstant.CONTACT_PHONE));
			wode.startActivity(phoneIntent);
			break;
		// 关于我们
		case R.id.home_tab_wode_ll_about:
			wode.startActivity(new Intent(wode, AtyAboutUs.class));
			break;
		default:
			break;
		}
	}
}
