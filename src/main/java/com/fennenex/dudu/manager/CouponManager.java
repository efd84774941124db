/*
 * Keeps track of the voucher chosen for an order and shows it in a text view. When setOrderData
 * gets new order parameters, checkCoupon either rechecks the held coupon (getCouponAvailable) or
 * fetches the first usable one (getCouponnum). Both requests post to the discount list endpoint,
 * and their callbacks end in setData, which stores the coupon and updates couponText. The held
 * coupon is also read by jump2CouponActivity and getOrderData, and a CouponResult event can
 * replace it. The constructor registers with the default EventBus, so onDestroy must be called to
 * unregister, and the context is cast to Activity throughout.
 */
package com.fennenex.dudu.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.MyCouponActivity;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.CouponBean;
import com.fennenex.dudu.order.modle.MyParamMap;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 管理代金券的优惠劵的管理器
 * 
 */
public class CouponManager {

	public final static String KEY_TAG = "CouponManager";

	private MyParamMap orderData;
	private TextView couponNum;
	private TextView couponText;
	protected CommanNewTask getnumTask;
	private int type;
	protected CouponBean coupon;
	private Context context;
	/**
	 * Gates checkCoupon; it starts true and nothing shown changes it.
	 */
	private boolean isAuto = true;
	/**
	 * Set false when getCouponAvailable sends its request and true once its callback runs,
	 * whatever the response.
	 */
	boolean isCoupunOver = false;
	/**
	 * Creation time in milliseconds, used as this instance's request code; onEventMainThread only
	 * applies events that carry the same value.
	 */
	private long requesId = System.currentTimeMillis();

	public class CantFindCouponViewException extends Exception {
		private static final long serialVersionUID = 1L;

