/*
 * Lets the user type a keyword, search for addresses and pick one from the results list. Results
 * go into addressList, which the adapter wraps; the editor action listener triggers searchAddress,
 * and the item click and cancel listeners are separate classes built with this activity. The
 * request and its handling sit in AddressApi and AddressSearchCallback.
 */
package com.fennenex.dudu.manicurist.view;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.AddressListAdapter2;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.base.view.listview.slideview.AddressItem;
import com.fennenex.dudu.api.AddressApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入关键词搜索地址
 */
public class AtySearchAddress extends BaseActivity {
    private ListView addressListView;
    List<AddressItem> addressList;
    AddressListAdapter2 addressAdapter;

    private TextView headerView;

    EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView and before initViews, which passes the inherited activity
        // field to the adapter.
        bindActivity(this);
        setContentView(R.layout.dudu_aty_manicurist_searchaddress);
        // The field starts as null, so the list is created on the first onCreate and is the one
        // the adapter is built with.
        if (addressList == null) {
            addressList = new ArrayList<AddressItem>();
        }
        initViews();
    }

    private void initViews() {
        addressListView = (ListView) findViewById(R.id.aty_manicurist_searchaddress_listview);
        addressAdapter = new AddressListAdapter2(activity, addressList);

        addressListView.setEmptyView(findViewById(R.id.aty_manicurist_searchaddress_empty));
        addressListView.setAdapter(addressAdapter);
        addressListView.setOnItemClickListener(new AddressItemClickListener(this));

        findViewById(R.id.aty_manicurist_searchaddress_cancel).setOnClickListener(new SearchAddressCancelClickListener(this));
        searchEditText = (EditText) findViewById(R.id.aty_manicurist_searchaddress_search);
        searchEditText.setOnEditorActionListener(new AddressEditorActionListener(this));
    }

    void searchAddress(String keywords) {
        //获取地址信息
        if (StringUtils.isEmpty(keywords)) {
            ToastUtils.show("请输入地址关键词");
            return;
        }
        AddressApi.searchAddress(this, keywords, new AddressSearchCallback(this, this));
    }
}
