/*
 * Keeps one cached Account for the current user and builds POST requests that verify, change or
 * set the pay password. getAccount compares the stored owner with User's mobile number and starts
 * a fresh empty account when they differ, so a user switch drops the previous balance.
 * updateAccount goes through getAccount, so server data lands in the current user's account.
 */
package com.fennenex.dudu.api;

import android.content.Context;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.user.model.User;
import com.fennenex.net.http.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额与支付密码接口
 */
public class PayUtils {

	/**
	 * 账户：余额、是否已设置支付密码
	 */
	public static class Account {
		/**
		 * Written only by updateAccount, which can reach these private fields because Account is
		 * nested in PayUtils.
		 */
		private double balance;
		private boolean payPassword;

		public double getBalance() {
			return balance;
		}

		public boolean hasPayPassword() {
			return payPassword;
		}
	}

	private static Account account = new Account();
	/* 账户所属用户的手机号 */
	private static String owner;

	/**
	 * 当前用户的账户（服务器最近一次返回的；换了用户则为空账户）
	 */
	public static Account getAccount() {
		String mobile = User.getInstance().getMobile();
		if (owner == null || !owner.equals(mobile)) {
			account = new Account();
			owner = mobile;
		}
		return account;
	}

	/**
	 * 用服务器返回的账户信息（{balance, hasPayPassword}）更新本地账户
	 */
	public static void updateAccount(String body) throws JSONException {
		// A body that is not a JSON object throws here, before any field changes.
		JSONObject obj = new JSONObject(body);
		Account account = getAccount();
		// A missing or non-numeric key keeps the old value, so {"hasPayPassword":true} sets the
		// flag and leaves the balance unchanged.
		account.balance = obj.optDouble("balance", account.balance);
		account.payPassword = obj.optBoolean("hasPayPassword", account.payPassword);
	}

	/**
	 * 验证支付密码
	 */
	public static void verifyPayPassword(Context context, String password, HttpTask.Callback callback) {
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.apiUrl + "/user/payPassword/verify");
		task.setMethod("POST");
		task.addParam("password", password);
		task.setCallback(callback);
		task.showLoading();
	}

	/**
	 * 修改支付密码
	 */
	public static void modifyPayPassword(Context context, String password, String oldPassword, HttpTask.Callback callback) {
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.apiUrl + "/user/payPassword/modify");
		task.setMethod("POST");
		task.addParam("password", password);
		task.addParam("oldPassword", oldPassword);
		task.setCallback(callback);
		task.showLoading();
	}

	/**
	 * 设置支付密码（已有支付密码时需短信验证码）
	 */
	public static void setPayPassword(Context context, String password, String mobileVerifyCode, HttpTask.Callback callback) {
		HttpTask task = new HttpTask(context);
		task.setUrl(MyApplication.apiUrl + "/user/payPassword/set");
		task.setMethod("POST");
		task.addParam("password", password);
		// Pass null when no SMS code is needed; the verifyCode parameter is then left out.
		if (mobileVerifyCode != null) {
			task.addParam("verifyCode", mobileVerifyCode);
		}
		task.setCallback(callback);
		task.showLoading();
	}
}
