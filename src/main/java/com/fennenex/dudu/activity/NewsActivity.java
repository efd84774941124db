/*
 * Shows a paged list of activity items fetched from "api/guest/activity/activities" by page number
 * and user id. Each successful page is parsed with Gson and appended to NewsAdapter. A scroll
 * listener calls loadMore, which advances currentPage and fetches again while the last response
 * reported more pages. The id of each page's first item is written to the "news" SharedPreferences
 * under LAST_NEWS_ID. initContentView reads the title and prefs, then findViews, then init, which
 * starts the first load.
 */
package com.fennenex.dudu.activity;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.NewsAdapter;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.News;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.OnRecyclerLoadMoreListener;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.SpacesItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements NewsAdapter.OnItemClickListener {
    /**
     * Preferences key for the id of the first item of the most recently parsed page; it is public
     * so other classes can read it.
     */
    public static final String LAST_NEWS_ID = "last_id";
    private RecyclerView list;
    private RequestLoadingWeb loadView;
    private LinearLayoutManager layoutManager;
    private NewsAdapter adapter;
    /**
     * Starts false and is reset from the response's "hasMore" field, where 1 means true.
     */
    private boolean hasMore;
    private View emptyView;
    /**
     * Pages are 1-based. Retry resets this to 1 while nothing is shown, and each load-more callback advances it.
     */
    private int currentPage = 1;
    /**
     * Holds only the latest parsed page, not the whole list the adapter shows.
     */
    private List<News> data;
    private SharedPreferences newsPrefs;
    private String mTitle;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_news);
        mTitle = getIntent().getStringExtra("title");
        newsPrefs = getSharedPreferences("news", MODE_PRIVATE);
        findViews();
        init();
    }

    @Override
    protected void creatLog() {

    }

    private void findViews() {
        list = (RecyclerView) findViewById(R.id.list);
        loadView = new RequestLoadingWeb(this.getWindow());
        emptyView = findViewById(R.id.empty);
        loadView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is shown yet, retry restarts from page 1; otherwise it repeats the
                // current page number.
                if (adapter.getItemCount() == 0) {
                    currentPage = 1;
                }
                loadData();
            }
        });
    }

    private void init() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        // Adds 15dp of spacing below each item.
        list.addItemDecoration(new SpacesItemDecoration(new Rect(0, 0, 0, DisplayUtil.dip2px(this, 15))));
        list.addOnScrollListener(new loadMoreListener());
        adapter = new NewsAdapter(this);
        list.setAdapter(adapter);
        adapter.setListener(this);
        // Only the first request shows the loading state; later scroll-driven requests do not.
        loadView.statuesToInLoading();
        loadData();
    }

    @Override
    protected void initTitle() {
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText("优惠活动");
        } else {
            mTitleTextView.setText(mTitle);
        }
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentpage", currentPage + "");
        params.put("uid", UserUtils.getInstance().getUserid());
        NetworkProxy.getInstance().getProxy(this, params, "api/guest/activity/activities", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean commanBean) {
                // A null bean or a non-zero code leaves the loading view as it is.
                if (commanBean != null && commanBean.getCode() == 0) {
                    loadView.statuesToNormal();
                    try {
                        JSONObject json = new JSONObject(commanBean.getsHttpResult());
                        // Skips the response only when more pages were expected and "data" is
                        // empty, so the rows already shown stay. On a first load, hasMore is
                        // false, so empty data shows the empty view.
                        if (!hasMore || !StringUtils.isEmptyNull(json.getString("data"))) {
                            if (!StringUtils.isEmptyNull(json.getString("data"))) {
                                json = json.getJSONObject("data");
                                // hasMore is updated before the list is read, so the next loadMore
                                // sees this page's value.
                                hasMore = json.getInt("hasMore") == 1;
                                if (!StringUtils.isEmptyNull(json.getString("activityList"))) {
                                    emptyView.setVisibility(View.GONE);
                                    list.setVisibility(View.VISIBLE);
                                    // A TypeToken carries the generic List<News> type, which Gson
                                    // cannot get from a plain class literal.
                                    Type listType = new TypeToken<List<News>>() {
                                    }.getType();
                                    data = new Gson().fromJson(json.getString("activityList"), listType);
                                    // addAll appends, so pages build up in order of arrival.
                                    adapter.addAll(data);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    list.setVisibility(View.GONE);
                                }
                                // When "activityList" is empty, data still holds the earlier page,
                                // so that page's first id is written again.
                                if (data != null && !data.isEmpty()) {
                                    newsPrefs.edit().putString(LAST_NEWS_ID, data.get(0).getId()).apply();
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Missing keys or malformed JSON switch to the error state, whose retry
                        // calls loadData again.
                        loadView.statuesToError();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(News item, int position) {
        // Only items with end type 1 respond to a tap, by opening their Android URL.
        if (item.getEndType() == 1) {
            MyHelp.showImgWeb(this, item.getUrlAndr());
        }
    }

    class loadMoreListener extends OnRecyclerLoadMoreListener {

        @Override
        public void loadMore() {
            // The page number advances on every callback, even when hasMore is false and no
            // request follows.
            currentPage++;
            if (hasMore) {
                loadData();
            }
        }


    }
}
