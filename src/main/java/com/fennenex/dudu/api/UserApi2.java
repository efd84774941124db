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
		new AsyncTask<String, Void, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				try {
					return UserService.getInstance().getVerifyCode(mobile);
				} catch (RemoteAccessException e) {
					return e;
				} catch (MySignatureException e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof RemoteAccessException) {
					RemoteAccessException e = (RemoteAccessException) result;
					callback.onFailure(e.getErrorCode(), e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage());
				} else if (result instanceof Exception) {
					callback.onFailure(451, ((Exception) result).getMessage());
				} else {
					callback.onSuccess((String) result);
				}
			}
		}.execute();
	}
}
