/*
 * Shows the user's saved addresses in a list whose rows slide open to reveal a delete control, and
 * lets the user add an address, delete one or mark one as default. Loading, adding, deleting and
 * setting the default each run in an AsyncTask that calls AddressService off the UI thread. Each
 * task returns the service's String, a list, null or the caught exception, and its onPostExecute
 * turns that into a list update, a toast or a jump to login. Adding goes through AtyChooseAddress:
 * its result fills the name, number and coordinate fields, and a popup shows them for confirmation
 * before AddAddressTask sends them. mMessageItems is the list the adapter renders and that the
 * load, add and delete tasks replace, read or change, while addressDefaultposition tracks which
 * index the adapter marks as default.
 */
package com.fennenex.dudu.user.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringSplit;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.edittext.ClearEditText;
import com.fennenex.dudu.base.view.listview.slideview.ListViewCompat;
import com.fennenex.dudu.base.view.listview.slideview.MessageItem;
import com.fennenex.dudu.base.view.listview.slideview.SlideView;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.order.view.AtyChooseAddress;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.AddressService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用地址列表
 */
public class AtyAddress extends AtyMyActivity {

    /**
     * Parent view over which the confirmation popup is centred.
     */
    private RelativeLayout main;
    ListViewCompat mListView;
    private MyAdapter mAdapter;
    ArrayList<MessageItem> mMessageItems;
    /**
     * Row that most recently reported itself slid open; it is shrunk when a different row opens.
     */
    SlideView mLastSlideViewWithStatusOn;
    private TextView dataNullTv;

    private TextView addressSure;
    private TextView addressCancel;
    /**
     * Views of the current confirmation popup, looked up again each time a popup is built.
     */
    TextView addressInfo;
    ClearEditText addressDetailInfo;

    PopupWindow popupWindow;

    /**
     * Values taken from the AtyChooseAddress result; addressName and address together form the
     * stored name info when a new address is sent.
     */
    String addressName;
    String address;
    private String addressNO;
    String latitude;
    String longitude;

    int position;
    /**
     * Scroll state saved by the scroll listener: index of the first visible row and the top offset
     * of its view.
     */
    int current = 0;
    int currentpo = 0;

