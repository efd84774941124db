/*
 * Shows two lists of manicurists fetched from a recommendations endpoint, keyed by the app's city
 * code and, when known, a latitude and longitude. onCreate builds two adapters over two field
 * lists, which parseManicurists later refills in place from the response's "recommend" and "star"
 * arrays. loadRecommendations reads the current location, saves it to preferences and sends the
 * request. onStart repeats that load only when the static needRefresh flag is true. A result for
 * request code 1 reloads at the chosen address.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fennenex.common.http.HttpTask;
import com.fennenex.common.util.SeparatorUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ManicuristAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.helper.LocationHelper;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.base.view.listview.ScrollListView;
import com.fennenex.dudu.model.AddressVo;
import com.fennenex.dudu.util.PrefUtils;
import com.fennenex.dudu.manicurist.model.ManicuristVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美甲师推荐
 *
 */
public class AtyManicuristRecommended extends BaseActivity {

    /**
     * Filled from the "star" array and shown by recommendAdapter in recommendListView; it is
     * cleared and refilled but never reassigned, because the adapter holds this list object.
     */
    List<ManicuristVo> starManicurists = new ArrayList<>();
    /**
     * Filled from the "recommend" array and shown by usedAdapter in usedListView.
     */
    List<ManicuristVo> recommendManicurists = new ArrayList<>();
    ManicuristAdapter recommendAdapter;
    ManicuristAdapter usedAdapter;
    View usedLabel, contentView, emptyView;
    View recommendLabel;
    private ScrollListView usedListView;
    private TextView addressText;
    /**
     * Static, so it is shared by every instance; onStart resets it to false before reloading, so
     * setting it once causes one reload.
     */
    public static boolean needRefresh=false;
    private ScrollListView recommendListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById calls below depend on the layout passed here.
        super.initLayout(savedInstanceState, R.layout.dudu_aty_manicurist_recommended);
        initHeader(this);
        contentView = findViewById(R.id.scrollview);
        emptyView = findViewById(R.id.listview_empty);
        usedLabel = findViewById(R.id.tv_manicurist_used);
        recommendLabel = findViewById(R.id.tv_manicurist_recommend);
        recommendListView = (ScrollListView) findViewById(R.id.listview);
        usedListView = (ScrollListView) findViewById(R.id.listview_used);
        // A transparent selector and a cache colour hint of 0 stop the list from drawing a
        // highlight or a solid background while it scrolls.
        recommendListView.setSelector(R.color.transparent);
        recommendListView.setCacheColorHint(0);
        usedListView.setSelector(R.color.transparent);
        usedListView.setCacheColorHint(0);

        recommendAdapter = new ManicuristAdapter(this, starManicurists);
        usedAdapter = new ManicuristAdapter(this, recommendManicurists);

        findViewById(R.id.search_container).setOnClickListener(new SearchClickListener(this));

        recommendListView.setOnItemClickListener(new StarItemClickListener(this));
        usedListView.setOnItemClickListener(new RecommendItemClickListener(this));

        recommendListView.setAdapter(recommendAdapter);
        usedListView.setAdapter(usedAdapter);

