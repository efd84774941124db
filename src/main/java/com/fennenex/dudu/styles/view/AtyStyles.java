/*
 * Displays one list of styles whose source depends on how the screen was opened: a URI carrying a
 * special or category id, or an extras flag selecting a category, the hot or new listing, a
 * special, or the user's favourites. dealWithFrom starts at most one background task at launch,
 * but favourites are loaded by onResume instead, so they reload on every return to the screen.
 * Each task returns either its data or the caught exception as a plain Object, and its
 * onPostExecute dispatches on the runtime type. Data fills a new StyleAdapter, a network error
 * shows a toast, and a signature error sends the user to login. All tasks share the inherited
 * initDialog field for their progress dialog.
 */
package com.fennenex.dudu.styles.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.StyleAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.special.service.SpecialService;
import com.fennenex.dudu.styles.service.StyleService;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.FavouriteService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发型列表页面
 * 
 */
public class AtyStyles extends AtyMyActivity {

	/**
	 * This is the launch source read from the "flagFrom" extra; it stays 0 when the extra is
	 * absent, and 5 means favourites, which onResume handles.
	 */
	private int flagFrom;

	private TextView dataNullTv;

	private ListView mListView;

	private View spaceView;

	/** 发型列表 */
	private ArrayList<StyleVo> styleVoList;

