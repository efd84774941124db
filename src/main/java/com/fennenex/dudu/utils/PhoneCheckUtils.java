/*
 * Asks the server about a phone number, then either reports success to a callback or opens the
 * phone-login screen. checkPhone keeps the number and starts the request. A reply whose data is 1
 * calls checkPhoneFinish with SUCCESS. Any other data value goes to go2login, which opens
 * LogIn_PhoneActivity for a result. A failed request, a non-zero code or an exception makes no
 * callback.
 */
package com.fennenex.dudu.utils;

import android.app.Activity;
import android.content.Intent;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.activity.LogIn_PhoneActivity;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.LoginBundleBean;

import java.util.Map;

import org.json.JSONObject;

public class PhoneCheckUtils {
	private Activity mContext;
	private CheckPhoneCallBack callBack;
	private String phone = "";
	
	public PhoneCheckUtils(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	public CheckPhoneCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CheckPhoneCallBack callBack) {
		this.callBack = callBack;
	}

	public void checkPhone(Map<Object, Object> params ){
		// phone is replaced by every call, while phone2 keeps this call's number for its reply;
		// go2login compares the two, so a reply to an earlier number that has since been replaced
		// opens nothing.
		phone = (String) params.get("phone");
		final String phone2 = (String) params.get("phone");
		CommanNewTask checkTask = new CommanNewTask(mContext,params, "api/guest/checkUserMobileByUid", new CommanTask.ResultCallBack() {
			@Override
			public void ComTaskResult(CommonBean ResultData) {
				try {
					if(ResultData != null && ResultData.getCode() == 0){
						// optInt gives 0 when "data" is missing, which leads to the login screen.
						int resultCode = new JSONObject(ResultData.getsHttpResult()).optInt("data");
						if(resultCode != 1){
							go2login(phone2);
						}else{
							if(callBack != null){
								callBack.checkPhoneFinish(CheckPhoneCallBack.SUCCESS, phone2);
							}
						}
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});	
		checkTask.execute(new String[0]);
	
	}
	
	private void go2login(String mobile) {
		String inputPhone = phone;
		// Skips the login screen when either number is empty or when they differ.
		if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(inputPhone)
				|| !mobile.equals(inputPhone)) {
			return;
		}
		go2login();
	}

	private void go2login() {
		Intent loginIntent = new Intent(mContext, LogIn_PhoneActivity.class);
		LoginBundleBean bean = LoginBundleBean
				.getLoginBundleBean(phone);
		loginIntent.putExtra("webkey", bean);
		loginIntent.putExtra("isToGenOrder", true);
		// The caller's onActivityResult receives the result under request code 4.
		mContext.startActivityForResult(loginIntent, 4);
	}
	
	public interface CheckPhoneCallBack{
		public final static int FAIL = 0;
		public final static int SUCCESS = 1;
		public void checkPhoneFinish(int type,Object obj);
	}
	
	
}
