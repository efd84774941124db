/*
 * Starts a WeChat payment for an order. onPreExecute shows a wait dialog and creates the WeChat
 * API handle. doInBackground fetches prepay data through OrderService and returns either the
 * response string or the caught exception. onPostExecute dismisses the dialog and branches on the
 * result type. A parsable response stores the order in MyApplication and its id in the
 * "user_order" preferences, then sends a PayReq. An empty or null result calls Payment.payFaild, a
 * remote error shows a toast, and a signature error sends the user to login.
 */
package com.fennenex.dudu.order.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.wxapi.WxPrepayVo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付,后台访问服务器task
 */
public class OrderWxPayTask extends AsyncTask<String, Object, Object> {
	protected Dialog initDialog;
	private String oid;
	private Order mOrder;
	private Activity mActivity;
	private IWXAPI api;

	public OrderWxPayTask(Activity activityContext, Order order) {
		mOrder = order;
		oid = order.getId();
		mActivity = activityContext;
	}

	@Override
	protected Object doInBackground(String... params) {
		// Exceptions are returned as values so onPostExecute, on the UI thread, can react to them.
		Object result = null;
		try {
			result = OrderService.getInstance().queryWxPreOrderStatus(oid);
		} catch (RemoteAccessException e) {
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
				String response = (String) result;

				if (!StringUtil.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);

						// The order and its saved id are recorded before the pay request is sent,
						// and the activity is recorded after it.
						MyApplication.order = mOrder;
						// 本地保存订单号
						SharedPreferences.Editor mEditor = MyApplication.APP_CTX.getSharedPreferences("user_order", 0).edit();
						mEditor.putString("orderId", oid);
						// commit writes the preference synchronously before the request goes out.
						mEditor.commit();

						WxPrepayVo vo = new WxPrepayVo(jsonObject);
						sendPayReq(vo);
						MyApplication.orderActivity = mActivity;
					} catch (JSONException e) {
						ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.dataerror));
					}
				} else {
					Payment.payFaild(mActivity, mOrder);
				}
			} else if (result instanceof RemoteAccessException) {
				String errorMessage = ((RemoteAccessException) result).getErrorMessage();
				// Falls back to the generic network error text when the exception carries no
				// message.
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = mActivity.getResources().getString(
							R.string.networkerror);
				}
				ToastUtil.show(mActivity, errorMessage);
			} else if (result instanceof MySignatureException) {
				User.jumpToLogin(mActivity);
			} else if (result instanceof JSONException) {
				ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.dataerror));
			}
		} else {
			Payment.payFaild(mActivity, mOrder);
		}
	}

	@Override
	protected void onPreExecute() {
		initDialog = WaitDialog.getProgressDialog(mActivity);
		initDialog.show();
		// The API handle exists only after onPreExecute has run, so sendPayReq relies on the task
		// having been executed.
		api = WXAPIFactory.createWXAPI(mActivity,"YOUR_WX_APP_ID",false);

	}

	/**
	 * Copies each prepay field one-to-one into the WeChat request and hands it to the API handle.
	 */
	public void sendPayReq(WxPrepayVo vo) {
		PayReq req = new PayReq();
		req.appId = vo.getAppId();
		req.partnerId = vo.getPartnerId();
		req.prepayId = vo.getPrepayId();
		req.nonceStr = vo.getNonceStr();
		req.timeStamp = vo.getTimeStamp();
		req.packageValue = vo.getPackageValue();
		req.sign = vo.getSign();
		this.api.sendReq(req);
	}
}
