/*
 * Collects the service address for an order that arrives as the "order" extra, then hands the
 * order and a time sheet to AtyOrderTimeSheet. The fields start from the last address saved in the
 * "user_order" preferences. When no address is saved, InitAddressDataTask fetches the user's
 * stored addresses, and if that yields nothing usable, Baidu location fills the fields from the
 * device position. The picker started with request code 1 can replace them at any time. On next
 * step the inputs are checked, copied into the order and saved back to preferences, while
 * AddAddressTask stores the address on the server unless a match exists and then queries the time
 * sheet.
 */
package com.fennenex.dudu.order.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringSplit;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.base.view.listview.slideview.MessageItem;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.manicurist.service.ManicuristService;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.service.OrderService;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.AddressService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单下单地址页
 */
public class AtyOrderAddress extends AtyMyActivity{
    /**
     * Place name shown in the first address field; at submit it is joined with address by a tab to
     * form the order address.
     */
    String addressName;
    /**
     * Second part of a split stored address, or the street from a location fix.
     */
    String address;
    /**
     * Supplementary address detail, shown in the second field.
     */
    String addressNO;
    /**
     * Longitude of the last device location fix; a submit whose longitude still equals it passes
     * the service area check even when the address lacks the city name.
     */
    String currentLocationLongitude;
    /**
     * Latitude and longitude are kept as strings; next step refuses to continue while either is
     * empty.
     */
    String latitude;
    String longitude;
    ClearEditText nickNameEt;
    TextView address1Et;
    ClearEditText address2Et;
    private Dialog progDialog = null;
    //下单信息系
    OrderParamsVo orderParams = null;
    /**
     * Set only while a location request runs; it is stopped and cleared once a fix arrives, a
     * picked address comes back, or the activity is destroyed.
     */
    LocationClient locationClient = null;//百度定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_order_address);
		setTitle(this.getResources().getString(R.string.works_order_title));
		Intent intent = this.getIntent();
		// Without the "order" extra orderParams stays null, while next step and location fixes
		// write into it, so callers are expected to supply it.
		if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().getSerializable("order") !=null){
			orderParams = (OrderParamsVo)intent.getExtras().getSerializable("order");
		}
		initView();
		// ManicuristService.CURRENT_MANICURIST_ID is shared static state; when it is set, that
		// step is hidden and the id is also sent with the time sheet query.
		if(!TextUtils.isEmpty(ManicuristService.CURRENT_MANICURIST_ID)){
            //指定美甲师，不显示时间安排
            findViewById(R.id.order_step_manicurist).setVisibility(View.GONE);
        }
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
   }
	/**
	 * Binds the views and fills them from the "user_order" preferences written by a previous
	 * submit. InitAddressDataTask calls it again after saving a default address, so repeated calls
	 * rebind the same listeners and reread the preferences.
	 */
	private void initView(){
		TextView nextStep=(TextView)this.findViewById(R.id.aty_order_address_next_step);
		LinearLayout address1Layout=(LinearLayout)this.findViewById(R.id.aty_order_address_address1_ll);
		nickNameEt=(ClearEditText)this.findViewById(R.id.aty_order_address_nickname_tv);
		address1Et=(TextView)this.findViewById(R.id.aty_order_address_address1_tv);
		address2Et=(ClearEditText)this.findViewById(R.id.aty_order_address_address2_tv);
		address1Layout.setOnClickListener(onClickListener);
		nextStep.setOnClickListener(onClickListener);
        //判断是否有订单的默认数据
        SharedPreferences prefs = MyApplication.APP_CTX.getSharedPreferences("user_order", Context.MODE_PRIVATE);
        String infoAdress=prefs.getString("xorderAddressInfo", "");
        addressNO = prefs.getString("xorderAddressNO","");
        latitude =prefs.getString("xorderAddressLatitude", "");
        longitude=prefs.getString("xorderAddressLongitude", "");
        String nickName = prefs.getString("xorderAddressNickName","");
        if(!StringUtil.isEmpty(nickName)){
        	nickNameEt.setText(nickName);
        }
        // The stored info is the order address saved at submit (addressName, a tab, address); part
        // 0 becomes the shown name, and part 1, if present, becomes address.
        if(!StringUtil.isEmpty(infoAdress)){
        	String[] addressParts = StringSplit.favouriteAddress(infoAdress);
    		if(addressParts!=null&&addressParts.length>0){
    			addressName = addressParts[0];
    			if(addressParts.length>1){
    				address = addressParts[1];
    			}
    			if(!StringUtil.isEmpty(addressName)){
    				address1Et.setText(addressName);
    			}
    		}
        }else{
        	// Only an empty saved address triggers the server lookup; detail and coordinates are
        	// still taken from the preferences read above.
        	getDefaultAddress();
        }
        if(!StringUtil.isEmpty(addressNO)){
        	address2Et.setText(addressNO);
        }
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.aty_order_address_address1_ll:
                    Intent intent=new Intent();
                    intent.setClass(AtyOrderAddress.this, AtyChooseAddress.class);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.aty_order_address_next_step:
                	// Checks run in this order and stop at the first failure, each with its own
                	// toast: shown name, then detail, then coordinates.
                	if(StringUtil.isEmpty(address1Et.getText().toString().trim())){
                		ToastUtil.show(AtyOrderAddress.this, getResources().getString(R.string.works_order_time_address_address1_info));
                	}else if(StringUtil.isEmpty(address2Et.getText().toString().trim())){
                		ToastUtil.show(AtyOrderAddress.this, getResources().getString(R.string.works_order_time_address_address2_info));
                	}else if(StringUtil.isEmpty(latitude)||StringUtil.isEmpty(longitude)){
                		ToastUtil.show(AtyOrderAddress.this, getResources().getString(R.string.choose_address_null_info));
                	}else{
                		// The order address is rebuilt from the split parts, so it has the same
                		// form that is saved to preferences and compared against server entries.
                		orderParams.setAddress(addressName+"\t"+address);
                		// && binds tighter than ||, so this passes when the address contains
                		// MyApplication.CITY_NAME, or when the longitude still equals the last
                		// device fix. Example: with CITY_NAME "Hangzhou", the address "Hangzhou
                		// East Station\tRoad 1" passes on the first test alone.
                		if(!TextUtils.isEmpty(orderParams.getAddress())&&orderParams.getAddress().contains(MyApplication.CITY_NAME)
        						||!TextUtils.isEmpty(currentLocationLongitude)&&currentLocationLongitude.equals(longitude)){
                			orderParams.setAddressDetail(address2Et.getText().toString().trim());
                    		orderParams.setLatitude(latitude);
                    		orderParams.setLongitude(longitude);
                    		orderParams.setCellPhone(User.getInstance().getMobile());
                    		if(!StringUtil.isEmpty(nickNameEt.getText().toString())){
                    			orderParams.setNickName(nickNameEt.getText().toString());
                    		}
                    		// The task arguments are address, detail, longitude, latitude, plus
                    		// the manicurist id as a fifth argument only when one is set;
                    		// doInBackground reads them by these positions.
                    		AddAddressTask task = new AddAddressTask();
                    		if(TextUtils.isEmpty(ManicuristService.CURRENT_MANICURIST_ID)){
                    			task.execute(orderParams.getAddress(),orderParams.getAddressDetail(),orderParams.getLongitude(),orderParams.getLatitude());
                    		}else{
                    			task.execute(orderParams.getAddress(),orderParams.getAddressDetail(),orderParams.getLongitude(),orderParams.getLatitude(),ManicuristService.CURRENT_MANICURIST_ID);
                    		}
                    		// Preferences are written right after the task starts, not after it
                    		// succeeds, so a failed server call still leaves this address as the
                    		// next default.
                    		SharedPreferences.Editor editor = MyApplication.APP_CTX.getSharedPreferences("user_order", Context.MODE_PRIVATE).edit();
                    		//存储订单地址信息/地址补充/精度/纬度
                    		editor.putString("xorderAddressInfo", orderParams.getAddress());
                    		editor.putString("xorderAddressNO", orderParams.getAddressDetail());
                    		editor.putString("xorderAddressLatitude", orderParams.getLatitude());
                    		editor.putString("xorderAddressLongitude", orderParams.getLongitude());
                    		if(!StringUtil.isEmpty(orderParams.getNickName())){
                    			editor.putString("xorderAddressNickName", orderParams.getNickName());
                    		}
                    		editor.commit();
                		}else{
                			ToastUtil.show(AtyOrderAddress.this, getResources().getString(R.string.info_out_service_address));
                		}
                	}
                	break;
            }
        }
    };
     //百度定位
	void startBaiduLoacation(){
    	locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix fills both fields and the coordinates, and records its longitude for the
                // service area check. The client is then stopped and dropped so that later fixes
                // cannot overwrite the user's edits.
                if(location != null){
                	address = location.getStreet();
                	addressName = location.getAddrStr();
                	addressNO = location.getStreetNumber();
                	address2Et.setText(addressNO);
                	// Only the street goes into the order here; next step replaces it with
                	// addressName, a tab and address.
                	orderParams.setAddress(address);
                	address1Et.setText(location.getAddrStr());
                	latitude=location.getLatitude()+"";
                	longitude=location.getLongitude()+"";
                	currentLocationLongitude = longitude;
                	locationClient.stop();
                	locationClient=null;
            	}
            }
        });
        locationClient.start();	
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops a location request still waiting for its first fix.
    	if(locationClient != null&& locationClient.isStarted()){
    		locationClient.stop();
    		locationClient=null;
    	}
    }
    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // Request code 1 matches the chooser started on click.
	   if(requestCode == 1&&resultCode==RESULT_OK){
		   // Besides "add", the picker returns "addNO" for the detail and "lat" and "lng" for the
		   // coordinates. These replace the current values even when they are null.
		   Bundle b = data.getExtras();
		   //获取地址序列化json
		   String result = b.getString("add");
		   addressNO = b.getString("addNO");
		   if(!StringUtil.isEmpty(result)){
			   String[] addressParts = StringSplit.favouriteAddress(result);
			   if(addressParts!=null&&addressParts.length>0){
				   addressName = addressParts[0];
				   if(addressParts.length>1){
					   address = addressParts[1];
				   }
				   if(!StringUtil.isEmpty(addressName)){
	   				address1Et.setText(addressName);
	   			}
			   }
		   }
		   if(!StringUtil.isEmpty(addressNO)){
			   address2Et.setText(addressNO);
		   }
		   latitude = b.getString("lat");
		   longitude = b.getString("lng");
		   // A pending location fix would overwrite the picked address, so location is stopped
		   // here.
		   if(locationClient != null&& locationClient.isStarted()){
	    		locationClient.stop();
	    		locationClient=null;
	    	}
	   }
   }	
    
    /**
     * Starts the server lookup used when no address was saved; its result decides between a
     * default address and device location.
     */
    public void getDefaultAddress(){
    	new InitAddressDataTask().execute();
    }
    
    private class InitAddressDataTask extends AsyncTask<String,Object,Object> {

        /**
         * Returns the stored addresses that have both name info and detail, a caught exception as
         * the result object, or null when the server returns an empty string or an empty array. A
         * non-empty array whose entries are all incomplete yields an empty list.
         */
        @Override
        protected Object doInBackground(String... params) {
            String addressStr = null;
            ArrayList<MessageItem> serializableList = new ArrayList<MessageItem>();
            try {
                AddressService addressService = AddressService.getInstance();
                addressStr = addressService.queryAddress();
                if(!StringUtil.isEmpty(addressStr)){
                	  JSONArray jsonArray = new JSONArray(addressStr);
                      if(jsonArray.length() > 0){
                      	for(int index = 0; index < jsonArray.length(); index ++){
                      		JSONObject messageJsonObject = jsonArray.optJSONObject(index);
                      		if(messageJsonObject != null) {
                      			AddressVo addressVo = new AddressVo(messageJsonObject);
                      			if(!StringUtil.isEmpty(addressVo.getAddressNameInfo()) && !StringUtil.isEmpty(addressVo.getAddressNO())){
                      				MessageItem serializable = new MessageItem(addressVo);
                      				serializableList.add(serializable);
                      			}

                      		}
                      	}
                      return serializableList;
                      }
                }
            } catch (RemoteAccessException e) {
                return e;
            } catch (MySignatureException e) {
                return e;
            } catch (JSONException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if(initDialog != null) {
                initDialog.dismiss();
            }
            // The first kept entry becomes the default address and fills the fields. Null, an
            // empty list or any exception falls through to device location.
            if(o != null && o instanceof ArrayList) {
            	ArrayList<MessageItem> listItem = (ArrayList) o;
            	if(listItem != null && listItem.size() > 0) {
            		//设置默认地址
            		AddressService.saveDefaultAddress((AddressVo)listItem.get(0).getSerializable());
            		initView();
            		return;
            	}

            } 
            startBaiduLoacation();
            
        }
    }
    /**
     * Runs on submit: makes sure the address is stored on the server, then fetches the time sheet
     * for the next page.
     */
    class AddAddressTask extends AsyncTask<String,Object,Object> {
        /**
         * Also returned from doInBackground; onPostExecute passes this field, not the result
         * object, to the next page.
         */
        private String resultTimeSheet="";

        @Override
        protected void onPreExecute() {
            // progDialog is an activity field, so onPostExecute dismisses the dialog that this
            // task showed.
            progDialog = WaitDialog.getProgressDialog(AtyOrderAddress.this);
            progDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            boolean  isSame = false;
            try {

                String addressStr = AddressService.getInstance().queryAddress();
                if(!StringUtil.isEmpty(addressStr)){
                	JSONArray jsonArray = new JSONArray(addressStr);
                    if(jsonArray.length() > 0){
                        for(int index = 0; index < jsonArray.length(); index ++){
                            JSONObject messageJsonObject = jsonArray.optJSONObject(index);
                            if(messageJsonObject != null) {
                            	AddressVo addressVo = new AddressVo(messageJsonObject);
                                // A stored address counts as the same when its name info and
                                // detail equal params[0] and params[1], ignoring case, and the
                                // first match ends the scan. Example: stored "Park Road" with
                                // "Room 5" matches a submitted "park road" with "ROOM 5", so
                                // nothing is added.
                                if(!StringUtil.isEmpty(addressVo.getAddressNameInfo()) && !StringUtil.isEmpty(addressVo.getAddressNO())
                                		&& addressVo.getAddressNameInfo().equalsIgnoreCase(params[0])&& addressVo.getAddressNO().equalsIgnoreCase(params[1])) {
                                		isSame = true;
                                		 break;

                                }
                            }
                        }
                    }
                }
                if(!isSame){
                	// The arguments go in the order the task was started with: address, detail,
                	// longitude, latitude.
                	AddressService.getInstance().addAddress(params[0], params[1], params[2], params[3]);
                }
                // A fifth argument means a manicurist was preselected, and its id is passed to the
                // time sheet query.
                if(params.length>4){
                	resultTimeSheet = OrderService.getInstance().queryTimeSheet(orderParams,params[4]);
                }else{
                	resultTimeSheet = OrderService.getInstance().queryTimeSheet(orderParams);
                }
                // A null time sheet matches no branch in onPostExecute, so the only effect is that
                // the wait dialog closes.
                return resultTimeSheet;
            } catch (RemoteAccessException e) {
                return e;
            } catch (MySignatureException e) {
                return e;
            } catch (JSONException e) {
                return e;
            }

        }
        @Override
        protected void onPostExecute(Object o) {
            if(progDialog != null ){
                progDialog.dismiss();
            }
            // Only a String result opens AtyOrderTimeSheet, carrying the filled order and the time
            // sheet text.
            if(o instanceof String){
            		Intent bookOrder = new Intent();
                    bookOrder.putExtra("order", orderParams);
                    bookOrder.putExtra("timeSheetData", resultTimeSheet);
                    bookOrder.setClass(AtyOrderAddress.this, AtyOrderTimeSheet.class);
                    AtyOrderAddress.this.startActivity(bookOrder);
            }else if(o instanceof RemoteAccessException){
                RemoteAccessException e = (RemoteAccessException) o;
                String errorMsg = e.getErrorMessage();
                // Uses the server message when there is one, otherwise the generic network error.
                ToastUtil.show(AtyOrderAddress.this,TextUtils.isEmpty(errorMsg)?getResources().getString(R.string.networkerror):errorMsg);
            }else if(o instanceof MySignatureException){
                // A signature failure sends the user to log in.
                User.jumpToLogin(AtyOrderAddress.this);
            }else if(o instanceof JSONException){
                ToastUtil.show(AtyOrderAddress.this,getResources().getString(R.string.dataerror));
            }
        }
    }
		
		 
}
