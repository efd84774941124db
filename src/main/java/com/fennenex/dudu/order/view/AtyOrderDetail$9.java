/*
 * Loads a manicurist by id and opens the manicurist detail screen. onPreExecute sends the id as
 * the "mid" query parameter to BASE_URL_API plus "/user/manicurist", onParseJson builds a
 * ManicuristVo from the JSON, and onPostExecute passes it on under the "ManicuristVo" extra.
 */
package com.fennenex.dudu.order.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.manicurist.view.AtyManicuristDetailWithStyles;

import org.json.JSONException;
import org.json.JSONObject;

class AtyOrderDetail$9 extends HttpTask {
	final AtyOrderDetail activity;
	private final String mid;

	AtyOrderDetail$9(AtyOrderDetail orderDetail, Activity context,
			String mid) {
		super(context);
		this.activity = orderDetail;
		this.mid = mid;
	}

	public ManicuristVo onParseJson(String json) {
		ManicuristVo manicurist = null;
		// An empty body or invalid JSON leaves the result null, and onPostExecute then does
		// nothing.
		if (!TextUtils.isEmpty(json))
			try {
				JSONObject obj = new JSONObject(json);
				manicurist = new ManicuristVo(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return manicurist;
	}
	
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if ((result != null) && ((result instanceof ManicuristVo))) {
			ManicuristVo manicuristVo = (ManicuristVo) result;
			// Overwrites whatever id was parsed with the requested mid, so the detail screen
			// receives the id that was asked for.
			manicuristVo.setId(this.mid);
			Intent intent = new Intent();
			// The intent is built against the application context, but it is started from the
			// activity.
			intent.setClass(this.activity.getApplicationContext(),
					AtyManicuristDetailWithStyles.class);
			intent.putExtra("ManicuristVo", manicuristVo);
			this.activity.startActivity(intent);
		}
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		addQueryString("mid", this.mid);
		setUrl(new StringBuilder(String.valueOf(MyApplication.BASE_URL_API))
				.append("/user/manicurist").toString());
	}
}
