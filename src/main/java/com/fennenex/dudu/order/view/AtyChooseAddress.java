/*
 * Lets the user pick an address and returns it to the calling screen. An empty search box loads
 * the saved list from AddressService.queryAddress; typed text sends a query to queryAddressFromBD.
 * Each query runs in an AsyncTask that parses JSON into AddressVo objects on a background thread,
 * then hands the list to showDisplaySearch on the UI thread. That method installs a new adapter
 * and click listener. Tapping a row that has a name and both coordinates stores them in the
 * activity fields and returns them as result extras with RESULT_OK.
 */
package com.fennenex.dudu.order.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringSplit;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.service.AddressService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyChooseAddress extends AtyMyActivity {


    /**
     * Each finished task gives this list a new adapter, replacing the rows shown before.
     */
    private ListView mListView;
    ClearEditText et_search;
    /**
     * Hold the values of the row tapped last; they are set only in the item click listener and
     * then sent as result extras.
     */
    String addressNameInfo;
    String addressNo;
    String latitude;
    String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_choose_address, false);
        setTitle(getResources().getString(R.string.choose_address_title));
        registerBackEvent();
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mListView = (ListView)findViewById(R.id.dudu_aty_choose_address_listview);
        mListView.setSelector(R.color.transparent);// 让ListView的点击效果变透明
        // A cache color hint of 0 keeps the row background transparent while the list scrolls.
        mListView.setCacheColorHint(0);
        et_search = (ClearEditText)findViewById(R.id.dudu_aty_choose_address_btn_search_et);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text trims to length 0, so a click in that case loads the saved
                // addresses.
                int count = et_search.getText().toString().trim().length();
                String searchStr = et_search.getText().toString().trim();
                if(count==0){
                    new ShowAddressByFavTask().execute();
                }else{
                    new ShowAddressByBDTask().execute(searchStr);
                }
            }
        });
        // Runs the click listener once so the list fills as the screen opens; the box is empty at
        // that point, so the saved-address task runs.
        et_search.performClick();
        et_search.addTextChangedListener(new TextWatcher() {
            private CharSequence changedText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changedText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged always runs before afterTextChanged, so changedText is set here. The
                // untrimmed length decides the branch, so text of only spaces still goes to the
                // map search with a trimmed, empty query.
                if(changedText.length()>0){
                    String searchStr = et_search.getText().toString().trim();//获得输入的搜索内容
                    // Every edit starts a new task, and each task replaces the adapter when it
                    // finishes.
                    new ShowAddressByBDTask().execute(searchStr);

                }else{
                    new ShowAddressByFavTask().execute();
                }
            }
        });
    }

    /**
     * Takes the query in params[0]. Expects a JSON object whose "results" array holds entries with
     * "name", "address" and a "location" object with "lat" and "lng". Entries missing any of these
     * are skipped. A remote, signature or JSON failure is printed and yields an empty list, never
     * null.
     */
    class ShowAddressByBDTask extends AsyncTask<String, String, ArrayList<AddressVo>> {

        @Override
        protected ArrayList<AddressVo> doInBackground(String... params) {
            ArrayList<AddressVo> list = new ArrayList<AddressVo>();
            try {
                String addressStr = AddressService.getInstance().queryAddressFromBD(params[0]);
                if (StringUtil.isEmpty(addressStr)) return list;
                try {
                    JSONObject addressObject = new JSONObject(addressStr);
                    JSONArray infoArray = addressObject.optJSONArray("results");
                    if (infoArray == null || infoArray.length() <= 0) return list;
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject addressInfojson = infoArray.optJSONObject(i);
                        if (addressInfojson == null) continue;
                        AddressVo vo = new AddressVo();
                        // The new vo is simply dropped when this or a later check skips the entry.
                        if (addressInfojson.optJSONObject("location") == null) continue;
                        JSONObject locationJson = addressInfojson.optJSONObject("location");
                        if (StringUtil.isEmpty(addressInfojson.optString("name")) || StringUtil.isEmpty(addressInfojson.optString("address")))
                            continue;
                        if (StringUtil.isEmpty(locationJson.optString("lat")) || StringUtil.isEmpty(locationJson.optString("lng")))
                            continue;
                        // Name "Central Park" and address "5th Ave" give "Central Park\t5th Ave".
                        // The adapter splits this string again to fill its two text views. No
                        // address number is set, so a tapped search result returns an empty
                        // "addNO".
                        vo.setAddressNameInfo(addressInfojson.optString("name") + "\t" + addressInfojson.optString("address"));
                        vo.setLatitude(locationJson.optString("lat"));
                        vo.setLongtitude(locationJson.optString("lng"));

                        list.add(vo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (RemoteAccessException e) {
                e.printStackTrace();
            } catch (MySignatureException e) {
                e.printStackTrace();
            }
            return list;
        }


        @Override
        protected void onPostExecute(ArrayList<AddressVo> list) {
            showDisplaySearch(list);
        }
    }

    /**
     * Expects a JSON array of objects, each turned into an AddressVo by its JSONObject
     * constructor. Only entries with both name info and an address number are kept. Coordinates
     * are not checked here, so tapping an entry without them shows the toast instead of returning.
     */
    class ShowAddressByFavTask extends AsyncTask<String, String, ArrayList<AddressVo>> {

        @Override
        protected ArrayList<AddressVo> doInBackground(String... params) {
            ArrayList<AddressVo> list = new ArrayList<AddressVo>();
            try {
                String addressStr = AddressService.getInstance().queryAddress();
                if (StringUtil.isEmpty(addressStr)) return list;
                try {
                    JSONArray infoArray = new JSONArray(addressStr);
                    if (infoArray.length() <= 0) return list;
                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject addressInfojson = infoArray.optJSONObject(i);
                        if (addressInfojson == null) continue;
                        AddressVo vo = new AddressVo(addressInfojson);
                        if (StringUtil.isEmpty(vo.getAddressNameInfo()) || StringUtil.isEmpty(vo.getAddressNO()))
                            continue;

                        list.add(vo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (RemoteAccessException e) {
                e.printStackTrace();
            } catch (MySignatureException e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<AddressVo> list) {
            showDisplaySearch(list);
        }
    }

    /**
     * Runs from onPostExecute on the UI thread. A null list is ignored. An empty list still
     * installs an adapter with no rows, which clears the earlier results. The listener keeps a
     * reference to this same list, so a tapped position indexes the rows that are on screen.
     */
    private void showDisplaySearch(final ArrayList<AddressVo> list) {
        if (list == null) return;
        MyAdapter mListViewAdapter = new MyAdapter(AtyChooseAddress.this, list);
        mListView.setAdapter(mListViewAdapter);
        mListView.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                AddressVo vo = list.get(position);
                // Null or empty values become "", so the extras are never null for these two keys.
                addressNameInfo = !StringUtil.isEmpty(vo.getAddressNameInfo()) ? vo.getAddressNameInfo() : "";
                addressNo = !StringUtil.isEmpty(vo.getAddressNO()) ? vo.getAddressNO() : "";
                latitude = vo.getLatitude();
                longitude = vo.getLongtitude();
                // The address number is not part of this check, because search results carry none.
                if (StringUtil.isEmpty(addressNameInfo) || StringUtil.isEmpty(latitude) || StringUtil.isEmpty(longitude)){
                    ToastUtil.showShort(AtyChooseAddress.this , getResources().getString(R.string.choose_address_null_info));
                    return;
                }
                // The caller reads these four string extras under the keys "add", "addNO", "lat"
                // and "lng".
                Intent intent = new Intent();
                intent.putExtra("add", addressNameInfo);
                intent.putExtra("addNO", addressNo);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                setResult(RESULT_OK,intent);
                finish();
            }

        });
    }

    /**
     * Shows each AddressVo as two text views, using the name and detail parts of its name info.
     * Item IDs are simply row positions.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<AddressVo> myListData;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, ArrayList<AddressVo> myList) {
            mInflater = LayoutInflater.from(context);
            myListData = myList;
        }

        public int getCount() {
            // A null list counts as zero rows, so getItem and getView are never called in that
            // case.
            return myListData == null ? 0 : myListData.size();
        }

        public Object getItem(int position) {
            return myListData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderAddress holder;
            AddressVo vo = myListData.get(position);
            // A row view is inflated and its holder built only the first time. Recycled views
            // reuse the holder stored in their tag, which saves repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolderAddress();
                convertView = mInflater.inflate(R.layout.dudu_aty_choose_address_item, null);
                holder.addressName = (TextView)convertView.findViewById(R.id.dudu_aty_choose_address_item_detailedaddressinfo);
                holder.address = (TextView)convertView.findViewById(R.id.dudu_aty_choose_address_item_addressinfo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderAddress) convertView.getTag();
            }
            // Both texts start empty and are always set, so a recycled row never keeps text from
            // the item it showed before.
            String addressName = "";
            String addDetail = "";
            String addressNameInfo = !StringUtil.isEmpty(vo.getAddressNameInfo()) ? vo.getAddressNameInfo() : "";
            if (!StringUtil.isEmpty(addressNameInfo)) {
                // The first part of the split is shown as the name and the second as the detail.
                String[] addInfoArray = StringSplit.favouriteAddress(addressNameInfo);
                if (addInfoArray != null && addInfoArray.length > 0) {
                    addressName = addInfoArray[0];
                    // When the split gives only one part, the detail line stays empty.
                    addDetail = addInfoArray.length > 1 ? addInfoArray[1] : "";
                }
            }
            holder.addressName.setText(addressName);
            holder.address.setText(addDetail);
            return convertView;
        }
    }

    //显示用的viewHolder
    private class ViewHolderAddress {
        public TextView addressName;
        public TextView address;
    }

}
