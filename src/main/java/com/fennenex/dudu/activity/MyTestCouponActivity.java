/*
 * A manual test screen for CouponManagerV2 and the share pages. initContentView wires buttons that
 * clear, show, select and override the current coupon or open the share screens. It then gives the
 * manager business parameters and a parent view, registers load and select callbacks, and starts
 * the asynchronous discount query. It also places a transparent view over the window that removes
 * itself on the first tap. onDestroy removes that view if it is still attached and releases the
 * manager.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fennenex.android.lib.commons.ToastUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.CouponBean;
import com.fennenex.dudu.manager.CouponManagerV2;
import com.fennenex.dudu.manager.PageJumpClass;

import java.util.HashMap;
import java.util.Map;

public class MyTestCouponActivity extends BaseActivity {

    private Button showBtn;
    private Button clearBtn;
    private Button jumpBtn;
    private Button setCurrBtn;
    private Button shareBtn;
    private Button testWebBtn;

    private CouponManagerV2 manager;
    /**
     * The last coupon reported by the manager's load or select callback.
     */
    private CouponBean bean;
    private RelativeLayout couponRootView; //优惠券父加载View容器
    /**
     * Holds the overlay view while it is attached to the window, and null once it has been
     * removed.
     */
    private View overlayView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.layout_my_test);

        clearBtn = (Button) findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (manager != null) {
                    manager.clearCoupon();
                }
            }
        });

        showBtn = (Button) findViewById(R.id.showBtn);
        showBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (manager != null) {
                    CouponBean bean = manager.getCouponBean();
                    if (bean != null) {
                        // Shows the first entry of the coupon's discount description list as a
                        // toast.
                        ToastUtils.showToast(MyTestCouponActivity.this, (String) bean.getDiscountrightdesc().get(0));
                    }
                }
                Log.i("test", "result=" + manager.getOrderData());
            }
        });

        jumpBtn = (Button) findViewById(R.id.jumpBtn);
        jumpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PageJumpClass.getInstance().jumpPagetoCouponActivity(MyTestCouponActivity.this, null, 0);
            }
        });

        setCurrBtn = (Button) findViewById(R.id.setCurrBtn);
        setCurrBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (manager != null) {
                    manager.setCurrDiscountMoney(100d);
                }
            }
        });

        shareBtn = (Button) findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MyTestCouponActivity.this, ShareActivity.class));
            }
        });

        testWebBtn = (Button) findViewById(R.id.testWebBtn);
        testWebBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MyTestCouponActivity.this, TestShareActivity.class));
            }
        });

        manager = new CouponManagerV2(this);
        // Business parameters the manager uses for its discount query. The keys and values are
        // fixed for this test.
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", 1);
        params.put("serviceTime", "2015-10-21 13:00:00");
        params.put("cleanser", 0);
        params.put("hour", 2);

        manager.setBussinessParams(params);

        couponRootView = (RelativeLayout) findViewById(R.id.gouponRootView);

        manager.setCouponParentView(couponRootView);

        manager.setLoadConponCallBack(new CouponManagerV2.LoadConponCallBack() {

            @Override
            public void OnLoadFinsih(int code, Object object) {
                // Only a code of 1 stores the loaded coupon and posts message 0. Other codes are
                // ignored.
                if (code == 1) {
                    bean = (CouponBean) object;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void OnSelectFinsih(int code, Object object) {
                // Selection stores whatever object comes back, whatever the code, and posts
                // message 1.
                bean = (CouponBean) object;
                handler.sendEmptyMessage(1);
            }
        });

        manager.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the coupon view opens the manager's coupon-selection screen.
                manager.startSelectCouponActivity();
            }
        });
        // The query starts only after the parameters, parent view and callbacks are all set.
        manager.asyncQueryDisCountInfo();
        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        final View view = new View(this);
        view.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
        // Default LayoutParams are match-parent in both directions, so this transparent view
        // covers the whole screen and catches the first tap.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(view, layoutParams);
        overlayView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.i("test", "window click");
                // Removing the view on its own click lets later taps reach the activity. The field
                // is cleared so onDestroy does not try to remove it again.
                windowManager.removeView(view);
                overlayView = null;
            }
        });
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void creatLog() {

    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    protected void onDestroy() {
        // A view added through WindowManager is not removed along with the activity, so it is
        // taken off here if the first tap never came.
        if (overlayView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeViewImmediate(overlayView);
            overlayView = null;
        }
        super.onDestroy();
        // The manager is released after super.onDestroy and set to null, so the button handlers
        // that check for null skip it.
        if (manager != null) {
            manager.destory();
            manager = null;
        }
    }


}
