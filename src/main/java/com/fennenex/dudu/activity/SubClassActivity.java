/*
 * Shows a second-level category list for the parent id in the "pid" extra, under the "title" extra
 * as its heading. onCreate measures the screen width first, because the slide-in row animation
 * starts each row that far to the right once the list loads. When the "type" extra is 103, a
 * banner header is added to the list and filled by a separate banner request, and an empty banner
 * reply removes it again. The list request drives the RequestLoadingWeb overlay, whose retry
 * action reruns both requests. Item clicks subtract one from the position while the header is
 * present.
 */
package com.fennenex.dudu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.InfinitViewPagerAdapter;
import com.fennenex.dudu.adapter.SubClassAdapter;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.BannerBean;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.ForwardHelper;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.AutoScrollViewPager;
import com.fennenex.dudu.views.PageMarker;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类目二级分类页面
 */
public class SubClassActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Passed to RalsarioLog as the page name when the page is opened, so changing it changes how
     * this page shows up in the log.
     */
    private String TAG = "SubClassActivity";

    private ListView listView;
    private SubClassAdapter adapter;
    private RequestLoadingWeb loadView;
    private List<NewMenuBean> list;
    private String titleStr;
    private ImageButton btnBack;
    private View header;
    private AutoScrollViewPager viewPager;
    private InfinitViewPagerAdapter pagerAdapter;
    private PageMarker marker;

    /**
     * Width of the default display in pixels, filled by getScreenSize in onCreate and used as the
     * starting x offset of the list row animation.
     */
    public int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_class);
        // getScreenSize runs before loadData so that screenWidth is set by the time a reply
        // reaches animateList. initView must come before loadData because the request callback
        // uses listView, adapter and loadView.
        getScreenSize();
        initTitle();
        initView();
        loadData();
        creatLog();
    }

    private void initTitle() {
        titleStr = getIntent().getStringExtra("title");
        View title = findViewById(R.id.login_title_layout);
        TextView tvTitle = (TextView) title.findViewById(R.id.tv_title);
        // The back button goes through the shared onClick listener, which closes the page through
        // ForwardHelper.
        btnBack = (ImageButton) title.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(onClick);
        tvTitle.setText(titleStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // viewPager is only created for type 103, so other category pages skip this. Scrolling is
        // paused in onPause and resumed here.
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    private void initView() {
        // The loading overlay is attached to the window. Its retry action only reloads while the
        // overlay is in the error state, and then it re-issues both the list request and the
        // banner request.
        loadView = new RequestLoadingWeb(getWindow());
        loadView.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadView.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    loadData();
                    loadBannerData();
                }

            }
        });
        View loadLayout = findViewById(R.id.loading_view);
        View relative = loadLayout.findViewById(R.id.public_request_loading_view);
        // Makes the overlay's own background transparent, so the page behind it shows through
        // while loading.
        relative.setBackgroundResource(android.R.color.transparent);

        adapter = new SubClassAdapter(this, R.layout.item_sub_class);
        listView = (ListView) findViewById(R.id.list_class);
        // type 为 103 时在列表头部留出Banner的位置
        if (getIntent().getIntExtra("type",0) == 103) {
            // Inflated with listView as parent but not attached, so the banner layout gets list
            // layout params. It is then added as a non-selectable header, which shifts every
            // adapter position by one (see onItemClick).
            header = LayoutInflater.from(this).inflate(R.layout.banner_layout, listView, false);
            viewPager = (AutoScrollViewPager) header.findViewById(R.id.viewPager);
            // 2dp of left padding and 12dp of right padding, converted to pixels for this screen's
            // density.
            header.setPadding(DisplayUtil.dip2px(this, 2.0f), 0, DisplayUtil.dip2px(this, 12.0f), 0);
            marker = (PageMarker) header.findViewById(R.id.page_mark);
            pagerAdapter = new InfinitViewPagerAdapter(this, true);
            // Infinite loop mode, plus registering the adapter as the page change listener, lets
            // the adapter keep the PageMarker dots in step with the visible banner.
            pagerAdapter.setInfiniteLoop(true);
            pagerAdapter.setPageMarker(marker);
            viewPager.addOnPageChangeListener(pagerAdapter);
            viewPager.setAdapter(pagerAdapter);
            listView.addHeaderView(header, null, false);
            loadBannerData();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    // 请求banner数据，没有数据时移除头部
    private void loadBannerData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Requests level "4" banners for the user's current city. A non-zero code or a parse error
        // leaves the header as it was inflated.
        params.put("cityid", UserUtils.getInstance().getCurrentCityID());
        params.put("level", "4");
        NetworkProxy.getInstance().getProxy(this, params, "api/guest/getbanner", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                if (commonBean != null && commonBean.getCode() == 0) {
                    try {
                        JSONObject obj = new JSONObject(commonBean.getsHttpResult());
                        JSONArray array = obj.getJSONArray("data");
                        if (array.length() == 0) {
                            // An empty "data" array removes the header, so no blank banner area
                            // stays above the list.
                            listView.removeHeaderView(header);
                        } else {
                            Type type = new TypeToken<List<BannerBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<BannerBean> bannerList = gson.fromJson(array.toString(), type);
                            pagerAdapter.setData(bannerList);
                            // The start index is set to the banner count (for example, 3 for three
                            // banners) before auto scroll begins.
                            viewPager.setStartIndex(bannerList.size());
                            viewPager.startAutoScroll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void loadData() {
        // The list stays hidden until a reply parses, and it is hidden again on each retry.
        listView.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pid", getIntent().getStringExtra("pid"));
        params.put("ck", "0");
        NetworkProxy.getInstance().getProxy(this, params, "api/guest/v21/getsubCatepage", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (commonBean != null && commonBean.getCode() == 0) {
                            loadView.statuesToNormal();
                            list = new ArrayList<NewMenuBean>();
                            try {
                                JSONObject obj = new JSONObject(commonBean.getsHttpResult());
                                JSONArray array = obj.getJSONArray("data");
                                // Only the first element of "data" is read, and an empty array
                                // makes getJSONObject(0) throw, which puts the overlay in the
                                // error state. Each index of that element's "itemlist" becomes one
                                // NewMenuBean, parsed by parseJson with that index and the
                                // constant 2.
                                JSONObject firstEntry = array.getJSONObject(0);
                                for (int i = 0; i < firstEntry.getJSONArray("itemlist").length(); i++) {
                                    NewMenuBean bean = new NewMenuBean();
                                    bean.parseJson(firstEntry, i, 2);
                                    list.add(bean);
                                }
                                listView.setVisibility(View.VISIBLE);
                                adapter.setData(list);
                                // The layout animation is set after the adapter gets its rows, so
                                // the rows slide in on the list's next layout.
                                animateList();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadView.statuesToError();
                            }
                        } else {
                            loadView.statuesToError();
                        }
                    }
                });
        // The overlay enters the loading state after the request is handed to NetworkProxy. The
        // callback later moves it to the normal or error state.
        loadView.statuesToInLoading();
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_back:
                ForwardHelper.finishSubActivity(SubClassActivity.this);
                break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewMenuBean menuBean;
        // With the banner header present, position 0 is the header. Tapping the first row gives
        // position 1, which maps to adapter item 0.
        if(listView.getHeaderViewsCount() == 0){
            menuBean = adapter.getItem(position);
        }else{
            menuBean = adapter.getItem(position - 1);
        }
        ForwardHelper.subMenuClick(SubClassActivity.this, menuBean, "");
    }

    private void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, -1);
    }

    @SuppressLint("NewApi")
    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point maxPoint = new Point();
        // Display.getSize needs API 13, so older systems fall back to getWidth. Either way, a
        // screen 1080 pixels wide gives a screenWidth of 1080.
        if(Build.VERSION.SDK_INT >= 13){
            display.getSize(maxPoint);
            screenWidth = maxPoint.x;
        }else{
            screenWidth = display.getWidth();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void animateList(){
        // Each row starts screenWidth pixels to the right and slides to x 0 over 600 ms. The
        // overshoot tension of 1.3 carries it slightly past its place before it settles.
        TranslateAnimation animation = new TranslateAnimation(screenWidth, 0f, 0f, 0f);
        animation.setInterpolator(new OvershootInterpolator(1.3f));
        animation.setDuration(600);

        // A delay of 0.1 staggers rows by a tenth of the 600 ms duration, so each row starts 60 ms
        // after the one above it.
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.1f);
        listView.setLayoutAnimation(controller);
    }
}
