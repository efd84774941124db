/*
 * Builds the rows of a home screen list from a list of section maps, each holding a "type" string
 * and usually "content", "title", "subtitle" and "more" values. getItemViewType turns each map's
 * type, and for categories the size of its content list, into a view type. onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder hands the map or its content to a bind
 * method. When the last section's type is "homepage_recommend", it is spread over one row per
 * bean, and fillRecommendData appends beans to it and shows a footer whose look setLoadStatus
 * drives. fillData replaces the whole section list, while fillLastUsed and fillRecommendData edit
 * it in place and send fine-grained change notices. Clicks in every section go to one
 * OnItemClickListener, most of them together with a log call.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.bean.BannerBean;
import com.fennenex.dudu.bean.BaseMenuBean;
import com.fennenex.dudu.bean.CategoryBean;
import com.fennenex.dudu.bean.HomeThemeBean;
import com.fennenex.dudu.bean.HotChannelBean;
import com.fennenex.dudu.bean.LastUsedBean;
import com.fennenex.dudu.bean.OperationBean;
import com.fennenex.dudu.bean.RecommendBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.AdapterViewGroup;
import com.fennenex.dudu.views.AutoScrollViewPager;
import com.fennenex.dudu.views.CustomLinearLayout;
import com.fennenex.dudu.views.GridLinearLayout;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.PageMarker;
import com.fennenex.dudu.views.SpacesItemDecoration;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no copy of the section list: the list given to fillData is the one that fillLastUsed and
 * fillRecommendData later change, so the caller's list sees those changes too.
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer states passed to setLoadStatus and read by bindFooter; status starts at
     * STATUS_LOADING.
     */
    public static final int STATUS_NO_MORE = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_SUCCESS = 4;
    private static final String TAG = "HomeMenuAdapter";

    /**
     * View types returned by getItemViewType; the same numbers pick the holder in
     * onCreateViewHolder and the bind method in onBindViewHolder, so a new type needs a branch in
     * all three.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_HOT_CHANNEL = 2;
    private static final int TYPE_OPERATION = 3;
    private static final int TYPE_THEME = 4;
    private static final int TYPE_RECOMMEND = 5;
    private static final int TYPE_THEME_GRID = 6;
    private static final int TYPE_THEME_HORIZONTAL = 7;
    private static final int TYPE_THEME_VERTICAL = 8;
    private static final int TYPE_CATEGORY_GRID = 9;
    private static final int TYPE_CATEGORY_LIST = 10;
    private static final int TYPE_CATEGORY_MULTIPAGE = 11;
    private static final int TYPE_LAST_USED = 12;
    private static final int TYPE_FOOTER = 13;

    /**
     * One map per section, in screen order; every entry needs a non-null "type", since
     * getItemCount and getItemViewType call equals or toString on it.
     */
    private List<HashMap<String, Object>> mData;
    private Context mContext;
    /**
     * Set by fillRecommendData and cleared by fillData; while true, one extra row follows the
     * recommend rows.
     */
    private boolean hasFooter;
    private int status = STATUS_LOADING;
    /**
     * Read only by bindFooter in STATUS_SUCCESS, where it picks the load-more prompt over the end
     * marker.
     */
    private boolean hasMore;
    /**
     * Set to the entry count by fillData and raised by one each time fillLastUsed inserts an
     * entry.
     */
    private int lastIndex;
    /**
     * The pager of the most recently created BannerHolder; while it is null, startAutoScroll and
     * stopAutoScroll do nothing.
     */
    private AutoScrollViewPager autoScrollViewPager;

    /**
     * Leaves mData null, so getItemCount returns 0 until fillData is called.
     */
    public HomeMenuAdapter(Context context) {
        mContext = context;
    }

    public HomeMenuAdapter(Context context, List<HashMap<String, Object>> mData) {
        this.mData = mData;
        this.mContext = context;
    }

    /**
     * Uses the given list itself as the section list and drops the footer, so any load state shown
     * before disappears until fillRecommendData runs again; a null list throws at size().
     */
    public void fillData(List<HashMap<String, Object>> data) {
        mData = data;
        lastIndex = mData.size();
        hasFooter = false;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case TYPE_BANNER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner_layout, parent, false);
                holder = new BannerHolder(v);
                break;
            case TYPE_CATEGORY:
                break;
            case TYPE_CATEGORY_LIST:
                v = LayoutInflater.from(mContext).inflate(R.layout.home_category_list, parent, false);
                holder = new CategoryHolder(v, viewType);
                break;
            case TYPE_CATEGORY_GRID:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_category_single_page, parent, false);
                holder = new CategoryHolder(v, viewType);
                break;
            case TYPE_CATEGORY_MULTIPAGE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_category_multi_page, parent, false);
                holder = new CategoryHolder(v, viewType);
                break;
            case TYPE_HOT_CHANNEL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_discovery, parent, false);
                holder = new HotChannelHolder(v);
                break;
            case TYPE_OPERATION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_operations, parent, false);
                holder = new OperationHolder(v);
                break;
            case TYPE_THEME:
                break;
            case TYPE_RECOMMEND:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recommend_section, parent, false);
                holder = new RecommendHolder(v);
                break;
            case TYPE_THEME_GRID:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_skill_section, parent, false);
                holder = new ThemeHolder(v, viewType);
                break;
            case TYPE_THEME_HORIZONTAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_subject_section, parent, false);
                holder = new ThemeHolder(v, viewType);
                break;
            case TYPE_THEME_VERTICAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_subject_vertical, parent, false);
                holder = new ThemeHolder(v, viewType);
                break;
            case TYPE_LAST_USED:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.last_used_layout, parent, false);
                holder = new LastUsedHolder(v);
                break;
            case TYPE_FOOTER:
                v = LayoutInflater.from(mContext).inflate(R.layout.load_more_layout, parent, false);
                holder = new FootViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is first reset to white; bindFooter then paints the footer gray, so these two
        // steps must stay in this order.
        holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        switch (getItemViewType(position)) {
            case TYPE_BANNER:
                // The banner, category, operation and last-used cases unwrap "content" with an
                // unchecked cast, so each entry's content must already be a list of the matching
                // bean type.
                bindBanner((BannerHolder) holder, (List<BannerBean>) mData.get(position).get("content"));
                break;
            case TYPE_CATEGORY:
                break;
            case TYPE_CATEGORY_LIST:
            case TYPE_CATEGORY_GRID:
            case TYPE_CATEGORY_MULTIPAGE:
                bindCategory((CategoryHolder) holder, (List<CategoryBean>) mData.get(position).get("content"));
                break;
            case TYPE_HOT_CHANNEL:
                bindHotChannel((HotChannelHolder) holder, mData.get(position));
                break;
            case TYPE_OPERATION:
                bindOperation((OperationHolder) holder, (List<OperationBean>) mData.get(position).get("content"));
                break;
            case TYPE_THEME:
                break;
            case TYPE_THEME_GRID:
            case TYPE_THEME_HORIZONTAL:
            case TYPE_THEME_VERTICAL:
                bindTheme((ThemeHolder) holder, mData.get(position));
                break;
            case TYPE_RECOMMEND:
                // Recommend rows past mData.size() have no map of their own, so every recommend
                // row reads the last entry, and bindRecommend turns the position into an index in
                // its content.
                bindRecommend((RecommendHolder) holder, mData.get(mData.size() - 1), position);
                break;
            case TYPE_LAST_USED:
                bindLastUsed((LastUsedHolder) holder, (List<LastUsedBean>) mData.get(position).get("content"));
                break;
            case TYPE_FOOTER:
                bindFooter((FootViewHolder) holder);
                break;
        }
    }


    @Override
    public int getItemCount() {
        // The recommend entry's own row shows its first bean, so each further bean adds one row.
        // For example, 5 entries whose last holds 10 beans give 5 + 9 = 14 rows, or 15 with the
        // footer. An empty recommend list adds -1, which leaves that entry without a row.
        int count = 0;
        if (mData != null && !mData.isEmpty()) {
            if (mData.get(mData.size() - 1).get("type").equals("homepage_recommend")) {
                if (mData.get(mData.size() - 1).get("content") != null) {
                    count = ((List) mData.get(mData.size() - 1).get("content")).size() - 1;
                }
            }
            if (hasFooter) {
                count += 1;
            }
            count += mData.size();

        } else {
            count = 0;
        }
        return count;
    }


    /**
     * Rows at or past mData.size() have no entry of their own. While the footer is shown the last
     * row is "load_more"; the other rows are recommend beans. Any type string not matched below, including
     * "homepage_recommend" itself, maps to TYPE_RECOMMEND. The method returns -1 only when mData
     * is null or empty, and then getItemCount is 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (mData != null && !mData.isEmpty()) {
            String typeName;
            if (position >= mData.size()) {
                // getItemCount() - 1 is the last row. With 15 rows, 5 entries and the footer on,
                // positions 5 to 13 are recommend rows and 14 is "load_more"; with the footer off,
                // all of them are recommend rows.
                if (!hasFooter || position < getItemCount() - 1) {
                    typeName = "homepage_recommend";
                } else {
                    typeName = "load_more";
                }
            } else {
                // Positions below mData.size() use the entry's own type, so the recommend entry's
                // first row also reaches TYPE_RECOMMEND through the final else.
                typeName = mData.get(position).get("type").toString();
            }
            if (typeName.equals("homepage_banner")) {
                type = TYPE_BANNER;
            } else if (typeName.equals("homepage_category")) {
                // Category layout depends only on how many beans there are: 3 beans give the list,
                // 6 give the single grid page, and 9 or more give the paged grid.
                List<CategoryBean> beans = (List<CategoryBean>) mData.get(position).get("content");
                if (beans.size() < 5) {
                    type = TYPE_CATEGORY_LIST;
                } else if (beans.size() >= 5 && beans.size() <= 8) {
                    type = TYPE_CATEGORY_GRID;
                } else {
                    type = TYPE_CATEGORY_MULTIPAGE;
                }
            } else if (typeName.equals("homepage_hotChannel")) {
                type = TYPE_HOT_CHANNEL;
            } else if (typeName.equals("homepage_operation")) {
                type = TYPE_OPERATION;
            } else if (typeName.equals("homepage_theme_grid")) {
                type = TYPE_THEME_GRID;
            } else if (typeName.equals("homepage_theme_horizontal")) {
                type = TYPE_THEME_HORIZONTAL;
            } else if (typeName.equals("homepage_theme_vertical")) {
                type = TYPE_THEME_VERTICAL;
            } else if (typeName.equals("last_used")) {
                type = TYPE_LAST_USED;
            } else if (typeName.equals("load_more")) {
                type = TYPE_FOOTER;
            } else {
                type = TYPE_RECOMMEND;
            }
        }
        return type;
    }

    /**
     * Rebuilds the rows by hand rather than attaching the adapter to an AdapterView: child 0 of
     * the layout stays, every later child is removed, and one view per bean from
     * UsedAdapter.getView is added. This happens on the first bind of a holder, and after that
     * only when the new list is not equal to the one the holder's adapter holds, so rebinding the
     * same list leaves the views alone.
     */
    private void bindLastUsed(LastUsedHolder holder, List<LastUsedBean> data) {
        LinearLayout itemLayout = (LinearLayout) holder.itemView;
        if (holder.adapter == null) {
            holder.adapter = new UsedAdapter(data);
            // removeViews(1, count - 1) removes nothing when there is a single child, so the first
            // child always survives.
            if (itemLayout.getChildCount() > 0) {
                itemLayout.removeViews(1, itemLayout.getChildCount() - 1);
            }
            for (int i = 0; i < data.size(); i++) {
                itemLayout.addView(holder.adapter.getView(i, null, itemLayout));
            }
        } else {
            // The null check keeps the old rows when a rebind brings no list.
            if (data != null && !data.equals(holder.adapter.getData())) {
                holder.adapter = new UsedAdapter(data);
                if (itemLayout.getChildCount() > 0) {
                    itemLayout.removeViews(1, itemLayout.getChildCount() - 1);
                }
                for (int i = 0; i < data.size(); i++) {
                    itemLayout.addView(holder.adapter.getView(i, null, itemLayout));
                }
            }
        }
    }

    /**
     * Updates the pager only when the list differs from the one it shows, so rebinding the same
     * list neither resets the start index nor restarts auto scroll.
     */
    private void bindBanner(BannerHolder holder, List<BannerBean> list) {
        if (!list.equals(holder.pagerAdapter.getData())) {
            holder.pagerAdapter.setData(list);
            holder.viewPager.setStartIndex(list.size());
            holder.viewPager.startAutoScroll();
        }
    }

    /**
     * The list type gets a fresh adapter on every bind. The grid and paged types reuse the
     * adapters their holder created and only swap data when the list changed; after a swap, the
     * paged type goes back to the first page.
     */
    private void bindCategory(CategoryHolder holder, final List<CategoryBean> beans) {
        switch (holder.type) {
            case TYPE_CATEGORY_LIST:
                holder.layoutList.setAdapter(new CommonAdapter<CategoryBean>(mContext, beans, R.layout.home_category_list_item) {
                    @Override
                    public void convert(CommonViewHolder holder, final CategoryBean item, final int position) {
                        holder.setText(R.id.tv_cate_title, item.getTitle());
                        holder.setText(R.id.tv_cate_info, item.getDesc());
                        holder.setImageResource(R.id.img_cate, item.getImage());
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // clickListener is read when the row is tapped, so a listener set
                                // after binding still works here.
                                if (clickListener != null) {
                                    // Logged ids count from 1, so the third row logs "category_3".
                                    RalsarioLog.writeLogAction(mContext, "HomeFragment", "category_" + (position + 1),
                                            0);
                                    clickListener.onItemClick(item);
                                }
                            }
                        });
                    }
                });
                break;
            case TYPE_CATEGORY_GRID:
                // List equals compares the beans element by element, so an equal new list leaves
                // the grid untouched.
                if (!beans.equals(holder.gridAdapter.getData())) {
                    holder.gridAdapter.setData(beans);
                }
                break;
            case TYPE_CATEGORY_MULTIPAGE:
                if (!beans.equals(holder.pagerAdapter.getData())) {
                    holder.pagerAdapter.setData(beans);
                    holder.viewPager.setCurrentItem(0);
                }
                break;
        }

    }

    /**
     * Fills a left tile and a top right tile from beans 0 and 1, which must both exist. A bottom
     * right tile is filled from bean 2 when there are three or more beans, and beans past the
     * third are not shown.
     */
    private void bindOperation(OperationHolder holder, List<OperationBean> beans) {
        final OperationBean bean1 = beans.get(0);
        holder.imgLeft.setImageURI(Uri.parse(bean1.getImage()));
        holder.tvLeft1.setText(bean1.getTitle());
        holder.tvLeft2.setText(bean1.getSubtitle());
        try {
            // Colors arrive as hex digits without the leading '#'. A value that Color.parseColor
            // rejects is caught and printed, and any text not yet colored keeps its previous
            // color.
            holder.tvLeft1.setTextColor(Color.parseColor("#" + bean1.getTitleColor()));
            holder.tvLeft2.setTextColor(Color.parseColor("#" + bean1.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        final OperationBean bean2 = beans.get(1);
        holder.imgRightTop.setImageURI(Uri.parse(bean2.getImage()));
        holder.tvRightTop1.setText(bean2.getTitle());
        holder.tvRightTop2.setText(bean2.getSubtitle());
        try {
            holder.tvRightTop1.setTextColor(Color.parseColor("#" + bean2.getTitleColor()));
            holder.tvRightTop2.setTextColor(Color.parseColor("#" + bean2.getSubColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With only two beans, the bottom right tile is hidden and the top right title uses 16sp
        // instead of 14sp.
        if (beans.size() < 3) {
            holder.tvRightTop1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            holder.tvRightTop1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        if (beans.size() < 3) {
            holder.layoutRight2.setVisibility(View.GONE);
        } else {
            holder.layoutRight2.setVisibility(View.VISIBLE);
            final OperationBean bean3 = beans.get(2);
            holder.imgRightBottom.setImageURI(Uri.parse(bean3.getImage()));
            holder.tvRightBottom1.setText(bean3.getTitle());
            holder.tvRightBottom2.setText(bean3.getSubtitle());
            try {
                holder.tvRightBottom1.setTextColor(Color.parseColor("#" + bean3.getTitleColor()));
                holder.tvRightBottom2.setTextColor(Color.parseColor("#" + bean3.getSubColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each operation tile calls onItemClick before logging, while the category, theme and
            // hot channel items log first.
            holder.layoutRight2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(bean3);
                        RalsarioLog.writeLogAction(mContext, "HomeFragment", "doufukuai3", 0);
                    }
                }
            });
        }

        holder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(bean1);
                    RalsarioLog.writeLogAction(mContext, "HomeFragment", "doufukuai1", 0);

                }
            }
        });

        holder.layoutRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(bean2);
                    RalsarioLog.writeLogAction(mContext, "HomeFragment", "doufukuai2", 0);

                }
            }
        });
    }

    /**
     * Title and subtitle must be present, since toString is called on both; the bean list goes to
     * the holder's horizontal adapter, which redraws only when the list differs.
     */
    private void bindHotChannel(HotChannelHolder holder, final HashMap<String, Object> hashMap) {
        holder.tvDiscovery.setText(hashMap.get("title").toString());
        holder.tvInfo.setText(hashMap.get("subtitle").toString());
        holder.adapter.setData((List<HotChannelBean>) hashMap.get("content"));
    }

    /**
     * A null or empty "more" value hides both the more link and the line. Otherwise, tapping the
     * link logs the subtitle plus "_more" and passes the "more" string to onMoreClick.
     */
    private void bindTheme(ThemeHolder holder, final HashMap<String, Object> hashMap) {
        holder.tvLable.setText(hashMap.get("title").toString());
        holder.tvInfo.setText(hashMap.get("subtitle").toString());
        if (hashMap.get("more") == null || TextUtils.isEmpty(hashMap.get("more").toString())) {
            holder.tvMore.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.tvMore.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        RalsarioLog.writeLogAction(mContext, "HomeFragment",
                                hashMap.get("subtitle").toString() + "_more", 0);
                        clickListener.onMoreClick(hashMap.get("more").toString());
                    }
                }
            });
        }
        // The type stored in the holder picks both the container and the item layout; the subtitle
        // also serves as the log prefix for each item.
        switch (holder.type) {
            case TYPE_THEME_GRID:
                setThemeAdapter(holder.grid, hashMap.get("subtitle").toString(), (List<HomeThemeBean>) hashMap.get("content"), R.layout.home_item_subject_grid);
                break;
            case TYPE_THEME_HORIZONTAL:
                setThemeAdapter(holder.linearLayout, hashMap.get("subtitle").toString(), (List<HomeThemeBean>) hashMap.get("content"), R.layout.home_item_subject);
                break;
            case TYPE_THEME_VERTICAL:
                setThemeAdapter(holder.linearLayout, hashMap.get("subtitle").toString(), (List<HomeThemeBean>) hashMap.get("content"), R.layout.home_item_subject_vertical);
                break;
        }
    }

    /**
     * Sets a fresh CommonAdapter on the container each time a theme row is bound. Only the
     * horizontal item layout turns on stretching and a 5dp margin, and the casts require that
     * layout to be paired with a CustomLinearLayout.
     */
    private void setThemeAdapter(AdapterViewGroup grid, final String title, List<HomeThemeBean> beans, final int layout) {
        if (layout == R.layout.home_item_subject) {
            ((CustomLinearLayout) grid).setStretch(true);
            ((CustomLinearLayout) grid).setMargin(DisplayUtil.dip2px(mContext, 5));
        }
        grid.setAdapter(new CommonAdapter<HomeThemeBean>(mContext, beans, layout) {

            @Override
            public void convert(CommonViewHolder holder, final HomeThemeBean item, final int position) {
                // The vertical layout shows price and unit joined in one text, so 30 and "/h" give
                // "30/h", and it sets its image to a 1.5 width-to-height ratio; the other layouts
                // put price and unit in separate views.
                if (layout == R.layout.home_item_subject_vertical) {
                    holder.setText(R.id.btn_subject, item.getPrice() + item.getUnit());
                    ((SimpleDraweeView) holder.getView(R.id.img_subject)).setAspectRatio(1.5f);
                } else {
                    holder.setText(R.id.tv_subject_price, "" + item.getPrice());
                    holder.setText(R.id.tv_unit, item.getUnit());
                }
                holder.setText(R.id.tv_subject_title, item.getTitle());

                // An empty image string leaves the image view as it was inflated instead of
                // setting it.
                if (!TextUtils.isEmpty(item.getImage()))
                    holder.setImageResource(R.id.img_subject, item.getImage());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // The log id joins the section subtitle and the 1-based item index, so
                            // subtitle "Hot" gives "Hot_2" for the second item.
                            RalsarioLog.writeLogAction(mContext, "HomeFragment", title + "_" + (position + 1), 0);
                            clickListener.onItemClick(item);
                        }

                    }
                });
            }
        });
    }

    /**
     * Appends a page of recommend beans. When the last entry is already the recommend section, its
     * content list is grown in place and the passed map supplies only its content; otherwise the
     * whole map becomes a new last entry. For a first page with 5 entries, no footer and 10 beans,
     * the old count is 5 and the new one is 6 + 9 + 1 = 16, so 11 rows are announced from position
     * 5. Ten more beans then take 16 to 26 and insert 10 rows at 15.
     */
    public void fillRecommendData(HashMap<String, Object> data) {
        // The row count is taken before the change. The new rows go in before the footer when it
        // is already shown, and the insert notice covers every added row.
        int oldCount = getItemCount();
        int insertPosition = hasFooter ? oldCount - 1 : oldCount;
        List<RecommendBean> recommendBeans = new ArrayList<>();
        if (mData != null && !mData.isEmpty() && mData.get(mData.size() - 1).get("type").equals("homepage_recommend")) {
            recommendBeans = (List<RecommendBean>) mData.get(mData.size() - 1).get("content");
            recommendBeans.addAll((List<RecommendBean>) data.get("content"));
        } else {
            // This branch also runs when mData is empty, which makes the map the only entry.
            mData.add(data);
        }
        hasFooter = true;
        // Each new page sets the footer back to loading, and it stays that way until setLoadStatus
        // sets another state.
        status = STATUS_LOADING;
        notifyItemRangeInserted(insertPosition, getItemCount() - oldCount);
    }

    /**
     * Only the footer row is refreshed, and only while it exists. Values set before the first
     * recommend page are stored, but fillRecommendData then resets status to loading.
     */
    public void setLoadStatus(int status, boolean hasMore) {
        this.status = status;
        this.hasMore = hasMore;
        if (hasFooter) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Shows one of three footer children for the current status: the loading block, the error text
     * or the success marker.
     */
    private void bindFooter(FootViewHolder holder) {
        holder.itemView.setBackgroundColor(Color.parseColor("#F1F2F6"));
        switch (status) {
            // While loading, the load image is spun through MyHelp.rotateImg.
            case STATUS_LOADING:
                holder.loading.setVisibility(View.VISIBLE);
                holder.error.setVisibility(View.GONE);
                holder.success.setVisibility(View.GONE);
                MyHelp.rotateImg(holder.imgLoad);
                break;
            // An error shows the retry message and makes it tappable, and a tap goes to
            // reloadClick.
            case STATUS_ERROR:
                ((JZTextView) holder.error).setText("网络不给力哦, 请重试...");
                holder.loading.clearAnimation();
                holder.error.setVisibility(View.VISIBLE);
                holder.success.setVisibility(View.GONE);
                holder.loading.setVisibility(View.GONE);
                holder.error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.reloadClick();
                        }
                    }
                });
                break;
            // When there is no more data, the spin on the image itself is stopped and only the
            // success marker is shown.
            case STATUS_NO_MORE:
                holder.imgLoad.clearAnimation();
                holder.loading.setVisibility(View.GONE);
                holder.error.setVisibility(View.GONE);
                holder.success.setVisibility(View.VISIBLE);
                break;
            case STATUS_SUCCESS:
                holder.loading.clearAnimation();
                holder.loading.setVisibility(View.GONE);
                // When more pages exist, the error view is reused for a load-more prompt, and its
                // click listener is removed so that a tap here does not call reloadClick.
                if (hasMore) {
                    ((JZTextView) holder.error).setText("上拉加载更多");
                    holder.error.setVisibility(View.VISIBLE);
                    holder.success.setVisibility(View.GONE);
                    holder.error.setOnClickListener(null);
                } else {
                    holder.error.setVisibility(View.GONE);
                    holder.success.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Keeps one "last_used" entry directly after a leading banner, or at the top when there is no
     * banner. Null or empty data removes an existing entry at index 0 or 1. Other data replaces an
     * existing entry, or is inserted, and lastIndex is bumped on insert.
     */
    public void fillLastUsed(HashMap<String, Object> data) {
        // The removal branch runs only for null or empty data and the insert branch only for
        // non-empty data, so one call does at most one of them. After a removal, the rows from
        // that index to the end are marked changed so they rebind at their new positions.
        if ((data == null || data.isEmpty()) && mData != null && !mData.isEmpty()) {
            if (mData.get(0).get("type").equals("last_used")) {
                mData.remove(0);
                notifyItemRemoved(0);
                notifyItemRangeChanged(0, getItemCount() - 1);
            } else if (mData.size() > 1 && mData.get(1).get("type").equals("last_used")) {
                mData.remove(1);
                notifyItemRemoved(1);
                notifyItemRangeChanged(1, getItemCount() - 1);
            }
        }
        if (mData != null && !mData.isEmpty() && data != null && !data.isEmpty()) {
            // For example, with entries banner, category and theme, non-empty data is inserted at
            // index 1, giving banner, last_used, category, theme.
            if (mData.get(0).get("type").equals("homepage_banner")) {
                if (mData.size() > 1 && mData.get(1).get("type").equals("last_used")) {
                    mData.set(1, data);
                    notifyItemChanged(1);
                } else {
                    mData.add(1, data);
                    lastIndex++;
                    notifyItemInserted(1);
                }
            } else if (mData.get(0).get("type").equals("last_used")) {
                mData.set(0, data);
                notifyItemChanged(0);
            } else {
                mData.add(0, data);
                lastIndex++;
                notifyItemInserted(0);
            }
        }


    }

    /**
     * The recommend entry is last, at index mData.size() - 1, and its own row shows bean 0, so the
     * bean index is the row position minus that index. With 5 entries, row 4 shows bean 0 with the
     * section title and subtitle, and row 7 shows bean 3 with the title hidden.
     */
    private void bindRecommend(RecommendHolder holder, final HashMap<String, Object> hashMap, int position) {
        List<RecommendBean> beans = (List<RecommendBean>) hashMap.get("content");
        int firtPosition = mData == null ? 0 : (mData.size() - 1);
        final int pos = position - firtPosition;
        final RecommendBean item = beans.get(pos);
        if (pos == 0) {
            holder.layoutTitle.setVisibility(View.VISIBLE);
            holder.tvRecommendLabel.setText(hashMap.get("title").toString());
            holder.tvRecommendGray.setText(hashMap.get("subtitle").toString());
        } else {
            holder.layoutTitle.setVisibility(View.GONE);
        }

        holder.imgRecommend.setImageURI(Uri.parse(item.getImage()));
        holder.tvRecommend.setText(item.getTitle());
        holder.tvRecommendSubject.setText(item.getDescription());
        holder.tvRecommendPrice.setText(item.getPrice());
        holder.tvRecommendUnit.setText(item.getUnit());

        // The log id is the subtitle plus the 1-based bean index, so the bean at index 3 logs the
        // subtitle followed by "_4".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                    RalsarioLog.writeLogAction(mContext, "HomeFragment", hashMap.get("subtitle").toString() +
                            "_" + (pos + 1), 0);
                }
            }
        });

    }

    /**
     * Shared by every section and by the inner adapters. Most click handlers read it at tap time,
     * but the grid and paged category adapters receive it only when their holder is created.
     */
    private OnItemClickListener clickListener;

    /**
     * onItemClick receives the bean behind a tapped item, onMoreClick the "more" string of a theme
     * section, and reloadClick a tap on the error footer.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseMenuBean bean);

        void onMoreClick(String key);

        void reloadClick();
    }

    /**
     * Call this before the list creates its holders: CategoryHolder passes the listener to its
     * grid or pager adapter only if it is already set, and a later call is not passed to holders
     * already made.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Both scroll methods forward to the banner pager saved by the latest BannerHolder and do
     * nothing before one has been created.
     */
    public void startAutoScroll() {
        if (autoScrollViewPager != null) {
            autoScrollViewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (autoScrollViewPager != null) {
            autoScrollViewPager.stopAutoScroll();
        }
    }

    /**
     * Connects a looping pager adapter to the pager and to the page marker dots, and the adapter
     * is also registered as the pager's page change listener. Creating one of these holders makes
     * its pager the target of the adapter-wide startAutoScroll and stopAutoScroll.
     */
    class BannerHolder extends RecyclerView.ViewHolder {

        public AutoScrollViewPager viewPager;
        public PageMarker marker;
        public InfinitViewPagerAdapter pagerAdapter;

        public BannerHolder(View itemView) {
            super(itemView);
            viewPager = (AutoScrollViewPager) itemView.findViewById(R.id.viewPager);
            marker = (PageMarker) itemView.findViewById(R.id.page_mark);
            marker.setSelectedRes(R.drawable.solid_circle_2x);
            marker.setUnSelectedRes(R.drawable.hollow_circle_2x);
            pagerAdapter = new InfinitViewPagerAdapter(mContext, false);
            pagerAdapter.setInfiniteLoop(true);
            pagerAdapter.setPageMarker(marker);
            viewPager.addOnPageChangeListener(pagerAdapter);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setScrollFactor(1.5f);
            autoScrollViewPager = viewPager;
        }

    }

    /**
     * Looks up only the views its own type uses, leaving the other types' fields null, so
     * bindCategory has to switch on the same type.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        public GridView gridView;
        private int type;
        public PageMarker marker;
        public ViewPager viewPager;
        public CategoryPagerAdapter pagerAdapter;
        public CategoryAdapter gridAdapter;
        public CustomLinearLayout layoutList;

        public CategoryHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            switch (type) {
                case TYPE_CATEGORY_GRID:
                    gridView = (GridView) itemView.findViewById(R.id.grid_category);
                    // The single-page category grid uses 4 columns.
                    gridView.setNumColumns(4);
                    gridAdapter = new CategoryAdapter(R.layout.home_item_category_pager);
                    gridView.setAdapter(gridAdapter);
                    if (clickListener != null) gridAdapter.setListener(clickListener);
                    break;
                case TYPE_CATEGORY_LIST:
                    layoutList = (CustomLinearLayout) itemView.findViewById(R.id.layout_list);
                    break;
                case TYPE_CATEGORY_MULTIPAGE:

                    viewPager = (ViewPager) itemView.findViewById(R.id.pager_category);
                    marker = (PageMarker) itemView.findViewById(R.id.page_mark);
                    marker.setSelectedRes(R.drawable.solid_circle_2x);
                    marker.setUnSelectedRes(R.drawable.hollow_circle_2x);
                    pagerAdapter = new CategoryPagerAdapter(mContext, marker);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.addOnPageChangeListener(pagerAdapter);
                    if (clickListener != null) pagerAdapter.setListener(clickListener);
                    break;
            }
        }
    }

    /**
     * Sets up a horizontal inner list with fixed size and a 1dp left gap per item, backed by one
     * HotChannelAdapter that bindHotChannel refills.
     */
    class HotChannelHolder extends RecyclerView.ViewHolder {

        public JZTextView tvDiscovery;
        public JZTextView tvInfo;
        public RecyclerView recyclerView;
        public HotChannelAdapter adapter;

        public HotChannelHolder(View itemView) {
            super(itemView);
            SpacesItemDecoration itemDecoration = new SpacesItemDecoration(new Rect(MyHelp.dip2px(mContext, 1), 0, 0, 0));
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.list_discovery);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setHasFixedSize(true);
            tvDiscovery = (JZTextView) itemView.findViewById(R.id.tv_discovery);
            tvInfo = (JZTextView) itemView.findViewById(R.id.tv_discovery_gray);
            adapter = new HotChannelAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dx is the horizontal pixel change in one scroll callback; each step over 70
                    // is logged, and one swipe can produce several such steps.
                    if (dx > 70) {
                        RalsarioLog.writeLogAction(mContext, "HomeFragment", "fxfw_ls", 0);
                    }

                }
            });
        }
    }

    /**
     * Each theme type uses its own layout with its own ids for the label, info and more views;
     * grid is set only for TYPE_THEME_GRID, and linearLayout only for the other two types.
     */
    class ThemeHolder extends RecyclerView.ViewHolder {
        public JZTextView tvLable;
        public JZTextView tvInfo;
        public GridLinearLayout grid;
        public CustomLinearLayout linearLayout;
        public JZTextView tvMore;
        public View line;
        private int type;

        public ThemeHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            // The divider line has the same id in all three layouts, so it is looked up before the
            // switch.
            line = itemView.findViewById(R.id.line);
            switch (type) {

                case TYPE_THEME_GRID:
                    tvLable = (JZTextView) itemView.findViewById(R.id.tv_skill_label);
                    tvInfo = (JZTextView) itemView.findViewById(R.id.tv_skill_gray);
                    tvMore = (JZTextView) itemView.findViewById(R.id.tv_skill_more);
                    grid = (GridLinearLayout) itemView.findViewById(R.id.grid_skill);

                    // Theme grid items sit two per row, with 10dp gaps both ways and stretch
                    // turned on.
                    grid.setOrientation(LinearLayout.VERTICAL);
                    grid.setHorizontalSpace(DisplayUtil.dip2px(mContext, 10));
                    grid.setVerticalSpace(DisplayUtil.dip2px(mContext, 10));
                    grid.setColumnCount(2);
                    grid.setStretch(true);

                    break;
                case TYPE_THEME_HORIZONTAL:
                    tvLable = (JZTextView) itemView.findViewById(R.id.tv_subject_label);
                    tvInfo = (JZTextView) itemView.findViewById(R.id.tv_subject_gray);
                    tvMore = (JZTextView) itemView.findViewById(R.id.tv_subject_more);
                    linearLayout = (CustomLinearLayout) itemView.findViewById(R.id.section_grid);
                    break;
                case TYPE_THEME_VERTICAL:
                    tvLable = (JZTextView) itemView.findViewById(R.id.tv_subject_vertical_label);
                    tvInfo = (JZTextView) itemView.findViewById(R.id.tv_subject_vertical_gray);
                    tvMore = (JZTextView) itemView.findViewById(R.id.tv_subject_vertical_more);
                    linearLayout = (CustomLinearLayout) itemView.findViewById(R.id.layout_subject_vertical);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    break;
            }

        }
    }

    /**
     * Holds one recommend bean per row; layoutTitle holds the section heading, which bindRecommend
     * shows only for the first bean.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        private JZTextView tvRecommendLabel;
        private JZTextView tvRecommendGray;
        private SimpleDraweeView imgRecommend;
        private JZTextView tvRecommend;
        private JZTextView tvRecommendSubject;
        private JZTextView tvRecommendPrice;
        private JZTextView tvRecommendUnit;
        private View layoutTitle;

        public RecommendHolder(View itemView) {
            super(itemView);
            tvRecommendLabel = (JZTextView) itemView.findViewById(R.id.tv_recommend_label);
            tvRecommendGray = (JZTextView) itemView.findViewById(R.id.tv_recommend_gray);
            imgRecommend = (SimpleDraweeView) itemView.findViewById(R.id.img_recommend);
            tvRecommend = (JZTextView) itemView.findViewById(R.id.tv_recommend);
            tvRecommendSubject = (JZTextView) itemView.findViewById(R.id.tv_recommend_subject);
            tvRecommendPrice = (JZTextView) itemView.findViewById(R.id.tv_recommend_price);
            tvRecommendUnit = (JZTextView) itemView.findViewById(R.id.tv_recommend_unit);
            layoutTitle = itemView.findViewById(R.id.layout_title);
        }
    }


    /**
     * Holds the three footer state views plus the image that spins while loading; bindFooter shows
     * one state view at a time.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        private View loading;
        private View error;
        private View success;
        private ImageView imgLoad;

        public FootViewHolder(View itemView) {
            super(itemView);
            loading = itemView.findViewById(R.id.layout_loading);
            error = itemView.findViewById(R.id.tv_load_error);
            success = itemView.findViewById(R.id.img_load_success);
            imgLoad = (ImageView) itemView.findViewById(R.id.img_load);
        }
    }

    /**
     * Holds the views for the left tile and the two right tiles, which bindOperation fills from
     * beans 0, 1 and 2.
     */
    class OperationHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout1;
        private JZTextView tvLeft1;
        private JZTextView tvLeft2;
        private SimpleDraweeView imgLeft;
        private RelativeLayout layoutRight1;
        private JZTextView tvRightTop1;
        private JZTextView tvRightTop2;
        private SimpleDraweeView imgRightTop;
        private RelativeLayout layoutRight2;
        private JZTextView tvRightBottom1;
        private JZTextView tvRightBottom2;
        private SimpleDraweeView imgRightBottom;

        public OperationHolder(View itemView) {
            super(itemView);
            layout1 = (RelativeLayout) itemView.findViewById(R.id.layout_1);
            tvLeft1 = (JZTextView) itemView.findViewById(R.id.tv_left_1);
            tvLeft2 = (JZTextView) itemView.findViewById(R.id.tv_left_2);
            imgLeft = (SimpleDraweeView) itemView.findViewById(R.id.img_left);
            layoutRight1 = (RelativeLayout) itemView.findViewById(R.id.layout_right_1);
            tvRightTop1 = (JZTextView) itemView.findViewById(R.id.tv_right_top_1);
            tvRightTop2 = (JZTextView) itemView.findViewById(R.id.tv_right_top_2);
            imgRightTop = (SimpleDraweeView) itemView.findViewById(R.id.img_right_top);
            layoutRight2 = (RelativeLayout) itemView.findViewById(R.id.layout_right_2);
            tvRightBottom1 = (JZTextView) itemView.findViewById(R.id.tv_right_bottom_1);
            tvRightBottom2 = (JZTextView) itemView.findViewById(R.id.tv_right_bottom_2);
            imgRightBottom = (SimpleDraweeView) itemView.findViewById(R.id.img_right_bottom);
        }
    }

    /**
     * Keeps the UsedAdapter from the last rebuild so that bindLastUsed can skip rebuilding when
     * the list is unchanged; it is null until the first bind.
     */
    class LastUsedHolder extends RecyclerView.ViewHolder {
        private UsedAdapter adapter;

        public LastUsedHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Starts with an empty list, so it shows nothing until setData is called.
     */
    private class HotChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<HotChannelBean> hotBeans = new ArrayList<>();

        public HotChannelAdapter() {

        }

        public void setData(List<HotChannelBean> data) {
            // Equal lists keep the current items and skip the redraw; a different list is held as
            // given and not copied.
            if (!hotBeans.equals(data)) {
                hotBeans = data;
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each item is a drawee built in code at 93 x 110 dp with a placeholder and a pressed
            // overlay, so no layout file is inflated.
            SimpleDraweeView draweeView = new SimpleDraweeView(mContext);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            builder.setPressedStateOverlay(ContextCompat.getDrawable(mContext, R.drawable.overlay_img_10)); //设置按下样式
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setPlaceholderImage(R.drawable.discovery_default);
            draweeView.setHierarchy(hierarchy);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MyHelp.dip2px(mContext, 93), MyHelp.dip2px(mContext, 110));
            draweeView.setLayoutParams(params);
            return new ItemViewHolder(draweeView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
            // The log id counts from 1, so the first image logs "fxfw_1".
            final HotChannelBean bean = hotBeans.get(pos);
            SimpleDraweeView img = (SimpleDraweeView) holder.itemView;
            img.setImageURI(Uri.parse(bean.getImage()));
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        RalsarioLog.writeLogAction(mContext, "HomeFragment", "fxfw_" + (pos + 1), 0);
                        clickListener.onItemClick(bean);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return hotBeans.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(SimpleDraweeView itemView) {
                super(itemView);

            }
        }
    }

    /**
     * Serves only as a view factory for bindLastUsed, which calls getView once per bean and keeps
     * the adapter so it can compare lists through getData.
     */
    class UsedAdapter extends BaseAdapter {
        private List<LastUsedBean> mData;

        public UsedAdapter(List<LastUsedBean> data) {
            this.mData = data;
        }

        public List<LastUsedBean> getData() {
            return mData;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new text view is built on every call and convertView is ignored, so each rebuild
            // in bindLastUsed creates fresh views.
            View itemView;
            itemView = new JZTextView(mContext);
            // Each row shows 12sp gray text with an 18dp left padding.
            final LastUsedBean bean = mData.get(position);
            ((JZTextView) itemView).setTextColor(Color.parseColor("#848c99"));
            ((JZTextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            ((JZTextView) itemView).setText(bean.getValue());
            itemView.setPadding(MyHelp.dip2px(mContext, 18), 0, 0, 0);
            // A tap passes the bean to onItemClick without a log call, unlike the other sections.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemClick(bean);
                }
            });
            return itemView;
        }
    }


}
