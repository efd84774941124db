/*
 * Shows the signed-in user's consumption records in a pull-to-refresh list, fetched page by page
 * from api/guest/pay/consumelist. onResume rebuilds the adapter and backing list, then starts a
 * refresh unless one is already running. The list's refresh and load-more callbacks both go
 * through loadData. Its callback stops the list animations, updates the totals line, and either
 * replaces (page 1) or extends (later pages) the shared list before handing it to the adapter. The
 * refreshing flag is set when a request starts and cleared in stopLoadMore, and onStop cancels the
 * last request task.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.MemberConsumeRecordAdapter;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.ConsumeBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MemberPayRecordsActivity extends BaseActivity implements XListView.IXListViewListener {

    private String TAG = "MemberPayRecordsActivity";

    private XListView listRecord;
    private MemberConsumeRecordAdapter adapter;
    private RequestLoadingWeb requestLoading;

    /**
     * Rows gathered across pages. It is cleared when page 1 arrives or comes back empty, and
     * handed whole to the adapter after every successful page.
     */
    private List<ConsumeBean> list;
    private View noRecordView;
    private TextView tvTitle; // 顶部显示总消费和总笔数的

    private Button refreshBtn;

    private CommanNewTask task;

    /**
     * True from the start of a refresh or load-more until its response, or an exception, reaches
     * stopLoadMore. onResume checks it so that returning to the screen mid-request does not start
     * a second load.
     */
    private boolean refreshing = false;

    private boolean isFirst = true;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_member_pay_records);
        initView();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("消费记录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter and an empty list are built on every resume, so earlier rows are dropped
        // from the view and the list is filled again by the refresh below.
        adapter = new MemberConsumeRecordAdapter(MemberPayRecordsActivity.this, R.layout.pay_records_item);
        listRecord.setAdapter(adapter);
        list = new ArrayList<ConsumeBean>();
        if (!refreshing) {
            startRefresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the last task started is held, so only that one is cancelled when the activity
        // stops.
        if (task != null) {
            task.cancel(true);
        }
    }

    private void initView() {
        requestLoading = new RequestLoadingWeb(getWindow());
        listRecord = (XListView) findViewById(R.id.list_records);
        noRecordView = findViewById(R.id.noorder_view);
        tvTitle = (TextView) findViewById(R.id.txt_record);
        listRecord.setXListViewListener(this);

        //没有消费记录的时候显示
        refreshBtn = (Button) noRecordView.findViewById(R.id.btn_towork);
        TextView txt_tip = (TextView) noRecordView.findViewById(R.id.txt_tip);
        txt_tip.setText("您还没有消费记录哦~赶紧预约服务吧~");
        // The activity itself is the click listener, and onClick sends this button to the main
        // page.
        refreshBtn.setOnClickListener(this);

        requestLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 2: 加载失败状态
                if (requestLoading.getStatus() == 2) {
                    startRefresh();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Load-more is turned off while page 1 is fetched. The callback turns it back on only if
        // the first page comes back full.
        listRecord.setPullLoadEnable(false);
        loadData(1, 10);
    }

    @Override
    public void onLoadMore() {
        refreshing = true;
        // The next page comes from the rows already shown: count/10 rounded up, plus one. For
        // example, 20 rows gives 2 then 3, and 25 rows gives 3 (a partial page counts as a page)
        // then 4.
        int nPageCount = adapter.getCount() / 10;
        if (adapter.getCount() % 10 > 0) {
            ++nPageCount;
        }
        ++nPageCount;
        loadData(nPageCount, 10);
    }

    /**
     * Puts the loading overlay into its in-progress state and starts the list's own refresh.
     * Exceptions are caught and printed, not thrown.
     */
    public void startRefresh() {
        try {
            requestLoading.statuesToInLoading();
            if (listRecord != null) {
                listRecord.startRefresh();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at the start of every response, success or failure, and on exceptions. It clears the
     * refreshing flag and ends both the pull-down and load-more animations.
     */
    private void stopLoadMore() {
        refreshing = false;
        if (listRecord != null) {
            listRecord.stopLoadMore();
            listRecord.stopRefresh();
            listRecord.setRefreshTime("刚刚");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.btn_towork: //去预约
                // CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front and
                // removes the activities above it, instead of stacking a new copy.
                PageJumpClass.getInstance().jumpPagetoMainActivity(this, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;

            default:
                break;
        }

    }

    /**
     * 加载数据
     *
     * @param pageIndex
     * @param pageSize
     */
    private void loadData(int pageIndex, final int pageSize) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", UserUtils.getInstance().getUserid());
        params.put("p", pageIndex);
        params.put("pagesize", pageSize);

        // The callback runs once per response. A null bean and a bean with a non-zero code are
        // both handled as failure.
        task = new CommanNewTask(this, params, "api/guest/pay/consumelist", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                try {
                    stopLoadMore();
                    if (bean != null && bean.getCode() == 0) { // 请求数据成功
                        // Data arrives as a tokener over an object holding consumelist,
                        // consumecount and consumeamount. A missing key or a wrong type throws and
                        // ends in the catch block below.
                        JSONTokener jsonParser = (JSONTokener) bean.getData();
                        JSONObject json = (JSONObject) jsonParser.nextValue();
                        JSONArray records = json.getJSONArray("consumelist"); // 消费记录
                        String consumeCount = json.getString("consumecount"); // 总消费笔数
                        Double amount = json.getDouble("consumeamount");// 总消费金额
                        // The amount is shown with two decimals, so 12.5 becomes 12.50, in bold
                        // and colored through Html.fromHtml.
                        tvTitle.setText(Html.fromHtml("一共消费" + consumeCount + "笔 " + "共计:<font color='#f06065'><b>" + String.format("%.2f", amount) + "</b></font>元"));
                        if (records.length() == 0) { // 没有消费记录
                            // An empty first page means the user has no records at all. An empty
                            // later page only means the end has been reached.
                            if (pageIndex == 1) {
                                requestLoading.statuesToNormal();
                                list.clear();
                                adapter.setData(list);
                                noRecordView.setVisibility(View.VISIBLE); // 显示没有消费记录的视图
                            } else {
                                MyHelp.showcustomAlert(MemberPayRecordsActivity.this, "没有更多消费记录了");
                            }

                        } else { // 有消费记录
                            requestLoading.statuesToNormal();
                            noRecordView.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                // A first page shorter than the page size of 10 is taken as the
                                // whole history, so load-more is turned off.
                                if (records.length() < 10) { // 第一次返回的记录数小于10
                                    listRecord.setPullLoadEnable(false);
                                } else {
                                    listRecord.setPullLoadEnable(true);
                                }
                                // Old rows are cleared only once page 1 has arrived, so they stay
                                // visible until replacement data is ready.
                                list.clear();
                            } else {
                                // Later pages always turn load-more back on, even when they return
                                // fewer than 10 rows.
                                listRecord.setPullLoadEnable(true);
                            }
                            for (int i = 0; i < records.length(); i++) {
                                ConsumeBean item = new ConsumeBean();
                                JSONObject o = records.getJSONObject(i);
                                item.setTypeValue(o.getString("ordertypevalue")); // 订单类型名称
                                item.setBalanceFee(o.getString("balance_pay")); // 余额支付
                                item.setCouponsFee(o.getString("discount_fee")); // 优惠券支付
                                item.setOrderID(o.getInt("id")); // 订单id
                                item.setRecordDate(o.getString("consume_date")); // 消费日期
                                item.setType(o.getInt("type")); // 消费类型
                                item.setTotalFee(o.getString("total_fee")); // 消费总金额
                                item.setStartAddress(o.getString("banjia_address")); //起始地址
                                item.setServicePerson(o.getString("service_person")); //小嘟
                                item.setServiceAddress(o.getString("consume_address"));//保洁使用地址
                                // optString gives an empty string when coupon_count is absent,
                                // while every other field above throws on a missing key.
                                item.setCouponCount(o.optString("coupon_count"));//优惠券数量
                                list.add(item);
                            }
                            adapter.setData(list);
                        }
                    } else {
                        // A failed first load shows the overlay's retry state. A failed later page
                        // keeps the existing rows and only shows an alert.
                        if (pageIndex == 1) {
                            requestLoading.statuesToError();
                        } else {
                            MyHelp.showcustomAlert(MemberPayRecordsActivity.this, "获取更多消费记录失败\n请检查网络连接");
                        }

                    }
                } catch (Exception e) {
                    // Any parse or view error, on any page, puts the overlay into its error state.
                    stopLoadMore();
                    requestLoading.statuesToError();
                    e.printStackTrace();
                }

            }
        });
        task.execute();
    }

    @Override
    protected void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, -1);
    }
}
