/*
 * Lists the specials as image rows under the home_tab_fenlei title. On create it finds the list
 * view, hides the title's left button and starts UpdateDataTask. That task shows a wait dialog and
 * fetches and parses the specials off the main thread. It then either fills the list through
 * MyAdapter or reacts to the failure. Tapping a row opens AtySpecialDetail with that special's id
 * and name.
 */
package com.fennenex.dudu.special.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.special.model.SpecialVo;
import com.fennenex.dudu.special.service.SpecialService;
import com.fennenex.dudu.user.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtySpecial extends AtyMyActivity{
	/**
	 * Shared with UpdateDataTask: it is created in onPreExecute and dismissed in onPostExecute.
	 */
	private Dialog initDialog ;
	private MyAdapter mAdapter;
	private ListView mListView ;
	private ArrayList<SpecialVo> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.dudu_aty_special,false);
		initView();
		setTitle(getString(R.string.home_tab_fenlei));
		// The task runs once per creation; nothing here retries it after a failure.
		new UpdateDataTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initView() {
		TextView emptyView = (TextView) findViewById(R.id.aty_special_style_listview_empty);
		mListView = (ListView) findViewById(R.id.dudu_aty_special_listview);
		mListView.setSelector(R.color.transparent);
		mListView.setCacheColorHint(0);
		mListView.setScrollbarFadingEnabled(true);
		// While no adapter is set, or the adapter is empty, the list shows this text view instead.
		mListView.setEmptyView(emptyView);
		
		findViewById(R.id.title_left_btn).setVisibility(View.GONE);
		
	}
	

	class MyAdapter extends BaseAdapter{
		List<SpecialVo> myList;
		private LayoutInflater mInflater;

		public MyAdapter(Context context,ArrayList<SpecialVo> list){
			this.mInflater = LayoutInflater.from(context);
			this.myList = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return (myList == null) ? 0: myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// A recycled row reuses the holder stored in its tag; only new rows are inflated and
			// have their views looked up.
			if(null == convertView ){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dudu_aty_special_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.dudu_aty_special_item_img);
				holder.item = (RelativeLayout) convertView.findViewById(R.id.dudu_aty_special_item);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(myList != null && myList.size()>0){
				SpecialVo cv = myList.get(position);
				// A null item or an empty image name still passes this ImageView to the loader,
				// with a null URL, rather than leaving the recycled row untouched.
				if(cv != null && !StringUtil.isEmpty(cv.getImage())){
					// The stored image path is appended to the base image URL; e.g. "x/1.jpg"
					// becomes BASE_IMAGE_URL + "x/1.jpg".
					String imgUrl = MyApplication.BASE_IMAGE_URL+cv.getImage();
					MyApplication.imageLoader.displayImage(imgUrl, holder.img,
							MyApplication.imageOptions,
							MyApplication.animateFirstListener);
				}else{
					MyApplication.imageLoader.displayImage(null, holder.img,
							MyApplication.imageOptions,
							MyApplication.animateFirstListener);
				}
			}
			
			// The listener is replaced on every bind, so a recycled row opens the special now at
			// its position, read from myList at tap time.
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(AtySpecial.this, AtySpecialDetail.class);
					// AtySpecialDetail falls back to these two extras when its launch URI selects
					// neither a special nor a category.
					intent.putExtra("myCategoryId", myList.get(position).getId());
					intent.putExtra("myCategoryName", myList.get(position).getName());
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the row's image view and clickable container so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public ImageView img;
		private RelativeLayout item;
	}

	/**
	 * Runs the list query off the main thread and returns either the parsed list or the caught
	 * exception as a plain Object, which onPostExecute sorts by type.
	 */
	private class UpdateDataTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Object result ;
			try {
				ArrayList<SpecialVo>  list = new ArrayList<SpecialVo>();
				// result points at the list from the start, so an empty body, or a missing or
				// empty "data" array, yields an empty list rather than an error.
				result = list;
				String jsonStr = SpecialService.getInstance().queryAllSpecials();
				if(!StringUtil.isEmpty(jsonStr)){
					JSONObject allJson = new JSONObject(jsonStr);
					JSONArray array = allJson.optJSONArray("data");
					if(array != null && array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							if(json != null){
								list.add(new SpecialVo(json));
							}
						}
					}else{
						return list;
					}
				}
				
			} catch (RemoteAccessException e) {
				result = e;
			} catch (MySignatureException e) {
				result = e;
			} catch (JSONException e) {
				result = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object object) {
			if(null != initDialog){
				initDialog.dismiss();
			}
			// An empty list leaves the adapter unset, so the empty view stays visible.
			if(object instanceof ArrayList){
				list = (ArrayList<SpecialVo>) object;
				if (list != null && list.size() > 0) {
					mAdapter = new MyAdapter(AtySpecial.this, list);
					mListView.setAdapter(mAdapter);
				}
			}else if(object instanceof RemoteAccessException){
				ToastUtil.show(AtySpecial.this, getResources()
						.getString(R.string.networkerror));
			}else if(object instanceof MySignatureException){
				// A signature failure sends the user to log in instead of showing a message.
				User.jumpToLogin(AtySpecial.this);
			}else if(object instanceof JSONException){
				ToastUtil.show(AtySpecial.this, getResources()
						.getString(R.string.dataerror));
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtySpecial.this);
			initDialog.show();
		}

	}

}
