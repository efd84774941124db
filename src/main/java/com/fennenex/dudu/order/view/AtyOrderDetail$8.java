/*
 * Fetches one style by id and opens the work-detail screen with it. onParseJson turns the response
 * into a StyleVo, and onPostExecute starts the screen only when that parse succeeded.
 */
package com.fennenex.dudu.order.view;

import android.app.Activity;
import android.content.Intent;

import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.order.model.StyleVo;

import org.json.JSONObject;

class AtyOrderDetail$8 extends HttpTask {
	final AtyOrderDetail activity;
	private final String styleId;

	AtyOrderDetail$8(AtyOrderDetail orderDetail,
			Activity context, String styleId) {
		super(context);
		this.activity = orderDetail;
		this.styleId = styleId;
	}

	public Object onParseJson(String json) {
		// An empty body or a parse exception yields null, which onPostExecute ignores, so no
		// screen opens.
		if (!StringUtil.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				return new StyleVo(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void onPostExecute(Object result) {
		if ((result instanceof StyleVo)) {
			Intent intent = new Intent();
			intent.setClass(this.activity, AtyWorkDetail.class);
			intent.putExtra("mStyleVo", (StyleVo) result);
			intent.setFlags(536870912);
			this.activity.startActivity(intent);
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		String styleUrl = Setting.getSetting("SINGLE_STYLE_URL");
		StringBuilder urlBuilder = new StringBuilder(
				String.valueOf(MyApplication.BASE_URL_API));
		// No separator is added, so the SINGLE_STYLE_URL setting must end exactly where the style
		// id begins.
		String url = urlBuilder.append(styleUrl).append(this.styleId).toString();
		setUrl(url);
	}
}
