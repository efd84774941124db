/*
 * Shows a failed-payment screen and lets the user retry paying for the order passed in the "order"
 * extra. The order's pay type decides between an Alipay path and a WeChat pay task. The Alipay
 * path runs on a worker thread and posts its result string to mHandler on the main thread. There a
 * "9000" status starts tasks that report the client payment and query the order status, and any
 * other status goes to Payment.payFaild. Creation also finishes MyApplication.orderActivity when
 * it is set.
 */
package com.fennenex.dudu.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.app.sdk.a_2;
import com.fennenex.dudu.R;
import com.fennenex.dudu.alipay.Result;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.service.ClientPaidTask;
import com.fennenex.dudu.order.service.OrderWxPayTask;
import com.fennenex.dudu.order.service.Payment;
import com.fennenex.dudu.order.service.QueryOrderStatusTask;

import java.io.Serializable;

public class AtyPayFaild extends AtyMyActivity {

    Order mOrder;
    private String payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_order_pay_faild,
                false);
        // 终止启动大厅的aty
        if (null != MyApplication.orderActivity) {
            MyApplication.orderActivity.finish();
        }

        getIntentData();

        setTitle(getResources().getString(R.string.pay_fail));
        registerBackEvent();

        ((TextView) findViewById(R.id.dudu_aty_order_confirm_pay_again_tv))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pay();
                    }
                });
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main thread's looper and handleMessage can start tasks and touch the UI.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result aliResult = new Result((String) msg.obj);

            aliResult.getResult();
            String resultStatus = aliResult.getResultStatus();
            switch (msg.what) {
                case 1: // 支付宝返回
                    if ("9000".equalsIgnoreCase(resultStatus)) {
                        // 配置当前订单的状态--成功
                        new ClientPaidTask(AtyPayFaild.this, mOrder.getId())
                                .execute();
                        new QueryOrderStatusTask(AtyPayFaild.this, mOrder)
                                .execute();

                    } else {
                        Payment.payFaild(AtyPayFaild.this, mOrder);
                    }

                    break;

            }
        }
    };

    void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            Serializable serializable = intent
                    .getSerializableExtra("order");
            if (null != serializable) {
                mOrder = (Order) serializable;
                // The enum is kept in string form, and pay() compares it case-insensitively
                // against each PayType.
                payType = mOrder.getmPaytype().toString();
            }
        }
    }

    void pay() {
        if (PayType.ALIPAY.toString().equalsIgnoreCase(payType)) {
            final String sign_str = mOrder.getSign_str();
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // The call below runs on this worker thread, and its return value is posted to
                    // mHandler with what = 1, the only message case handleMessage handles.
                    a_2 alipay = new a_2(AtyPayFaild.this, mHandler);
                    String result = alipay.a(sign_str);// 当返回后执行。。。。
                    // 要管理这个result，根据需要，发送到消息，进行支付成功与否的判断
                    String alipayResult = "alipayResult = " + result;
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } else if (PayType.WEIXIN.toString().equalsIgnoreCase(payType)) {
            // wxpay
            new OrderWxPayTask(this, mOrder).execute();
        }

    }

    @Override
    public void leftBtnClick(View view) {
        finish();
    }
}