	/** 发型AdapterList的Adapter. */
	private StyleAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_styles, false);
		registerBackEvent();

		initView();

		dealWithFrom();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Because this check runs on every resume rather than once in onCreate, each return to the
		// screen fetches the favourites again.
		if (flagFrom == 5) {
			// 我的收藏
			setTitle(getResources().getString(R.string.home_tab_wode_myfavourite));

			// 设置列表为空时显示的视图
			RelativeLayout mReLayoutEmpty = (RelativeLayout) this.findViewById(R.id.aty_style_listview_empty);
			mListView.setEmptyView(mReLayoutEmpty);

			// A dialog still open from an earlier task is closed first, because onPreExecute
			// overwrites initDialog and the old dialog could then no longer be dismissed.
			if (initDialog != null) {
				initDialog.dismiss();
			}
			new QueryFavouriteTask().execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * 初始化控件.
	 */
	private void initView() {
		spaceView = findViewById(R.id.aty_style_space);
		dataNullTv = (TextView) findViewById(R.id.empty_view_tv1);
		mListView = (ListView) findViewById(R.id.aty_style_listview);
		// Improved scrolling performance when the list's background is of a certain color：
		// set a cacheColorHint, which will enable the list in question to apply the color
		// value defined here when scrolling no longer happens.cache默认为透明
		mListView.setCacheColorHint(0);

		mListView.setScrollbarFadingEnabled(true);
	}

	/**
	 * 根据启动来源加载数据.
	 */
	private void dealWithFrom() {
		Intent intent = getIntent();
		//如果是通过URI scheme 跳转
		if(intent.getData()!=null){
			String special_id = intent.getData().getQueryParameter("special_id");
			//城市暂时不用
			String cityCode = intent.getData().getQueryParameter("city");
			String special_name = intent.getData().getQueryParameter("name");
			
			String category_id = intent.getData().getQueryParameter("category_id");
			// special_id takes priority over category_id; if the URI holds neither, control falls
			// through to the extras check below.
			if(!TextUtils.isEmpty(special_id)){
				new QuerySpecialTask().execute(special_id);
				setTitle(special_name);
				return;
			}else if(!TextUtils.isEmpty(category_id)){
				new QueryClassficationTask().execute(category_id);
				if (!StringUtil.isEmpty(special_name)) {
					setTitle(special_name);
				}
				return;
			}
		}
		// With no flag, nothing is loaded and the list stays empty.
		if (intent == null || intent.getExtras() == null || intent.getExtras().getInt("flagFrom", 0) == 0) {

		} else {
			flagFrom = intent.getExtras().getInt("flagFrom");
			switch (flagFrom) {
			case 1:
				// 分类一二级列表
				if (intent.getExtras().getSerializable("myCategoryId") != null) {
					String categoryId = intent.getExtras().getString("myCategoryId");
					new QueryClassficationTask().execute(categoryId);
					String categoryName = intent.getExtras().getString("myCategoryName");
					if (!StringUtil.isEmpty(categoryName)) {
						setTitle(categoryName);
					}
				}
				break;
			case 2:
				// 推荐：热门发型
				setTitle(getResources().getString(R.string.home_tab_jingxuan_remen));
				// "hot" and "new" are passed as the type argument of queryStylesByType.
				new QueryStylesDataTask().execute("hot");
				break;
			case 3:
				// 推荐：最新发型
				setTitle(getResources().getString(R.string.home_tab_jingxuan_xinpin));
				new QueryStylesDataTask().execute("new");
				break;
			case 4:
				// 专场详情列表
				if (intent.getExtras().getSerializable("myCategoryId") != null) {
					String specialId = intent.getExtras().getString("myCategoryId");
					new QuerySpecialTask().execute(specialId);
					String specialName = intent.getExtras().getString("myCategoryName");
					if (!StringUtil.isEmpty(specialName)) {
						setTitle(specialName);
					}
				}
				break;
			// 收藏列表在onResume中处理
			default:
				break;
			}
		}

	}

	/**
	 * 查询分类发型数据.
	 * 
	 */
	private class QueryClassficationTask extends AsyncTask<String, Object, Object> {

		/**
		 * Runs off the main thread and returns the raw JSON string; the two caught exceptions are
		 * returned instead of thrown, so that onPostExecute can tell them apart.
		 */
		@Override
		protected Object doInBackground(String... params) {

			try {
				return StyleService.getInstance().queryStylesByCategoryId(params[0]);
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			}

		}

		@Override
		protected void onPostExecute(Object result) {

			if (initDialog != null) {
				initDialog.dismiss();
			}

			// A String means success, and the JSON array is parsed here on the main thread.
			if (result instanceof String) {

				String json = (String) result;

				if (StringUtil.isEmpty(json)) {
					ToastUtil.show(AtyStyles.this, getResources().getString(R.string.home_tab_fenlei_more_null));
					return;
				}


				try {
					JSONArray dataArray = new JSONArray(json);
					// An empty array leaves the current adapter untouched, so the list keeps
					// whatever it showed before.
					if (dataArray.length() > 0) {
						styleVoList = new ArrayList<StyleVo>();

						for (int i = 0; i < dataArray.length(); i++) {
							// optJSONObject returns null for entries that are not objects, and
							// those entries are skipped.
							JSONObject jsonObj = dataArray.optJSONObject(i);
							if (jsonObj != null) {
								StyleVo styleVo = new StyleVo(jsonObj);
								styleVoList.add(styleVo);
							}
						}

						// A new adapter over a new list replaces any earlier one.
						myAdapter = new StyleAdapter(AtyStyles.this, styleVoList);

						myAdapter.notifyDataSetChanged();
						mListView.setAdapter(myAdapter);
					}

				} catch (JSONException e) {
					ToastUtil.show(AtyStyles.this, getResources().getString(R.string.dataerror));
				}

			} else if (result instanceof RemoteAccessException) {
				ToastUtil.show(AtyStyles.this, getResources().getString(R.string.networkerror));

			} else if (result instanceof MySignatureException) {
				User.jumpToLogin(AtyStyles.this);
			} else if (result instanceof JSONException) {
				ToastUtil.show(AtyStyles.this, getResources().getString(R.string.dataerror));
			}

		}

		@Override
		protected void onPreExecute() {
			// The dialog is stored in the shared field so that onPostExecute can dismiss it.
			initDialog = WaitDialog.getProgressDialog(AtyStyles.this);
			initDialog.show();
		}

	}

	/**
	 * 查询发型数据.
	 * 
	 */
	private class QueryStylesDataTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Unlike the category task, this one parses in the background, so JSON errors arrive
			// in onPostExecute as a returned JSONException.
			try {

				ArrayList<StyleVo> specialArrayList = new ArrayList<StyleVo>();

				String jsonString = SpecialService.getInstance().queryStylesByType(params[0]);

				// An empty response becomes an empty list, which onPostExecute treats as nothing
				// to show.
				if (StringUtil.isEmpty(jsonString)) {
					return specialArrayList;
				}
				JSONObject jsonobj = new JSONObject(jsonString);

				// The response is an object whose "styles" array holds the items; a missing key
				// gives null and therefore an empty list.
				JSONArray dataArray = jsonobj.optJSONArray("styles");
				if (dataArray != null && dataArray.length() > 0) {

					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jsonObj = dataArray.optJSONObject(i);
						if (jsonObj != null) {
							StyleVo styleVo = new StyleVo(jsonObj);
							specialArrayList.add(styleVo);
						}
					}
				}
				return specialArrayList;
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			} catch (JSONException e) {
				return e;
			}

		}

		@Override
		protected void onPostExecute(Object result) {

			if (initDialog != null) {
				initDialog.dismiss();
			}

			// On success doInBackground always returns an ArrayList, which may be empty.
			if (result instanceof ArrayList) {

				styleVoList = (ArrayList<StyleVo>) result;
				if (styleVoList != null && styleVoList.size() > 0) {
					myAdapter = new StyleAdapter(AtyStyles.this, styleVoList);

					myAdapter.notifyDataSetChanged();
					mListView.setAdapter(myAdapter);

				}

			} else if (result instanceof RemoteAccessException) {
				ToastUtil.show(AtyStyles.this, getResources().getString(R.string.networkerror));

			} else if (result instanceof MySignatureException) {
				User.jumpToLogin(AtyStyles.this);
			} else if (result instanceof JSONException) {
				ToastUtil.show(AtyStyles.this, getResources().getString(R.string.dataerror));
			}

		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyStyles.this);
			initDialog.show();
		}

	}

	/**
	 * 查询发型专题列表数据.
	 * 
	 */
	private class QuerySpecialTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {

			try {
				// Returns the raw special JSON, which onPostExecute parses on the main thread.
				return SpecialService.getInstance().queryStylesBySpecialId(params[0]);
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			}

		}

		@Override
		protected void onPostExecute(Object result) {

			if (initDialog != null) {
				initDialog.dismiss();
			}

			if (result instanceof String) {

				String json = (String) result;

				if (StringUtil.isEmpty(json)) {
					ToastUtil.show(AtyStyles.this, getResources().getString(R.string.home_tab_fenlei_more_null));
					return;
				}

				try {
					JSONObject jsonobj = new JSONObject(json);

					// optString returns an empty string for a missing key, so a special without an
					// image gets no header.
					String specialImg = jsonobj.optString("image");
					String specialDes = jsonobj.optString("description");
					JSONArray dataArray = jsonobj.optJSONArray("styles");

					if (dataArray != null && dataArray.length() > 0) {

						styleVoList = new ArrayList<StyleVo>();

						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject jsonObj = dataArray.optJSONObject(i);
							if (jsonObj != null) {
								StyleVo styleVo = new StyleVo(jsonObj);
								styleVoList.add(styleVo);
							}
						}

						// 添加header view 专场的图片
						if (mListView.getHeaderViewsCount() <= 0 && !StringUtil.isEmpty(specialImg)) {
							View headView = AtyStyles.this.getLayoutInflater().inflate(R.layout.dudu_aty_style_header,
									mListView, false);

							ImageView specialIv = (ImageView) headView.findViewById(R.id.dudu_aty_style_special_img);
							// The image field is a relative path appended to the image base URL,
							// so "a.jpg" becomes BASE_IMAGE_URL + "a.jpg".
							String styleImgString = MyApplication.BASE_IMAGE_URL + specialImg;
							MyApplication.imageLoader.displayImage(styleImgString, specialIv, MyApplication.imageOptions,
									MyApplication.animateFirstListener);

							TextView specialTv = (TextView) headView.findViewById(R.id.dudu_aty_style_special_tv);
							if (!StringUtil.isEmpty(specialDes)) {
								specialTv.setText(specialDes);
							}

							mListView.addHeaderView(headView);
							spaceView.setVisibility(View.GONE);
						}

						myAdapter = new StyleAdapter(AtyStyles.this, styleVoList);

						myAdapter.notifyDataSetChanged();
						mListView.setAdapter(myAdapter);
					}

				} catch (JSONException e) {
					ToastUtil.show(AtyStyles.this, getResources().getString(R.string.dataerror));
				}

			} else if (result instanceof RemoteAccessException) {
				ToastUtil.show(AtyStyles.this, getResources().getString(R.string.networkerror));

			} else if (result instanceof MySignatureException) {
				User.jumpToLogin(AtyStyles.this);
			} else if (result instanceof JSONException) {
				ToastUtil.show(AtyStyles.this, getResources().getString(R.string.dataerror));
			}

		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyStyles.this);
			initDialog.show();
		}

	}

	/**
	 * 查询我的收藏数据.
	 * 
	 */
	private class QueryFavouriteTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {

				ArrayList<StyleVo> specialArrayList = new ArrayList<StyleVo>();

				// Favourites come back as a top-level JSON array, not wrapped in an object.
				String jsonString = FavouriteService.getInstance().queryFav();

				if (StringUtil.isEmpty(jsonString)) {
					return specialArrayList;
				}
				JSONArray dataArray = new JSONArray(jsonString);

				if (dataArray.length() > 0) {

					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject jsonObj = dataArray.optJSONObject(i);
						if (jsonObj != null) {
							StyleVo styleVo = new StyleVo(jsonObj);
							specialArrayList.add(styleVo);
						}
					}
					return specialArrayList;
				}
				return specialArrayList;
			} catch (RemoteAccessException e) {
				return e;
			} catch (MySignatureException e) {
				return e;
			} catch (JSONException e) {
				return e;
			}

		}

		@Override
		protected void onPostExecute(Object result) {

			if (initDialog != null) {
				initDialog.dismiss();
			}

			if (result instanceof ArrayList) {

				styleVoList = (ArrayList<StyleVo>) result;
				// An empty result sets a null adapter, so the empty view set in onResume appears,
				// and the hint text is shown as well.
				if (styleVoList != null && styleVoList.size() > 0) {
					// 有数据，先将提示语隐藏
					dataNullTv.setVisibility(View.GONE);
					myAdapter = new StyleAdapter(AtyStyles.this, styleVoList);

					myAdapter.notifyDataSetChanged();
					mListView.setAdapter(myAdapter);

				} else {
					mListView.setAdapter(null);
					dataNullTv.setVisibility(View.VISIBLE);
				}

			} else if (result instanceof RemoteAccessException) {
				// On failure the hint is shown, but any previous adapter is kept.
				dataNullTv.setVisibility(View.VISIBLE);
				ToastUtil.show(AtyStyles.this, getResources().getString(R.string.networkerror));

			} else if (result instanceof MySignatureException) {
				// No hint is shown here; the screen only opens the login page.
				User.jumpToLogin(AtyStyles.this);
			} else if (result instanceof JSONException) {
				dataNullTv.setVisibility(View.VISIBLE);
				ToastUtil.show(AtyStyles.this, getResources().getString(R.string.dataerror));
			}

		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyStyles.this);
			initDialog.show();
		}

	}

}
