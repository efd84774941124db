/*
 * Shows a product category list. onCreate sets up the list and its empty view, then starts
 * UpdateDataTask, which fetches the category data from StyleService off the UI thread and parses
 * the JSON array into MyClassifyVo entries. On the UI thread the task looks at the type of its
 * result. A list is bound through MyAdapter, and the same load adds a footer that opens
 * AtyCustomStyles. Any caught exception leads instead to the empty text, a toast or the login
 * screen. Each row shows a category name and up to three styles with their prices. Tapping a style
 * starts GetStyleByIdTask, and tapping the row's more area opens AtyStyles for that category.
 */
package com.fennenex.dudu.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.special.view.AtyCustomStyles;
import com.fennenex.dudu.styles.model.MyClassifyVo;
import com.fennenex.dudu.styles.service.StyleService;
import com.fennenex.dudu.styles.util.GetStyleByIdTask;
import com.fennenex.dudu.styles.view.AtyStyles;
import com.fennenex.dudu.user.model.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyFenLei extends AtyMyActivity {

    /**
     * Text inside the empty view. It is hidden in initView, then shown after loading when the list
     * is empty or a network or JSON error occurred.
     */
    private TextView dataNullTv;
    /**
     * Built anew on each successful load from the list that UpdateDataTask produced.
     */
    private MyAdapter mAdapter;

    /** 当前第一个可见的item的位置 */
    int current = 0;

    /** 第一个可见item的顶部偏移 */
    int currentpo =0;

    /** 列表item的集合 **/
    ArrayList<MyClassifyVo> list;
    /** 分类列表的容器 **/
    ListView mListView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_fenlei, false);
        // Must run before the task starts, because onPostExecute uses dataNullTv and mListView.
        initView();

        // No arguments are passed, and doInBackground does not read its parameter.
        new UpdateDataTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        // ListView shows this layout in place of the rows while it has no adapter or its adapter
        // is empty.
        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.home_tab_fenlei_listview_empty);
        dataNullTv = (TextView) findViewById(R.id.empty_view_tv1);
        // Kept hidden while loading, so the empty view does not claim there is no data before the
        // task finishes.
        dataNullTv.setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.home_tab_fenlei_listview);
        // 背景透明
        mListView.setSelector(R.color.transparent);
        // 消除拖动时的黑色背景
        mListView.setCacheColorHint(0);
        // 滚动时显示滚动条
        mListView.setScrollbarFadingEnabled(true);
        mListView.setEmptyView(emptyView);
    }

    /**
     * 更新数据task
     * 
     */
    class UpdateDataTask extends AsyncTask<String, Object, Object> {

        @Override
        protected void onPreExecute() {
            // initDialog is not declared in this class. It is dismissed first thing in
            // onPostExecute, whatever the result.
            initDialog = WaitDialog.getProgressDialog(AtyFenLei.this);
            initDialog.show();

        }

        @Override
        protected Object doInBackground(String... code) {
            // The result is either a list of categories or the caught exception object, so a
            // single return value carries both success and failure to onPostExecute.
            Object result = null;
            try {
            	ArrayList<MyClassifyVo> list = new ArrayList<MyClassifyVo>();
            	// result points at the list before the network call, so a blank response still
            	// returns an empty list, and the UI then shows the empty text.
            	result = list;

            	// 获取服务器资源
                String resultStr = StyleService.getInstance().queryStylesByPerCategory(3);

                // 处理数据
                if (!StringUtil.isEmpty(resultStr)) {
                	JSONArray jsonArray = new JSONArray(resultStr);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                        	// optJSONObject gives null for entries that are not objects, and those
                        	// are skipped. For example, [{..}, 5, {..}] yields two categories.
                        	JSONObject object = jsonArray.optJSONObject(i);
                            if (object != null) {
                            	list.add(new MyClassifyVo(object));
                            }
                        }
                    }
                }
            } catch (RemoteAccessException e) {
                // Any of these three exceptions replaces the list, so entries already parsed
                // before a JSON error are thrown away.
                result = e;
            } catch (MySignatureException e) {
                result = e;
            } catch (JSONException e) {
                result = e;
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            if (initDialog != null)
                initDialog.dismiss();

            // Only the list branch binds data. Each other branch handles one of the exception
            // types placed in result by doInBackground.
            if (result instanceof ArrayList<?>) {
                list = (ArrayList<MyClassifyVo>) result;

                // An empty list makes dataNullTv visible and leaves the old adapter in place.
                if (list == null || list.size() <= 0) {
                    // 数据为空的情形
                    dataNullTv.setVisibility(View.VISIBLE);
                } else {
                    // 数据不为空
                    dataNullTv.setVisibility(View.GONE);

                    mAdapter = new MyAdapter(AtyFenLei.this, list);
                    // 添加Footer显示
                    if (mListView.getFooterViewsCount() <= 0) {
                        View footer = getLayoutInflater().inflate(R.layout.dudu_aty_fenlei_footer, mListView,
                                false);
                        footer.findViewById(R.id.dudu_aty_fenlei_footer_main)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent();
                                        intent.setClass(AtyFenLei.this, AtyCustomStyles.class);
                                        startActivity(intent);
                                    }
                                });
                        mListView.addFooterView(footer);
                    }

                    mListView.setAdapter(mAdapter);
                    // Remembers the scroll position. current is updated only when scrolling stops,
                    // while currentpo is updated on every state change.
                    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            switch (scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                            	current = mListView.getFirstVisiblePosition();
                                break;
                            }

                            // getChildAt(0) is the first visible row. Its top is negative when
                            // that row is partly scrolled off: -40 means 40 pixels are hidden.
                            if (list != null) {
                                View v = mListView.getChildAt(0);
                                currentpo = (v == null) ? 0 : v.getTop();
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {
                        }
                    });
                    // Restores the saved position. With the starting values 0 and 0, the list
                    // opens at its top.
                    mListView.setSelectionFromTop(current, currentpo);
                }
            } else if (result instanceof RemoteAccessException) {

                // A network failure shows both the empty text and a toast.
                dataNullTv.setVisibility(View.VISIBLE);
                ToastUtil.show(AtyFenLei.this, getResources().getString(R.string.networkerror));

            } else if (result instanceof MySignatureException) {
                // A signature failure sends the user to login and leaves the empty text hidden.
                User.jumpToLogin(AtyFenLei.this);
            } else if (result instanceof JSONException) {

                // Malformed data is treated like a network failure, but with a data-error message.
                dataNullTv.setVisibility(View.VISIBLE);
                ToastUtil.show(AtyFenLei.this, getResources().getString(R.string.dataerror));

            }
        }
    }

    /**
     * Shows one row per category. Each row lays out at most the first three entries of that
     * category's style list.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<MyClassifyVo> myList;

        public MyAdapter(Context context, ArrayList<MyClassifyVo> list) {

            mInflater = LayoutInflater.from(context);
            myList = list;

        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which makes the ListView show its empty view.
            return myList == null ? 0 : myList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself, not the MyClassifyVo at that position.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Its child views are
            // looked up once and kept in a ViewHolder through setTag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.dudu_aty_fenlei_item, null);
                holder.more = (RelativeLayout) view.findViewById(R.id.dudu_aty_fenlei_more);
                holder.itemName = (TextView) view
                        .findViewById(R.id.dudu_aty_fenlei_more_name);
                holder.itemNameImg = (ImageView) view
                        .findViewById(R.id.dudu_aty_fenlei_more_name_image);
                holder.itemNameImgNew = (ImageView) view
                        .findViewById(R.id.dudu_aty_fenlei_more_name_image_new);
                holder.item1_price = (TextView) view
                        .findViewById(R.id.dudu_aty_fenlei_item1_tv_price);
                holder.item1_real_price = (TextView) view
                        .findViewById(R.id.dudu_aty_fenlei_item1_tv_real_price);
                holder.item1_img = (ImageView) view
                        .findViewById(R.id.dudu_aty_fenlei_item1_img);
                holder.item1 = (RelativeLayout) view
                        .findViewById(R.id.dudu_aty_fenlei_item1);
                holder.item2_price = (TextView) view
                        .findViewById(R.id.dudu_aty_fenlei_item2_tv_price);
                holder.item2_real_price = (TextView) view
                        .findViewById(R.id.dudu_aty_fenlei_item2_tv_real_price);
                holder.item2_img = (ImageView) view
                        .findViewById(R.id.dudu_aty_fenlei_item2_img);
                holder.item2 = (RelativeLayout) view
                        .findViewById(R.id.dudu_aty_fenlei_item2);
                holder.item3_price = (TextView) view
                        .findViewById(R.id.dudu_aty_fenlei_item3_tv_price);
                holder.item3_real_price = (TextView) view
                        .findViewById(R.id.dudu_aty_fenlei_item3_tv_real_price);
                holder.item3_img = (ImageView) view
                        .findViewById(R.id.dudu_aty_fenlei_item3_img);
                holder.item3 = (RelativeLayout) view
                        .findViewById(R.id.dudu_aty_fenlei_item3);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (myList!=null && myList.size() > 0)
            {
                MyClassifyVo vo = myList.get(i);
                String imageUrl = null;
                // All three slots start hidden, so a recycled row that showed three styles does
                // not keep stale slots for a category with fewer.
                holder.item1.setVisibility(View.INVISIBLE);
                holder.item2.setVisibility(View.INVISIBLE);
                holder.item3.setVisibility(View.INVISIBLE);
                if (vo.getStyleVoList()!=null && vo.getStyleVoList().size() > 0)
                {
                    imageUrl = vo.getStyleVoList().get(0).getImageUrlMid();
                    MyApplication.imageLoader.displayImage(imageUrl, holder.item1_img,
                            MyApplication.imageOptions, MyApplication.animateFirstListener);

                    // When a name is present, the text is shown and both name images are hidden.
                    // When it is absent, only the text is cleared.
                    if (!StringUtil.isEmpty(vo.getName())) {
                        holder.itemNameImgNew.setVisibility(View.GONE);
                        holder.itemName.setVisibility(View.VISIBLE);
                        holder.itemNameImg.setVisibility(View.GONE);
                        holder.itemName.setText(vo.getName());
                    } else {
                        holder.itemName.setText("");
                    }

                    holder.item1.setVisibility(View.INVISIBLE);
                    holder.item2.setVisibility(View.INVISIBLE);
                    holder.item3.setVisibility(View.INVISIBLE);

                    // Slots fill in order. A category with two styles shows item1 and item2 and
                    // leaves item3 invisible. Because the slot is INVISIBLE rather than GONE, it
                    // still takes up its space.
                    if (vo.getStyleVoList().size() > 0) {
                        holder.item1_price.setText(String.valueOf(vo.getStyleVoList().get(0).getPrice()));
                        holder.item1_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
                        holder.item1_real_price.setText(String.valueOf(vo.getStyleVoList().get(0).getOriginalPrice()));
                        // Draws the original price crossed out next to the current price.
                        holder.item1_real_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 横线
                        // The click reads myList.get(i) when tapped, using the final position
                        // captured for this bind.
                        holder.item1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                // 根据id获取款式详情
                                new GetStyleByIdTask(null).execute(AtyFenLei.this, myList.get(i).getStyleVoList().get(0)
                                        .getId());
                            }
                        });

                        holder.item1.setVisibility(View.VISIBLE);

                        if (vo.getStyleVoList().size() > 1) {
                            imageUrl = vo.getStyleVoList().get(1).getImageUrlMid();
                            MyApplication.imageLoader.displayImage(imageUrl, holder.item2_img,
                                    MyApplication.imageOptions, MyApplication.animateFirstListener);

                            holder.item2_price.setText(String.valueOf(vo.getStyleVoList().get(1).getPrice()));
                            holder.item2_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
                            holder.item2_real_price.setText(String.valueOf(vo.getStyleVoList().get(1).getOriginalPrice()));
                            holder.item2_real_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 横线
                            holder.item2.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                    // 根据id获取款式详情
                                    new GetStyleByIdTask(null).execute(AtyFenLei.this,
                                            myList.get(i).getStyleVoList().get(1).getId());
                                }
                            });

                            holder.item2.setVisibility(View.VISIBLE);

                            if (vo.getStyleVoList().size() > 2) {
                                imageUrl = vo.getStyleVoList().get(2).getImageUrlMid();
                                MyApplication.imageLoader.displayImage(imageUrl, holder.item3_img,
                                        MyApplication.imageOptions, MyApplication.animateFirstListener);

                                holder.item3_price.setText(String.valueOf(vo.getStyleVoList().get(2).getPrice()));
                                holder.item3_price.setTypeface(MyApplication.TP_HelveticaNeueLight);
                                holder.item3_real_price.setText(String.valueOf(vo.getStyleVoList().get(2).getOriginalPrice()));
                                holder.item3_real_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 横线
                                holder.item3.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {

                                        // 根据id获取款式详情
                                        new GetStyleByIdTask(null).execute(AtyFenLei.this,
                                                myList.get(i).getStyleVoList().get(2).getId());
                                    }
                                });

                                holder.item3.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            // Set on every bind, so a recycled row's listener is replaced and always uses the
            // current position.
            holder.more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Records a "category" analytics event before opening the category's style
                    // list.
                    MobclickAgent.onEvent(AtyFenLei.this, "category");
                    Intent intent = new Intent();
                    intent.setClass(AtyFenLei.this, AtyStyles.class);
                    intent.putExtra("flagFrom", 1);
                    // The category id is passed as a String even though getId is converted with
                    // String.valueOf.
                    intent.putExtra("myCategoryId", String.valueOf(myList.get(i).getId()));
                    intent.putExtra("myCategoryName", myList.get(i).getName());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * Holds the views of one row. It is created once per inflated view and reused through the
     * view's tag.
     */
    public class ViewHolder {

        public RelativeLayout more;
        public TextView itemName;
        public TextView item1_price;
        public TextView item1_real_price;
        public ImageView item1_img;
        public RelativeLayout item1;
        public TextView item2_price;
        public TextView item2_real_price;
        public ImageView item2_img;
        public RelativeLayout item2;
        public TextView item3_price;
        public TextView item3_real_price;
        public ImageView item3_img;
        public RelativeLayout item3;
        /**
         * The two name images are touched only when a category name is present, and then they are
         * hidden.
         */
        private ImageView itemNameImg;
        private ImageView itemNameImgNew;
    }

}
