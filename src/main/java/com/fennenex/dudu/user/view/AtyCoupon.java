/*
 * Lists coupons and lets the user enter a code, in one of two modes chosen by the requestCode
 * extra. Above 0, the screen picks a coupon for an order. It edits the static AtyOrder.couponList
 * in place, holding its head apart in firstCoupon and putting it back on finish, and returns the
 * choice through setResult. Otherwise it loads the user's coupons into list with UpdateDataTask
 * and binds new codes with AddCouponTask. Each task hands back either data or a caught exception,
 * and onPostExecute sorts that by type on the UI thread.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.order.view.AtyOrder;
import com.fennenex.dudu.user.model.CouponVo;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.CouponService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyCoupon extends AtyMyActivity {
	ListView mListView;
	EditText verifycodeEt;
	MyAdapter mAdapter;
	PopupWindow popupWindow;

	/**
	 * Rows of browse mode. UpdateDataTask swaps in a new list, and AddCouponTask inserts at its
	 * head. In pick mode the adapter uses AtyOrder.couponList instead.
	 */
	ArrayList<CouponVo> list = new ArrayList<CouponVo>();
	/**
	 * Read from the extras. A value above 0 selects pick mode and is also sent back as the result
	 * code of setResult.
	 */
	int requestCode;
	/**
	 * First visible row and its top offset in pixels, stored by the scroll listener and fed to
	 * setSelectionFromTop.
	 */
	int current = 0, currentpo = 0;
	/**
	 * Passed with the code to CheckCouponTask and, when either is non-empty, to the filtered
	 * coupon query.
	 */
	String StyleIds, AdditionIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_coupon, false);

		// Must run before the title and initView, since both branch on requestCode.
		getIntentData();
		if (requestCode>0) {
			setTitle(getResources().getString(R.string.coupon));
		}else{
			setTitle(getResources().getString(R.string.home_tab_wode_mycoupon));
		}
		
		registerBackEvent();

		initView();
		// Only browse mode fetches from the server; pick mode shows the list handed over by the
		// order screen.
		if(isUnload){
			new UpdateDataTask().execute();
		}

	}
	
	/**
	 * Cleared by getIntentData in pick mode, so the server list is not loaded there.
	 */
	private boolean isUnload = true;
	void getIntentData(){
		Intent intent = getIntent();
		if(intent!=null && intent.getExtras()!=null){
			// A missing key yields 0, which means browse mode.
			requestCode = intent.getExtras().getInt("requestCode");
			StyleIds=intent.getStringExtra("StyleIds");
			AdditionIds=intent.getStringExtra("AdditionIds");
			if(requestCode > 0){
				isUnload = false;
			}
		}
	}

	/**
	 * Head of AtyOrder.couponList, taken out in initView and sent back by the not-use button.
	 */
	CouponVo firstCoupon;
	@Override
	public void finish() {
		// Exits that call finish in pick mode, such as a chosen row or the not-use button,
		// reinsert firstCoupon at index 0, so the order screen gets its list back with the head in
		// place.
		if(requestCode>0){
			if(AtyOrder.couponList==null)
				AtyOrder.couponList = new ArrayList<>();
			AtyOrder.couponList.add(0, firstCoupon);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// A screen destroyed without finish (recreated) puts its entry back too, as the new one
		// takes the head again.
		if(requestCode>0 && !isFinishing()){
			AtyOrder.couponList.add(0, firstCoupon);
		}
		super.onDestroy();
	}
	private TextView dataNullTv1,dataNullTv2;
	//initializing view......
	private void initView() {
		RelativeLayout emptyview = (RelativeLayout) findViewById(R.id.aty_coupon_listview_empty);
		dataNullTv1=(TextView)findViewById(R.id.empty_view_tv1);
		dataNullTv2=(TextView)findViewById(R.id.empty_view_tv2);
		mListView=(ListView)findViewById(R.id.aty_coupon_listview);
		mListView.setCacheColorHint(0);
		mListView.setScrollbarFadingEnabled(true);
		mListView.setEmptyView(emptyview);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// current changes only when scrolling stops, while currentpo is read on every
				// state change from the first child on screen; with no child it falls back to 0.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					current = mListView.getFirstVisiblePosition();
				}
				if (list != null) {
					View v = mListView.getChildAt(0);
					currentpo = (v == null) ? 0 : v.getTop();
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// Both values start at 0 in a new instance, so the list opens at the top.
		mListView.setSelectionFromTop(current, currentpo);
		if (requestCode>0) {
			
			// The head of the shared list is held apart in firstCoupon and left out of the rows;
			// an empty list leaves firstCoupon null. A null list is first replaced by an empty one,
			// so the rows and a verified coupon share one list.
			if(AtyOrder.couponList==null)
				AtyOrder.couponList = new ArrayList<>();
			if(AtyOrder.couponList!=null && AtyOrder.couponList.size()>0){
				firstCoupon=AtyOrder.couponList.get(0);
				AtyOrder.couponList.remove(0);
			}
			// The adapter holds the shared list itself, so entries inserted by CheckCouponTask
			// show up after notifyDataSetChanged.
			mAdapter=new MyAdapter(this, AtyOrder.couponList);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					CouponVo vo=mAdapter.getItem(position);
					// Same test as the usable row type: status 1 and a date that isVisiableDate
					// accepts. Tapping a used or expired row does nothing.
					if (vo.getStatus()==1 && DateTimeUtil.isVisiableDate(vo.getOverdue())) {
						Intent intent = new Intent();
						intent.putExtra("CouponVo", vo);
						// The result code is requestCode, so the calling screen has to match on
						// that value.
						setResult(requestCode, intent);
						finish();
					}
				}
			});
			// The not-use button appears only in pick mode.
			findViewById(R.id.coupon_not_use).setVisibility(View.VISIBLE);
		}else{
			mAdapter=new MyAdapter(this, list);
		}
		mListView.setAdapter(mAdapter);
		TextView tv = (TextView)findViewById(R.id.dudu_coupon_popupwindow_verifycode_sure);
		// One button, two actions: in pick mode it checks the code against the order, otherwise it
		// binds the code to the account.
		if (requestCode>0) {
			tv.setText(getString(R.string.verification_sms_sent_verificationcode));
		}else{
			tv.setText(getString(R.string.verification_sms_sent_bind));
		}
		tv.setOnClickListener(onClickListener);
		verifycodeEt=(EditText)findViewById(R.id.coupon_text);
		findViewById(R.id.coupon_not_use).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sends back firstCoupon as the choice, so declining hands the order screen the
				// entry it held at the head.
				intent.putExtra("CouponVo", firstCoupon);
				setResult(requestCode, intent);
				finish();
			}
		});
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
	        public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dudu_coupon_popupwindow_verifycode_sure:
				// The code is trimmed, and a blank entry only shows a toast and starts no task.
				if (!StringUtil.isEmpty(verifycodeEt.getText().toString().trim())) {
					if (requestCode>0) {
						// StyleIds and AdditionIds stay null when the extras lacked them.
						new CheckCouponTask().execute(verifycodeEt.getText().toString().trim(),StyleIds,AdditionIds);
					}else{
						new AddCouponTask().execute(verifycodeEt.getText().toString().trim());
					}
				} else {
					ToastUtil
							.show(getApplicationContext(),
									getString(R.string.works_order_confirm_coupon_popupwindow_verifycode));
				}
				break;
			case R.id.dudu_coupon_popupwindow_verifycode_cancel:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			default:
				break;
			}
		}
	};


	///====================================System_API=======================================

	class AddCouponTask extends AsyncTask<String, Object, Object> {
		/**
		 * Binds the entered code to the account on a background thread. The service reply or a
		 * caught exception becomes the result that onPostExecute dispatches.
		 */
		@Override
		protected Object doInBackground(String... params) {

			Object mObject;
			try {
				mObject = CouponService.getInstance().addCoupon(params[0]);
			} catch (RemoteAccessException e) {
				mObject = e;
			} catch (MySignatureException e) {
				mObject = e;
			}

			return mObject;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// A String reply is parsed as one coupon and put at the top of list. If it does not
			// parse, the data-error toast appears, and the list and input stay unchanged.
			if (result instanceof String) {
				try {
					JSONObject jsonObject = new JSONObject((String) result);
					CouponVo vo=new CouponVo(jsonObject);
					list.add(0, vo);
					mAdapter.notifyDataSetChanged();
					verifycodeEt.setText("");
				} catch (JSONException e1) {
					ToastUtil.show(AtyCoupon.this, getResources().getString(R.string.dataerror));
				}

			} else if (result instanceof RemoteAccessException) {
				ToastUtil.show(AtyCoupon.this, ((RemoteAccessException) result).getErrorMessage() + "");
			} else if (result instanceof MySignatureException) {
				// A signature failure sends the user to log in instead of showing a message.
				User.jumpToLogin(AtyCoupon.this);
			}else if (result instanceof JSONException){
				ToastUtil.show(AtyCoupon.this,getResources().getString(R.string.dataerror));
				
			}
		}

		@Override
		protected void onPreExecute() {
			// Stored in the shared initDialog, which onPostExecute dismisses before handling the
			// result.
			initDialog = WaitDialog.getProgressDialog(AtyCoupon.this);
			initDialog.show();
		}
	}

	/**
	 * Checks the entered code against the order's style and addition ids using the three-argument
	 * addCoupon, and adds the returned coupon to AtyOrder.couponList.
	 */
	class CheckCouponTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {

			Object mObject;
			try {
				mObject = CouponService.getInstance().addCoupon(params[0],params[1],params[2]);
			} catch (RemoteAccessException e) {
				mObject = e;
			} catch (MySignatureException e) {
				mObject = e;
			}

			return mObject;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			if (result instanceof String) {
				try {
					JSONObject jsonObject = new JSONObject((String) result);
					CouponVo vo=new CouponVo(jsonObject);
					if(AtyOrder.couponList==null)
						AtyOrder.couponList = new ArrayList<>();
					// The head is already held in firstCoupon, so a list of 3 rows gets the new
					// coupon as row 2, while a list of 0 or 1 rows gets it as row 1.
					if(AtyOrder.couponList.size()>1){
						AtyOrder.couponList.add(1,vo);
					}else{
						AtyOrder.couponList.add(0, vo);
					}
					mAdapter.notifyDataSetChanged();
					verifycodeEt.setText("");
					
				} catch (JSONException e1) {
					ToastUtil.show(AtyCoupon.this,getResources().getString(R.string.dataerror));
					
				}

			} else if (result instanceof RemoteAccessException) {
				ToastUtil.show(AtyCoupon.this, ((RemoteAccessException) result).getErrorMessage() + "");
			}else  if (result instanceof MySignatureException) {
				User.jumpToLogin(AtyCoupon.this);
			} else if (result instanceof JSONException) {
				ToastUtil.show(AtyCoupon.this, getResources().getString(R.string.dataerror));
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyCoupon.this);
			initDialog.show();
		}
	}
	///====================================System_Adapter===================================
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		/**
		 * Values must stay within 0 to getViewTypeCount() minus 1, as the list view sorts recycled
		 * rows by them.
		 */
		private static final int TYPE_0 = 0;
		private static final int TYPE_1 = 1;
		private static final int TYPE_2 = 2;

		/**
		 * Kept by reference, so changes the tasks make to the same list appear after
		 * notifyDataSetChanged.
		 */
		private List<CouponVo> myListData;

		public MyAdapter(Context context, List<CouponVo> listData) {
			mInflater = LayoutInflater.from(context);
			myListData = listData;
		}

		@Override
		public int getCount() {

			return myListData == null ? 0 : myListData.size();

		}

		@Override
		public int getItemViewType(int position) {
			CouponVo entity = myListData.get(position);
			// 0 已使用 1可使用 2已过期
			// 0 已失效 1有效
			int itemType = TYPE_0;
			// Status 1 is usable unless the date check fails, in which case it counts as expired.
			// Status 0 is used, and any other status is drawn as expired. For example, status 1
			// with a date that isVisiableDate rejects gives TYPE_2.
			switch (entity.getStatus()) {
			case 1:
				if (!DateTimeUtil.isVisiableDate(entity.getOverdue())) {
					itemType = TYPE_2;
				} else {
					itemType = TYPE_1;
				}
				break;
			case 0:
				itemType = TYPE_0;
				break;
			default:
				itemType = TYPE_2;
			}
			return itemType;
		}

		@Override
		public int getViewTypeCount() {
			// Matches the three TYPE_ values, so a recycled convertView comes from a row of the
			// same type and the tag casts below hold.
			return 3;
		}

		@Override
		public CouponVo getItem(int position) {
			return myListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so an insert at the head shifts the ids of every later
			// row.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderUnavailable holder0 = null;
			ViewHolderOverDue holder2 = null;
			ViewHolderAvailable holder1 = null;
			CouponVo entity = myListData.get(position);
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_0:
					holder0 = new ViewHolderUnavailable();
					// Used and expired rows share this layout and differ only in the status icon
					// set further down.
					convertView = mInflater.inflate(R.layout.dudu_aty_coupon_item_unavilable, null);
					holder0.couponStatus=(ImageView)convertView.findViewById(R.id.coupon_status);
					holder0.couponAmount=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_unavilable_item_price_tv);
					holder0.couponOverdue=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_unavilable_item_time);
					holder0.couponInfo=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_unavilable_item_info);
					convertView.setTag(holder0);
					break;
				case TYPE_1:
					holder1 = new ViewHolderAvailable();
					convertView = mInflater.inflate(R.layout.dudu_aty_coupon_item_avilable, null);
					holder1.couponAmount=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_avilable_item_price_tv);
					holder1.couponOverdue=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_avilable_item_time);
					holder1.couponInfo=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_avilable_item_info);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					holder2 = new ViewHolderOverDue();
					convertView = mInflater.inflate(R.layout.dudu_aty_coupon_item_unavilable, null);
					holder2.couponStatus=(ImageView)convertView.findViewById(R.id.coupon_status);
					holder2.couponAmount=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_unavilable_item_price_tv);
					holder2.couponOverdue=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_unavilable_item_time);
					holder2.couponInfo=(TextView)convertView.findViewById(R.id.dudu_aty_coupon_unavilable_item_info);
					convertView.setTag(holder2);
					break;
				}
			} else {
				// The tag was set when this view was first inflated for the same type.
				switch (type) {
				case TYPE_0:
					holder0 = (ViewHolderUnavailable) convertView.getTag();
					break;
				case TYPE_1:
					holder1 = (ViewHolderAvailable) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolderOverDue) convertView.getTag();
					break;
				}

			}
			switch (type) {
			case TYPE_0:
				holder0.couponAmount.setText(entity.getName());
				if(!StringUtil.isEmpty(entity.getDesc())){
					holder0.couponInfo.setText(entity.getDesc());
					holder0.couponInfo.setVisibility(View.VISIBLE);
				}else{
					holder0.couponInfo.setVisibility(View.GONE);
				}
				
				holder0.couponStatus.setImageResource(R.drawable.icon_coupon_used);
				// Overdue goes through String.valueOf before DateTimeUtil formats it, then gets
				// the time-limit label in front.
				holder0.couponOverdue.setText(getResources().getString(R.string.coupon_time_limit)+DateTimeUtil.convertTimeStamp3(String.valueOf(entity.getOverdue())));
				break;
			case TYPE_1:
				holder1.couponAmount.setText(entity.getName());
				if(!StringUtil.isEmpty(entity.getDesc())){
					holder1.couponInfo.setText(entity.getDesc());
					holder1.couponInfo.setVisibility(View.VISIBLE);
				}else{
					holder1.couponInfo.setVisibility(View.GONE);
				}
				
				holder1.couponOverdue.setText(getResources().getString(R.string.coupon_time_limit)+DateTimeUtil.convertTimeStamp3(String.valueOf(entity.getOverdue())));
				break;
			case TYPE_2:
				holder2.couponAmount.setText(entity.getName());
				if(!StringUtil.isEmpty(entity.getDesc())){
					holder2.couponInfo.setText(entity.getDesc());
					holder2.couponInfo.setVisibility(View.VISIBLE);
				}else{
					holder2.couponInfo.setVisibility(View.GONE);
				}
				
				holder2.couponStatus.setImageResource(R.drawable.icon_coupo_expired);
				holder2.couponOverdue.setText(getResources().getString(R.string.coupon_time_limit)+DateTimeUtil.convertTimeStamp3(String.valueOf(entity.getOverdue())));
				break;
			}
			return convertView;
		}


	}
	
	private class ViewHolderUnavailable{
		public ImageView couponStatus;
		public TextView  couponAmount;
		public TextView  couponOverdue;
		public TextView couponInfo;
	}
	
	private class ViewHolderAvailable{
		public TextView  couponAmount;
		public TextView  couponOverdue;
		public TextView couponInfo;
	}
	
	private class ViewHolderOverDue{
		public ImageView couponStatus;
		public TextView  couponAmount;
		public TextView  couponOverdue;
		public TextView couponInfo;
	}
	
    /**
     * Loads the user's coupons for browse mode and returns an ArrayList, possibly empty, or the
     * caught exception.
     */
    private class UpdateDataTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... params) {
			Object mObject;
			
			try {
				// This local list shadows the field, which is only replaced in onPostExecute on
				// the UI thread. It stays the result unless an exception replaces it, so a blank
				// reply yields an empty list.
				ArrayList<CouponVo> list=new ArrayList<CouponVo>();
				mObject=list;
				String jsonContent = null;
				// When both ids are empty the unfiltered query runs; if either is set, the
				// filtered one does.
				if (TextUtils.isEmpty(StyleIds) && TextUtils.isEmpty(AdditionIds)) {
					jsonContent = CouponService.getInstance().queryCoupon();
				}else{
					jsonContent = CouponService.getInstance().queryCoupon(StyleIds, AdditionIds);
				}
				if (!StringUtil.isEmpty(jsonContent)) {
					JSONArray jsonArray=new JSONArray(jsonContent);
					if (jsonArray.length()>0) {
						for (int i = 0, len = jsonArray.length(); i < len; i++) {
							JSONObject jo = jsonArray.optJSONObject(i);
							if (jo!=null) {
								// An entry CouponVo cannot build from is skipped and the rest are
								// kept. Text that is not a JSON array fails the whole load with
								// JSONException.
								try {
									list.add(new CouponVo(jo));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			} catch (RemoteAccessException e) {
				mObject = e;
			} catch (MySignatureException e) {
				mObject = e;
			} catch (JSONException e) {
				mObject = e;
			}
			return mObject;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (initDialog != null) {
				initDialog.dismiss();
			}
			// Both branches bind a new adapter to the new list, so later inserts by AddCouponTask
			// reach the screen. Only the empty-view texts differ.
			if (result instanceof ArrayList) {
				list = (ArrayList<CouponVo>) result;
				if (list != null&&list.size()>0) {
					dataNullTv1.setVisibility(View.GONE);
					dataNullTv2.setVisibility(View.GONE);
					mAdapter=new MyAdapter(AtyCoupon.this, list);
					mListView.setAdapter(mAdapter);
				} else {
					dataNullTv1.setVisibility(View.VISIBLE);
					dataNullTv2.setVisibility(View.VISIBLE);
					mAdapter=new MyAdapter(AtyCoupon.this, list);
					mListView.setAdapter(mAdapter);
				}
			} else if (result instanceof RemoteAccessException) {
				// A network failure leaves the current rows bound and shows the empty texts with a
				// network-error toast.
				dataNullTv1.setVisibility(View.VISIBLE);
				dataNullTv2.setVisibility(View.VISIBLE);
				ToastUtil.show(AtyCoupon.this, getResources().getString(R.string.networkerror));
			} else if (result instanceof MySignatureException) {
				User.jumpToLogin(AtyCoupon.this);
			} else if (result instanceof JSONException){
				dataNullTv1.setVisibility(View.VISIBLE);
				dataNullTv2.setVisibility(View.VISIBLE);
				ToastUtil.show(AtyCoupon.this,getResources().getString(R.string.dataerror));
				
			}
		}

		@Override
		protected void onPreExecute() {
			initDialog = WaitDialog.getProgressDialog(AtyCoupon.this);
			initDialog.show();
		}
	}
}
