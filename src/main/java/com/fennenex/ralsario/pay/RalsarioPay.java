/*
 * Sends payment data. The PayData JSON is encrypted with a key made from PayData fields chosen by
 * the "pay_for" parameter. Paymembership sends it on an AsyncTask and reports through
 * PayResultCallBack, using codes 101 to 103 for local failures. getOtherPayEncryData instead
 * returns a GET URL with the parameters and the encrypted data appended.
 */
package com.fennenex.ralsario.pay;

import android.content.Context;
import android.text.TextUtils;

import com.fennenex.android.lib.commons.CommonApplication;
import com.fennenex.android.lib.commons.asynctask.AsyncTask;
import com.fennenex.ralsario.http.AppHttpApiV1InLib;
import com.fennenex.ralsario.http.CommonBeanInLib;
import com.fennenex.ralsario.utils.PayData;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class RalsarioPay {

	public static void Paymembership(Context mContext, String url, Map<Object, Object> param, PayData mData, Map<String, String> map,
			PayResultCallBack mcallback) {
		// Each call builds a new API object, which registers its own connectivity receiver; url
		// serves as both domain and request URL.
		final AppHttpApiV1InLib mhttp = new AppHttpApiV1InLib(url, CommonApplication.sVersion, false, mContext, map);
		final PayResultCallBack payback = mcallback;
		CommonBeanInLib bean = new CommonBeanInLib();

		try {
			// Code 101 marks a null param map and code 102 a null mData.
			if (param == null) {
				bean.setCode(101);
				bean.setCodeMsg("支付数据为空");
				payback.PayTaskResult(bean);
			}
			if (mData == null) {
				bean.setCode(102);
				bean.setCodeMsg("支付数据为空");
				payback.PayTaskResult(bean);
			} else {
				StringBuilder entrykey = new StringBuilder();
				// pay_for must equal the string "1", "2" or "3", and each picks which fields form
				// the key. For example, "2" with userID "7" and userPhone "55" gives key "755".
				if (param.get("pay_for").equals("1")) {
					entrykey.append(mData.getOrderID() + mData.getOrderTime() + mData.getUserID());
				} else if (param.get("pay_for").equals("2")) {
					entrykey.append(mData.getUserID() + mData.getUserPhone());
				} else if (param.get("pay_for").equals("3")) {
					entrykey.append(mData.getUserID() + mData.getUserPhone() + mData.getOrderID());
				} else
					throw new Exception("支付方式错误");

				final String entrykeyString = entrykey.toString();
				if (TextUtils.isEmpty(entrykeyString))
					throw new Exception("生成加密key失败");

				AsyncTask<Map<Object, Object>, Void, CommonBeanInLib> mAsyncTask = new AsyncTask<Map<Object, Object>, Void, CommonBeanInLib>() {

					@Override
					protected CommonBeanInLib doInBackground(Map<Object, Object>... params) {
						CommonBeanInLib commonBeanList = null;
						try {
							// The encrypted JSON is put into the caller's map under "params", so
							// that map is modified.
							String encodedata = PayEncodeandDecode.encode(entrykeyString, mData.toJson());
							Map<Object, Object> mparams = params[0];
							mparams.put("params", encodedata);
							commonBeanList = mhttp.getCommonBeanList(mparams, url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return commonBeanList;
					}

					@Override
					protected void onPostExecute(CommonBeanInLib result) {
						super.onPostExecute(result);
						// result is null when the request or parsing failed.
						payback.PayTaskResult(result);
					}
				};
				mAsyncTask.execute(param);
			}
		} catch (Exception e) {
			// Code 103 covers an unknown pay_for, an empty key and exceptions before the task
			// starts; failures inside the task arrive as a null result.
			bean.setCode(103);
			bean.setCodeMsg("支付出现异常：" + e.getMessage());
			payback.PayTaskResult(bean);
		}
	}

	@SuppressWarnings("rawtypes")
	public static String getOtherPayEncryData(String url, Map<Object, Object> param, PayData mData) throws Exception {

		if (param == null)
			throw new Exception("param is null");
		if (mData == null)
			throw new Exception("mData is null");
		if (TextUtils.isEmpty(url))
			throw new Exception("url is null");
		try {
			// Here pay_for must be the Integer 1 or 2, since equals against an int literal does
			// not match the string "1".
			StringBuilder entrykey;
			// 生成所加密字符串
			if (param.get("pay_for").equals(1)) {
				entrykey = new StringBuilder(mData.getOrderID() + mData.getOrderTime() + mData.getUserID());

			} else if (param.get("pay_for").equals(2)) {
				entrykey = new StringBuilder(mData.getUserID() + mData.getUserPhone());

			} else
				throw new Exception("支付方式错误");

			if (TextUtils.isEmpty(entrykey.toString()))
				throw new Exception("生成加密key失败");
			// 对所传字段进行加密
			String entrydata = PayEncodeandDecode.encode(entrykey.toString(), mData.toJson());
			// Empty means encode failed, as it swallows its exceptions.
			if (TextUtils.isEmpty(entrydata))
				throw new Exception("生成加密数据失败");
			// Appends each entry as key=value& in map iteration order, without URL-encoding, then
			// data last. For example, {pay_for=1} gives url?pay_for=1&data=<cipher>.
			String sResult = url + "?";
			Iterator<Entry<Object, Object>> it = param.entrySet().iterator();
			while (it.hasNext()) {
				Entry<Object, Object> entry = it.next();
				sResult += entry.getKey() + "=" + entry.getValue() + "&";
			}
			sResult += "data=" + entrydata;
			return sResult;
		} catch (Exception e) {
			// Failures inside the try are rethrown with this prefix; the null checks above throw
			// their own messages.
			throw new Exception("生成支付url异常：" + e.getMessage());
		}
	}

	public interface PayResultCallBack {
		void PayTaskResult(CommonBeanInLib bean);
	}

}