        addressText = (TextView) findViewById(R.id.aty_manicurist_address_text);
        // With no stored address, a placeholder and a location-permission toast are shown, but the
        // request below is still sent, with coordinates if LocationHelper returns any.
        if (StringUtils.isEmpty(MyApplication.address)) {
            addressText.setText("请选择位置");
            ToastUtils.show(this, "没有定位权限，请开启位置服务后重试");
        } else {
            addressText.setText(MyApplication.address);
        }
        findViewById(R.id.aty_manicurist_address_layout).setOnClickListener(new AddressClickListener(this));
        loadRecommendations();
        // The empty view is shown and the content hidden as soon as the request has started.
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);


    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the lists are cleared and reloaded
        // only when the flag is set.
        if(needRefresh){
        	needRefresh=false;
        	starManicurists.clear();
        	recommendManicurists.clear();
        	loadRecommendations();
        	emptyView.setVisibility(View.VISIBLE);
        	contentView.setVisibility(View.GONE);
        }
    }
    /**
     * 解析美甲师数据列表
     */
    public final List<ManicuristVo> parseManicurists(String body) {
        // The results go into the two field lists; the return value is null only when the body is
        // empty.
        List<ManicuristVo> resList = new ArrayList<>();
        if (TextUtils.isEmpty(body)) {
            return null;
        } else {
            try {
                JSONObject obj = new JSONObject(body);
                // Both lists are cleared before the adds, so each response replaces the last one.
                // For example, {"recommend":[a,b],"star":[c]} leaves recommendManicurists as [a,b]
                // and starManicurists as [c]. If new JSONObject throws, the lists are left
                // unchanged.
                recommendManicurists.clear();
                starManicurists.clear();
                recommendManicurists.addAll(ManicuristVo.parseToManicuristList(obj.optJSONArray("recommend")));
                starManicurists.addAll(ManicuristVo.parseToManicuristList(obj.optJSONArray("star")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resList;
        }
    }

    private void loadRecommendations() {
        // Empty strings stand for "no fix". They are stored and sent as empty parameters, because
        // only the exact text "0.0" is filtered out below.
        String latitude = "";
        String longitude = "";
        LatLng latLng = LocationHelper.getLatLng(this);
        if (latLng != null) {
            latitude = latLng.latitude + "";
            longitude = latLng.longitude + "";
        }
        // Overwrites any coordinates saved earlier by onActivityResult, so each location-based
        // load resets the stored position.
        PrefUtils.putString("selected_latitude", latitude);
        PrefUtils.putString("selected_longitude", longitude);
        requestRecommendations(latitude, longitude);
    }

    private void requestRecommendations(String latitude, String longitude) {
        RecommendHttpCallback callback = new RecommendHttpCallback(this, this);
        HttpTask task = new HttpTask(this);
        task.addParam("city", MyApplication.CITY_CODE);
        // Only latitude is checked: a fix at (0.0, 0.0) turns into "0.0" and only the city is
        // sent, while any other latitude also sends longitude.
        if (!"0.0".equals(latitude)) {
            task.addParam("latitude", latitude);
            task.addParam("longitude", longitude);
        }
        task.addHeader("Accept-Version", "v2.0");
        task.setUrl(MyApplication.BASE_URL_API + "/user/manicurists/recommend");
        task.setCallback(callback);
        // Asks HttpTask to show a loading indicator while the request runs; the response goes to
        // RecommendHttpCallback.
        task.setShowLoading(true);
        task.execute();
    }

    /**
     * position indexes the list of the adapter passed in, so a caller must pass the adapter of the
     * list view that was tapped.
     */
    void openDetail(ManicuristAdapter adapter, int position) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), AtyManicuristDetailWithStyles.class);
        intent.putExtra("ManicuristVo", adapter.getItem(position));
        startActivity(intent);
    }

    /**
     * Repeats the view setup from onCreate. Calling it again builds fresh adapters around the same
     * two lists and registers the listeners again.
     */
    private void initViews() {
        contentView = findViewById(R.id.scrollview);
        emptyView = findViewById(R.id.listview_empty);
        usedLabel = findViewById(R.id.tv_manicurist_used);
        recommendLabel = findViewById(R.id.tv_manicurist_recommend);
        recommendListView = (ScrollListView) findViewById(R.id.listview);
        usedListView = (ScrollListView) findViewById(R.id.listview_used);
        recommendListView.setSelector(R.color.transparent);
        recommendListView.setCacheColorHint(0);
        usedListView.setSelector(R.color.transparent);
        usedListView.setCacheColorHint(0);

        recommendAdapter = new ManicuristAdapter(this, starManicurists);
        usedAdapter = new ManicuristAdapter(this, recommendManicurists);

        findViewById(R.id.search_container).setOnClickListener(new SearchClickListener(this));

        recommendListView.setOnItemClickListener(new StarItemClickListener(this));
        usedListView.setOnItemClickListener(new RecommendItemClickListener(this));

        recommendListView.setAdapter(recommendAdapter);
        usedListView.setAdapter(usedAdapter);

        addressText = (TextView) findViewById(R.id.aty_manicurist_address_text);
        if (StringUtils.isEmpty(MyApplication.address)) {
            addressText.setText("请选择位置");
            ToastUtils.show(this, "没有定位权限，请开启位置服务后重试");
        } else {
            addressText.setText(MyApplication.address);
        }
        findViewById(R.id.aty_manicurist_address_layout).setOnClickListener(new AddressClickListener(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is handled; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                // The "add" extra, or a fallback text, is shown first. It is replaced below by the
                // first segment of the address detail when that segment is not empty.
                addressText.setText(StringUtils.isEmpty(data.getStringExtra("add")) ? "未获取到定位信息" : data.getStringExtra("add"));

                Serializable selected = data.getSerializableExtra("data");
                if (selected != null) {
                    // The "data" extra must be an AddressVo; any other Serializable type would
                    // make this cast throw ClassCastException.
                    AddressVo address = (AddressVo) selected;
                    String detail_str = address.getDetail();
                    if (!StringUtils.isEmpty(detail_str)) {
                        // For example, if the split gives ["X","Y"], the label becomes "X".
                        String[] detailsArr = SeparatorUtils.split(detail_str);
                        if (detailsArr != null && detailsArr.length > 0) {
                            String city = detailsArr[0];
                            if (!StringUtils.isEmpty(city)) {
                                addressText.setText(city);
                            }
                        }
                    }
                    // Reloads at the picked address without clearing the lists, unlike onStart
                    // and loadRecommendations; the search reads the stored coordinates.
                    PrefUtils.putString("selected_latitude", address.getLatitude());
                    PrefUtils.putString("selected_longitude", address.getLongitude());
                    // The coordinates are passed through as stored strings, so a latitude of "0.0"
                    // sends only the city here as well.
                    requestRecommendations(address.getLatitude(), address.getLongitude());
                }
            }
        }
    }

}
