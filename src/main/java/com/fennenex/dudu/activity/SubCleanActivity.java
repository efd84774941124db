/*
 * Shows a category page as a RecyclerView of grouped menus under one shared header, which holds a
 * banner pager and a points entry row. initContentView wires the views and then fires the menu and
 * banner requests, while onResume refreshes the points entry every time the page comes back. The
 * three replies can arrive in any order, and each of them ends in setHeader. setHeader drops the
 * header from the adapter only once the banner, the marker and the points row are all hidden.
 * Tapping the points row either opens login, whose successful result refetches the entry and jumps
 * to its mall link, or opens that link directly.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.AutoScrollViewPagerAdapter;
import com.fennenex.dudu.adapter.SubCleanAdapter;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.BannerBean;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.LoginBundleBean;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.bean.ParentMenuBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.AutoScrollViewPager;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.PageMarker;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.SpacesItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCleanActivity extends BaseActivity {

    private RecyclerView listMenu;
    private SubCleanAdapter adapter;
    private RequestLoadingWeb loadView;

    private View header;
    private AutoScrollViewPager viewPager;
    private AutoScrollViewPagerAdapter pagerAdapter;
    private PageMarker marker;
    private JZTextView tvIntegral, tvIntegralMore;
    private View layoutIntegral;

    private boolean hasIntegral;
    private boolean hasBanner;
    private boolean hasHeader = true;

    /**
     * Mall URL from the last successful points entry reply, opened when a logged-in user taps the
     * points row. It stays null until such a reply arrives.
     */
    private String integralLink;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sub_clean);
        // findviews must run first, because initView and all the request callbacks use the
        // RecyclerView, header views and loading overlay it assigns.
        findviews();
        initView();
        loadData();
        loadBannerData();
    }

    @Override
    protected void creatLog() {
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The points entry is reloaded on every resume, so returning from login or another page
        // shows the current points.
        loadIntegral();
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the banner rotation that onResume starts.
        viewPager.stopAutoScroll();
    }

    private void initView() {
        // Adds 5dp of bottom spacing to each menu item.
        listMenu.addItemDecoration(new SpacesItemDecoration(new Rect(0, 0, 0, DisplayUtil.dip2px(this, 5.0f))));
        // The pager adapter is built once here, and banner replies later only replace its data.
        pagerAdapter = new AutoScrollViewPagerAdapter(this, false);
        pagerAdapter.setInfiniteLoop(true);
        pagerAdapter.setPageMarker(marker);

        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);

    }

    private void findviews() {
        listMenu = (RecyclerView) findViewById(R.id.rv_menu);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        listMenu.setLayoutManager(layoutManager);

        // The header is inflated once and handed to every new SubCleanAdapter. The banner, the
        // marker and the points row all live inside it.
        header = LayoutInflater.from(this).inflate(R.layout.banner_layout, listMenu, false);
        layoutIntegral = header.findViewById(R.id.layout_integral);
        viewPager = (AutoScrollViewPager) header.findViewById(R.id.viewPager);
        marker = (PageMarker) header.findViewById(R.id.page_mark);
        tvIntegral = (JZTextView) header.findViewById(R.id.tv_integral);
        tvIntegralMore = (JZTextView) header.findViewById(R.id.tv_integral_more);
        // Clicks on the points row go to this activity's onClick override.
        layoutIntegral.setOnClickListener(this);

        loadView = new RequestLoadingWeb(getWindow());
        loadView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retry only reloads the menu list, not the banner or the points entry.
                if (loadView.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    loadData();
                }
            }
        });
    }

    private void loadData() {

        loadView.statuesToInLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pid", getIntent().getStringExtra("pid"));
        params.put("ck", "0");
        NetworkProxy.getInstance().getProxy(this, params, "api/guest/v21/getsubCatepage", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (commonBean != null && commonBean.getCode() == 0) {
                            try {
                                JSONObject obj = new JSONObject(commonBean.getsHttpResult());
                                JSONArray array = obj.getJSONArray("data");
                                List<ParentMenuBean> list = new ArrayList<ParentMenuBean>();
                                // Each element of "data" becomes one group with its "name" and
                                // "spreadstyle", and a missing field throws, which shows the error
                                // state. Each index of the group's "itemlist" becomes one child
                                // NewMenuBean, parsed with that index and the constant 2.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    ParentMenuBean parentMenuBean = new ParentMenuBean();
                                    parentMenuBean.setName(jsonObject.getString("name"));
                                    parentMenuBean.setSpreadStyle(jsonObject.getInt("spreadstyle"));
                                    for (int j = 0; j < jsonObject.getJSONArray("itemlist").length(); j++) {
                                        NewMenuBean bean = new NewMenuBean();
                                        bean.parseJson(jsonObject, j, 2);
                                        parentMenuBean.getChildren().add(bean);
                                    }
                                    list.add(parentMenuBean);
                                }
                                // A new adapter is created with the shared header on each
                                // successful load. setHeader then runs because the banner or
                                // points replies may already have hidden every header view before
                                // this adapter existed.
                                adapter = new SubCleanAdapter(SubCleanActivity.this, list, header);
                                listMenu.setAdapter(adapter);
                                setHeader();
                                loadView.statuesToNormal();
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadView.statuesToError();
                            }
                        } else {
                            loadView.statuesToError();
                        }
                    }
                });

    }

    private void loadBannerData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityid", UserUtils.getInstance().getCurrentCityID());
        // Requests level "1" banners for the user's current city.
        params.put("level", "1");
        NetworkProxy.getInstance().getProxy(this, params, "api/guest/getbanner", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (commonBean != null && commonBean.getCode() == 0) {
                            try {
                                JSONObject obj = new JSONObject(commonBean.getsHttpResult());
                                JSONArray array = obj.getJSONArray("data");
                                Type type = new TypeToken<List<BannerBean>>() {
                                }.getType();
                                Gson gson = new Gson();
                                List<BannerBean> bannerList = gson.fromJson(array.toString(), type);
                                // A null or empty banner list hides both the pager and the marker.
                                // The header itself stays while the points row is visible.
                                if (bannerList == null || bannerList.size() == 0) {
                                    viewPager.setVisibility(View.GONE);
                                    marker.setVisibility(View.GONE);
                                } else {
                                    viewPager.setVisibility(View.VISIBLE);
                                    marker.setVisibility(View.VISIBLE);
                                    pagerAdapter.setData(bannerList);
                                    // The start index is set to the banner count before auto
                                    // scroll starts, as for the infinite-loop pager adapter.
                                    viewPager.setStartIndex(bannerList.size());
                                    viewPager.startAutoScroll();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure leaves the pager and marker visibility as it
                                // was.
                                hasBanner = false;
                            }
                            // Runs after every code-0 reply, including one that failed to parse.
                            setHeader();
                        }
                    }
                });
    }

    private void loadIntegral() {
        // 获取我的家政积分入口
        if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            tvIntegral.setText("我的家政积分");
            setHeader();
            layoutIntegral.setVisibility(View.VISIBLE);
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", UserUtils.getInstance().getUserid());
        // The "type" extra, defaulting to 0, is sent as the business line.
        map.put("businessline", "" + getIntent().getIntExtra("type", 0));

        NetworkProxy.getInstance().getProxy(this, map, "api/memberpoint/mbpentrance", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                try {
                    if (commonBean != null && commonBean.getCode() == 0) {
                        JSONObject obj = new JSONObject(commonBean.getsHttpResult());
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null) {
                            // memberpoint is split at colons, and the first two pieces fill the
                            // two placeholders of R.string.integral, which is rendered as HTML.
                            // For example, "A:120" gives the key "A:" and the value "120". A value
                            // with no colon makes index 1 throw, which the catch absorbs.
                            String key = data.getString("memberpoint").split(":")[0] + ":";
                            String value = data.getString("memberpoint").split(":")[1];
                            tvIntegral.setText(Html.fromHtml(String.format(getString(R.string.integral), key, value)));
                            integralLink = data.getString("mallurl");
                            layoutIntegral.setVisibility(View.VISIBLE);
                        } else {
                            layoutIntegral.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the reply succeeded, so header removal is rechecked after
                // every points reply.
                setHeader();
            }
        });
    }

    private void setHeader() {
        // The header goes only when all three header views are GONE. If the menu adapter does not
        // exist yet, only hasHeader is cleared, and the check repeats when loadData calls this
        // after building the adapter.
        if (marker.getVisibility() == View.GONE && viewPager.getVisibility() == View.GONE
                && layoutIntegral.getVisibility() == View.GONE) {
            if (adapter == null) {
                hasHeader = false;
            } else {
                adapter.removeHeader();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so BaseActivity handles its own views before the points row
        // case.
        super.onClick(v);
        switch (v.getId()) {
            // 获取我的家政积分入口
            case R.id.layout_integral:
                // With no user id, login opens with the shared LoginBundleBean under "webkey" and
                // the request code LOGIN_SCORE. Otherwise the current mall link opens.
                if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())
                        && StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    Intent intent = new Intent(this, LogIn_PhoneActivity.class);
                    LoginBundleBean webBundleBean = LoginBundleBean.getLoginBundleBean();
                    intent.putExtra("webkey", webBundleBean);
                    startActivityForResult(intent, LogIn_PhoneActivity.LOGIN_SCORE);
                } else {
                    PageJumpClass.getInstance().jumpPagetoIntegralWebActivityByaddparam(this, "", integralLink);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful LOGIN_SCORE result is handled. The points entry is fetched with the
        // new user id, and a reply carrying data updates the row and opens the mall link at once,
        // completing the tap that led to login.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case LogIn_PhoneActivity.LOGIN_SCORE:
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", UserUtils.getInstance().getUserid());
                    map.put("businessline", "" + getIntent().getIntExtra("type", 0));
                    NetworkProxy.getInstance().getProxy(this, map, "api/memberpoint/mbpentrance", null,
                            new OnSuccessListener() {
                                @Override
                                public void onSuccess(CommonBean commonBean) {
                                    try {
                                        if (commonBean != null && commonBean.getCode() == 0) {
                                            JSONObject obj = new JSONObject(commonBean.getsHttpResult());
                                            JSONObject data = obj.getJSONObject("data");
                                            if (data != null) {
                                                String key = data.getString("memberpoint").split(":")[0] + ":";
                                                String value = data.getString("memberpoint").split(":")[1];
                                                tvIntegral.setText(Html.fromHtml(String.format(getString(R.string.integral),
                                                        key, value)));
                                                integralLink = data.getString("mallurl");
                                                layoutIntegral.setVisibility(View.VISIBLE);

                                                // 跳转到家政积分
                                                PageJumpClass.getInstance().jumpPagetoIntegralWebActivityByaddparam(
                                                        SubCleanActivity.this, "", integralLink);
                                            } else {
                                                layoutIntegral.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // As in loadIntegral, the header check runs after every reply,
                                    // successful or not.
                                    setHeader();
                                }
                            });
                    break;
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
