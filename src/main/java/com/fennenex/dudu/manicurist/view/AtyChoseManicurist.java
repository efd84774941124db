/*
 * Lets the user pick a manicurist for an order. It reads the order, shop-service flag, shop
 * address and any earlier choice from the launching intent, then requests manicurists available
 * for the order's styles, place, date and time and lists them. ManicuristLoadCallback fills the
 * shared manicurists list and toggles the empty page, and tapping a row records the choice and
 * closes the screen. Closing through the overridden finish hands back selectedManicurist, so when
 * nothing is tapped the caller gets the earlier choice, or null.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ManicuristAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.order.model.OrderVo;
import com.fennenex.dudu.request.RequestHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AtyChoseManicurist extends BaseActivity {

    private String shopAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestManicurists reads order without a null check, so the launching intent must carry
        // an "order" extra.
        super.initLayout(savedInstanceState, R.layout.dudu_aty_order_chosemanicurist);
        setTitleText(getString(R.string.order_manicurist_sel));
        bindActivity(this);
        initBase();

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            order = (OrderVo) intent.getExtras().getSerializable("order");

            isShopService = intent.getBooleanExtra("isShopService", false);
            shopAddress = intent.getStringExtra("shopAddress");

            // A manicurist chosen earlier stays selected, so leaving without tapping a row returns
            // it unchanged.
            Serializable serializable = intent.getSerializableExtra("ManicuristVo");
            if (serializable != null) {
                selectedManicurist = (ManicuristVo) serializable;
            }
        }

        manicuristListView = (ListView) this.findViewById(R.id.dudu_chosemanicurist_listview);
        // The adapter wraps the manicurists list itself, so the callback's clear and add calls
        // appear after notifyDataSetChanged.
        manicuristAdapter = new ManicuristAdapter(activity, manicurists);
        manicuristListView.setEmptyView(findViewById(R.id.dudu_aty_order_manicurit_empty));
        manicuristListView.setAdapter(manicuristAdapter);

        TextView emptyTv = (TextView) findViewById(R.id.dudu_aty_order_manicurit_empty_back_tv);
        // setFlags replaces all of the paint's flags with the underline flag alone.
        emptyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emptyTv.setOnClickListener(new ManicuristBackListener(this));

        manicuristListView.setOnItemClickListener(new ManicuristItemClickListener(this));

        // Stays hidden while the request is pending; after that the callback sets its visibility
        // from the result.
        findViewById(R.id.dudu_aty_order_manicurit_empty).setVisibility(View.GONE);

        requestManicurists();
    }

    private void initViews() {
        manicuristListView = (ListView) this.findViewById(R.id.dudu_chosemanicurist_listview);
        manicuristAdapter = new ManicuristAdapter(activity, manicurists);
        manicuristListView.setEmptyView(findViewById(R.id.dudu_aty_order_manicurit_empty));
        manicuristListView.setAdapter(manicuristAdapter);

        TextView emptyTv = (TextView) findViewById(R.id.dudu_aty_order_manicurit_empty_back_tv);
        emptyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emptyTv.setOnClickListener(new ManicuristBackListener(this));

        manicuristListView.setOnItemClickListener(new ManicuristItemClickListener(this));

        findViewById(R.id.dudu_aty_order_manicurit_empty).setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("ManicuristVo", selectedManicurist);
        // The result code is a view id rather than RESULT_OK, so the caller must compare against
        // R.id.style_manicurist; the extra is null when no manicurist was ever chosen.
        this.setResult(R.id.style_manicurist, intent);
        super.finish();
    }

    private void requestManicurists() {
        OrderVo orderVo = order;
        ManicuristLoadCallback callback = new ManicuristLoadCallback(this, this);
        HttpTask task = new HttpTask(this);
        RequestHelper.addCommonParams(task);
        task.addParam("style_ids", orderVo.getStyleIds());
        task.addParam("longitude", orderVo.getLongitude());
        task.addParam("latitude", orderVo.getLatitude());
        task.addParam("city", MyApplication.CITY_CODE);
        // The extra false argument is used for addition ids, date, time and colon-containing extra
        // values, and HttpTask defines what it changes.
        task.addParam("addition_ids", orderVo.getAdditionIds(), false);
        if(orderVo.getCoupon()!=null) task.addParam("couponId", orderVo.getCoupon().getId());
        if(orderVo.getExtraParam()!=null) {
            // A value that contains a colon takes the three-argument form with false, and any
            // other value takes the plain form.
            if(orderVo.getExtraParam().getValue().contains(":")) {
                task.addParam(orderVo.getExtraParam().getKey(), orderVo.getExtraParam().getValue(), false);
            }else {
                task.addParam(orderVo.getExtraParam().getKey(), orderVo.getExtraParam().getValue());
            }
        }
        if(orderVo.getMidInfo()!=null) task.addParam("mid", orderVo.getMidInfo().getMid());

        if (!TextUtils.isEmpty(orderVo.getType())) {
            task.addParam("type", orderVo.getType());
        }
        if (!TextUtils.isEmpty(orderVo.getShopId())) {
            task.addParam("shop_id", orderVo.getShopId());
        }

        task.addParam("date", orderVo.getDate(), false);
        task.addParam("time", orderVo.getTime(), false);
        // Requests version 2.0 of the endpoint, whose body the callback parses as a bare JSON
        // array of manicurists.
        task.addHeader("Accept-Version", "v2.0");

        task.setUrl(MyApplication.apiUrl + "/timesheet/manicurists");
        task.setCallback(callback);
        task.setCache(true);
        task.setMethod("GET");
        task.execute();
    }


    /**
     * The choice that finish returns, either taken from the intent or set by a row tap.
     */
    ManicuristVo selectedManicurist;
    ManicuristAdapter manicuristAdapter;
    int selectedStyleIndex = -1;
    private int selectedIndex = -1;
    private boolean isShopService;
    private boolean isLoading = false;
    private OrderVo order = null;
    /**
     * The adapter shares this list by reference, and in this class only ManicuristLoadCallback
     * fills it.
     */
    ArrayList<ManicuristVo> manicurists = new ArrayList<ManicuristVo>();
    private ListView manicuristListView;

    /**
     * 可约美甲师列表（v2.0：美甲师数组）；没有可约的美甲师时显示空页面
     */
    static final class ManicuristLoadCallback implements HttpTask.Callback {
        private final AtyChoseManicurist activity;

        ManicuristLoadCallback(Context context, AtyChoseManicurist activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String body) {
            // Clearing first makes each reply replace the rows instead of appending to them. If
            // parsing stops partway, rows parsed before the error stay: a body whose third element
            // is not an object leaves two rows.
            activity.manicurists.clear();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    activity.manicurists.add(new ManicuristVo(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.manicuristAdapter.notifyDataSetChanged();
            // The empty page follows the final list size, so a body that is not a JSON array
            // leaves the list empty and shows the empty page.
            activity.findViewById(R.id.dudu_aty_order_manicurit_empty)
                    .setVisibility(activity.manicurists.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailure(int statusCode, String message) {
            // The server message is shown as a toast and the empty page appears, while rows from
            // any earlier successful load stay in the adapter.
            ToastUtils.show(activity, message);
            activity.findViewById(R.id.dudu_aty_order_manicurit_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 空页面的“返回”：不选美甲师，关闭页面
     */
    static final class ManicuristBackListener implements View.OnClickListener {
        private final AtyChoseManicurist activity;

        ManicuristBackListener(AtyChoseManicurist activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Goes through the overridden finish, so the result still carries the existing
            // selection.
            activity.finish();
        }
    }

    /**
     * 选中一位美甲师，关闭页面并带回
     */
    static final class ManicuristItemClickListener implements AdapterView.OnItemClickListener {
        private final AtyChoseManicurist activity;

        ManicuristItemClickListener(AtyChoseManicurist activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter, which wraps manicurists. That item becomes the
            // selection, and finish returns it at once.
            activity.selectedIndex = position;
            activity.selectedManicurist = activity.manicuristAdapter.getItem(position);
            activity.finish();
        }
    }
}