    /**
     * Index of the row shown as default, or -1 when none is; every change to it is passed on to
     * the adapter's setSelectedPosition.
     */
    private int addressDefaultposition = 0;

    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_address, false);
        setTitle(getResources().getString(R.string.address));
        registerBackEvent();
        initView();
        initViewData();
        // Runs after initViewData so the list already has an empty adapter; the load task later
        // replaces both the list and the adapter.
        new InitAddressDataTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        main = (RelativeLayout) this.findViewById(R.id.dudu_aty_address_main);
        TextView addressAddBtn = (TextView) this.findViewById(R.id.dudu_aty_address_add_btn);
        RelativeLayout emptyViewLayout = (RelativeLayout) this.findViewById(R.id.aty_address_listview_empty);
        dataNullTv = (TextView) this.findViewById(R.id.empty_view_tv1);
        mListView = (ListViewCompat) this.findViewById(R.id.aty_address_listview);
        mListView.setSelector(R.color.transparent);
        mListView.setCacheColorHint(0);
        mListView.setScrollbarFadingEnabled(true);
        // The list shows this layout itself whenever its adapter has no rows, including before the
        // load task finishes.
        mListView.setEmptyView(emptyViewLayout);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first visible index is saved only when scrolling stops. The first child's
                // top offset is saved on every state change once the item list exists, and is 0
                // when there is no child.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    current = mListView.getFirstVisiblePosition();
                }
                if (mMessageItems != null) {
                    View v = mListView.getChildAt(0);
                    currentpo = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Both values are still 0 at this point, so this only places the list at its top.
        mListView.setSelectionFromTop(current, currentpo);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mMessageItems is indexed by the tapped position, which works because the adapter
                // renders that same list in order; slideView is the view getView last bound to
                // that item.
                if (isEdit) {
                    mMessageItems.get(position).slideView.open();
                } else {
                    if (mMessageItems.get(position).slideView.close()) {
                        //判断侧滑的项是否完全关闭
                        if (mMessageItems.get(position).slideView.getScrollX() == 0) {
                            if (mLastSlideViewWithStatusOn != null){
                                if (mLastSlideViewWithStatusOn.getScrollX() != 0){

                                }
                            }
                        }
                    }
                }
            }
        });
        addressAddBtn.setOnClickListener(onClickListener);
    }

    private void initViewData() {
        // Starts with an empty list so the list view has an adapter before any data arrives.
        mMessageItems = new ArrayList<MessageItem>();
        mAdapter = new MyAdapter(this, mMessageItems);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Renders each MessageItem as a SlideView that wraps the item layout. selectedPosition names
     * the single row that shows the default label instead of the set-default control; -1 matches
     * no row.
     */
    class MyAdapter extends BaseAdapter {
        ArrayList<MessageItem> myListData;
        private LayoutInflater mInflater;
        private int selectedPosition = -1;
        /**
         * Overwritten on every getView call, so it only ever holds the address of the row being
         * bound.
         */
        private AddressVo addressVo;
        public MyAdapter(Context context, ArrayList<MessageItem> myListData) {
            mInflater = LayoutInflater.from(context);
            this.myListData = myListData;
        }

        @Override
        public int getCount() {
            return myListData == null ? 0 : myListData.size();
        }

        @Override
        public Object getItem(int position) {
            return myListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            addressVo = (AddressVo) myListData.get(position).getSerializable();
            SlideView slideView = (SlideView) convertView;
            final ViewHolder holder;
            // A new row is built only when there is no recycled view. The ViewHolder and slide
            // listener are attached once here and reused when the view comes back as convertView.
            if (slideView == null) {
                View itemView = mInflater.inflate(R.layout.dudu_aty_address_item, null);
                slideView = new SlideView(AtyAddress.this);
                slideView.setContentView(itemView);
                holder = new ViewHolder(slideView);
                slideView.setOnSlideListener(new SlideView.OnSlideListener() {
                    @Override
                    public void onSlide(View view, int status) {
                        // Opening a row shrinks whichever other row was left open, so only the
                        // newest opened row stays slid out.
                        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
                            mLastSlideViewWithStatusOn.shrink();
                        }

                        if (status == SlideView.SLIDE_STATUS_ON) {
                            mLastSlideViewWithStatusOn = (SlideView) view;
                        }
                    }
                });
                slideView.setTag(holder);
            } else {
                holder = (ViewHolder) slideView.getTag();
            }
            // A recycled SlideView may have shown another item, so the item is pointed at the view
            // now showing it and the view is reset to its closed state.
            final MessageItem item = mMessageItems.get(position);
            item.slideView = slideView;
            item.slideView.reset();
            // The delete control sends the list view's own getPosition() value, not this row's
            // position, to RemoveAddressTask as a string; the task parses it back to an int.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RemoveAddressTask().execute(String.valueOf(mListView.getPosition()));
                }
            });
            String name = "";
            String address = "";
            // The stored name info is split into parts: the first is the name and the second, if
            // present, the address. The address text is cleared when there is no second part, so a
            // recycled row never keeps another address.
            if (!StringUtil.isEmpty(addressVo.getAddressNameInfo())){
                String[] parts = StringSplit.favouriteAddress(addressVo.getAddressNameInfo());
                if (parts != null && parts.length > 0){
                    name = parts[0];
                    if (parts.length > 1){
                        address = parts[1];
                    }
                }
            }
            if (!StringUtil.isEmpty(name)){
                holder.addressName.setText(name);
            }
            if (!StringUtil.isEmpty(address)){
                holder.addressInfo.setText(address);
            } else {
                holder.addressInfo.setText("");
            }
            holder.addressNo.setText(addressVo.getAddressNO());
            // Only the row equal to selectedPosition shows the default label; every other row
            // shows the set-default control instead.
            if (selectedPosition == position) {
                holder.toDefaultTv.setVisibility(View.GONE);
                holder.defaultTv.setVisibility(View.VISIBLE);
            } else {
                holder.toDefaultTv.setVisibility(View.VISIBLE);
                holder.defaultTv.setVisibility(View.GONE);
            }
            // The row index is stored in the tag on every bind, so the click handler reads the
            // index of the row the view shows now, even after recycling.
            holder.toDefaultTv.setTag(position);
            holder.toDefaultTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's lastUpdated value is sent as the address key, together with the
                    // row index. The address is also saved locally through saveDefaultAddress at
                    // once, on the UI thread, before the task has any result.
                    new AddressDefaultTask().execute(String.valueOf(((AddressVo) myListData.get((Integer) v.getTag()).getSerializable()).getLastUpdated()), String.valueOf(v.getTag()));
                    AddressService.saveDefaultAddress((AddressVo) myListData.get((Integer) v.getTag()).getSerializable());
                }
            });
            return slideView;
        }
    }

    /**
     * Caches the item layout's child views so a recycled row needs no further lookups.
     */
    private class ViewHolder {
        public TextView addressInfo;
        public TextView addressName;
        public TextView addressNo;
        public TextView defaultTv;
        public TextView toDefaultTv;
        public ViewGroup deleteHolder;

        ViewHolder(View view) {
            addressInfo = (TextView) view.findViewById(R.id.dudu_aty_address_item_address_info);
            addressName = (TextView) view.findViewById(R.id.dudu_aty_address_item_address_name);
            addressNo = (TextView) view.findViewById(R.id.address_no);
            defaultTv = (TextView) view.findViewById(R.id.dudu_aty_address_item_default);
            toDefaultTv = (TextView) view.findViewById(R.id.dudu_aty_address_item_todefault);
            // Holder of the delete control revealed when a row slides open.
            deleteHolder = (ViewGroup) view.findViewById(R.id.slide_view_holder);
        }
    }

    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dudu_aty_address_add_btn:
                    Intent intent = new Intent();
                    intent.setClass(AtyAddress.this, AtyChooseAddress.class);
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests, or a chooser that was left without RESULT_OK, leave all
        // fields unchanged and show no popup.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String add = bundle.getString("add");
            // The first part becomes the name and the second, if any, the address. When "add" is
            // empty, the earlier addressName and address are kept; with no second part the address
            // is empty.
            if (!StringUtil.isEmpty(add)) {
                String[] parts = StringSplit.favouriteAddress(add);
                if (parts != null && parts.length > 0) {
                    addressName = parts[0];
                    address = "";
                    if (parts.length > 1) {
                        address = parts[1];
                    }
                }
            }
            // Number and coordinates are always replaced; Bundle.getString gives null for a
            // missing key.
            addressNO = bundle.getString("addNO");
            latitude = bundle.getString("lat");
            longitude = bundle.getString("lng");
            initAddressPopupWindow();
        }
    }

    /**
     * Builds a new full-screen, focusable popup centred over main that shows the chosen name and
     * number, and stores it in popupWindow. The cancel control only dismisses it; the confirm
     * control validates the fields and starts AddAddressTask.
     */
    private void initAddressPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.dudu_aty_address_popupwindow, null);
        addressInfo = (TextView) view.findViewById(R.id.aty_address_popupwindow_address1);
        addressDetailInfo = (ClearEditText) view.findViewById(R.id.aty_address_popupwindow_address2);
        addressCancel = (TextView) view.findViewById(R.id.dudu_aty_address_popupwindow_add_cancel);
        addressSure = (TextView) view.findViewById(R.id.dudu_aty_address_popupwindow_add_sure);
        // Empty values are not written, so the layout's own text stays in those fields.
        if (!StringUtil.isEmpty(addressName)) {
            addressInfo.setText(addressName);
        }
        if (!StringUtil.isEmpty(addressNO)) {
            addressDetailInfo.setText(addressNO);
        }
        popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        // A fully transparent background lets the popup react to outside touches without tinting
        // the screen.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
        // The number field may need the keyboard, and the popup resizes to make room for it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
        addressCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        addressSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before validation, so a failed check shows its toast with
                // the popup already closed.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The name field is checked only for emptiness; the values sent come from the
                // addressName and address fields, while the number comes from the edit field.
                if (StringUtil.isEmpty(addressInfo.getText().toString().trim())) {
                    ToastUtil.show(AtyAddress.this, getResources().getString(R.string.works_order_time_address_address1_info));
                } else if (StringUtil.isEmpty(addressDetailInfo.getText().toString().trim())) {
                    ToastUtil.show(AtyAddress.this, getResources().getString(R.string.works_order_time_address_address2_info));
                } else {
                    // Duplicate check: the name key joins addressName and address with a tab, e.g.
                    // Home and Main St give "Home\tMain St". It must match a stored name info
                    // ignoring case, and the trimmed number must match that same item's number
                    // ignoring case.
                    boolean isSame = false;
                    for (int i = 0; i < mMessageItems.size(); i++) {
                        AddressVo addressVo = (AddressVo) mMessageItems.get(i).getSerializable();
                        String addressNameInfo = addressName+"\t"+address;
                        if (addressNameInfo.equalsIgnoreCase(addressVo.getAddressNameInfo()) && addressDetailInfo.getText().toString().trim().equalsIgnoreCase(addressVo.getAddressNO())) {
                            isSame = true;
                            break;
                        }
                    }
                    if (isSame) {
                        ToastUtil.show(AtyAddress.this, getResources().getString(R.string.addresses_useful_exists));
                    } else {
                        // Parameter order is name info, number, longitude, latitude;
                        // AddAddressTask passes them to addAddress in that order.
                        new AddAddressTask().execute(addressName+"\t"+address, addressDetailInfo.getText().toString().trim(), longitude, latitude);
                    }
                }
            }
        });
    }

    private class InitAddressDataTask extends AsyncTask<String, Object, Object> {
        @Override
        protected void onPreExecute() {
            // All four tasks share the single initDialog reference: each shows a new dialog before
            // it starts and dismisses that reference when it finishes.
            initDialog = WaitDialog.getProgressDialog(AtyAddress.this);
            initDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            // The result is a list of items, null when the reply or its JSON array is empty, or
            // the caught exception.
            Object obj = new ArrayList<MessageItem>();
            try {
                String result = AddressService.getInstance().queryAddress();
                if (!StringUtil.isEmpty(result)) {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                AddressVo addressVo = new AddressVo(jsonObject);
                                // Entries missing either the name info or the number are skipped,
                                // so an array of only such entries yields an empty list rather
                                // than null.
                                if (!StringUtil.isEmpty(addressVo.getAddressNameInfo()) && !StringUtil.isEmpty(addressVo.getAddressNO())) {
                                    ((ArrayList<MessageItem>) obj).add(new MessageItem(addressVo));
                                }
                            }
                        }
                    }else {
                        obj = null;
                    }
                } else {
                    obj = null;
                }
            } catch (RemoteAccessException e) {
                obj = e;
            } catch (MySignatureException e) {
                obj = e;
            } catch (JSONException e) {
                obj = e;
            }
            return obj;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (initDialog != null) {
                initDialog.dismiss();
            }
            // A null result matches no branch, so the existing empty adapter stays and the list
            // shows its empty view.
            if (result != null) {
                if (result instanceof ArrayList<?>) {
                    dataNullTv.setVisibility(View.GONE);
                    // The list and adapter are replaced as a whole, and row 0 is marked default,
                    // in step with addressDefaultposition's starting value of 0.
                    mMessageItems = (ArrayList<MessageItem>) result;
                    mAdapter = new MyAdapter(AtyAddress.this, mMessageItems);
                    mAdapter.setSelectedPosition(0);
                    mAdapter.notifyDataSetChanged();
                    mListView.setAdapter(mAdapter);
                } else if (result instanceof RemoteAccessException) {
                    dataNullTv.setVisibility(View.VISIBLE);
                    ToastUtil.show(AtyAddress.this, getResources().getString(R.string.networkerror));
                } else if (result instanceof MySignatureException) {
                    // An expired or invalid signature sends the user to login instead of showing
                    // the list.
                    User.jumpToLogin(AtyAddress.this);
                } else if (result instanceof JSONException) {
                    dataNullTv.setVisibility(View.VISIBLE);
                    ToastUtil.show(AtyAddress.this, getResources().getString(R.string.dataerror));
                }
            }
        }
    }

    /**
     * Sends a confirmed new address and, once it is accepted, puts it at the top of the list.
     */
    class AddAddressTask extends AsyncTask<String, Object, Object> {
        @Override
        protected void onPreExecute() {
            initDialog = WaitDialog.getProgressDialog(AtyAddress.this);
            initDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object obj = null;
            try {
                boolean isSame = false;
                // Repeats the duplicate check on name info and number from the background thread;
                // a duplicate leaves the result null, which onPostExecute ignores.
                if (mMessageItems != null && mMessageItems.size() > 0) {
                    for (int i = 0; i < mMessageItems.size(); i++) {
                        AddressVo addressVo = (AddressVo) mMessageItems.get(i).getSerializable();
                        if (params[0].equalsIgnoreCase(addressVo.getAddressNameInfo()) && params[1].equalsIgnoreCase(addressVo.getAddressNO())) {
                            isSame = true;
                            break;
                        }
                    }
                }
                if (!isSame) {
                    obj = AddressService.getInstance().addAddress(params[0], params[1], params[2], params[3]);
                }
            } catch (RemoteAccessException e) {
                obj = e;
            } catch (MySignatureException e) {
                obj = e;
            }
            return obj;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (initDialog != null) {
                initDialog.dismiss();
            }
            if (result != null) {
                // The reply is parsed as the new address. If it has both a name info and a number,
                // it is inserted at index 0 and made the highlighted default, and
                // addressDefaultposition is moved to 0 to match.
                if (result instanceof String) {
                    String addAddressResult = (String) result;
                    if (!StringUtil.isEmpty(addAddressResult)) {
                        try {
                            JSONObject jsonObject = new JSONObject(addAddressResult);
                            AddressVo addressVo = new AddressVo(jsonObject);
                            if (!StringUtil.isEmpty(addressVo.getAddressNameInfo()) && !StringUtil.isEmpty(addressVo.getAddressNO())) {
                                MessageItem messageItem = new MessageItem(addressVo);
                                mMessageItems.add(0, messageItem);
                                addressDefaultposition = 0;
                                mAdapter.setSelectedPosition(0);
                                mAdapter.notifyDataSetChanged();
                            }
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        } catch (JSONException e) {
                            ToastUtil.show(AtyAddress.this, getResources().getString(R.string.dataerror));
                        }
                    }
                } else if (result instanceof RemoteAccessException) {
                    ToastUtil.show(AtyAddress.this, getResources().getString(R.string.networkerror));
                } else if (result instanceof MySignatureException) {
                    User.jumpToLogin(AtyAddress.this);
                } else if (result instanceof JSONException) {
                    ToastUtil.show(AtyAddress.this, getResources().getString(R.string.dataerror));
                }
            }
        }
    }

    /**
     * Deletes one address on the server and removes its row, keeping the default index pointing at
     * the same address.
     */
    class RemoveAddressTask extends AsyncTask<String, Object, Object> {
        private int delPosition;

        @Override
        protected void onPreExecute() {
            initDialog = WaitDialog.getProgressDialog(AtyAddress.this);
            initDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object obj = null;
            // delPosition picks the row whose lastUpdated value is sent as the key of the address
            // to delete.
            delPosition = Integer.valueOf(params[0]);
            try {
                obj = AddressService.getInstance().delAddress(String.valueOf(((AddressVo) mMessageItems.get(delPosition).getSerializable()).getLastUpdated()));
            } catch (RemoteAccessException e) {
                obj = e;
            } catch (MySignatureException e) {
                obj = e;
            }
            return obj;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (initDialog != null) {
                initDialog.dismiss();
            }
            // Any reply that parses as a JSON object counts as success, and its contents are not
            // read. A null result matches no branch and changes nothing.
            if (result instanceof String) {
                String removeResult = (String) result;
                try {
                    new JSONObject(removeResult);
                    // The row removed here is chosen by the list view's getPosition() at the time
                    // the reply arrives.
                    mMessageItems.remove(mListView.getPosition());
                    // The default index follows its address: with default 3, deleting row 1 makes
                    // it 2, deleting row 3 makes it -1 so no row shows the default label, and
                    // deleting row 5 leaves it at 3.
                    if (mListView.getPosition() < addressDefaultposition) {
                        addressDefaultposition = addressDefaultposition - 1;
                    } else if (mListView.getPosition() == addressDefaultposition) {
                        addressDefaultposition = -1;
                    }
                    mAdapter.setSelectedPosition(addressDefaultposition);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ToastUtil.show(AtyAddress.this, getResources().getString(R.string.dataerror));
                }
            } else if (result instanceof RemoteAccessException) {
                ToastUtil.show(AtyAddress.this, getResources().getString(R.string.networkerror));
            } else if (result instanceof MySignatureException) {
                User.jumpToLogin(AtyAddress.this);
            } else if (result instanceof JSONException) {
                ToastUtil.show(AtyAddress.this, getResources().getString(R.string.dataerror));
            }
        }
    }


    /**
     * Marks one address as default on the server; params[0] is the address key and params[1] is
     * the row index.
     */
    class AddressDefaultTask extends AsyncTask<String, Object, Object> {
        private int defaultPosition;

        @Override
        protected void onPreExecute() {
            initDialog = WaitDialog.getProgressDialog(AtyAddress.this);
            initDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object obj = null;
            // The tapped row is kept in the task and only becomes the default position, and the
            // highlighted row, when a String comes back.
            defaultPosition = Integer.valueOf(params[1]);
            try {
                obj = AddressService.getInstance().defaultAddress(params[0]);
            } catch (RemoteAccessException e) {
                obj = e;
            } catch (MySignatureException e) {
                obj = e;
            }
            return obj;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (initDialog != null) {
                initDialog.dismiss();
            }
            // Any String reply counts as success. Other results leave the highlight on the
            // previous row.
            if (result instanceof String) {
                addressDefaultposition = defaultPosition;
                mAdapter.setSelectedPosition(addressDefaultposition);
                mAdapter.notifyDataSetChanged();
            } else if (result instanceof RemoteAccessException) {
                ToastUtil.show(AtyAddress.this, getResources().getString(R.string.networkerror));
            } else if (result instanceof MySignatureException) {
                User.jumpToLogin(AtyAddress.this);
            } else if (result instanceof JSONException) {
                ToastUtil.show(AtyAddress.this, getResources().getString(R.string.dataerror));
            }
        }
    }
}
