/*
 * Shows a paged list of styles that can be narrowed by up to five filter tabs, each built from one
 * category the server returns. onCreate starts the category request and the first style request
 * back to back. getCategory fills tabs one to five, storing each category id as a query key in
 * k_tabN and building that tab's panel of sub-category buttons. Tapping a header toggles its panel
 * through onClick; tapping an option saves its sub-category id in q_tabN, resets page to 1 and
 * calls getData, which sends every key/value pair plus paging. Load-more raises page and appends
 * results to the list the adapter shares.
 */
package com.fennenex.dudu.styles.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.StyleAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.view.listview.XListView;
import com.fennenex.dudu.base.view.listview.XListView.IXListViewListener;
import com.fennenex.dudu.base.view.util.MyLayoutParams;
import com.fennenex.dudu.base.view.viewgroup.FlowLayout;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.model.CategoryVo;
import com.fennenex.dudu.model.CategoryVo.SubCategory;
import com.fennenex.dudu.order.model.StyleVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 款式列表<br>
 */
public class AtyStyleListFilter extends AtyMyActivity implements OnClickListener, IXListViewListener {

    /**
     * Built in initView over the same list object below, so results are changed in place and
     * announced with notifyDataSetChanged.
     */
    StyleAdapter adapter;
    ArrayList<StyleVo> list = new ArrayList<StyleVo>();
    XListView mListView;
    /**
     * Header labels for the five tabs. Their text colour also records open or closed state for
     * onClick: title_bg means closed, and white (set by setChecked) means open.
     */
    TextView btn_style_tab1;
    TextView btn_style_tab2;
    TextView btn_style_tab3;
    TextView btn_style_tab4;
    TextView btn_style_tab5;

    /**
     * Category names remembered in getCategory, so a header can show its category name again when
     * the all option is picked.
     */
    String tab1_all;
    String tab2_all;
    String tab3_all;
    String tab4_all;
    String tab5_all;
    /**
     * Label of the all option, loaded in initView. setData turns it into an empty filter and
     * setTabText compares against it.
     */
    String allStr;

    /**
     * Option panels, one per tab. buildTabs fills each with rows of five buttons, and only the
     * opened tab's panel is made visible.
     */
    TableLayout v_tab1;
    TableLayout v_tab2;
    TableLayout v_tab3;
    TableLayout v_tab4;
    TableLayout v_tab5;

    /**
     * Clickable header containers (ids v_style_tabN). Each stays hidden until a category arrives
     * for its position, and setTabText clicks them in code to close a panel.
     */
    View btn_container_tab1;
    View btn_container_tab2;
    View btn_container_tab3;
    View btn_container_tab4;
    View btn_container_tab5;

    /**
     * Selection markers under each header, reset together by initTabSelectImage.
     */
    private ImageView img_tab1;
    private ImageView img_tab2;
    private ImageView img_tab3;
    private ImageView img_tab4;
    private ImageView img_tab5;
    
    /**
     * Filled from category ids in getCategory, so a getData request prepared before categories
     * arrive uses empty names.
     */
    String k_tab1 = ""; //tab1查询参数名
    String k_tab2 = ""; //tab2查询参数名
    String k_tab3 = ""; //tab3查询参数名
    String k_tab4 = ""; //tab4查询参数名
    String k_tab5 = ""; //tab5查询参数名
    /**
     * Written only through setData, which stores the all label as an empty string. initView starts
     * all five at empty.
     */
    String q_tab1; //tab1选中的子分类id
    String q_tab2; //tab2选中的子分类id
    String q_tab3; //tab3选中的子分类id
    String q_tab4; //tab4选中的子分类id
    String q_tab5; //tab5选中的子分类id

    /**
     * Cleared and refilled on each category response; only its first five entries become tabs.
     */
    List<CategoryVo> categoryList = new ArrayList<CategoryVo>();