		public CantFindCouponViewException(String msg) {
			super(msg);
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            只能是activity的context
	 * @param type
	 *            优惠劵类型
	 */

	public CouponManager(Context context, int type) {
		this.context = context;
		this.type = type;
		// Lets EventBus deliver CouponResult events to onEventMainThread; onDestroy undoes this.
		EventBus.getDefault().register(this);
	}

	/**
	 * 要求父view必须有两个子view id是text_youhui 和 youhui_num
	 * 
	 * @param v
	 * @throws CantFindCouponViewException
	 *             如果view为空会抛出异常
	 */
	public void initCouponView(View v) throws CantFindCouponViewException {
		// Only a null view is rejected; the view's children are not looked up here.
		if (v == null) {
			throw new CantFindCouponViewException(
					"you shoud to have a View has two child view which id is text_youhui and youhui_num");
		}
	}

	/**
	 * 跳转到优惠劵界面
	 */
	public void jump2CouponActivity() {
		Intent iten = new Intent(context, MyCouponActivity.class);
		iten.putExtra("isOrder", true);
		iten.putExtra("type", type);
		iten.putExtra("MyParamMap", orderData);
		if (coupon != null) {
			// Sends the held coupon's id so the coupon screen knows the current choice.
			iten.putExtra("discountid", coupon.getId());
		}
		((Activity) context).startActivityForResult(iten, 8405);
	}

	/**
	 * 设置订单信息
	 * <p>
	 * orderData不能为空
	 * 
	 * @param orderData
	 */
	public void setOrderData(MyParamMap orderData) {

		// An equal map is ignored, so repeated calls with the same parameters don't repeat the
		// request; a null argument always passes this test.
		if (orderData == null || !orderData.equals(this.orderData)) {
			this.orderData = orderData;
			checkCoupon();

		}
	}

	/**
	 * 检查优惠劵信息
	 */
	private void checkCoupon() {
		// A held coupon is checked again by id, otherwise the list is fetched to pick one.
		if (isAuto) {
			if (coupon != null) {
				getCouponAvailable();
			} else {
				getCouponnum();
			}
		}
	}

	/**
	 * 获取优惠劵数量
	 */
	public void getCouponnum() {
		couponText.setText(context.getString(R.string.tip_loading_coupon));
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("state", 0);

		paramMap.put("type", type);
		paramMap.put("uid", UserUtils.getInstance().getUserid());
		// The order's entries are added last, so any key they share with state, type or uid
		// replaces those values.
		paramMap.putAll(orderData);
		getnumTask = new CommanNewTask((Activity) context, paramMap,
				"api/guest/discount/list", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean rb) {
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						if (rb != null && rb.getCode() == 0) {
							String result = rb.getsHttpResult();
							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject temp = (JSONObject) jsonParser
										.nextValue();
								// The response's data field holds a JSON string, so it is parsed a
								// second time to get the object.
								JSONTokener temp2 = new JSONTokener(
										temp.getString("data"));
								JSONObject data = (JSONObject) temp2
										.nextValue();
								if (!data.isNull("discounts")) {
									JSONArray discounts = data
											.getJSONArray("discounts");
									if (discounts.length() == 0) {
										setData(null);
									} else {
										JSONObject coupon = (JSONObject) discounts
												.get(0);
										// Only the first discount is looked at, and it is used
										// only if its state is 0 or 3; for example, state 1 leads
										// to setData(null).
										if (coupon.getInt("state") == 0
												|| coupon.getInt("state") == 3) {

											CouponBean couponBean = new CouponBean(coupon);
											setData(couponBean);
										} else {
											setData(null);
										}
									}
								} else {
									setData(null);
								}
							} catch (Exception e) {
								setData(null);
								e.printStackTrace();
							}
						} else {
							// On a failed request the text is cleared but the held coupon stays as
							// it was.
							couponText.setText("");
						}
					}
				});
		getnumTask.execute();
	}

	/**
	 * 获取当前可用的优惠券
	 */
	public void getCouponAvailable() {
		couponText.setText(context.getString(R.string.tip_check_coupon));
		isCoupunOver = false;

		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("state", 0);

		paramMap.put("type", type);
		paramMap.put("uid", UserUtils.getInstance().getUserid());
		// Sends the held coupon's id along with the order parameters, so the list is checked for
		// that coupon.
		paramMap.put("discountid", coupon.getId());
		paramMap.putAll(orderData);
		getnumTask = new CommanNewTask((Activity) context, paramMap,
				"api/guest/discount/list", new CommanTask.ResultCallBack() {
					@Override
					public void ComTaskResult(CommonBean rb) {
						if (rb != null && rb.getCode() == 0) {
							String result = rb.getsHttpResult();
							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject temp = (JSONObject) jsonParser
										.nextValue();
								JSONTokener temp2 = new JSONTokener(
										temp.getString("data"));
								JSONObject data = (JSONObject) temp2
										.nextValue();
								if (!data.isNull("discounts")) {
									JSONArray discounts = data
											.getJSONArray("discounts");
									// An empty list means the held coupon can't be used, so it is
									// dropped and the no-coupon dialog is shown.
									if (discounts.length() == 0) {
										setData(null);
										MyHelp.showNoCouponDialog((Activity) context);
									} else {
										JSONObject coupon = (JSONObject) discounts
												.get(0);
										// Unlike getCouponnum, the first entry is taken without
										// checking its state.
										CouponBean couponBean = new CouponBean(coupon);
										setData(couponBean);

									}
								} else {
									setData(null);
									MyHelp.showNoCouponDialog((Activity) context);
								}
							} catch (Exception e) {
								// A parse error leaves the held coupon and the text as they were.
								e.printStackTrace();
							}
						} else {
							couponText.setText("");
						}
						isCoupunOver = true;
					}
				});
		getnumTask.execute();
	}

	/**
	 * 返回所选优惠劵的订单参数
	 * 
	 * @return 没有优惠劵时返回null
	 */
	public MyParamMap getOrderData() {
		MyParamMap data;
		if (coupon == null) {
			data = null;
		} else {
			// The returned map holds only the discountid key.
			data = new MyParamMap<String, Object>();
			data.put("discountid", coupon.getId());
		}
		return data;
	}

	/**
	 * 设置优惠劵数据
	 * 
	 * @param d
	 *            如果为空则代表没有代金券
	 */
	private void setData(CouponBean d) {
		this.coupon = d;
		if (d == null) {
			// Clearing leaves couponNum's visibility as it was.
			couponText.setText("");
			return;
		}
		String fee = d.getFee();
		// A fee of "10" shows as "使用10元代金券".
		couponText.setText("使用" + fee + "元代金券");
		couponNum.setVisibility(View.GONE);
	}

	/**
	 * 在activity销毁时调用，注销事件监听
	 */
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(CouponResult couponResult) {
		// Events carrying another request code are ignored.
		if (couponResult.getRequsetCode() == requesId
				) {
			setData(couponResult.getCouponBeann());
		}
	}

	/**
	 * Event data carrying a request code and the coupon picked for that request.
	 */
	public class CouponResult {
		private long requsetCode;
		private CouponBean mCouponBean;

		public long getRequsetCode() {
			return requsetCode;
		}

		public void setRequsetCode(long requsetCode) {
			this.requsetCode = requsetCode;
		}

		public CouponBean getCouponBeann() {
			return mCouponBean;
		}

		public void setCouponBean(CouponBean couponBean) {
			this.mCouponBean = couponBean;
		}

	}
}
