/*
 * Presents a bottom share dialog built from a JSON payload passed in the intent, then hands the
 * chosen share to ShareMainActivity. onCreate finishes at once if the payload is empty or fails to
 * parse. Otherwise parseJsonParams fills one ShareInfoBean and one data map per share type (3, 4
 * or 1) and creates a click listener for each type present. showBottomDialog passes those
 * listeners to DialogUtil, with null for absent types. A tap runs toShare, which starts the share
 * and records it through ShareBase before the activity finishes; cancelling the dialog also
 * finishes it.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.share.ShareBase;
import com.fennenex.dudu.share.ShareMainActivity;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {
	
	/**
	 * Intent extra key holding the JSON string that onCreate reads.
	 */
	public static final String PARAMS_KEY="params";
	
	private String paramsJson = "";
	private ShareInfoBean weixinBean;
	/**
	 * Each bean/map pair is filled only when its type appears in the share array; toShare reads
	 * the pair for the chosen type.
	 */
	private Map<String,String> weixinMap;
	private ShareInfoBean weixinCircleBean;
	private Map<String,String> weixinCircleMap;
	private ShareInfoBean weiboBean;
	private Map<String,String> weiboMap;

	/**
	 * String forms of every type value seen, used to decide which listeners to create.
	 */
	private List<String> typeList;

	/**
	 * Each stays null when its type is absent from the payload.
	 */
	private View.OnClickListener weixinClickListener;
	private View.OnClickListener weixinCircleClickListener;
	private View.OnClickListener sinaClickListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		
		paramsJson = getIntent().getStringExtra(PARAMS_KEY);
		if(StringUtils.isEmpty(paramsJson))
		{
			finish();
			return;
		}
		
		// A JSONException that escapes parsing, such as a missing share array or a missing
		// required field in an entry, closes the screen instead of showing a partial dialog.
		try {
			parseJsonParams(paramsJson);
		} catch (JSONException e) {
			finish();
			e.printStackTrace();
			return;
		}
		
		showBottomDialog();
	}
	
	private void showBottomDialog(){
		DialogUtil.getInstance().setContext(this);
		// Listeners are passed in the order type 4, type 3, type 1, followed by the cancel
		// listener. Because of setCanceledOnTouchOutside(true), an outside tap also cancels, which
		// finishes with a fade.
		DialogUtil.getInstance().showDialogBottom(weixinCircleClickListener, weixinClickListener,
				sinaClickListener, new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}).setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Expects an object with a required share array and an optional activity object. For each
	 * entry that has a type, jsonToMap copies its fields, then activityid (from activity.key) and
	 * cityid are added. For example {"share":[{"type":3,...}],"activity":{"key":"a1"}} yields a
	 * type 3 map with direction 3 and activityid a1.
	 */
	private void parseJsonParams(String jsonParams) throws JSONException{
		typeList = new ArrayList<>();
		
		JSONObject jo=new JSONObject(jsonParams);
		JSONArray sharesJA = jo.getJSONArray("share");
		JSONObject activityJO = jo.optJSONObject("activity");
		
		for(int i=0;i<sharesJA.length();i++)
		{
			JSONObject jo_child = sharesJA.getJSONObject(i);
			if(jo_child.has("type"))
			{
				// type is read as an int and stored as a string, so 3 becomes "3" for the
				// comparisons below.
				String type = String.valueOf(jo_child.getInt("type"));
				typeList.add(type);
				Map<String, String> dataMap = jsonToMap(jo_child);
				
				// 添加活动Id参数
				if (activityJO != null && activityJO.getString("key") != null) {
					dataMap.put("activityid", activityJO.getString("key"));
				}
				// 添加城市参数
				dataMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
				
				try {
					if (type.equals("3")) {
						weixinBean = new ShareInfoBean();
						weixinBean.setShareto("3");
						// Nests the map as {"data":{"weixin":{...}}}; the type 4 and type 1
						// branches use the keys friends and weibo instead.
						JSONObject json = new JSONObject().put("data", new JSONObject().put("weixin", new JSONObject(dataMap)));
						weixinBean.setTitlewx(dataMap.get("title"));
						weixinBean.setPicUrlwx(dataMap.get("thumbnail"));
						weixinBean.setContentwx(dataMap.get("desc"));
						weixinBean.setJson(json.toString());
						weixinMap = dataMap;
					} else if (type.equals("4")) {
						weixinCircleBean = new ShareInfoBean();
						weixinCircleBean.setShareto("4");
						weixinCircleBean.setTitlewxfriends(dataMap.get("title"));
						weixinCircleBean.setPicUrlwxfriends(dataMap.get("thumbnail"));
						weixinCircleBean.setContentwxfriends(dataMap.get("desc"));
						JSONObject json = new JSONObject().put("data", new JSONObject().put("friends", new JSONObject(dataMap)));
						weixinCircleBean.setJson(json.toString());
						weixinCircleMap = dataMap;
					} else if (type.equals("1")) {
						weiboBean = new ShareInfoBean();
						weiboBean.setShareto("1");
						// The type 1 bean uses the wxfriends setters for its title, picture and
						// content.
						weiboBean.setTitlewxfriends(dataMap.get("title"));
						weiboBean.setPicUrlwxfriends(dataMap.get("thumbnail"));
						weiboBean.setContentwxfriends(dataMap.get("desc"));
						JSONObject json = new JSONObject().put("data", new JSONObject().put("weibo", new JSONObject(dataMap)));
						weiboBean.setJson(json.toString());
						weiboMap = dataMap;
					}
				} catch (JSONException e) {
					// A failure here is only printed, and the loop moves on to the next entry.
					e.printStackTrace();
				}
			}
			
			// These checks run inside the loop, once per entry, so a listener is created as soon
			// as its type has appeared. Later passes replace it with an equivalent one.
			if(typeList.contains("3"))
			{
				weixinClickListener=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Dismisses the dialog, starts the type 3 share, then closes this
						// activity.
						DialogUtil.getInstance().dismissAlertDialog();
						toShare("3");
						finish();
					}
				};
			}
			
			if(typeList.contains("4"))
			{
				weixinCircleClickListener=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
						toShare("4");
						finish();
					}
				};
			}
			
			if(typeList.contains("1"))
			{
				sinaClickListener=new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
						toShare("1");
						finish();
					}
				};
			}
		}

	}
	
	/**
	 * Picks the shareTo name, stored JSON and data map for the type; for example "4" gives FRIENDS
	 * with the friends-wrapped JSON. After starting ShareMainActivity it records the share, with
	 * direction parsed back to an int, plus activityid and cityid. activityid is null when the
	 * payload had no activity object.
	 */
	private void toShare(String type)
	{
		String shareTo="";
		String json = "";
		Map<String, String> dataMap = null;
		if(type.equals("3"))
		{
			shareTo="WEIXIN";
			json = weixinBean.getJson();
			dataMap = weixinMap;
		}
		else if(type.equals("4"))
		{
			shareTo="FRIENDS";
			json = weixinCircleBean.getJson();
			dataMap = weixinCircleMap;
		}
		else if(type.equals("1"))
		{
			shareTo="SINA";
			json = weiboBean.getJson();
			dataMap = weiboMap;
		}
		
		ShareMainActivity.startActivityForShare(this, json, shareTo);
		
		// 记录活动分享
		ShareBase.activityShareSuccess(this, Integer.parseInt(dataMap.get("direction")),
				dataMap.get("activityid"), dataMap.get("cityid"));
	}
	
	/**
	 * Copies thumbnail, title, desc and url, and stores type as direction. getString and getInt
	 * throw JSONException when a field is missing, and that propagates through parseJsonParams to
	 * onCreate.
	 */
	private Map<String, String> jsonToMap(JSONObject jsonObject) throws JSONException {
		Map<String, String> dataMap = new HashMap<>();

		dataMap.put("thumbnail", jsonObject.getString("thumbnail"));
		dataMap.put("title", jsonObject.getString("title"));
		dataMap.put("desc", jsonObject.getString("desc"));
		dataMap.put("url", jsonObject.getString("url"));
		dataMap.put("direction", String.valueOf(jsonObject.getInt("type")));

		return dataMap;
	}
}
