/*
 * Lists the user's orders in a pull-to-refresh list, requested page by page from
 * api/guest/order/list using the user's phone number. initContentView builds the views and starts
 * a refresh. The list's refresh and load-more callbacks call getDataFromService, whose callback
 * stops the list animations and then either swaps in a fresh adapter (page 1) or appends to the
 * current one. Tapping a row opens the order detail screen, and back returns to the tab pager.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.OrderListAdapter;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.XListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONTokener;

public class MyOrderActivity extends BaseActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private Button btn_towork;
    private XListView xlistView;
    private LinearLayout layout_noOrder;

    private RequestLoadingWeb requestLoading;

    /**
     * Holds only the latest request task, which is replaced on every load.
     */
    private CommanNewTask ordertask;
    /**
     * Set when a request starts and cleared in stopLoadMore.
     */
    private Boolean brefreshing = false;

    private OrderListAdapter orderListAdapter;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.layout_fragment_orderlist);
        initView();
        startRefresh();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("我的订单");
    }

    @Override
    protected void creatLog() {

    }

    public void initView() {
        xlistView = (XListView) findViewById(R.id.order_list);
        xlistView.setAdapter(orderListAdapter);
        xlistView.setXListViewListener(this);
        xlistView.setOnItemClickListener(this);
        requestLoading = new RequestLoadingWeb(getWindow());
        layout_noOrder = (LinearLayout) findViewById(R.id.noorder_view);
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The retry tap reloads only when the overlay is in its error state, so taps in
                // any other state are ignored.
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    startRefresh();
                }
            }
        });
        btn_towork = (Button) findViewById(R.id.btn_towork);
        btn_towork.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {
                // Records an event named order_ljyj before opening the tab pager.
                APPYOUMENG.eventLog(MyOrderActivity.this, "order_ljyj");
                Intent intent = new Intent(MyOrderActivity.this, FragmentTabPager.class);
                startActivity(intent);
            }
        });
        startRefresh();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyOrderActivity.this, FragmentTabPager.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Message 2 is posted to the tab pager's static handler before the pager is brought
        // forward with CLEAR_TOP and SINGLE_TOP. This activity is then finished so it is not left
        // on the stack.
        FragmentTabPager.mainInstatnce.myHandler.sendEmptyMessage(2);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRefresh() {
        brefreshing = true;
        String mobile = UserUtils.getInstance().getUserPhone();
        xlistView.setPullLoadEnable(false);
        getDataFromService(mobile, 1, 10);
    }

    @Override
    public void onLoadMore() {
        brefreshing = true;
        // Same page arithmetic as the consume list: rows/10 rounded up, plus one. So 10 rows gives
        // page 2, and 13 rows gives page 3.
        int nPageCount = orderListAdapter.getCount() / 10;
        if (orderListAdapter.getCount() % 10 > 0) {
            ++nPageCount;
        }
        ++nPageCount;
        String mobile = UserUtils.getInstance().getUserPhone();
        getDataFromService(mobile, nPageCount, 10);
    }

    /**
     * page is final because the anonymous callback reads it to tell a first load from a load-more.
     */
    private void getDataFromService(String mobile, final int page, int pagesize) {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("mobile", mobile);
        paramMap.put("page", page);
        paramMap.put("pagesize", pagesize);
        ordertask = new CommanNewTask(MyOrderActivity.this, paramMap,
                "api/guest/order/list", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                try {
                    stopLoadMore();
                    if (bean != null && bean.getCode() == 0) {
                        JSONTokener jsonParser = bean
                                .getData();
                        // This endpoint's data is a bare JSON array of orders. A value that is not
                        // an array fails the cast and lands in the catch block.
                        JSONArray orders = (JSONArray) jsonParser
                                .nextValue();
                        if (orders.length() == 0) {
                            if (page == 1) {
                                requestLoading.statuesToNormal();
                                // An empty first page hides the list and shows the no-order view.
                                // startRefresh reverses this on the next refresh.
                                layout_noOrder.setVisibility(View.VISIBLE);
                                xlistView.setVisibility(View.GONE);
                            } else {
                                MyHelp.showcustomAlert(
                                        MyOrderActivity.this,
                                        "没有更多订单了");
                            }
                        } else {
                            requestLoading.statuesToNormal();
                            if (page == 1) {
                                // A new adapter replaces the old one only once page 1 has arrived,
                                // so the previous rows stay visible during the reload. Later pages
                                // append to whichever adapter is current.
                                orderListAdapter = new OrderListAdapter(MyOrderActivity.this, null);
                                xlistView.setAdapter(orderListAdapter);
                                if (orders.length() < 10) {
                                    xlistView.setPullLoadEnable(false);
                                } else {
                                    xlistView.setPullLoadEnable(true);
                                }
                            } else {
                                xlistView.setPullLoadEnable(true);
                            }
                            for (int i = 0; i < orders.length(); i++) {
                                // Each order is built from its own JSON object by the OrderBean
                                // constructor.
                                OrderBean tmpOrder = new OrderBean(
                                        orders.getJSONObject(i));
                                orderListAdapter.addOrder(tmpOrder);
                            }
                            // The list is told to redraw once, after the whole page has been
                            // added.
                            orderListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (page == 1) {
                            requestLoading.statuesToError();
                        } else {
                            MyHelp.showcustomAlert(
                                    MyOrderActivity.this,
                                    "获取更多订单失败\n请检查网络连接");
                        }

                    }
                } catch (Exception e) {
                    stopLoadMore();
                    // An error on a later page only stops the animations and leaves the rows
                    // already shown.
                    if (page == 1) {
                        requestLoading.statuesToError();
                    }

                    e.printStackTrace();
                }

            }
        });
        ordertask.execute();
    }

    public void startRefresh() {
        try {
            requestLoading.statuesToInLoading();
            if (xlistView != null) {
                xlistView.startRefresh();
            }
            // Resets the visibility left by an empty result: the list is shown again and the
            // no-order view is hidden.
            xlistView.setVisibility(View.VISIBLE);
            layout_noOrder.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLoadMore() {
        brefreshing = false;
        if (xlistView != null) {
            xlistView.stopLoadMore();
            xlistView.stopRefresh();
            xlistView.setRefreshTime("刚刚");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // The tapped row's OrderBean is passed as a Serializable extra under the key order.
        OrderBean order = (OrderBean) arg0.getItemAtPosition(position);
        Intent intent = new Intent(MyOrderActivity.this,
                OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        intent.putExtras(bundle);

        MyOrderActivity.this.startActivity(intent);
        APPYOUMENG.eventLog(MyOrderActivity.this, "order_detail");
    }

}
