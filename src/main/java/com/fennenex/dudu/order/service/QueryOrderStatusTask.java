/*
 * Asks the server for one order's status in the background while a wait dialog shows, then acts on
 * the UI thread. A status equal to OrderStatus.PAYED, ignoring case, opens AtyOrderDone with the
 * order. Any other status, an empty reply or no reply opens the pay-failed screen. Network errors
 * show a toast and signature errors send the user to login.
 */
package com.fennenex.dudu.order.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.common.OrderStatus;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.view.AtyOrderDone;
import com.fennenex.dudu.user.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询
 */
public class QueryOrderStatusTask extends AsyncTask<String, Object, Object> {

	protected Dialog initDialog;
	private Activity mActivity;
	private Order mOrder;

	public QueryOrderStatusTask(Activity context, Order order) {
		mActivity = context;
		mOrder = order;
	}

	@Override
	protected void onPreExecute() {
		initDialog = WaitDialog.getProgressDialog(mActivity);
		initDialog.show();
	}

	@Override
	protected Object doInBackground(String... params) {
		Object result = null;
		try {
			// The order passed in must be non-null, since its id is read here.
			result = OrderService.getInstance().queryOrderStatus(mOrder.getId());
		} catch (RemoteAccessException e) {
			// Returned as the result so that onPostExecute can branch on its type.
			result = e;
		} catch (MySignatureException e) {
			result = e;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (initDialog != null) {
			initDialog.dismiss();
		}
		if (result != null) {
			if (result instanceof String) {
				String tResult = (String) (result);
				String msg = "AtyOrder:QueryOrderStatus=" + tResult;
				if (!StringUtil.isEmpty(tResult)) {
					try {
						JSONObject jsonObject = new JSONObject(tResult);

						// optString gives an empty string when status is missing, which leads to
						// the failure branch.
						if (!StringUtil.isEmpty(jsonObject.optString("status"))
								&& jsonObject.optString("status").equalsIgnoreCase(OrderStatus.PAYED.toString())) {
							Intent intent = new Intent();
							intent.setClass(mActivity, AtyOrderDone.class);
							intent.putExtra("order", mOrder);
							mActivity.startActivity(intent);
							mActivity.finish();
						} else {
							Payment.payFaild(mActivity, mOrder);
						}
					} catch (JSONException e) {
						// Bad JSON only shows a toast and leaves the user on the current screen.
						ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.dataerror));
					}
				} else {
					Payment.payFaild(mActivity, mOrder);
				}
			} else if (result instanceof RemoteAccessException) {
				// Ignores the exception's own message and always shows the generic network error.
				ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.networkerror));
			} else if (result instanceof MySignatureException) {
				// 签名验证错误
				User.jumpToLogin(mActivity);
			} else if (result instanceof JSONException) {
				ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.dataerror));
			}
		} else {
			// A null result, from a request that returned nothing, counts as a failed payment.
			Payment.payFaild(mActivity, mOrder);
		}
	}
}
