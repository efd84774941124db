/*
 * Loads an order off the UI thread by querying OrderService and parsing the JSON into an Order.
 * load and refresh do the same thing.
 */
package com.fennenex.dudu.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.service.OrderService;

import org.json.JSONObject;

/**
 * 订单接口：按订单 id 载入订单（USER_ORDER_URL/oid）
 */
public class OrderApi {

	public interface OrderCallback {
		void onSuccess(Order order);

		void onFailure(String message);
	}

	/**
	 * 载入订单
	 */
	public static void load(Context context, String orderId, OrderCallback callback) {
		new OrderTask(orderId, callback).execute();
	}

	/**
	 * 刷新订单（状态改变后重新载入）
	 */
	public static void refresh(Context context, String orderId, OrderCallback callback) {
		new OrderTask(orderId, callback).execute();
	}

	private static class OrderTask extends AsyncTask<Void, Void, Object> {
		private final String orderId;
		private final OrderCallback callback;

		OrderTask(String orderId, OrderCallback callback) {
			this.orderId = orderId;
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Void... params) {
			try {
				// Any exception from the query or from parsing is returned instead of thrown, so
				// onPostExecute can tell the two outcomes apart by type.
				return new Order(new JSONObject(OrderService.getInstance().queryOrderById(orderId)));
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof Order) {
				callback.onSuccess((Order) result);
			} else {
				// Anything that is not an Order is the returned Exception, and its message may be
				// null.
				callback.onFailure(((Exception) result).getMessage());
			}
		}
	}
}
