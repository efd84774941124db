package com.fennenex.dudu.home;

import android.os.Bundle;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.order.model.Order;

/**
 * 订单详情（服务中的订单）：显示订单列表传来的订单
 */
public class AtyOrderDetailNew extends AtyMyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_order_detail_new, false);
        this.setTitle(getResources().getString(R.string.order_detail_title));
        this.registerBackEvent();

        Order order = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            order = (Order) getIntent().getExtras().getSerializable("order");
        }
        if (order == null) {
            return;
        }
        if (order.getStyleVoList() != null && order.getStyleVoList().size() > 0) {
            ((TextView) findViewById(R.id.order_detail_new_style)).setText(order.getStyleVoList().get(0).getName());
        }
        if (order.getmOrderStatus() != null) {
            ((TextView) findViewById(R.id.order_detail_new_status)).setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
        }
        ((TextView) findViewById(R.id.order_detail_new_package)).setText(order.getPackageName());
        ((TextView) findViewById(R.id.order_detail_new_time)).setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
        ((TextView) findViewById(R.id.order_detail_new_price)).setText(StringUtil.doubleFormat(order.getRealPrice()));
        if (order.getManicuritVo() != null) {
            ((TextView) findViewById(R.id.order_detail_new_manicurist)).setText(order.getManicuritVo().getUserName());
        }
        ((TextView) findViewById(R.id.order_detail_new_address)).setText(order.getAddress());
        ((TextView) findViewById(R.id.order_detail_new_phone)).setText(order.getCellphone());
    }
}