    /**
     * Sent as per_page and also used to guess whether more pages exist: a full page of 50 keeps
     * load-more on.
     */
    int page_size = 50;
    /**
     * 1-based page number. It is reset to 1 on refresh or a new filter, raised by onLoadMore, and
     * lowered again when a later page fails.
     */
    int page = 1;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView looks up views in the layout set here, and initTabs styles the views initView
        // found, so these calls keep this order.
        super.onCreate(savedInstanceState, R.layout.dudu_aty_styles_filter, false);
        initView();
        initTabs();

        // The style request does not wait for the category response, so the tab keys it reads may
        // still be empty strings.
        getCategory();
        getData();
    }

    /**
     * 获取筛选分类<br>
     */
    void getCategory() {
        // Requests the categories endpoint with an Accept-Version header of v2.0. The parsed list
        // reaches onPostExecute as an Object and is cast back there.
        new HttpTask(this) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                addHeaderString("Accept-Version", "v2.0");
                setUrl(MyApplication.BASE_URL_API + "/categories");
            }

            @Override
            public List<CategoryVo> onParseJson(String json) {
                return CategoryVo.parseToList(json);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                try {
                    // Cleared before the check, so a failed or non-list response leaves the list
                    // empty. Headers already shown are not hidden again.
                    categoryList.clear();
                    if (result != null && result instanceof List) {
                        categoryList.addAll((List<CategoryVo>) result);
                        // Position decides the tab: category 0 fills tab 1, and so on up to
                        // category 4. A sixth or later category falls to default and gets no tab.
                        for (int counter = 0; counter < categoryList.size(); counter++) {
                            CategoryVo categoryVo = categoryList.get(counter);
                            switch (counter) {
                            case 0:
                                tab1_all = categoryVo.getName();
                                btn_style_tab1.setText(tab1_all);
                                btn_container_tab1.setVisibility(View.VISIBLE);
                                btn_container_tab1.setOnClickListener(AtyStyleListFilter.this);
                                // buildTabs adds the all option and lays out buttons tagged with
                                // tab number 1. The category id stored next becomes this tab's
                                // query key.
                                buildTabs(v_tab1, categoryVo.getSubCategories(), 1);
                                k_tab1 = categoryVo.getId();
                                break;

                            case 1:
                                tab2_all = categoryVo.getName();
                                btn_style_tab2.setText(tab2_all);
                                btn_container_tab2.setVisibility(View.VISIBLE);
                                btn_container_tab2.setOnClickListener(AtyStyleListFilter.this);
                                buildTabs(v_tab2, categoryVo.getSubCategories(), 2);
                                k_tab2 = categoryVo.getId();
                                break;

                            case 2:
                                tab3_all = categoryVo.getName();
                                btn_style_tab3.setText(tab3_all);
                                btn_container_tab3.setVisibility(View.VISIBLE);
                                btn_container_tab3.setOnClickListener(AtyStyleListFilter.this);
                                buildTabs(v_tab3, categoryVo.getSubCategories(), 3);
                                k_tab3 = categoryVo.getId();
                                break;

                            case 3:
                                tab4_all = categoryVo.getName();
                                btn_style_tab4.setText(tab4_all);
                                btn_container_tab4.setVisibility(View.VISIBLE);
                                btn_container_tab4.setOnClickListener(AtyStyleListFilter.this);
                                buildTabs(v_tab4, categoryVo.getSubCategories(), 4);
                                k_tab4 = categoryVo.getId();
                                break;

                            case 4:
                                tab5_all = categoryVo.getName();
                                btn_style_tab5.setText(tab5_all);
                                btn_container_tab5.setVisibility(View.VISIBLE);
                                btn_container_tab5.setOnClickListener(AtyStyleListFilter.this);
                                buildTabs(v_tab5, categoryVo.getSubCategories(), 5);
                                k_tab5 = categoryVo.getId();
                                break;

                            default:
                                break;
                            }
                        }
                    }

                    // Runs after the if, so the divider is shown even when the response was empty
                    // or not a list.
                    findViewById(R.id.tab_header_line).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * 获取款式<br>
     */
    void getData() {
        new HttpTask(this, true) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Each tab sends its category id as the key and its selected sub-category id as
                // the value. A tab left at all sends an empty value.
                addQueryString("city", MyApplication.CITY_CODE);
                addQueryString(k_tab1, q_tab1);
                addQueryString(k_tab2, q_tab2);
                addQueryString(k_tab3, q_tab3);
                addQueryString(k_tab4, q_tab4);
                addQueryString(k_tab5, q_tab5);
                addQueryString("per_page", String.valueOf(page_size));
                addQueryString("page", String.valueOf(page));
                setUrl(MyApplication.BASE_URL_API + "/styles/");
            }

            @Override
            public List<StyleVo> onParseJson(String json) {
                return StyleVo.parseStyleVoList(json);
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result != null && result instanceof List) {
                    List<StyleVo> styles = (List<StyleVo>) result;
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(styles);
                    // A full page suggests more may follow. Example: 50 results with page_size 50
                    // keep load-more on, while 37 results turn it off.
                    if (styles != null && styles.size() >= page_size) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }

                // Both indicators are stopped on every outcome, so neither gesture is left
                // spinning.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        }.execute();
    }

    @SuppressLint("NewApi")
    private void initView() {
        mListView = (XListView) findViewById(R.id.aty_style_listview);
        // Only load-more is offered at first. getData turns it off once a short page comes back.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setCacheColorHint(0);
        mListView.setScrollbarFadingEnabled(true);
        // The empty view appears whenever the adapter has no rows; its message text is set just
        // below.
        mListView.setEmptyView(findViewById(R.id.dudu_empty));
        TextView emptyTv1 = (TextView) findViewById(R.id.empty_view_tv1);
        emptyTv1.setText(getString(R.string.empty_style));
        // The adapter keeps this list instance, so getData must mutate it rather than assign a new
        // list.
        adapter = new StyleAdapter(this, list);
        mListView.setAdapter(adapter);

        btn_style_tab1 = (TextView) findViewById(R.id.btn_style_tab1);
        btn_style_tab2 = (TextView) findViewById(R.id.btn_style_tab2);
        btn_style_tab3 = (TextView) findViewById(R.id.btn_style_tab3);
        btn_style_tab4 = (TextView) findViewById(R.id.btn_style_tab4);
        btn_style_tab5 = (TextView) findViewById(R.id.btn_style_tab5);

        img_tab1 = (ImageView) findViewById(R.id.img_tab1);
        img_tab2 = (ImageView) findViewById(R.id.img_tab2);
        img_tab3 = (ImageView) findViewById(R.id.img_tab3);
        img_tab4 = (ImageView) findViewById(R.id.img_tab4);
        img_tab5 = (ImageView) findViewById(R.id.img_tab5);

        btn_container_tab1 = findViewById(R.id.v_style_tab1);
        btn_container_tab2 = findViewById(R.id.v_style_tab2);
        btn_container_tab3 = findViewById(R.id.v_style_tab3);
        btn_container_tab4 = findViewById(R.id.v_style_tab4);
        btn_container_tab5 = findViewById(R.id.v_style_tab5);

        v_tab1 = (TableLayout) findViewById(R.id.v_tab1);
        v_tab2 = (TableLayout) findViewById(R.id.v_tab2);
        v_tab3 = (TableLayout) findViewById(R.id.v_tab3);
        v_tab4 = (TableLayout) findViewById(R.id.v_tab4);
        v_tab5 = (TableLayout) findViewById(R.id.v_tab5);

        // Headers stay hidden until getCategory has a category for that position. With fewer than
        // five categories, the extra tabs never appear.
        btn_container_tab1.setVisibility(View.GONE);
        btn_container_tab2.setVisibility(View.GONE);
        btn_container_tab3.setVisibility(View.GONE);
        btn_container_tab4.setVisibility(View.GONE);
        btn_container_tab5.setVisibility(View.GONE);

        v_tab1.setVisibility(View.GONE);
        v_tab2.setVisibility(View.GONE);
        v_tab3.setVisibility(View.GONE);
        v_tab4.setVisibility(View.GONE);
        v_tab5.setVisibility(View.GONE);

        // allStr must be set before the setData calls below, because setData calls allStr.equals.
        allStr = getString(R.string.all);

        // Starts every tab with no sub-category chosen.
        setData(1, "");
        setData(2, "");
        setData(3, "");
        setData(4, "");
        setData(5, "");
    }

    /**
     * 初始化Tabs<br>
     */
    @SuppressLint("NewApi")
    void initTabs() {

        // Puts every header in its closed look and hides every panel. onClick calls this before
        // reopening one tab, so at most one panel is open at a time.
        btn_style_tab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_red_up, 0);
        btn_style_tab2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_red_up, 0);
        btn_style_tab3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_red_up, 0);
        btn_style_tab4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_red_up, 0);
        btn_style_tab5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_red_up, 0);

        // onClick reads this title_bg text colour as the marker that a header is closed.
        btn_style_tab1.setTextColor(getResources().getColor(R.color.title_bg));
        btn_style_tab2.setTextColor(getResources().getColor(R.color.title_bg));
        btn_style_tab3.setTextColor(getResources().getColor(R.color.title_bg));
        btn_style_tab4.setTextColor(getResources().getColor(R.color.title_bg));
        btn_style_tab5.setTextColor(getResources().getColor(R.color.title_bg));

        btn_style_tab1.setBackgroundColor(getResources().getColor(R.color.white));
        btn_style_tab2.setBackgroundColor(getResources().getColor(R.color.white));
        btn_style_tab3.setBackgroundColor(getResources().getColor(R.color.white));
        btn_style_tab4.setBackgroundColor(getResources().getColor(R.color.white));
        btn_style_tab5.setBackgroundColor(getResources().getColor(R.color.white));

        btn_style_tab1.setPadding(0, 8, 0, 8);
        btn_style_tab2.setPadding(0, 8, 0, 8);
        btn_style_tab3.setPadding(0, 8, 0, 8);
        btn_style_tab4.setPadding(0, 8, 0, 8);
        btn_style_tab5.setPadding(0, 8, 0, 8);

        v_tab1.setVisibility(View.GONE);
        v_tab2.setVisibility(View.GONE);
        v_tab3.setVisibility(View.GONE);
        v_tab4.setVisibility(View.GONE);
        v_tab5.setVisibility(View.GONE);

        // Hiding the shared container too leaves no blank panel area when every tab is closed.
        findViewById(R.id.tab_container).setVisibility(View.GONE);
    }

    /**
     * 筛选数据<br>
     */
    void setData(int tab, String q) {
        // Picking the all label stores an empty string, which clears that tab's filter. Other
        // values pass through unchanged, and a tab outside 1 to 5 stores nothing.
        q = allStr.equals(q) ? "" : q;
        switch (tab) {
        case 1:
            q_tab1 = q;
            break;

        case 2:
            q_tab2 = q;
            break;

        case 3:
            q_tab3 = q;
            break;

        case 4:
            q_tab4 = q;
            break;

        case 5:
            q_tab5 = q;
            break;

        default:
            break;
        }
    }

    /**
     * 判断是否需要重新获取数据<br>
     */
    boolean isRefreshNeed(int tab, String q) {
        // Starts true and turns false only when q is non-empty and equals the value setData saved
        // for that tab. An empty q, or a tab outside 1 to 5, always yields true.
        boolean isRefreshNeed = true;
        if (!TextUtils.isEmpty(q)) {
            switch (tab) {
            case 1:
                if (q.equals(q_tab1)) {
                    isRefreshNeed = false;
                }
                break;

            case 2:
                if (q.equals(q_tab2)) {
                    isRefreshNeed = false;
                }
                break;

            case 3:
                if (q.equals(q_tab3)) {
                    isRefreshNeed = false;
                }
                break;

            case 4:
                if (q.equals(q_tab4)) {
                    isRefreshNeed = false;
                }
                break;

            case 5:
                if (q.equals(q_tab5)) {
                    isRefreshNeed = false;
                }
                break;

            default:
                break;
            }
        }
        return isRefreshNeed;

    }

    /**
     * 根据流布局中选中的按钮保存筛选条件<br>
     */
    void initFlowLayoutButtonStatus(View view) {
        // Works only when the view sits directly in a FlowLayout; otherwise nothing is saved.
        ViewParent parent = view.getParent();
        if (parent instanceof FlowLayout) {
            FlowLayout parentLayout = (FlowLayout) parent;
            // “全部”按钮
            View all_view = parentLayout.getChildAt(0);
            // Reads the tab number from the first child's tag under the v_style_tab1 key. A
            // missing tag or non-numeric text throws here.
            int tab = Integer.valueOf(all_view.getTag(R.id.v_style_tab1).toString());
            int count = parentLayout.getChildCount();
            String q = "";
            View item_view;
            // 第一个按钮是“全部”按钮时，收集其他选中按钮的文字
            if (getString(R.string.all).equals(((CheckBox) all_view).getText())) {
                boolean noneChecked = true;
                // The all button is reset to white, and the loop starts at 1, so its own check
                // state is ignored.
                all_view.setBackgroundColor(getResources().getColor(R.color.white));
                for (int counter = 1; counter < count; counter++) {
                    item_view = parentLayout.getChildAt(counter);
                    if (item_view != null && (item_view instanceof CheckBox)) {
                        CheckBox childButton = (CheckBox) item_view;
                        if (childButton.isChecked()) {
                            // Texts are joined with a trailing comma. Example: checked A and C
                            // give "A,C,".
                            q += childButton.getText() + ",";
                            noneChecked = false;
                        }
                    }
                }
                if (noneChecked) { // 如果其他按钮都没有选中则直接返回
                    return;
                }
            }
            // 第一个按钮不是“全部”按钮时，收集所有选中按钮的文字
            else {
                // Here the first child counts as an ordinary option and there is no early return,
                // so nothing checked saves an empty filter.
                for (int counter = 0; counter < count; counter++) {
                    item_view = parentLayout.getChildAt(counter);
                    if (item_view != null && (item_view instanceof CheckBox)) {
                        CheckBox childButton = (CheckBox) item_view;
                        if (childButton.isChecked()) {
                            q += childButton.getText() + ",";
                        }
                    }
                }
            }
            // 保存筛选条件
            setData(tab, q);
        }
    }

    /**
     * 表格按钮点击事件<br>
     */
    void flowTableLayoutButtonClickEvent(View view) {
        // The btn_style_tab1 tag carries the tab number and the btn_style_tab2 tag carries the
        // sub-category id. q is the visible label.
        TextView tv = (TextView) view;
        int tab = Integer.valueOf(tv.getTag(R.id.btn_style_tab1).toString());
        String q = tv.getText().toString();
        // When no reload is needed, only the panel closes and the header label is rewritten.
        if (isRefreshNeed(tab, q)) {
            // Four hops up: from the button to its cell, the TableRow, the inflated row, and then
            // the TableLayout. The loop below walks back down the same structure that buildTabs
            // creates from item_tab_btn.
            ViewParent parent = tv.getParent().getParent().getParent().getParent();
            // If the hierarchy differs, nothing happens at all, not even closing the panel.
            if (parent instanceof TableLayout) {
                TableLayout parentLayout = (TableLayout) parent;
                int count = parentLayout.getChildCount();
                for (int counter = 0; counter < count; counter++) {
                    View childView = parentLayout.getChildAt(counter);
                    // Each row's root must hold the TableRow as its first child, and each cell
                    // must hold its button as its first child. A failed cast throws, and the
                    // listener in buildTabs catches and prints it.
                    if (childView != null && childView instanceof RelativeLayout) {
                        RelativeLayout relativeLayout = (RelativeLayout) childView;
                        TableRow childTableRow = (TableRow) relativeLayout.getChildAt(0);
                        for (int column = 0; column < childTableRow.getChildCount(); column++) {
                            RelativeLayout cell = (RelativeLayout) childTableRow.getChildAt(column);
                            TextView childTv = (TextView) cell.getChildAt(0);
                            childTv.setBackgroundColor(getResources().getColor(R.color.white));
                            childTv.setTextColor(getResources().getColor(R.color.black_text));
                        }
                    }
                }

                // 加载数据
                setData(tab, tv.getTag(R.id.btn_style_tab2).toString());
                // After setData saves the button's sub-category id, the tapped button is
                // highlighted. This comes after the reset loop, so only it stays red.
                setChecked(tv);
                // A new filter always restarts at the first page, so getData replaces the list.
                page = 1;
                getData();

                // 筛选条件显示在tab按钮的Text上
                setTabText(tab, q);
            }
        } else { // 如果不需要重新加载数据直接影藏选项
            setTabText(tab, q);
        }
    }

    /**
     * 流布局按钮点击事件<br>
     */
    void flowLayoutButtonClickEvent(View view) {
        // Same steps as the table handler, but the options are direct children of one FlowLayout,
        // so a single getParent reaches the container.
        TextView tv = (TextView) view;
        int tab = Integer.valueOf(tv.getTag(R.id.btn_style_tab1).toString());
        String q = tv.getText().toString();
        if (isRefreshNeed(tab, q)) {
            ViewParent parent = tv.getParent();
            if (parent instanceof FlowLayout) {
                FlowLayout parentLayout = (FlowLayout) parent;
                int count = parentLayout.getChildCount();
                for (int counter = 0; counter < count; counter++) {
                    View childView = parentLayout.getChildAt(counter);
                    // Every TextView child is reset, including the all option, before the tapped
                    // one is highlighted.
                    if (childView != null && childView instanceof TextView) {
                        TextView childTv = (TextView) childView;
                        childTv.setBackgroundColor(getResources().getColor(R.color.white));
                        childTv.setTextColor(getResources().getColor(R.color.black_text));
                    }
                }
                // 加载数据
                setData(tab, tv.getTag(R.id.btn_style_tab2).toString());
                setChecked(tv);
                page = 1;
                getData();

                // 筛选条件显示在tab按钮的Text上
                setTabText(tab, q);
            }
        } else {
            setTabText(tab, q);
        }
    }

    /**
     * 影藏展开项<br>
     */
    private void setTabText(int tab, String q) {
        // performClick goes through onClick on the header container. The panel is open while one
        // of its options is tapped, so this click closes it.
        switch (tab) {
        case 1:
            findViewById(R.id.v_style_tab1).performClick();
            // Choosing all restores the category name remembered in getCategory. Any other choice
            // shows the tapped option's own text on the header.
            if (q.equals(allStr)) {
                btn_style_tab1.setText(tab1_all);
            } else {
                btn_style_tab1.setText(q);
            }
            break;

        case 2:
            findViewById(R.id.v_style_tab2).performClick();
            if (q.equals(allStr)) {
                btn_style_tab2.setText(tab2_all);
            } else {
                btn_style_tab2.setText(q);
            }
            break;

        case 3:
            findViewById(R.id.v_style_tab3).performClick();
            if (q.equals(allStr)) {
                btn_style_tab3.setText(tab3_all);
            } else {
                btn_style_tab3.setText(q);
            }
            break;

        case 4:
            findViewById(R.id.v_style_tab4).performClick();
            if (q.equals(allStr)) {
                btn_style_tab4.setText(tab4_all);
            } else {
                btn_style_tab4.setText(q);
            }
            break;

        case 5:
            findViewById(R.id.v_style_tab5).performClick();
            if (q.equals(allStr)) {
                btn_style_tab5.setText(tab5_all);
            } else {
                btn_style_tab5.setText(q);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 流布局构建选项卡<br>
     */
    void buildTabs(FlowLayout layout, List<SubCategory> subCategories, final int tab) {
        // Nothing is built for a category without sub-categories; its header still shows, but its
        // panel stays empty.
        if (subCategories == null || subCategories.size() == 0) {
            return;
        }
        // 添加“全部”选项
        SubCategory allSubCategory = new SubCategory();
        allSubCategory.setId("");
        allSubCategory.setName(allStr);
        // The caller's list gains an all entry with an empty id at index 0, which therefore
        // becomes the first button.
        subCategories.add(0, allSubCategory);

        // One LayoutParams object, with these margins, is shared by every button added below.
        LayoutParams p = MyLayoutParams.LLWWHW;
        p.setMargins(10, 5, 10, 8);
        for (SubCategory subCategory : subCategories) {
            TextView btn = new TextView(this);
            btn.setText(subCategory.getName());
            btn.setPadding(8, 3, 8, 3);
            // The tab number and sub-category id ride on two tags that the click handlers read
            // back.
            btn.setTag(R.id.btn_style_tab1, tab);
            btn.setTag(R.id.btn_style_tab2, subCategory.getId());
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    flowLayoutButtonClickEvent(v);
                }
            });
            btn.setTextColor(getResources().getColor(R.color.black_text));
            btn.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(btn, p);
        }
        // The all button starts highlighted, so a fresh panel shows the no-filter state.
        View view = layout.getChildAt(0);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (allStr.equals(tv.getText())) {
                setChecked(tv);
            }
        }
    }

    /**
     * 表格构建选项卡<br>
     */
    @SuppressLint("NewApi")
    void buildTabs(TableLayout layout, List<SubCategory> subCategories, final int tab) {
        if (subCategories == null || subCategories.size() == 0) {
            return;
        }
        // 添加“全部”选项
        SubCategory allSubCategory = new SubCategory();
        allSubCategory.setId("");
        allSubCategory.setName(allStr);
        subCategories.add(0, allSubCategory);

        LayoutParams p = MyLayoutParams.LLWWHW;
        p.setMargins(10, 5, 10, 8);
        View view = null;
        //每行的按钮id
        int[] rowViewsId = { R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5 };
        for (int counter = 0; counter < subCategories.size(); counter++) {
            // 每五个数构建一行
            int remainder = counter % 5;
            // A new row is inflated at counters 0, 5, 10 and so on. Example: all plus 12
            // sub-categories make 13 buttons across 3 rows, and the last row fills only text1 to
            // text3.
            if (remainder == 0) {
                view = getLayoutInflater().inflate(R.layout.item_tab_btn, null);
                layout.addView(view, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // view is never null here, because counter 0 always inflates the first row before any
            // slot is used.
            TextView btn = (TextView) view.findViewById(rowViewsId[remainder]);
            btn.setText(subCategories.get(counter).getName());
            btn.setPadding(8, 3, 8, 3);
            btn.setTag(R.id.btn_style_tab1, tab);
            btn.setTag(R.id.btn_style_tab2, subCategories.get(counter).getId());
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        flowTableLayoutButtonClickEvent(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btn.setTextColor(getResources().getColor(R.color.black_text));
            btn.setGravity(Gravity.CENTER_VERTICAL);
        }

        // Walks down row 0 to its TableRow, then its first cell, then that cell's first child,
        // which holds the all option inserted above.
        ViewGroup firstRow = (ViewGroup) layout.getChildAt(0);
        ViewGroup firstTableRow = (ViewGroup) firstRow.getChildAt(0);
        View v = ((ViewGroup) firstTableRow.getChildAt(0)).getChildAt(0);
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (allStr.equals(tv.getText())) {
                setChecked(tv);
            }
        }
    }

    /**
     * 初始化Tab图标为unselected<br>
     */
    void initTabSelectImage() {
        // Runs at the start of every header click, so only the tab opened afterwards gets the
        // selected marker.
        img_tab1.setImageResource(R.drawable.img_tab_unselected);
        img_tab2.setImageResource(R.drawable.img_tab_unselected);
        img_tab3.setImageResource(R.drawable.img_tab_unselected);
        img_tab4.setImageResource(R.drawable.img_tab_unselected);
        img_tab5.setImageResource(R.drawable.img_tab_unselected);
    }

    /**
     * 设置选中样式<br>
     */
    @SuppressLint("NewApi")
    void setChecked(TextView button) {
        // The white text set here is also what onClick reads on a header to know it is open. For
        // panel buttons it is only the highlight.
        button.setPadding(8, 3, 8, 3);
        button.setBackgroundResource(R.drawable.dudu_shape_button_red_normal);
        button.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // isSelected becomes true when the header was closed before the click, so the click opens
        // it. An open header is closed by initTabs and stays closed.
        boolean isSelected = false;
        switch (v.getId()) {
        case R.id.v_style_tab1:
            initTabSelectImage();
            // Checked before initTabs, which resets every header to title_bg and would erase the
            // previous state. Example: a first tap finds title_bg, so the panel opens and
            // setChecked turns the text white; a second tap finds white and leaves everything
            // closed.
            if (btn_style_tab1.getCurrentTextColor() != getResources().getColor(R.color.title_bg) ? false : true) {
                isSelected = true;
            }
            initTabs();

            if (isSelected) {
                img_tab1.setImageResource(R.drawable.img_tab_selected);
                btn_style_tab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_white_down, 0);
                v_tab1.setVisibility(View.VISIBLE);
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                setChecked(btn_style_tab1);
            }
            // Redraws the header strip after its labels and icons change.
            findViewById(R.id.tab_header_container).invalidate();
            break;

        case R.id.v_style_tab2:
            initTabSelectImage();
            if (btn_style_tab2.getCurrentTextColor() != getResources().getColor(R.color.title_bg) ? false : true) {
                isSelected = true;
            }
            initTabs();

            if (isSelected) {
                img_tab2.setImageResource(R.drawable.img_tab_selected);
                btn_style_tab2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_white_down, 0);
                v_tab2.setVisibility(View.VISIBLE);
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                setChecked(btn_style_tab2);
            }
            findViewById(R.id.tab_header_container).invalidate();
            break;

        case R.id.v_style_tab3:
            // Same open-or-close toggle as tab 1, applied to tab 3.
            initTabSelectImage();
            if (btn_style_tab3.getCurrentTextColor() != getResources().getColor(R.color.title_bg) ? false : true) {
                isSelected = true;
            }
            initTabs();

            if (isSelected) {
                btn_style_tab3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_white_down, 0);
                v_tab3.setVisibility(View.VISIBLE);
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                img_tab3.setImageResource(R.drawable.img_tab_selected);
                setChecked(btn_style_tab3);
            }

            break;

        case R.id.v_style_tab4:
            // Same open-or-close toggle as tab 1, applied to tab 4.
            initTabSelectImage();
            if (btn_style_tab4.getCurrentTextColor() != getResources().getColor(R.color.title_bg) ? false : true) {
                isSelected = true;
            }
            initTabs();

            if (isSelected) {

                img_tab4.setImageResource(R.drawable.img_tab_selected);
                btn_style_tab4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_white_down, 0);
                v_tab4.setVisibility(View.VISIBLE);
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                setChecked(btn_style_tab4);
            }

            break;

        case R.id.v_style_tab5:
            // Same open-or-close toggle as tab 1, applied to tab 5.
            initTabSelectImage();
            if (btn_style_tab5.getCurrentTextColor() != getResources().getColor(R.color.title_bg) ? false : true) {
                isSelected = true;
            }
            initTabs();

            if (isSelected) {
                img_tab5.setImageResource(R.drawable.img_tab_selected);
                btn_style_tab5.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_white_down, 0);
                v_tab5.setVisibility(View.VISIBLE);
                findViewById(R.id.tab_container).setVisibility(View.VISIBLE);
                setChecked(btn_style_tab5);
            }

            break;

        default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1, so getData replaces the list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request. getData lowers it again if that page fails, so the next
        // attempt asks for the same page.
        page++;
        getData();
    }
}
