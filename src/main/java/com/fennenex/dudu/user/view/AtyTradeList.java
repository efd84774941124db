/*
 * Shows a paged list filled by a shop search request near a latitude and longitude. The XListView
 * has load-more enabled and pull-refresh disabled. Each load-more advances page and calls
 * getShops, which runs an HttpTask. That task builds the query from the current page and pageSize
 * fields, parses the JSON into a list, and in onPostExecute appends the items to the list that
 * backs the adapter. The page counter and the list are shared between the listener and the task,
 * so a request always uses the page value set just before it ran.
 */
package com.fennenex.dudu.user.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.TradeAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.view.listview.XListView;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.model.ShopAddressVo;
import com.fennenex.dudu.model.TradeVo;

import java.util.ArrayList;
import java.util.List;

public class AtyTradeList extends AtyMyActivity {

    TradeAdapter adapter;
    /**
     * This is the same list instance the adapter holds, so it must only be appended to and then
     * followed by notifyDataSetChanged.
     */
    List<TradeVo> list = new ArrayList<TradeVo>();
    XListView listview;
    int page = 0;
    /**
     * Sent as per_page and also used as the end-of-data threshold.
     */
    int pageSize = 30;
    String latitude;
    String longitude;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_trade_list, false);
        setTitle(getResources().getString(R.string.trade_title));
        registerBackEvent();
        listview = (XListView) findViewById(R.id.listview);
        adapter = new TradeAdapter(getApplicationContext(), list);
        listview.setAdapter(adapter);
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(true);

        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // This resets page to 1 without clearing the list.
                page = 1;
                getShops(latitude, longitude);
            }

            @Override
            public void onLoadMore() {
                // page is advanced before the request because onPreExecute reads it when building
                // the query; it starts at 0, so the first load-more asks for page 1.
                page++;
                getShops(latitude, longitude);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


    }

    void getShops(String latitude , String longitude){
        // A null or empty latitude skips the request entirely. In that case neither stop method is
        // called and page keeps its advanced value.
        if(!TextUtils.isEmpty(latitude)){
            new HttpTask(this){

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // This runs when the task executes, so page and pageSize are read at that
                    // moment.
                    addQueryString("city", MyApplication.CITY_CODE);
                    addQueryString("latitude" , latitude);
                    addQueryString("longitude" , longitude);
                    addQueryString("per_page" , pageSize+"");
                    addQueryString("page" , page+"");
                    setUrl(MyApplication.BASE_URL_API + "/user/shops/search");
                }

                @Override
                public Object onParseJson(String json) {
                    // Empty JSON yields null. That is neither a List nor an Exception, so
                    // onPostExecute adds nothing and leaves page as it is.
                    if(!TextUtils.isEmpty(json)){
                        return ShopAddressVo.parseToList(json);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    if(result instanceof List){
                        List data = (List)result;
                        // Example: a page of 30 items is appended and load-more stays enabled. A
                        // page of 12 items is appended and load-more is turned off. An empty list
                        // adds nothing and keeps load-more on.
                        if(data != null && data.size() > 0){
                            // 返回不足一页时不再加载更多
                            if(data.size() < pageSize){
                                listview.setPullLoadEnable(false);
                            }
                            list.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(result instanceof Exception){
                        // A failed page is asked for again on the next load-more.
                        page--;
                    }
                    // Both indicators are stopped for every result, so whichever one is currently
                    // showing gets reset.
                    listview.stopRefresh();
                    listview.stopLoadMore();
                }
            }.execute();
        }

    }

}
