/*
 * Runs the home tab: a pull-to-refresh, paged list of styles under a header that holds a rotating
 * banner with page dots, a horizontal strip of specials and category tabs. onCreate wires the
 * views, reads cached cities, banners and categories from CityStore, and starts async loads whose
 * handlers receive this activity. It may also ask the user to switch to the located city. Banner
 * state is shared by bannerViews, dots, currentDot, bannerPosition and bannerTimer, and
 * bannerViews must be filled before buildDots and startBannerTimer run. Choosing a city in
 * onActivityResult clears the list and reloads banners, home info and categories.
 */
package com.fennenex.dudu.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.common.http.HttpTask;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.DetailAdapter;
import com.fennenex.dudu.application.ItemNavigator;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.dialog.ConfirmDialog;
import com.fennenex.dudu.base.view.dialog.MessageDialog;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.listview.pla.PXListView;
import com.fennenex.dudu.home.data.CategoryAdapter;
import com.fennenex.dudu.home.data.CityInfo;
import com.fennenex.dudu.manicurist.view.AtyManicuristRecommended;
import com.fennenex.dudu.model.BannerInfo;
import com.fennenex.dudu.model.CategoryInfo;
import com.fennenex.dudu.order.model.OrderItem;
import com.fennenex.dudu.util.AdManager;
import com.fennenex.dudu.store.CityStore;
import com.fennenex.dudu.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 首页 tab
 */
public class AtyJingXuan extends BaseActivity {

    /**
     * Seconds between automatic banner page changes; startBannerTimer and onPageSelected multiply
     * it by 1000, so 4 gives a 4000 ms delay and period.
     */
    private int         bannerIntervalSec = 4;
    /**
     * pxlist banner轮播部分
     */
    ViewPager           bannerPager;
    /**
     * A new Timer is made on each restart after cancelling the old one, because a cancelled Timer
     * cannot schedule again; onDestroy cancels it and sets it to null.
     */
    private Timer       bannerTimer       = null;
    /**
     * Written by BannerPagerAdapter.getCount each time the pager asks for the page count.
     */
    int                 bannerCount       = 0;
    /**
     * Index of the last selected banner page, set in onPageSelected and reset to 0 by buildDots.
     */
    int                 bannerPosition    = 0;
    private TextView    emptyView;
    /**
     * One indicator per banner page; the disabled one marks the page at currentDot.
     */
    ImageView[]         dots;

    /**
     * Builds the category tab views for both tab rows; created again on each initCategoryTabs
     * call.
     */
    CategoryAdapter categoryAdapter;
    /**
     * Backs the style list; onCreate and resetListView replace it with a new adapter over an empty
     * list, and a city change clears it.
     */
    DetailAdapter   styleAdapter;
    /**
     * banner pages
     */
    List<View>      bannerViews;
    /**
     * banner model
     */
    List<BannerInfo> bannerItems;
    /**
     * Passed to AtyIntroductionActivity2 through its static banners field just before that screen
     * starts.
     */
    List<BannerInfo> introItems;
    /**
     * 分类
     */
    List<CategoryInfo>       categories;
    /**
     * Read from CityStore in onCreate, searched by the located-city prompt, then saved back to
     * CityStore.
     */
    ArrayList<CityInfo>     cityList;
    /**
     * One item list per category, at the same index as the category in categories.
     */
    ArrayList<List<OrderItem>>      categoryItems;
    /**
     * 当前显示的列表
     */
    PXListView listView;

    TextView                      titleView;
    private HorizontalScrollView  specialsScroll;
    ViewGroup                     categoryTabs;
    ViewGroup                     staticCategoryTabs;
    /**
     * 列表头
     */
    private View                  headerView;
    /**
     * Index of the dot that is currently disabled, that is, the selected banner page.
     */
    int                           currentDot;
    private LinearLayout          dotLayout;
    MessageDialog                 noticeDialog;
    ConfirmDialog                 locationDialog;
    /**
     * Per-category page counters, sized to categories.size() by initCategoryTabs; they stay null
     * if no categories were ever cached.
     */
    int[] categoryPages;

