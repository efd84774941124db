/*
 * Shows the styles of one special, or of one category, in a PXListView with pull refresh and pull
 * load turned off. dealWithFrom picks the query from the launch intent: URI query parameters
 * first, then the extras set by AtySpecial. QuerySpecialTask loads a special object, builds the
 * share controller from it and may add an image-and-description banner above the list.
 * QueryClassficationTask loads a bare array of category styles and does neither. Both tasks share
 * initDialog, report network and data failures with toasts, and handle signature failures by going
 * to login.
 */
package com.fennenex.dudu.special.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.StylePXAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.ShareUtils;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.listview.pla.PXListView;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.special.service.SpecialService;
import com.fennenex.dudu.styles.service.StyleService;
import com.fennenex.dudu.user.model.User;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.c.d;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtySpecialDetail extends AtyMyActivity {
	private PXListView mListView;
	private ArrayList<StyleVo> styleVoList;
	private StylePXAdapter myAdapter;
	private View spaceView;
	private String mSpecialId;
	private View  im_share;

	/**
	 * Null until a special loads; the share button and onActivityResult do nothing while it is
	 * null.
	 */
	UMSocialService mController;

	/**
	 * 对传入的参数进行处理
	 */
	private void dealWithFrom() {
		Intent intent = getIntent();
		// A launch URI takes precedence: special_id wins over category_id, and a URI with neither
		// falls through to the extras below.
		if (intent.getData() != null) {
			mSpecialId = intent.getData().getQueryParameter("special_id");
			String mycity = intent.getData().getQueryParameter("city");
			String mycategoryname = intent.getData().getQueryParameter("name");
			String categoryid = intent.getData().getQueryParameter(
					"category_id");
			if (!TextUtils.isEmpty(mSpecialId)) {
				new QuerySpecialTask().execute(mSpecialId);
				setTitle(mycategoryname);
				return;
			} else if (!TextUtils.isEmpty(categoryid)) {
				new QueryClassficationTask().execute(categoryid);
				if(!StringUtil.isEmpty(mycategoryname)){
					setTitle(mycategoryname);
				}
				return;
			}
		}
		// Extras are used only when myCategoryId is present; with neither URI parameters nor this
		// extra, no query runs and the list stays empty.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getSerializable("myCategoryId") != null) {
			// mSpecialId is set here and in the special_id branch, never for categories.
			mSpecialId = intent.getExtras().getString("myCategoryId");
			new QuerySpecialTask().execute(mSpecialId);
			String mycategoryname = intent.getExtras().getString("myCategoryName");
			if(!StringUtil.isEmpty(mycategoryname)){
				setTitle(mycategoryname);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_special_detail,false);
		// initView runs before dealWithFrom so that the list, the banner space and the buttons are
		// in place before a query starts.
		initView();
		dealWithFrom();
		
		getShareData();

	}
	
	//获取分享的数据
	void getShareData(){
		if(!TextUtils.isEmpty(mSpecialId)){
			return;
		}
		
	}

	private void initView() {
		spaceView = findViewById(R.id.aty_style_space);
		mListView = (PXListView) findViewById(R.id.aty_style_listview);
		mListView.setCacheColorHint(0);
		mListView.setScrollbarFadingEnabled(true);
		// Both pull gestures are off; each query fills the list once, with no paging.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		
		im_share = findViewById(R.id.im_share);
		im_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share action runs only after QuerySpecialTask has built mController.
				if(mController !=null){
					mController.a(AtySpecialDetail.this, false);
				}
				
			}
		});
		
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AtySpecialDetail.this.finish();
				
			}
		});

			
	}

	/**
	 * Fetches one special by id. doInBackground returns either the response string or the caught
	 * exception, and onPostExecute branches on its type.
	 */
	private class QuerySpecialTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Object result;

			try {
				result = SpecialService.getInstance().queryStylesBySpecialId(
						params[0]);
			} catch (RemoteAccessException e) {
				result = e;
			} catch (MySignatureException e) {
				result = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Object object) {
			if (null != initDialog) {
				initDialog.dismiss();
			}
			if (object instanceof String) {
				// 处理Json 数据格式
				String json = (String) object;
				// An empty body shows the home_tab_fenlei_more_null message and leaves the list as
				// it was.
				if (StringUtil.isEmpty(json))
					ToastUtil.show(AtySpecialDetail.this, getResources()
							.getString(R.string.home_tab_fenlei_more_null));
				else
					try {
						// Expects an object with "image", "description" and a "styles" array. A
						// missing key gives an empty string or a null array rather than an
						// exception, because optString and optJSONArray are used.
						JSONObject obj = new JSONObject(json);
						String img = obj.optString("image");
						String desc = obj.optString("description");
						
						// The share controller is built before the styles are checked, so sharing
						// is set up even when the special has no styles.
						mController = ShareUtils.init(getApplicationContext(),obj,img);
						JSONArray array = obj.optJSONArray("styles");
						// With no styles, no adapter is set and no banner is added.
						if (array != null && array.length() > 0) {
							styleVoList = new ArrayList<StyleVo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject styleJson = array.optJSONObject(i);
								if (styleJson != null) {
									StyleVo styleVo = new StyleVo(styleJson);
									styleVoList.add(styleVo);
								}
							}
							
							// The banner is added only when the response has an image and the list
							// holds at most one header. If one header is already present, the
							// banner brings the count to two, so a later result skips it.
							if(mListView.getHeaderViewsCount()<=1 && !StringUtil.isEmpty(img))
							{
								View head = getLayoutInflater().inflate(R.layout.dudu_aty_style_header, mListView, false);
								ImageView imageView = (ImageView) head.findViewById(R.id.dudu_aty_style_special_img);
								String imgUrl = MyApplication.BASE_IMAGE_URL+img;
								MyApplication.imageLoader.displayImage(imgUrl, imageView,
										MyApplication.imageOptions,
										MyApplication.animateFirstListener);
								
								TextView descTV = (TextView) head.findViewById(R.id.dudu_aty_style_special_tv);
								if(!StringUtil.isEmpty(desc)){
									descTV.setText(desc);
								}
								mListView.addHeaderView(head);
								// The spacer is hidden only when the banner is added; otherwise it
								// keeps its layout visibility.
								spaceView.setVisibility(View.GONE);
							}
							
							
							// A fresh adapter replaces any earlier one each time results arrive.
							myAdapter = new StylePXAdapter(
									AtySpecialDetail.this, styleVoList);
							myAdapter.notifyDataSetChanged();
							mListView.setAdapter(myAdapter);
						}
					} catch (JSONException e) {
						ToastUtil.show(AtySpecialDetail.this,
								getResources().getString(R.string.dataerror));
					}
			} else if (object instanceof RemoteAccessException) {
				ToastUtil.show(AtySpecialDetail.this, getResources().getString(
						R.string.networkerror));
			} else if (object instanceof MySignatureException) {
				User.jumpToLogin(AtySpecialDetail.this);
			} else if (object instanceof JSONException) {
				ToastUtil.show(AtySpecialDetail.this,
						getResources().getString(R.string.dataerror));
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtySpecialDetail.this);
			initDialog.show();
		}

	}

	/**
	 * Fetches the styles of a category; it builds no banner and no share controller, so the share
	 * button stays inert on this path.
	 */
	private class QueryClassficationTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			Object result;

			try {
				// Returns straight away on success; the trailing return only carries a caught
				// exception.
				result = StyleService.getInstance().queryStylesByCategoryId(params[0]);
				return result ;
			} catch (RemoteAccessException e) {
				result = e;
			} catch (MySignatureException e) {
				result = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Object object) {
			if (null != initDialog) {
				initDialog.dismiss();
			}
			if (object instanceof String) {
				// 处理Json 数据格式
				String json = (String) object;
				if (StringUtil.isEmpty(json))
					ToastUtil.show(AtySpecialDetail.this, getResources()
							.getString(R.string.home_tab_fenlei_more_null));
				else
					try {
						// Unlike the special query, this response must be a top-level JSON array;
						// an object body ends in the dataerror toast.
						JSONArray array = new JSONArray(json);
						if (array != null && array.length() > 0) {
							styleVoList = new ArrayList<StyleVo>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject styleJson = array.optJSONObject(i);
								if (styleJson != null) {
									StyleVo styleVo = new StyleVo(styleJson);
									styleVoList.add(styleVo);
								}
							}
							myAdapter = new StylePXAdapter(
									AtySpecialDetail.this, styleVoList);
							myAdapter.notifyDataSetChanged();
							mListView.setAdapter(myAdapter);
						}
					} catch (JSONException e) {
						ToastUtil.show(AtySpecialDetail.this,
								getResources().getString(R.string.dataerror));
					}
			} else if (object instanceof RemoteAccessException) {
				ToastUtil.show(AtySpecialDetail.this, getResources().getString(
						R.string.networkerror));
			} else if (object instanceof MySignatureException) {
				User.jumpToLogin(AtySpecialDetail.this);
			} else if (object instanceof JSONException) {
				ToastUtil.show(AtySpecialDetail.this,
						getResources().getString(R.string.dataerror));
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtySpecialDetail.this);
			initDialog.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result is forwarded only after a special has loaded and built mController. Both
		// mController and the object m.a returns for requestCode, when that object is non-null,
		// receive the call.
		if(mController !=null){
			mController.a();
			d ssoHandler = m
				.a(requestCode);
			if (ssoHandler != null) {
				ssoHandler.a(requestCode, resultCode, data);
			}
		}
	}

}
