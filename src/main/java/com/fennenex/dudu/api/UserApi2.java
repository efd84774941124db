/*
 * Runs UserService calls off the main thread through UserTask. doInBackground returns either a
 * success string or the exception it caught, and onPostExecute, on the main thread, turns that
 * into onSuccess or onFailure of the given callback.
 */
package com.fennenex.dudu.api;

import android.content.Context;
import android.os.AsyncTask;

import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.user.service.UserService;
import com.fennenex.net.http.HttpTask;

/**
 * 用户接口
 */
public class UserApi2 {

	/**
	 * 发送短信验证码到 mobile（同登录验证码）
	 */
	public static void sendVerificationCode(Context context, final String mobile, final HttpTask.Callback callback) {
		new UserTask(callback) {
			@Override
			protected Object doInBackground(String... params) {
				try {
					return UserService.getInstance().getVerifyCode(mobile);
				} catch (Exception e) {
					// The exception is returned, not thrown, so it reaches onPostExecute and
					// becomes an onFailure call.
					return e;
				}
			}
		}.execute();
	}

	/**
	 * 用短信验证码登录（新用户即注册），登录后的用户保存在本地
	 */
	public static void loginWithCode(Context context, final String mobile, final String code, final HttpTask.Callback callback) {
		new UserTask(callback) {
			@Override
			protected Object doInBackground(String... params) {
				try {
					UserService.getInstance().login(mobile, code);
					// An empty string stands for success.
					return "";
				} catch (Exception e) {
					return e;
				}
			}
		}.execute();
	}

	/**
	 * 在后台调用 UserService，结果（或出错的状态码和信息）交给 callback
	 */
	private abstract static class UserTask extends AsyncTask<String, Void, Object> {

		private final HttpTask.Callback callback;

		UserTask(HttpTask.Callback callback) {
			this.callback = callback;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Specific exception types are checked before plain Exception. RemoteAccessException
			// passes its own code, using getMessage when it has no error message; a signature
			// error reports 451, and any other exception reports 0.
			if (result instanceof RemoteAccessException) {
				RemoteAccessException e = (RemoteAccessException) result;
				callback.onFailure(e.getErrorCode(), e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage());
			} else if (result instanceof MySignatureException) {
				callback.onFailure(451, ((Exception) result).getMessage());
			} else if (result instanceof Exception) {
				callback.onFailure(0, ((Exception) result).getMessage());
			} else {
				callback.onSuccess((String) result);
			}
		}
	}
}
