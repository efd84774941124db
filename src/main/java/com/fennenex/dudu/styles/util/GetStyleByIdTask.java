/*
 * Loads one style by id off the UI thread and then opens the work detail screen for it.
 * doInBackground fetches and parses the style through StyleService and returns the parsed StyleVo,
 * a caught exception or null. onPostExecute then picks its action by the result's type. The order
 * values given to a constructor or to setAddressVo are read only in onPostExecute, where they are
 * sent as Intent extras.
 */
package com.fennenex.dudu.styles.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.order.view.AtyWorkDetail;
import com.fennenex.dudu.styles.service.StyleService;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStyleByIdTask extends AsyncTask<Object, String, Object>{
	
	private Activity context;
	private String styleId, instant_code, order_type;
	private StyleVo mStyle;
	private ManicuristVo manicurist;
	private AddressVo addressVo;
	/**
	 * Only the code is set here; order type, style, ce_id and manicurist stay null and are sent as
	 * null extras.
	 */
	public GetStyleByIdTask(String instant_code){
		this.instant_code = instant_code;
	}
	
	private String ce_id;
	public GetStyleByIdTask(String instant_code, String order_type, StyleVo style, String ce_id, ManicuristVo manicurist){
		this.instant_code = instant_code;
		this.order_type = order_type;
		this.mStyle = style;
		this.ce_id = ce_id;
		this.manicurist = manicurist;
	}
	
	public void setAddressVo(AddressVo addressVo){
		this.addressVo = addressVo;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Object doInBackground(Object... params) {
		// The caller must pass the launching Activity first and the style id second. The id goes
		// through String.valueOf, so a null id becomes the text "null".
		context = (Activity) params[0];
		styleId = String.valueOf(params[1]);
		String result = null;
		try {
			result =  StyleService.getInstance().querySingleStyle(styleId);
			if(!StringUtil.isEmpty(result)){
	            JSONObject jsonObject = new JSONObject(result);
	            return new StyleVo(jsonObject);
	        }
	        // An empty response gives null, which onPostExecute ignores.
	        return null;
		} catch (RemoteAccessException e) {
			// Exceptions are returned instead of thrown so the UI thread can react to each kind.
			return e;
		} catch (JSONException e) {
			return e;
		} catch (MySignatureException e) {
			return e;
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if(result != null){
			if(result instanceof StyleVo){
				StyleVo style = (StyleVo) result;
				// The like count comes from the style the caller passed in and replaces the
				// fetched value.
				if(mStyle != null){
					style.setLike_number(mStyle.getLike_number());
				}
				Intent intent = new Intent();
				intent.setClass(context, AtyWorkDetail.class);
				intent.putExtra("mStyleVo", style);
				intent.putExtra("instant_code", instant_code);
				intent.putExtra("order_type", order_type);
				intent.putExtra("ce_id", ce_id);
				intent.putExtra("ManicuristVo", manicurist);
				intent.putExtra("AddressVo", addressVo);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivityForResult(intent, 1);
			}else if(result instanceof RemoteAccessException){
				ToastUtil.show(context, context.getResources().getString(R.string.networkerror));
			}else if(result instanceof MySignatureException) {
				User.jumpToLogin(context);
			}else if(result instanceof JSONException){
				ToastUtil.show(context, context.getResources().getString(R.string.dataerror));
			}
		}
	}
}