    /**
     * Two ints per category, both set to 0 by initCategoryTabs.
     */
    int[][] pageStates;
    int[] loadedPages;
    /**
     * Per-category flag, set to true for every category when the tabs are built.
     */
    boolean[] hasMore;

    /**
     * Copied into the force-refresh flag of each styles request by loadStyles; it starts true and
     * is set true again after a city change.
     */
    boolean refreshing = true;
    int[] scrollStart = new int[2];
    int[] scrollEnd = new int[2];

    /**
     * Set true when the list enters refresh in onCreate and resetListView, and set false after a
     * city change starts a refresh.
     */
    boolean needRefresh;

    /**
     * One listener instance, shared by the title's left and right views.
     */
    private View.OnClickListener clickListener = new JingXuanClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views looked up below come from this layout resource.
        super.onCreate(savedInstanceState, R.layout.dudu_aty_jingxuan);

        // 初始化标题
        LinearLayout locationView = (LinearLayout) findViewById(R.id.home_tab_jingxuan_title_left);
        titleView = (TextView) findViewById(R.id.home_tab_jingxuan_title_tv);
        titleView.setText(MyApplication.CITY_NAME);
        findViewById(R.id.home_tab_jingxuan_right).setOnClickListener(clickListener);

        //  初始化listview
        emptyView = new TextView(this);
        emptyView.setText(getString(R.string.home_item_style_data_null));
        emptyView.setPadding(40, 40, 40, 40);
        emptyView.setGravity(Gravity.CENTER);

        // listview上滑的内容
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added as a non-selectable list header; the banner pager,
        // dots, specials strip and one tab row live inside it.
        headerView = inflater.inflate(R.layout.dudu_aty_jingxuan_header, null);
        bannerPager = (ViewPager) headerView.findViewById(R.id.home_tab_jingxuan_banner);
        dotLayout = (LinearLayout) headerView.findViewById(R.id.home_tab_jingxuan_dot_ll);
        listView = (PXListView) findViewById(R.id.home_tab_jingxuan_listview);
        listView.setBackgroundColor(getResources().getColor(R.color.white));

        locationView.setOnClickListener(clickListener);
        bannerPager.setOnTouchListener(new BannerTouchListener(this));
        listView.setScrollMode(0);
        listView.setScrollbarFadingEnabled(true);
        // staticCategoryTabs, looked up below, belongs to the activity layout rather than to the
        // header, so it stays outside the scrolling list.
        listView.addHeaderView(headerView, false);
        specialsScroll = (HorizontalScrollView) headerView.findViewById(R.id.home_specials);
        categoryTabs = (ViewGroup) headerView.findViewById(R.id.style_category_tab);
        staticCategoryTabs = (ViewGroup) findViewById(R.id.style_category_tab_static);

        // 美甲列表
        listView.setPullRefreshEnable(true);
        // The list enters refresh state, gets an adapter over an empty list, and then has refresh,
        // load-more and footer reset before the page listeners are attached.
        listView.startRefresh();
        needRefresh = true;

        ArrayList<OrderItem> itemsNil = new ArrayList<>();
        styleAdapter = new DetailAdapter(this, itemsNil);
        listView.setListAdapter(styleAdapter);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setScrollMode(0);
        listView.resetFooter();
        // Both page listeners and the touch listener are constructed with this activity.
        listView.setOnPageFooterListener(new ListFooterOnPageListener(this));
        listView.setOnPageHeaderListener(new ListHeaderOnPageListener(this));

        listView.setOnTouchListener(new ListTouchListener(this));

        // 初始化城市列表
        registerActivity(this);
        // Must be read before showLocationDialog, which iterates over this list.
        cityList = CityStore.getCities();
        //加载首页信息
        loadHomeInfo();
        // 加载首页默认配置信息
        loadHomeConfig();
        showLocationDialog(cityList);

