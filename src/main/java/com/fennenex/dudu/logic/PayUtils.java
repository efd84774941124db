/*
 * Adds a balance check and a server refresh on top of the shared account class.
 */
package com.fennenex.dudu.logic;

import android.content.Context;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.net.http.HttpTask;

/**
 * 账户余额（订单详情用的名字），同 api.PayUtils 的账户
 */
public class PayUtils extends com.fennenex.dudu.api.PayUtils {

	/**
	 * 余额是否够付 price
	 */
	public static boolean isBalanceEnough(double price) {
		// An equal balance is enough: a balance of 10.0 covers a price of 10.0.
		return getAccount().getBalance() >= price;
	}

	/**
	 * 从服务器刷新账户（{balance, hasPayPassword}）
	 */
	public static void refreshAccount(Context context) {
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.apiUrl + "/user/account");
		task.setCallback(new HttpTask.Callback() {
			@Override
			public void onSuccess(String body) {
				try {
					// Exceptions while applying the reply are caught and printed, and a failed
					// request does nothing.
					updateAccount(body);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
			}
		});
		task.execute();
	}
}
