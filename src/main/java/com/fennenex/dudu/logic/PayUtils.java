package com.fennenex.dudu.logic;

import android.content.Context;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.net.http.HttpTask;

import org.json.JSONObject;

/**
 * 账户余额
 */
public class PayUtils {

	public static class Account {
		private double balance;

		public double getBalance() {
			return balance;
		}
	}

	private static final Account account = new Account();

	public static Account getAccount() {
		return account;
	}

	/**
	 * 余额是否够付 price
	 */
	public static boolean isBalanceEnough(double price) {
		return account.balance >= price;
	}

	/**
	 * 从服务器刷新账户余额（{balance}）
	 */
	public static void refreshAccount(Context context) {
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.apiUrl + "/user/account");
		task.setCallback(new HttpTask.Callback() {
			@Override
			public void onSuccess(String body) {
				try {
					account.balance = new JSONObject(body).optDouble("balance", account.balance);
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