        bannerViews = new ArrayList<View>();
        // Falls back to the cached banners when none have been set yet.
        if (bannerItems == null) {
            bannerItems = CityStore.getBanners();
        }
        // With banners, each one becomes a page; otherwise a single default image is the only
        // page.
        if (bannerItems != null && bannerItems.size() > 0) {
            setBannerItems(bannerItems);
        } else {
            showDefaultBanner();
        }
        // Dots and the timer depend on the page count just built: with one page there are no dots
        // and no rotation.
        buildDots();
        startBannerTimer();
        // Writes back the city list read earlier in this method.
        CityStore.saveCities(cityList);
        // 选择默认城市
        MyApplication.changeCity(MyApplication.CITY_NAME, MyApplication.CITY_CODE);

        // 加载分类信息
        initCategoryTabs();
        // Tabs are first built from cached categories; the async load gets a handler that holds
        // this activity.
        CityStore.loadCategories(this, MyApplication.CITY_CODE, new LoadCategoriesHandler(this, this));
    }

    /**
     * Sets up the tabs from cached categories. With N categories it allocates index-aligned
     * per-category state: for example, 3 categories give 3 empty item lists, page counters of 0,
     * hasMore set to true and a 3x2 pageStates table of zeros. With null or empty categories that
     * state keeps its previous values, which are null on the first call, but the adapter and tabs
     * are still rebuilt.
     */
    final void initCategoryTabs() {
        categories = CityStore.getCategories();
        if (categories != null && categories.size() > 0) {
            categoryItems = new ArrayList<>(categories.size());
            categoryPages = new int[categories.size()];
            hasMore = new boolean[categories.size()];
            pageStates = new int[categories.size()][2];
            loadedPages = new int[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                categoryItems.add(new ArrayList<OrderItem>());
                categoryPages[i] = 0;
                loadedPages[i] = 0;
                hasMore[i] = true;
                pageStates[i][0] = 0;
                pageStates[i][1] = 0;
            }
        }

        // 动态生成分类切换
        categoryAdapter = new CategoryAdapter(this, categories);
        // One selection listener serves both tab rows, which are filled by the same adapter.
        categoryAdapter.setOnCategorySelectListener(new CategorySelectListener(this));

        // Both rows are cleared before filling, so repeated calls do not stack tabs.
        categoryTabs.removeAllViews();
        categoryAdapter.fillTabs(categoryTabs);

        // 初始化隐藏的分类列表
        staticCategoryTabs.removeAllViews();
        categoryAdapter.fillTabs(staticCategoryTabs);
        // The copy outside the list starts hidden.
        staticCategoryTabs.setVisibility(View.GONE);
    }

    /**
     * Returns the list to an empty first state: a new adapter over an empty list, refresh and
     * load-more stopped, the footer reset, and new page and touch listeners.
     */
    private void resetListView() {
        listView.setPullRefreshEnable(true);
        listView.startRefresh();
        needRefresh = true;

        ArrayList<OrderItem> itemsNil = new ArrayList<>();
        styleAdapter = new DetailAdapter(this, itemsNil);
        listView.setListAdapter(styleAdapter);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setScrollMode(0);
        listView.resetFooter();
        listView.setOnPageFooterListener(new ListFooterOnPageListener(this));
        listView.setOnPageHeaderListener(new ListHeaderOnPageListener(this));

        listView.setOnTouchListener(new ListTouchListener(this));
    }

    /**
     * Requests one page of styles for the list's category and passes the response to
     * StylesResponseHandler along with the page number and the list. For example, page 2 with
     * perPage 20 on a list tagged x sends city=CITY_CODE, per_page=20, category=x and page=2 to
     * BASE_URL_API + "/styles/", with an Accept-Version header of v2.0.
     */
    void loadStyles(int page, int perPage, PXListView list) {
        // The category is the list's tag as text, or an empty string when the list has no tag.
        String category = list.getTag() == null ? "" : list.getTag().toString();
        // Captures refreshing at call time, so a later change does not affect a request already
        // built.
        boolean forceRefresh = refreshing;

        StylesResponseHandler handler = new StylesResponseHandler(this, this, page, list);
        HttpTask task = new HttpTask(this);
        task.addParam("city", MyApplication.CITY_CODE);
        task.addParam("per_page", String.valueOf(perPage));
        task.addParam("category", category);
        task.addParam("page", String.valueOf(page));
        task.addHeader("Accept-Version", "v2.0");
        task.setForceRefresh(forceRefresh);
        task.setUrl(MyApplication.BASE_URL_API + "/styles/");
        task.setResponseHandler(handler);
        task.execute();
    }

    /**
     * Unlike onCreate, this always rereads the cached banners and discards the current
     * bannerItems. It then rebuilds the pages, the dots and the timer from a new bannerViews list.
     */
    final void reloadBanner() {
        bannerViews = new ArrayList<View>();
        bannerItems = CityStore.getBanners();
        if (bannerItems != null && bannerItems.size() > 0) {
            setBannerItems(bannerItems);
        } else {
            showDefaultBanner();
        }
        buildDots();
        startBannerTimer();
    }

    /**
     * Fills the horizontal strip with one tappable item per special. On null or empty input the
     * strip is left cleared and its visibility is not changed.
     */
    final void showSpecials(List<BannerInfo> specials) {
        specialsScroll.removeAllViews();
        // The strip is cleared first, so it holds only the current specials.
        if (specials == null || specials.size() == 0) {
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerPara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams itemContentPara = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams itemIconPara = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams sizes are in pixels, so each circular icon is 250 by 254 px on every screen
        // density.
        itemIconPara.width = 250;
        itemIconPara.height = 254;

        for (int i = 0; i < specials.size(); i++) {
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(12, 10, 12, 16);

            CircleImageView iv = new CircleImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER);
            iv.setAdjustViewBounds(true);
            BannerInfo info = specials.get(i);
            ImageLoader.getInstance().displayImage(info.getImageUrl(), iv);
            item.setTag(info);
            // Each item carries its BannerInfo as its tag for the click listener.
            item.setOnClickListener(new SpecialClickListener(this));
            item.addView(iv, itemIconPara);

            TextView tv = new TextView(this);
            tv.setText(info.getTitle());
            tv.setPadding(6, 6, 6, 6);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.black_text1));
            item.addView(tv, itemContentPara);

            content.addView(item, containerPara);

        }
        // A HorizontalScrollView takes only one direct child, so all items go into the single
        // horizontal row added here.
        specialsScroll.setVisibility(View.VISIBLE);
        specialsScroll.addView(content);
    }

    /**
     * Offers the located-city prompt and then rebuilds the banner. There is no prompt when the
     * located name is empty or equals the current name, ignoring case, either as it is or with the
     * R.string.city text appended. Otherwise the first city in cityList whose name matches the
     * located name in either form triggers a ConfirmDialog.
     */
    private void checkCityChange() {
        ArrayList<CityInfo> cities = cityList;
        String locatedCityVules = MyApplication.CITY_NAME_LOCATED;
        String currentCityValues = MyApplication.CITY_NAME;

        new StringBuilder("CITY_NAME_LOCATED").append(locatedCityVules);
        new StringBuilder("CITY_NAME").append(currentCityValues);

        // 如果定位为空，不处理
        if (!StringUtils.isEmpty(locatedCityVules) && !locatedCityVules.equalsIgnoreCase(currentCityValues)
            && !locatedCityVules.equalsIgnoreCase(currentCityValues + getResources().getString(R.string.city))) {
            for (int i = 0; i < cities.size(); i++) {
                if (locatedCityVules.equalsIgnoreCase(cities.get(i).getName())
                    || locatedCityVules.equalsIgnoreCase(cities.get(i).getName()
                    + getResources().getString(R.string.city))) {
                    // 弹对话框提示切换至定位的城市
                    String cityNameAlter = "";
                    // The name and code stay as empty strings when the matched city has an empty
                    // name or code.
                    String cityCodeNoAlter = "";
                    if (!StringUtils.isEmpty(cities.get(i).getName())) {
                        cityNameAlter = cities.get(i).getName();
                    }
                    if (!StringUtils.isEmpty(cities.get(i).getCode())) {
                        cityCodeNoAlter = cities.get(i).getCode();
                    }

                    locationDialog = new ConfirmDialog(this,
                                                       getResources().getString(R.string.notice),
                                                       String.format(getResources().getString(R.string.home_tab_jingxuan_location_info), cityNameAlter),
                                                       getResources().getString(R.string.cancel),
                                                       getResources().getString(R.string.change),
                                                       new LocationConfirmListener(this, cityNameAlter, cityCodeNoAlter)
                    );
                    locationDialog.getWindow().setGravity(Gravity.CENTER);
                    locationDialog.setCanceledOnTouchOutside(true);
                    locationDialog.show();

                    // Only the first matching city is offered.
                    break;
                }
            }
        }

        // Rebuilds the banner as onCreate does, keeping bannerItems if they are already set.
        bannerViews = new ArrayList<View>();
        if (bannerItems == null) {
            bannerItems = CityStore.getBanners();
        }
        if (bannerItems != null && bannerItems.size() > 0) {
            setBannerItems(bannerItems);
        } else {
            showDefaultBanner();
        }
        buildDots();
        startBannerTimer();
    }

    /**
     * Looks up the title, header and list views, attaches the click and touch listeners, and puts
     * the list into the same empty first state as resetListView.
     */
    private void initViews() {
        // 初始化标题
        LinearLayout locationView = (LinearLayout) findViewById(R.id.home_tab_jingxuan_title_left);
        titleView = (TextView) findViewById(R.id.home_tab_jingxuan_title_tv);
        titleView.setText(MyApplication.CITY_NAME);
        findViewById(R.id.home_tab_jingxuan_right).setOnClickListener(clickListener);

        //  初始化listview
        emptyView = new TextView(this);
        emptyView.setText(getString(R.string.home_item_style_data_null));
        emptyView.setPadding(40, 40, 40, 40);
        emptyView.setGravity(Gravity.CENTER);

        // listview上滑的内容
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.dudu_aty_jingxuan_header, null);
        bannerPager = (ViewPager) headerView.findViewById(R.id.home_tab_jingxuan_banner);
        dotLayout = (LinearLayout) headerView.findViewById(R.id.home_tab_jingxuan_dot_ll);
        listView = (PXListView) findViewById(R.id.home_tab_jingxuan_listview);
        listView.setBackgroundColor(getResources().getColor(R.color.white));

        locationView.setOnClickListener(clickListener);
        bannerPager.setOnTouchListener(new BannerTouchListener(this));
        listView.setScrollMode(0);
        listView.setScrollbarFadingEnabled(true);
        listView.addHeaderView(headerView, false);
        specialsScroll = (HorizontalScrollView) headerView.findViewById(R.id.home_specials);
        categoryTabs = (ViewGroup) headerView.findViewById(R.id.style_category_tab);
        staticCategoryTabs = (ViewGroup) findViewById(R.id.style_category_tab_static);

        // 美甲列表
        listView.setPullRefreshEnable(true);
        listView.startRefresh();
        needRefresh = true;

        ArrayList<OrderItem> itemsNil = new ArrayList<>();
        styleAdapter = new DetailAdapter(this, itemsNil);
        listView.setListAdapter(styleAdapter);
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setScrollMode(0);
        listView.resetFooter();
        listView.setOnPageFooterListener(new ListFooterOnPageListener(this));
        listView.setOnPageHeaderListener(new ListHeaderOnPageListener(this));

        listView.setOnTouchListener(new ListTouchListener(this));
    }

    /**
     * Starts an async banner load; the handler gets this activity.
     */
    final void loadHomeConfig() {
        AdManager.loadBanners(this, new GetBannerHandler(this, this));
    }

    /**
     * Starts an async home-info load; the handler gets this activity.
     */
    private void loadHomeInfo() {
        AdManager.loadHomeInfo(this, new LoadHomeHandler(this, this));
    }

    /**
     * Shows the prompt to switch to the located city, using the same matching rules as
     * checkCityChange but without the banner rebuild.
     */
    private void showLocationDialog(final ArrayList<CityInfo> cities) {
        String locatedCityVules = MyApplication.CITY_NAME_LOCATED;
        String currentCityValues = MyApplication.CITY_NAME;

        new StringBuilder("CITY_NAME_LOCATED").append(locatedCityVules);
        new StringBuilder("CITY_NAME").append(currentCityValues);

        // 如果定位为空，不处理
        if (!StringUtils.isEmpty(locatedCityVules) && !locatedCityVules.equalsIgnoreCase(currentCityValues)
            && !locatedCityVules.equalsIgnoreCase(currentCityValues + getResources().getString(R.string.city))) {
            for (int i = 0; i < cities.size(); i++) {
                if (locatedCityVules.equalsIgnoreCase(cities.get(i).getName())
                    || locatedCityVules.equalsIgnoreCase(cities.get(i).getName()
                    + getResources().getString(R.string.city))) {
                    // 弹对话框提示切换至定位的城市
                    String cityNameAlter = "";
                    String cityCodeNoAlter = "";
                    if (!StringUtils.isEmpty(cities.get(i).getName())) {
                        cityNameAlter = cities.get(i).getName();
                    }
                    if (!StringUtils.isEmpty(cities.get(i).getCode())) {
                        cityCodeNoAlter = cities.get(i).getCode();
                    }

                    locationDialog = new ConfirmDialog(this,
                                                       getResources().getString(R.string.notice),
                                                       String.format(getResources().getString(R.string.home_tab_jingxuan_location_info), cityNameAlter),
                                                       getResources().getString(R.string.cancel),
                                                       getResources().getString(R.string.change),
                                                       new LocationConfirmListener(this, cityNameAlter, cityCodeNoAlter)
                    );
                    locationDialog.getWindow().setGravity(Gravity.CENTER);
                    locationDialog.setCanceledOnTouchOutside(true);
                    locationDialog.show();

                    break;
                }
            }
        }
    }

    // 第一次展示引导图
    final void showIntroduceIfNeeded() {
        // The preference flag defaults to false, so the intro shows until it has been started
        // once.
        boolean introduceShowned = PrefUtils.getBoolean("introduceShowned", false);
        // The intro is skipped while a location prompt has been created; the flag is not written
        // in that case, so the intro can still appear later.
        boolean showIntro = !introduceShowned && locationDialog == null;
        if (showIntro) {
            // The intro's banners are handed over through a static field before its activity
            // starts.
            AtyIntroductionActivity2.banners = introItems;
            startActivity(new Intent(getApplicationContext(), AtyIntroductionActivity2.class));
            PrefUtils.putBoolean("introduceShowned", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the city picker's result for request code 2 with RESULT_OK, reading cityName,
        // cityCodeNo, cityDesc and cityDescFields from the extras.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle b = data.getExtras();
                String cityNameAlter = b.getString("cityName");
                String cityCodeNoAlter = b.getString("cityCodeNo");
                String cityDesc = b.getString("cityDesc");
                // The new name is compared with the title text. Only a real change switches the
                // city, flags the recommended screen for refresh, reloads banners, home info and
                // categories, clears the list and shows pull-to-refresh.
                if (!TextUtils.isEmpty(cityNameAlter) && !cityNameAlter.equals(titleView.getText().toString())) {
                    AtyManicuristRecommended.needRefresh = true;
                    MyApplication.changeCity(cityNameAlter, cityCodeNoAlter);
                    categories = CityStore.getCategories();
                    refreshing = true;
                    loadHomeConfig();
                    loadHomeInfo();
                    styleAdapter.clear();
                    CityStore.loadCategories(this, MyApplication.CITY_CODE, new ReloadCategoriesHandler(this, this));
                    listView.setPullRefreshEnable(true);
                    listView.startRefresh();
                    needRefresh = false;
                }
                // When fields are present, each placeholder (brackets_big_left + index +
                // brackets_big_right) in cityDesc is replaced by cityDescFields[index], and the
                // result is shown in a message dialog.
                String[] cityDescFields = b.getStringArray("cityDescFields");
                if (cityDescFields != null) {
                    // 提取出来进行弹框操作

                    // 将这些字符串对应为某字符串
                    for (int i = cityDescFields.length - 1; i >= 0; i--) {
                        cityDesc = cityDesc.replace(
                                getResources().getString(R.string.brackets_big_left)
                                + String.valueOf(i)
                                + getResources().getString(R.string.brackets_big_right),
                                cityDescFields[i]);
                    }

                    // 提换为要显示的spannableString
                    SpannableStringBuilder sb = new SpannableStringBuilder(cityDesc);
                    // 设置给定的值为某颜色
                    for (int i = cityDescFields.length - 1; i >= 0; i--) {
                        int cityShowColor = getResources().getColor(R.color.title_bg);
                        // Colors only the first occurrence of each field value. For example, in
                        // "Now in X, 12 stores" the value "12" starts at index 10, so the span
                        // covers 10 to 12.
                        sb.setSpan(new ForegroundColorSpan(cityShowColor), cityDesc.indexOf(cityDescFields[i]), cityDesc.indexOf(cityDescFields[i])
                                + cityDescFields[i].length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                    String dialogTitle = getResources().getString(R.string.home_tab_jingxuan_notify_title);
                    String dialogButton = getResources().getString(R.string.roger);

                    noticeDialog = new MessageDialog(this, dialogTitle, sb, new NoticeConfirmListener(this));
                    noticeDialog.getWindow().setGravity(Gravity.CENTER);
                    noticeDialog.setCanceledOnTouchOutside(true);
                    noticeDialog.show();
                }
                // The title updates whenever a name is returned, even when it is unchanged.
                if (!StringUtils.isEmpty(cityNameAlter)) {
                    titleView.setText(cityNameAlter);
                }


            }
        }
    }

    Handler uiHandler = new UiHandler(this);
    Handler messageHandler = new MessageHandler(this);

    @Override
    protected void onDestroy() {
        // Cancels the timer, whose task was given this activity, so it does not keep firing after
        // the activity is destroyed.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Cancels any running timer. A new one is scheduled only when there are two or more pages,
     * first firing after bannerIntervalSec seconds and then repeating at that interval.
     */
    private void startBannerTimer() {
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        // 启动pageviewer
        if (bannerViews.size() <= 1) {
            // 不用滚动
        } else {
            bannerTimer = new Timer();
            bannerTimer.schedule(new BannerTimerTask(this), bannerIntervalSec * 1000, bannerIntervalSec * 1000);
        }
    }

    private void buildDots() {
        // Dots are only built for two or more pages. With fewer pages, dotLayout is cleared while
        // dots and currentDot keep their earlier values.
        dotLayout.removeAllViews();
        if (bannerViews.size() <= 1) {
            return;
        }
        // One dot is made per page, so the array is replaced whenever the page count is two or
        // more.
        dots = new ImageView[bannerViews.size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < bannerViews.size(); i++) {
            dots[i] = new ImageView(this);
            dots[i].setEnabled(true);
            dots[i].setPadding(4, 8, 4, 20);
            dots[i].setImageResource(R.drawable.dudu_dot);
            dots[i].setEnabled(true);
            // The tag holds the dot's page index for DotClickListener.
            dots[i].setTag(i);
            dots[i].setOnClickListener(new DotClickListener(this));
            dotLayout.addView(dots[i], lp);
        }

        // Page 0 starts selected: its dot is disabled and all the others are enabled.
        currentDot = 0;
        bannerPosition = 0;
        dots[currentDot].setEnabled(false);
    }

    /**
     * Moves the pager only to an existing page; for example, with 3 pages, 3 and -1 are ignored.
     */
    private void setBannerPage(int position) {
        if (position < 0 || position >= bannerViews.size()) {
            return;
        }
        bannerPager.setCurrentItem(position);
    }

    /**
     * Moves the disabled state from the old dot to the new one. For example, with currentDot 0 and
     * position 2, dot 2 is disabled, dot 0 is enabled and currentDot becomes 2. The same position
     * or an out-of-range position does nothing.
     */
    private void selectDot(int position) {
        if (position < 0 || position > bannerViews.size() - 1) {
            return;
        }
        if (currentDot == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentDot].setEnabled(true);
        currentDot = position;
    }

    /**
     * Appends one CENTER_CROP page per banner to bannerViews, with its image loaded by ImageLoader
     * and the BannerInfo stored as its tag for the click listener. The pager then gets a new
     * adapter and page listener. Callers create a new bannerViews list first, because this method
     * only appends.
     */
    private void setBannerItems(List<BannerInfo> items) {
        for (int i = 0; i < items.size(); i++) {
            ImageView iv = new ImageView(this);

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BannerInfo info = items.get(i);
            ImageLoader.getInstance().displayImage(info.getImageUrl(), iv);
            iv.setTag(info);
            iv.setOnClickListener(new BannerClickListener(this));
            bannerViews.add(iv);
        }
        bannerPager.setAdapter(new BannerPagerAdapter(bannerViews));
        bannerPager.setOnPageChangeListener(new MyBannerChangeListener());
    }

    /**
     * Uses a single page showing the default drawable, so buildDots adds no dots and
     * startBannerTimer schedules no rotation.
     */
    private void showDefaultBanner() {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.drawable.dudu_img_default);
        bannerViews.add(iv);
        bannerPager.setAdapter(new BannerPagerAdapter(bannerViews));
        bannerPager.setOnPageChangeListener(new MyBannerChangeListener());
    }

    /**
     * Opens the banner's link through ItemNavigator, which receives the banner's title and type
     * first.
     */
    void openBannerTarget(BannerInfo banner) {
        ItemNavigator navigator = new ItemNavigator(this);
        navigator.setTitle(banner.getTitle());
        navigator.setType(banner.getType());
        navigator.navigate(banner.getLink());
    }

    /**
     * Keeps the timer, dots and bannerPosition in step with the pager.
     */
    public class MyBannerChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * 滑动后自动播放
         */
        @Override
        public void onPageSelected(int index) {
            // A swipe restarts the countdown at a full interval. This happens only when a timer
            // exists, so a single-page banner stays still.
            if (bannerTimer != null) {
                bannerTimer.cancel();
                bannerTimer = new Timer();
                bannerTimer.schedule(new BannerPageTimerTask(AtyJingXuan.this), bannerIntervalSec * 1000, bannerIntervalSec * 1000);
            }
            // The position is recorded before the dot changes; selectDot ignores an unchanged
            // index.
            bannerPosition = index;
            selectDot(index);
        }

    }

    /**
     * Serves the banner pages from a shared list through the View-based PagerAdapter overloads.
     */
    private final class BannerPagerAdapter extends PagerAdapter {
        private List<View> views;

        public BannerPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public final void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        @Override
        public final int getCount() {
            // Returns 0 for a null list, and also mirrors the count into bannerCount.
            int count = views == null ? 0 : views.size();
            bannerCount = count;
            return count;
        }

        @Override
        public final Object instantiateItem(View view, int position) {
            // The position is taken modulo the list size; for example, with 3 views, position 4
            // gives view 1. With an empty list the modulo throws, the catch absorbs it, and null
            // is returned below.
            try {
                ((ViewPager) view).addView(views.get(position % views.size()),
                                           0);
            } catch (Exception e) {
            }
            // Returns the page view itself, which isViewFromObject then matches by identity.
            return views.size() > 0 ? views.get(position % views.size()) : null;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Identity match, because instantiateItem returns the page view as its key.
            return view == object;
        }
    }
}
