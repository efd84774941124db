/*
 * Shows a selectable list of cities and returns the chosen one to the caller. Cities come from the
 * launching intent's "cityList" extra, or otherwise are fetched off the main thread by
 * UpdateCityTask, which parses the "cities" JSON array. dealWithCityList flattens them into one
 * row list, where each row is a map holding a CityVo under "itemTitle", plus a parallel list of
 * header rows. GroupListAdapter checks whether a row is in that header list to pick its layout and
 * to block clicks on it. Tapping a city that has both a name and a number returns both with
 * RESULT_OK and finishes.
 */
package com.fennenex.dudu.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.home.model.CityVo;
import com.fennenex.dudu.home.service.AppConfigService;
import com.fennenex.dudu.user.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class AtyCityList extends AtyMyActivity {
	private ListView mListView;
	/**
	 * mListObject holds every row in display order; mListTag holds only the header rows, and those
	 * same map instances also appear in mListObject.
	 */
	List<Map<String,CityVo>> mListObject = null;
	private ArrayList<CityVo> cvList;
	private List<Map<String,CityVo>> mListTag = null;
	/**
	 * Filled by the item click listener just before they are put into the result intent.
	 */
	String cityName,cityCodeNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_choose_city, false);
		setTitle(getResources().getString(R.string.choose_city_title));
		registerBackEvent();
		initView();
		Intent mIntent = getIntent();
		// A list passed in by the caller skips the network query entirely.
		if(mIntent.getExtras()!=null&&mIntent.getExtras().get("cityList")!=null){
			cvList = (ArrayList<CityVo>)mIntent.getExtras().get("cityList");
			showDisplayCitys(cvList);
		}else{
			new UpdateCityTask().execute();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Row order is: an optional located-city header and row, then the hot-city header, then every
	 * city. For example, with cities [A, B] and a located name matching B, the rows are [located
	 * header, B, hot header, A, B], so B is listed twice. The two add(0, …) calls insert the city
	 * first and then the header, which pushes the city to index 1.
	 */
	private void dealWithCityList(ArrayList<CityVo> arrayList) {//整理城市列表
		
		mListTag = new ArrayList<Map<String, CityVo>>();
		mListObject = new ArrayList<Map<String, CityVo>>();
		
		//添加热门城市
		Map<String,CityVo> map = new HashMap<String,CityVo>();
		CityVo vo = new CityVo();
		vo.setCityTag(this.getResources().getString(R.string.choose_city_hot_city));
		map.put("itemTitle", vo);
		mListTag.add(map);
		mListObject.add(map);
		for(int i=0;i<arrayList.size();i++){
			Map<String,CityVo> mMap = new HashMap<String,CityVo>();
			mMap.put("itemTitle", arrayList.get(i));
			mListObject.add(mMap);
		}
		
		// Matches ignoring case, either the bare city name or the name followed by the city suffix
		// string resource.
		if(!StringUtil.isEmpty(MyApplication.CITY_NAME_LOCATED)){
			boolean isExist = false;
			for(int i=0;i<arrayList.size();i++){
				CityVo cv = arrayList.get(i);
				if(MyApplication.CITY_NAME_LOCATED.equalsIgnoreCase(cv.getCityName())
						||MyApplication.CITY_NAME_LOCATED.equalsIgnoreCase((cv.getCityName()+this.getResources().getString(R.string.city)))
						){
					Map<String,CityVo> mMap = new HashMap<String,CityVo>();
					mMap.put("itemTitle", cv);
					mListObject.add(0,mMap);
					
					Map<String,CityVo> mapLocateCityTag = new HashMap<String,CityVo>();
					CityVo vo2 = new CityVo();
					vo2.setCityTag(this.getResources().getString(R.string.choose_city_located_city));
					mapLocateCityTag.put("itemTitle", vo2);
					mListTag.add(0,mapLocateCityTag);
					mListObject.add(0,mapLocateCityTag);
					isExist = true;
					break;
				}
			}
			// When no loaded city matches, a row is built from the located name and a description
			// string only, with no city number set on it.
			if(!isExist){//未找到，就添加一个
				Map<String,CityVo> mMap = new HashMap<String,CityVo>();
				CityVo cv = new CityVo();
				cv.setCityName(MyApplication.CITY_NAME_LOCATED);
				cv.setCityDesc(this.getResources().getString(R.string.choose_city_listview_city_to_open));
				mMap.put("itemTitle", cv);
				mListObject.add(0,mMap);
				
				Map<String,CityVo> mapLocateCityTag = new HashMap<String,CityVo>();
				CityVo vo2 = new CityVo();
				vo2.setCityTag(this.getResources().getString(R.string.choose_city_located_city));
				mapLocateCityTag.put("itemTitle", vo2);
				mListTag.add(0,mapLocateCityTag);
				mListObject.add(0,mapLocateCityTag);
			}
		}
	}

	private void initView() {
		mListView=(ListView)findViewById(R.id.dudu_aty_choose_city_listview);
		mListView.setSelector(R.color.transparent);
		// A zero cache hint keeps the list background from being drawn in a solid colour while
		// scrolling.
		mListView.setCacheColorHint(0);
	}
	
	private class ViewHolderTitle{
		public TextView title;
	}
	
	private class ViewHolderCity{
		public TextView cityName;
	}
	
	/**
	 * Header rows and city rows share one list; a row is treated as a header only when
	 * listTag.contains finds it, which compares maps with Map.equals.
	 */
	private class GroupListAdapter extends ArrayAdapter<Map<String, CityVo>> {

	
		private Map<String, CityVo> mCityVoMap;

		private List<Map<String, CityVo>> listTag = null;

		private List<Map<String, CityVo>> listObject = null;

		private final int TYPE_TITLE = 0;
		private final int TYPE_ITEM = 1;
		private LayoutInflater mInflater;

		public GroupListAdapter(Context context,
				List<Map<String, CityVo>> listObject,List<Map<String, CityVo>> listTag) {
			super(context, 0, listObject);
			
			this.listObject = listObject;
			this.listTag = listTag;

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows report as disabled, so the ListView does not deliver clicks on them.
			if (listTag.contains(listObject.get(position))) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			// Writes the shared mCityVoMap field as a side effect; getView sets the same field
			// itself right before calling this.
			mCityVoMap = listObject.get(position);
			if (listTag.contains(mCityVoMap)) {
				return TYPE_TITLE;
			} else {
				return TYPE_ITEM;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Declaring two types makes the ListView recycle a convertView only into a row of the
			// same type, so the tag cast in getView matches its holder class.
			return 2;
		}

		@Override
		public int getCount() {
			return listObject == null ? 0 : listObject.size();
		}

		@Override
		public Map<String, CityVo> getItem(int position) {
			return listObject.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderCity holderCity = null;
			ViewHolderTitle holderTitle = null;
			mCityVoMap = getItem(position);
			int type = getItemViewType(position);
			
			// A fresh view gets its holder stored as its tag, so later recycling can skip
			// findViewById.
			if (convertView == null) {
				switch (type) {
				case TYPE_TITLE:
					holderTitle = new ViewHolderTitle();
					convertView = mInflater.inflate(R.layout.dudu_aty_choose_city_item_title, null);
					holderTitle.title = (TextView) convertView.findViewById(R.id.dudu_aty_choose_city_item_title_tv);
					convertView.setTag(holderTitle);
					break;
				case TYPE_ITEM:
					holderCity = new ViewHolderCity();
					convertView = mInflater.inflate(R.layout.dudu_aty_choose_city_item_content, null);
					holderCity.cityName =(TextView) convertView.findViewById(R.id.dudu_aty_choose_city_item_city_name);
					convertView.setTag(holderCity);
					break;
				}
			} else {
				switch (type) {
				case TYPE_TITLE:
					holderTitle = (ViewHolderTitle) convertView.getTag();
					break;
				case TYPE_ITEM:
					holderCity = (ViewHolderCity) convertView.getTag();
					break;
				}
			}
			
			switch (type) {
			case TYPE_TITLE:
				// Text is only set when the value is non-empty, so a recycled view otherwise keeps
				// the text from its previous row.
				if (!StringUtil.isEmpty(mCityVoMap.get("itemTitle").getCityTag())) {
					holderTitle.title.setText(mCityVoMap.get("itemTitle").getCityTag());
				}
				break;
			case TYPE_ITEM:
				if (!StringUtil.isEmpty(mCityVoMap.get("itemTitle").getCityName())) {
					holderCity.cityName.setText(mCityVoMap.get("itemTitle").getCityName());
				}
				break;
			}
			return convertView;
		}
	}
	
	/**
	 * doInBackground returns either the parsed list or the caught exception object, and
	 * onPostExecute picks its reaction by checking the runtime type.
	 */
	private class UpdateCityTask extends AsyncTask<String, Object, Object> {
		private Dialog initCityDialog;
		@Override
		protected Object doInBackground(String... params) {
			Object obj = null;
			try{
				ArrayList<CityVo> cvList = new ArrayList<CityVo>();
				// The list is assigned before the query runs, so an empty result or a missing
				// "cities" array still yields an empty list rather than null.
				obj = cvList;
				String result = AppConfigService.getInstance().queryAppConfig();
				try{
					if(!StringUtil.isEmpty(result)){
						JSONObject json = new JSONObject(result);
						JSONArray ja = json.optJSONArray("cities");
						if(ja!=null&&ja.length()>0){
							for(int i=0;i<ja.length();i++){
								JSONObject obj2 = ja.optJSONObject(i);
								if(obj2!=null){
									CityVo cv = new CityVo(obj2);
									cvList.add(cv);
								}
							}
						}
					}
				}catch(JSONException e){
					// A parse failure partway through discards any cities already added and
					// reports a data error instead.
					obj = e;
				}
			}catch(RemoteAccessException e){
				obj = e;
			}catch(MySignatureException e){
				obj = e;
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The dialog is only dismissed while the activity is not finishing.
			if(initCityDialog!=null&&initCityDialog.isShowing()&&!AtyCityList.this.isFinishing()){
				initCityDialog.dismiss();
				initCityDialog = null;
			}
			// An empty list is still displayed and shows just the hot-city header and the footer.
			if(result instanceof ArrayList<?>){
				cvList = (ArrayList<CityVo>)result;
				showDisplayCitys(cvList);
			}else if(result instanceof RemoteAccessException){
				ToastUtil.show(AtyCityList.this, getResources().getString(R.string.networkerror));
			}else if(result instanceof MySignatureException){
				// A signature failure sends the user to login rather than showing a toast.
				User.jumpToLogin(AtyCityList.this);
			}else if(result instanceof JSONException){
				ToastUtil.show(AtyCityList.this, getResources().getString(R.string.dataerror));
			}
		}

		@Override
		protected void onPreExecute() {
			initCityDialog = WaitDialog.getProgressDialog(AtyCityList.this);
			initCityDialog.show();
		}
	}
	
	private void showDisplayCitys(ArrayList<CityVo> cvList){
		if(cvList!=null){
			dealWithCityList(cvList);
			GroupListAdapter mGroupListAdapter = new GroupListAdapter(AtyCityList.this,mListObject,mListTag);
			mListView.setAdapter(mGroupListAdapter);
			mListView.setVisibility(View.VISIBLE);
			// The check keeps the footer from being added again if the list is shown a second
			// time.
			if(mListView.getFooterViewsCount()<=0){
				View view = this.getLayoutInflater().inflate(R.layout.dudu_aty_choose_city_item_footer, mListView,false);
				mListView.addFooterView(view);
			}
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Positions at or past the row count belong to the footer and are ignored.
					if (position < mListObject.size()) {
						CityVo cityVo = mListObject.get(position).get("itemTitle");
						
						cityName = (!StringUtil.isEmpty(cityVo.getCityName())?cityVo.getCityName():"");
						cityCodeNo = (!StringUtil.isEmpty(cityVo.getCityNo())?cityVo.getCityNo():"");
						
						// Both name and number are required, so rows without a number, such as a
						// located city that was not found, only show a toast.
						if (StringUtil.isEmpty(cityName)||StringUtil.isEmpty(cityCodeNo)) {
							ToastUtil.showShort(AtyCityList.this,getResources().getString(R.string.choose_address_null_info));
						} else {
							Intent intent = new Intent();
							intent.putExtra("cityName",cityName);
							intent.putExtra("cityCodeNo", cityCodeNo);
							intent.putExtra("cityDesc", cityVo.getCityDesc());
							intent.putExtra("cityDescFields", cityVo.getCityDescFields());
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			});
		}
	}
}
