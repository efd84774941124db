package com.fennenex.dudu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.utils.UrlUtils;
import com.fennenex.dudu.views.RequestLoadingWeb;

import java.util.HashMap;

import org.json.JSONObject;

public class ThirdBaseActivity extends BaseWebActivity {
	public static final String LOGIN_SUC_CALL_BACK = "reserve";
	/**
	 * orderid and backtype persist across navigations and decide whether navigation and back are
	 * redirected.
	 */
	protected String orderid;
	protected String backtype;
	String key;
	String orderUrl="";
	protected CommanNewTask newTask;
	@Override
	protected void showWebUrl() {
		mTitleTextView.setText(title);
		mTitleTextView.setVisibility(View.VISIBLE);
		mRequestLoading.setAgainListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRequestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {

				}
			}
		});
	}

	protected boolean dealShouldOverrideUrlLoading(WebView view, String url) {

		if(url.startsWith("ralsario://orderdetail?")){
			orderUrl = UrlUtils.getUrlParam(url, "url");
			PageJumpClass.getInstance().jumpPagetoWebOrderAvtivity(this, orderUrl, type);
			return true;
		}else{
			// When both are set and backtype is something else, the middle branch leaves them
			// unchanged, so the first values captured stay in force.
			if (!TextUtils.isEmpty(orderid) && "orderdetail".equals(backtype)) {
				gotoOrderDetail(orderid);
				return true;

			} else if (!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(backtype)) {
			} else {
				// For example, "...?orderid=12&backtype=orderdetail" sets both, so the next
				// intercepted URL calls gotoOrderDetail("12").
				orderid = UrlUtils.getUrlParam(url, "orderid");
				backtype = UrlUtils.getUrlParam(url, "backtype");
			}
		}

		// Returning false lets the WebView load the URL itself.
		return false;

	}

	@Override
	protected void dealBack() {
		finish();
	}

	protected void gotoOrderDetail(String orderid) {
		mRequestLoading.statuesToInLoading();
		String taskName = "";
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("orderid", orderid);
		// Types 32, 37 and 33 each have their own endpoint. Type 31 asks for an id with type=1.
		// Any other type leaves taskName empty, so no request is sent and the loading state stays
		// on screen.
		if (type == 32) {
			taskName = "api/guest/diandao/orderdetail";
		}else if(type == 37){
			taskName = "api/guest/guagua/orderdetail";
		}else if(type == 33){
			taskName = "api/guest/peilian/orderdetail";
		}else if(type == 31){
			taskName = "api/guest/meidaojia/getid";
			params.put("type", 1);
		}

		if (!StringUtils.isEmpty(taskName)) {
			newTask = new CommanNewTask(this, params, taskName, new CommanTask.ResultCallBack() {

				@Override
				public void ComTaskResult(CommonBean result) {
					if (result != null && result.getCode() == 0) {
						mRequestLoading.statuesToNormal();
						try{
							String jsonResult = result.getsHttpResult();
							// The response's "data" field is turned into a string. Any parse error
							// is printed and the activity stays open.
							Object responseData = new JSONObject(jsonResult).get("data");
							String data = responseData.toString();
							if (type == 32 || type == 37 || type == 33) {
								PageJumpClass.getInstance().jumpPagetoWebOrderAvtivity(ThirdBaseActivity.this, data, type);
							}else if(type == 31){
								dealDetailByLocation(data);
							}
							
							finish();
						}catch(Exception e){
							e.printStackTrace();
						}
					} else {
						// A null result or a non-zero code falls back to the order list.
						PageJumpClass.getInstance().jumpPagetoOrderList(ThirdBaseActivity.this);
						ThirdBaseActivity.this.finish();
					}
				}
			});
			newTask.execute();
		}
	}
	
	protected void dealDetailByLocation(String id) {
		Intent in = new Intent(this,OrderDetailActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing OrderDetailActivity and removes the
		// activities above it.
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		in.putExtra("orderid", id);
		startActivity(in);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean inputHandled = false;

		// Only the back key is consumed. Every other key returns false, so default handling goes
		// ahead.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!StringUtils.isEmpty(orderid) && "orderdetail".equals(backtype)) {
				gotoOrderDetail(orderid);
				inputHandled = true;

			} else {
				if (urlWeb.canGoBack()) {
					urlWeb.goBack();
					inputHandled = true;
				} else if (!urlWeb.canGoBack()) {
					dealBack();
					inputHandled = true;
				}
			}

			break;
		}

		return inputHandled;
	}

	@Override
	public void onBackPressed() {

		if (!StringUtils.isEmpty(orderid) && "orderdetail".equals(backtype)) {
			gotoOrderDetail(orderid);

		} else {
			if (urlWeb.canGoBack()) {
				urlWeb.goBack();
			} else if (!urlWeb.canGoBack()) {
				dealBack();
			}
		}
	}
}
