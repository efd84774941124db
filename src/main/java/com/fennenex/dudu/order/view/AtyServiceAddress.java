/*
 * Shows a picker for the service address and hands the chosen address back to the calling screen
 * as a result Intent. On start it shows a wait dialog and loads the user's saved addresses in the
 * background into a list. The user can tap a saved address, or open AtyChooseAddress to pick one
 * and then edit its detail text. The four address fields are the shared state: every path writes
 * them and rightBtnClick checks them and returns them.
 */
package com.fennenex.dudu.order.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.AddressAdapter;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringSplit;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.listview.slideview.MessageItem;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.AddressService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**服务地址
 */
public class AtyServiceAddress extends AtyMyActivity {
    private ListView listViewUsed;

    /**
     * saddr_select_text shows the name part of a chosen address and opens the chooser when tapped;
     * saddr_input_detail holds the editable address number that the confirm button reads back.
     */
    private TextView  saddr_select_text,
            saddr_input_detail;


    AddressAdapter adapter_used;
    List<MessageItem> list_used = new ArrayList<MessageItem>();

    /**
     * These four strings hold the pending selection; a list tap, a chooser result or the confirm
     * button fills them, and rightBtnClick sends them back.
     */
    String addInfo ;//个人地址主要信息
    String addressNO;
    String latitude;
    String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, R.layout.dudu_aty_server_address, false);
        setTitle(getResources().getString(R.string.saddr_title));
        registerBackEvent();
        initView();

        //初始化地址
        new InitAddressDataTask().execute();
    }

    @Override
    public void rightBtnClick(View view) {
        // Only the name, latitude and longitude are required; addressNO may be empty and still be
        // returned.
        if(StringUtil.isEmpty(addInfo)||
                StringUtil.isEmpty(latitude)||
                StringUtil.isEmpty(longitude)){
            ToastUtil.showShort(this, getResources().getString(R.string.choose_address_null_info));
        }else {
            Intent data = new Intent();
            data.putExtra("add", addInfo );
            data.putExtra("addNO", addressNO );
            data.putExtra("lat", latitude );
            data.putExtra("lng", longitude );
            // The result code is the id R.id.style_address, not RESULT_OK, so the caller must test
            // for that id.
            setResult(R.id.style_address, data);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化界面元素
     */
    private void initView() {
        /*用户地址列表*/
        listViewUsed = (ListView) findViewById(R.id.listview_used);
        listViewUsed.setSelector(R.color.transparent);
        listViewUsed.setCacheColorHint(0);
        // The adapter is built over list_used itself, so appending to that list and notifying the
        // adapter later refreshes the rows without a new adapter.
        adapter_used = new AddressAdapter(AtyServiceAddress.this, list_used);
        listViewUsed.setAdapter(adapter_used);



        saddr_input_detail = (TextView)findViewById(R.id.saddr_input_detail);
        saddr_select_text = (TextView)findViewById(R.id.saddr_select_text);
        saddr_select_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), AtyChooseAddress.class);
                // Request code 1 is the value onActivityResult tests for.
                startActivityForResult(intent, 1);
            }
        });

        //选择用户地址进入服务对应地址，直接关闭服务地址界面
        listViewUsed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressVo addressVo = (AddressVo) adapter_used.getItem(position).getSerializable();

                addInfo  = addressVo.getAddressNameInfo();//个人地址主要信息
                addressNO = addressVo.getAddressNO();
                latitude = addressVo.getLatitude();
                longitude = addressVo.getLongtitude();

                // The view argument is not read, so null is passed; a saved address with
                // coordinates closes the screen at once, while one without shows the toast and
                // stays selected.
                rightBtnClick(null);
            }
        });

        TextView rightBtn = (TextView) findViewById(R.id.title_right_btn);
        rightBtn.setText(getString(R.string.sure));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed detail text replaces whatever addressNO the list or chooser set, so
                // what the user sees in the field is what gets returned.
                addressNO = saddr_input_detail.getText().toString();
                AtyServiceAddress.this.rightBtnClick(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled chooser or any other request code leaves the current selection untouched.
        if(requestCode == 1 && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();

            addInfo  = bundle.getString("add");//个人地址主要信息
            addressNO = bundle.getString("addNO");
            latitude = bundle.getString("lat");
            longitude = bundle.getString("lng");

            //排除异常情况，重试时恢复默认值
            saddr_input_detail.setText("");
            saddr_select_text.setText("");

            // Only the first element that StringSplit.favouriteAddress yields is shown; the full
            // addInfo is still what gets returned.
            if(!StringUtil.isEmpty(addInfo)){
                String addInfoArray[]  = StringSplit.favouriteAddress(addInfo) ;
                if(addInfoArray!=null&&addInfoArray.length>0){
                    String addressNameInfo = addInfoArray[0];
                    if(!StringUtil.isEmpty(addressNameInfo)){
                        saddr_select_text.setText(addressNameInfo);
                    }
                }
            }
            if(!StringUtil.isEmpty(addressNO)){
                saddr_input_detail.setText(addressNO);
            }
        }
    }

    /**
     * 异步初始化个人地址数据
     */
    private class InitAddressDataTask extends AsyncTask<String, Object, Object> {

        /**
         * The result encodes the outcome by type: a list of MessageItem, null for an empty
         * response or empty array, or the caught exception for onPostExecute to dispatch on.
         */
        @Override
        protected Object doInBackground(String... params) {

            Object result = new ArrayList<MessageItem>();

            try {
                String initDataOperateResult = AddressService.getInstance()
                        .queryAddress();

                if (!StringUtil.isEmpty(initDataOperateResult)) {

                    JSONArray jsonArraysAddress = new JSONArray(initDataOperateResult);
                    if (jsonArraysAddress != null && jsonArraysAddress.length() > 0) {

                        for (int i = 0; i < jsonArraysAddress.length(); i++) {

                            JSONObject jsonObject = jsonArraysAddress.optJSONObject(i);

                            if (jsonObject != null) {

                                AddressVo addressvo = new AddressVo(jsonObject);
                                // Entries without a name or number are skipped, so a non-empty
                                // array can still give an empty list, which onPostExecute treats
                                // as success.
                                if(!StringUtil.isEmpty(addressvo.getAddressNameInfo())
                                        &&!StringUtil.isEmpty(addressvo.getAddressNO())){
                                    ((ArrayList<MessageItem>) result)
                                            .add(new MessageItem(addressvo));
                                }
                            }
                        }
                    }else{
                        result = null;
                    }
                }else{
                    result = null;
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
        protected void onPostExecute(Object result) {

            // The dialog is dismissed before any branch, so it closes on every outcome, including
            // null.
            if (initDialog != null) {
                initDialog.dismiss();
            }

            // A null result means the server had no addresses: no toast, and the address section
            // is not made visible.
            if (result != null) {

                if (result instanceof ArrayList<?>) {

                    findViewById(R.id.l_address_used).setVisibility(
                            View.VISIBLE);
                    // Rows are appended, not replaced, to the list the adapter already holds.
                    list_used
                            .addAll((ArrayList<MessageItem>) result);
                    adapter_used.notifyDataSetChanged();
                } else if (result instanceof RemoteAccessException) {
                    ToastUtil.show(AtyServiceAddress.this,getResources().getString(R.string.networkerror));

                } else if (result instanceof MySignatureException) {
                    // A signature failure sends the user to log in instead of showing a message.
                    User.jumpToLogin(AtyServiceAddress.this);
                } else if (result instanceof JSONException) {
                    ToastUtil.show(AtyServiceAddress.this, getResources().getString(R.string.dataerror));
                }
            }
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground, so the dialog is showing for the whole
            // load and onPostExecute can dismiss it.
            initDialog = WaitDialog
                    .getProgressDialog(AtyServiceAddress.this);
            initDialog.show();
        }
    }
}
