/*
 * Static helpers for requests repeated each time a home tab shows: one refreshes the cached
 * category data for the current city, one turns server unread counts into two boolean preference
 * flags, and one adds the signed-in user's phone number to a request.
 */
package com.fennenex.dudu.request;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.store.CityStore;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.util.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 Tab 每次显示时的公共请求：刷新当前城市的款式分类、未读消息数（订单/优惠券的新消息标记）
 */
public class RequestHelper {

	/**
	 * Passes a null handler, so the result only lands in the CityStore cache and nothing is
	 * notified.
	 */
	public static void loadCategories() {
		CityStore.loadCategories(MyApplication.APP_CTX, MyApplication.CITY_CODE, null);
	}

	/** 未读数大于 0 时置 hasNewOrderInfo / hasNewCouponInfo */
	public static void loadMessageCount() {
		HttpTask task = new HttpTask(MyApplication.APP_CTX);
		task.setUrl(MyApplication.BASE_URL_API + "/user/messages/count");
		task.setCallback(new HttpTask.Callback() {
			@Override
			public void onSuccess(String body) {
				try {
					JSONObject obj = new JSONObject(body);
					// A missing count reads as 0 and clears its flag; on failure both flags keep
					// their old values.
					PrefUtils.putBoolean("hasNewOrderInfo", obj.optInt("order") > 0);
					PrefUtils.putBoolean("hasNewCouponInfo", obj.optInt("coupon") > 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
			}
		});
		task.execute();
	}

	/** 请求的公共参数：已登录用户的手机号 */
	public static void addCommonParams(HttpTask task) {
		if (User.getInstance().isReady()) {
			task.addParam("cellphone", User.getInstance().getMobile());
		}
	}
}
