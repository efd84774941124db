/*
 * Shows the user's orders in a pull-to-refresh list with four filter tabs, and starts the
 * follow-up action each order status offers: paying, cancelling, confirming completion, evaluating
 * or opening details. UpdateDataTask fetches one page at a time from OrderService on a background
 * thread. On the main thread it replaces or extends orderList and wraps it in a MyAdapter built
 * for the selected tab. MyAdapter filters and sorts that list, chooses one of twelve view types by
 * order status, and wires row buttons to the other AsyncTasks. Those tasks share the clicked order
 * through mOrder and the base class's initDialog. Paging lives in pageNo and maxPage, and the
 * scroll position in current and currentpo, so a rebuilt adapter can jump back to where the user
 * was.
 */
package com.fennenex.dudu.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.base.util.DensityUtil;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.listview.XListView;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.common.DisplayType;
import com.fennenex.dudu.common.OrderComparator;
import com.fennenex.dudu.common.OrderComparatorType;
import com.fennenex.dudu.common.OrderSort;
import com.fennenex.dudu.common.OrderStatus;
import com.fennenex.dudu.home.model.CountDownVo;
import com.fennenex.dudu.manicurist.view.AtyManicuristRecommended;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.service.OrderService;
import com.fennenex.dudu.order.view.AtyOrderDetail;
import com.fennenex.dudu.order.view.AtyOrderDone;
import com.fennenex.dudu.order.view.AtyOrderEvaluate;
import com.fennenex.dudu.order.view.AtyOrderEvaluateAdditional;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.view.AtyAddress;
import com.fennenex.dudu.wxapi.WxPrepayVo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表页
 * 
 */
public class AtyOrderList extends AtyMyActivity implements XListView.IXListViewListener {

    /**
     * Next page to request from the server, not the last page shown. It starts at 1 and is written
     * only by UpdateDataTask.onPostExecute. For example, after a refresh that fetched page 1 of 3
     * it holds 2.
     */
    private int             pageNo            = 1;
    /**
     * Total page count the server reported in "page_num" for the latest load that returned rows.
     * UpdateDataTask compares the fetched page against it to decide whether pull-to-load stays
     * enabled.
     */
    private int             maxPage           = 1;
    XListView               mListView;
    /**
     * Every order loaded so far, across pages. A refresh swaps in a new list object and a
     * load-more appends to the existing one. The ALL tab's adapter works on this very object,
     * while the other tabs copy matching orders out of it.
     */
    ArrayList<Order>        orderList         = new ArrayList<Order>();
    /**
     * Adapter currently attached to mListView. It is replaced on every tab change and every
     * refresh result. The cancel tasks look orders up by position in it, so a position is only
     * meaningful against the adapter that was showing when it was taken.
     */
    MyAdapter               mAdapter;
    /**
     * Order picked by the last row or button click. OrderWxPayTask and QueryOrderStatusTask read
     * its id in their background step, so it must be set before those tasks are executed.
     */
    Order                   mOrder;
    SimpleDateFormat        formatMMSS;
    /**
     * WeChat API handle created in onCreate. sendPayReq sends every payment request through it.
     */
    IWXAPI                  api;
    /**
     * Ten density-independent pixels converted to device pixels in onCreate. It is used as the gap
     * between rows.
     */
    private int             margin;

    /**
     * Options for the manicurist avatars only; style images use MyApplication.imageOptions
     * instead. The same placeholder drawable is shown while loading, for an empty url and on
     * failure. Images are decoded at power-of-two sample sizes in RGB_565 and cached in memory and
     * on disk. They are drawn through the displayer set last in the chain, a 100 ms fade-in.
     */
    private DisplayImageOptions myImageOptions            = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.dudu_img_null_manicurist)
                                                                  .showImageForEmptyUri(R.drawable.dudu_img_null_manicurist).showImageOnFail(R.drawable.dudu_img_null_manicurist)
                                                                  .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).cacheInMemory(true)
                                                                  .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                                                                  .displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(100)).build();

    /**
     * One CountDownVo per ORDERED row view the adapter inflates. Each entry holds the remaining
     * seconds, the row's remaining-time text and pay button, and the row position at inflate time.
     * Entries are added only when a new row view is inflated, not when a view is reused.
     */
    List<CountDownVo>       countdownList     = new ArrayList<CountDownVo>();

    /**
     * Tab currently selected. Every MyAdapter built in this class receives it, so a refresh keeps
     * the user on the same tab.
     */
    private OrderSort       mOrderSort        = OrderSort.ALL;
    /**
     * Whether the next UpdateDataTask replaces the list (REFRESH) or appends the next page
     * (LOADMORE). A task copies it when the task object is constructed, so it must be set before
     * the task is created.
     */
    private DisplayType     mQueryFlag        = DisplayType.REFRESH;

    /**
     * Main-thread handler. Message 0 makes the current adapter redraw. It also runs the delayed
     * reload runnables posted by onRefresh and onLoadMore.
     */
    Handler                 mHandler;
    /**
     * Index of the first visible row, updated on every scroll event. Together with currentpo it
     * lets the list jump back to the same spot after a load-more.
     */
    int                     current           = 0;
    /**
     * Pixel offset of the first visible row's top from the list's top padding. It is zero or
     * negative while that row is partly scrolled off. For example, a row whose top sits at -15
     * under 10 px of padding gives -25.
     */
    int                     currentpo         = 0;

    /**
     * The base class inflates the order-list layout, then the title, back handling and helpers are
     * set up before initView wires the list. The first load is not started here but in onResume,
     * which always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_orderlist, false);

        this.setTitle(getResources().getString(R.string.home_tab_dingdan));
        this.registerBackEvent();
        formatMMSS = new SimpleDateFormat("mm:ss");

        // This Handler is created on the main thread, so it uses the main looper. Its messages and
        // posted runnables therefore run where touching the adapter is allowed. Only message 0 is
        // handled; any other what value is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: // 更新界面
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };

        // 通过WXAPIFactory工厂，生成IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        margin = DensityUtil.dip2px(this, 10.0f);
        // initView reads margin for the divider height, so it must run after margin is computed.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the list, including the return from payment, detail and evaluate
        // screens. It always reloads from page 1, even after a load-more.
        if (User.getInstance().isReady()) {
            // The flag is reset first because UpdateDataTask captures mQueryFlag when it is
            // constructed. A LOADMORE left over from an earlier pull would otherwise make this
            // reload append instead of replace.
            mQueryFlag = DisplayType.REFRESH;
            new UpdateDataTask().execute();
        }
    }

    @Override
    protected void onStop() {
        // Stopping drops the pending delayed redraw, so the adapter is not notified after the
        // screen is hidden. Building a new adapter queues another redraw. mAdapter stays null
        // until the first tab click or refresh result, hence the check.
        super.onStop();
        if (mAdapter != null) {
            mAdapter.removeMessag();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mListView = (XListView) findViewById(R.id.dudu_aty_orderlist_listview);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // The activity itself receives the pull callbacks: pulling down lands in onRefresh and
        // pulling up at the end lands in onLoadMore.
        mListView.setXListViewListener(this);
        // A cache color hint of 0 is transparent, so rows are not drawn over a solid color while
        // scrolling.
        mListView.setCacheColorHint(0);
        mListView.setScrollbarFadingEnabled(true);
        mListView.setDivider(getResources().getDrawable(R.color.aty_bg));
        // The divider is the screen's background color at margin height, so rows appear as
        // separate cards with a 10 dp gap.
        mListView.setDividerHeight(margin);
        // The list shows this view in place of rows whenever its adapter reports no items, for
        // example when a filter tab has no matching orders.
        mListView.setEmptyView(findViewById(R.id.dudu_aty_orderlist_nullview));
        // Both callbacks record the same position pair, so it is current whether the list has come
        // to rest or is still moving. Any exception is only printed, so a scroll event cannot end
        // the screen.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    current = mListView.getFirstVisiblePosition();
                    View currentView = mListView.getChildAt(0);
                    // A list with no children yet, empty or not laid out, gives an offset of 0
                    // instead of dereferencing null.
                    currentpo = (currentView == null) ? 0 : (currentView.getTop() - mListView.getPaddingTop());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    current = mListView.getFirstVisiblePosition();
                    View currentView = mListView.getChildAt(0);
                    currentpo = (currentView == null) ? 0 : (currentView.getTop() - mListView.getPaddingTop());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // At this point current and currentpo are still 0, so this only places the list at its
        // top.
        mListView.setSelectionFromTop(current, currentpo);

        findViewById(R.id.empty_view_ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AtyOrderList.this, AtyManicuristRecommended.class);
                // The empty view's button leads to the nearby manicurists to book.
                AtyOrderList.this.startActivity(intent);
            }
        });
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators, whichever was active.
     * UpdateDataTask calls it after every outcome, success, empty page or error, so neither
     * indicator keeps spinning once a task has finished.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        mQueryFlag = DisplayType.REFRESH;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new UpdateDataTask().execute();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mQueryFlag = DisplayType.LOADMORE;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new UpdateDataTask().execute();
            }
        }, 2000);
    }

    /**
     * 微信支付
     * 
     * @param wxvo
     */
    public void sendPayReq(WxPrepayVo wxvo) {
        // The request carries the app id, partner id, prepay id, nonce, timestamp, package value
        // and signature exactly as received from the server; nothing is computed locally.
        PayReq req = new PayReq();
        req.appId = wxvo.getAppId();
        req.partnerId = wxvo.getPartnerId();
        req.prepayId = wxvo.getPrepayId();
        req.nonceStr = wxvo.getNonceStr();
        req.timeStamp = wxvo.getTimeStamp();
        req.packageValue = wxvo.getPackageValue();
        req.sign = wxvo.getSign();
        // sendReq only dispatches the request to the WeChat client. This method returns without
        // waiting for any payment outcome.
        api.sendReq(req);
    }

    /**
     * 按钮点击事件
     * 
     * @param view
     */
    public void onButtonSortClick(View view) {
        // Each branch takes the same steps: clear all four tab highlights, highlight the tapped
        // tab and show its underline, remember the tab, and build a fresh adapter from orderList
        // for it. A new adapter is needed because MyAdapter filters only once, in its constructor.
        switch (view.getId()) {
        // 全部
            case R.id.order_list_ll_sort_all:
                initSortView();
                ((TextView) findViewById(R.id.order_list_tv_sort_all)).setTextColor(getResources().getColor(R.color.title_bg));
                findViewById(R.id.order_list_v_sort_all).setVisibility(View.VISIBLE);
                mOrderSort = OrderSort.ALL;
                mAdapter = new MyAdapter(AtyOrderList.this, orderList, mOrderSort);
                mListView.setAdapter(mAdapter);
                break;
            // 待支付
            case R.id.order_list_ll_sort_topay:
                initSortView();
                ((TextView) findViewById(R.id.order_list_tv_sort_topay)).setTextColor(getResources().getColor(R.color.title_bg));
                findViewById(R.id.order_list_v_sort_topay).setVisibility(View.VISIBLE);
                mOrderSort = OrderSort.TOPAY;
                mAdapter = new MyAdapter(AtyOrderList.this, orderList, mOrderSort);
                mListView.setAdapter(mAdapter);
                break;
            // 待完成
            case R.id.order_list_ll_sort_todone:
                initSortView();
                ((TextView) findViewById(R.id.order_list_tv_sort_todone)).setTextColor(getResources().getColor(R.color.title_bg));
                findViewById(R.id.order_list_v_sort_todone).setVisibility(View.VISIBLE);
                mOrderSort = OrderSort.TODONE;
                mAdapter = new MyAdapter(AtyOrderList.this, orderList, mOrderSort);
                mListView.setAdapter(mAdapter);
                break;
            // 待评价
            case R.id.order_list_ll_sort_toevaluate:
                initSortView();
                ((TextView) findViewById(R.id.order_list_tv_sort_toevaluate)).setTextColor(getResources().getColor(R.color.title_bg));
                findViewById(R.id.order_list_v_sort_toevaluate).setVisibility(View.VISIBLE);
                mOrderSort = OrderSort.TOEVALUATE;
                mAdapter = new MyAdapter(AtyOrderList.this, orderList, mOrderSort);
                mListView.setAdapter(mAdapter);
                break;
            // Clicks from views with any other id change nothing.
            default:
                break;
        }
    }

    /**
     * Resets all four tabs to black text with hidden underlines, so the caller only has to
     * highlight the chosen one.
     */
    private void initSortView() {
        ((TextView) findViewById(R.id.order_list_tv_sort_all)).setTextColor(getResources().getColor(R.color.text_black));
        findViewById(R.id.order_list_v_sort_all).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.order_list_tv_sort_topay)).setTextColor(getResources().getColor(R.color.text_black));
        findViewById(R.id.order_list_v_sort_topay).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.order_list_tv_sort_todone)).setTextColor(getResources().getColor(R.color.text_black));
        findViewById(R.id.order_list_v_sort_todone).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.order_list_tv_sort_toevaluate)).setTextColor(getResources().getColor(R.color.text_black));
        findViewById(R.id.order_list_v_sort_toevaluate).setVisibility(View.GONE);
    }

    /**
     * Cached child views of an ORDERED row in the to-pay layout, including the remaining-time text
     * and pay button. getView stores one in the row view's tag, so the lookups run once per
     * inflated view rather than on every bind.
     */
    private class ViewHolderOrdered {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvRemainTime;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public TextView        btnPay;

        public LinearLayout    item;
    }

    /**
     * Holder for PAYING rows in the common layout. The PAYED, ONROAD, INSERVICE, GRADED, CLOSED,
     * OVERDUE, CANCELLED and UNKNOWN holders carry the same eight views plus item. Each is its own
     * class, so the cast of a reused view's tag matches that view's type.
     */
    private class ViewHolderPaying {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;

        public LinearLayout    item;
    }

    private class ViewHolderPayed {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public LinearLayout    item;
    }

    private class ViewHolderOnRoad {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public LinearLayout    item;
    }

    private class ViewHolderInService {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public LinearLayout    item;
    }

    /**
     * Holder for DONE rows in their own layout. btnDone starts the completion confirmation through
     * TaskFinishConfirm.
     */
    private class ViewHolderDone {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;

        public TextView        btnDone;

        public LinearLayout    item;
    }

    /**
     * Holder for DONE_CONFIRMED rows in their own layout. btnDoneConfirmed opens the evaluation
     * screen for that row's order.
     */
    private class ViewHolderDoneConfirmed {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;

        public TextView        btnDoneConfirmed;

        public LinearLayout    item;
    }

    private class ViewHolderGraded {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public LinearLayout    item;
    }

    private class ViewHolderClosed {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public LinearLayout    item;
    }

    private class ViewHolderOverdue {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public LinearLayout    item;
    }

    private class ViewHolderCancelled {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public LinearLayout    item;
    }

    private class ViewHolderUnknown {
        public ImageView       imgStyle;
        public TextView        tvStyleName;
        public TextView        tvStatus;
        public TextView        tvPkgName;
        public TextView        tvTime;
        public TextView        tvPrice;
        public CircleImageView imgManicurist;
        public TextView        tvManicuristName;
        public LinearLayout    item;
    }

    /**
     * Adapter over one tab's view of the orders. The constructor fixes which rows are shown and in
     * what order, and getView inflates a layout per status and binds clicks to the activity's
     * tasks. FinishConfirmTask runs the completion call for DONE rows. Positions handed to click
     * handlers index myListData, not orderList.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater  mInflater;
        /**
         * Rows shown. For ALL, and for any tab without its own branch, this is the very list
         * passed in; otherwise it is a filtered copy holding the same Order objects. Either way
         * the constructor sorts it.
         */
        ArrayList<Order>        myListData;
        /**
         * Order of the row bound by the latest getView call. The click listeners do not use it;
         * they look up their row by the position tag.
         */
        private Order           order;
        private OrderSort       mOSort;

        public MyAdapter(Context context, ArrayList<Order> aMyListData, OrderSort type) {
            mInflater = LayoutInflater.from(context);
            mOSort = type;
            switch (mOSort) {
                case ALL:
                    myListData = aMyListData;
                    break;
                case TOPAY:
                    myListData = new ArrayList<Order>();
                    for (Order order : aMyListData) {
                        if (order.getmOrderSort() == OrderSort.TOPAY) {
                            myListData.add(order);
                        }
                    }
                    break;
                case TODONE:
                    myListData = new ArrayList<Order>();
                    for (Order order : aMyListData) {
                        if (order.getmOrderSort() == OrderSort.TODONE) {
                            myListData.add(order);
                        }
                    }
                    break;
                case TOEVALUATE:
                    myListData = new ArrayList<Order>();
                    for (Order order : aMyListData) {
                        if (order.getmOrderSort() == OrderSort.TOEVALUATE) {
                            myListData.add(order);
                        }
                    }
                    break;
                default:
                    myListData = aMyListData;
                    break;
            }
            // For ALL this sorts the caller's list in place, so orderList itself is reordered by
            // status. The filtered tabs sort only their copy.
            Collections.sort(myListData, OrderComparator.getInstance(OrderComparatorType.ORDER_STATUS_ASC));

            // 1秒后发送刷新消息
            Message msg = mHandler.obtainMessage(0);
            mHandler.removeMessages(0);
            msg.what = 0;
            mHandler.sendMessageDelayed(msg, 1000);
        }

        @Override
        public int getCount() {
            // Guards against a null list passed in on the ALL path.
            return (myListData == null) ? 0 : myListData.size();
        }

        @Override
        public int getViewTypeCount() {
            // ListView recycles views per type, so this count must exceed every value
            // getItemViewType returns. The twelve statuses handled in getView need ordinals 0 to
            // 11.
            return 12;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the status ordinal. Views are therefore recycled only between rows
            // of the same status, and each row's holder class matches the tag stored on its view.
            return getItem(position).getmOrderStatus().ordinal();
        }

        @Override
        public Order getItem(int position) {
            return myListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads or tab changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderOrdered vh_ordered = null;
            ViewHolderPaying vh_paying = null;
            ViewHolderPayed vh_payed = null;
            ViewHolderOnRoad vh_onroad = null;
            ViewHolderInService vh_inservice = null;
            ViewHolderDone vh_done = null;
            ViewHolderDoneConfirmed vh_done_confirmed = null;
            ViewHolderGraded vh_graded = null;
            ViewHolderClosed vh_closed = null;
            ViewHolderOverdue vh_overdue = null;
            ViewHolderCancelled vh_cancelled = null;
            ViewHolderUnknown vh_unknown = null;

            // The shared order field is overwritten on every call. Handlers that run later read
            // their row through the position tag instead.
            order = myListData.get(position);

            int viewType = getItemViewType(position);
            // Turns the ordinal back into the enum; this relies on OrderStatus.values() keeping
            // declaration order, as Java guarantees.
            OrderStatus oStatus = OrderStatus.values()[viewType];
            if (convertView == null) {
                switch (oStatus) {
                    case ORDERED:
                        vh_ordered = new ViewHolderOrdered();
                        // ORDERED rows use the to-pay layout, which has the countdown text and the
                        // pay button.
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_topay, null);
                        vh_ordered.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_style_image);
                        vh_ordered.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_style_name);
                        vh_ordered.tvRemainTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_remain_time);
                        vh_ordered.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_status);
                        vh_ordered.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_package_name);
                        vh_ordered.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_time);
                        vh_ordered.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_price);
                        vh_ordered.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_manicurit_img);
                        vh_ordered.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_manicurit_name);
                        vh_ordered.btnPay = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_topay_btn);

                        vh_ordered.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_topay);
                        convertView.setTag(vh_ordered);

                        // 进行倒计时
                        int mLimitSecond = 10 * 60;
                        // The countdown is set up only when this row view is first inflated. A
                        // 600-second limit (10 × 60) is passed with the order's creation time to
                        // get the seconds left. The entry records the text view, the pay button
                        // and the current position.
                        int gapSecond = DateTimeUtil.getOrderRemainTime(order.getCreatedAt(), mLimitSecond);
                        CountDownVo vo = new CountDownVo();
                        vo.setTimeSecond(gapSecond);
                        vo.setTimeTv(vh_ordered.tvRemainTime);
                        vo.setPayBtn(vh_ordered.btnPay);
                        vo.setOrderPosition(position);
                        countdownList.add(vo);
                        break;
                    case PAYING:
                        vh_paying = new ViewHolderPaying();
                        // PAYING and every other status except ORDERED, DONE and DONE_CONFIRMED
                        // inflate the common layout, which has no buttons.
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_paying.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_paying.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_paying.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_paying.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_paying.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_paying.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_paying.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_paying.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_paying.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_paying);
                        break;
                    case PAYED:
                        vh_payed = new ViewHolderPayed();
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_payed.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_payed.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_payed.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_payed.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_payed.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_payed.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_payed.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_payed.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_payed.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_payed);
                        break;
                    case ONROAD:
                        vh_onroad = new ViewHolderOnRoad();
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_onroad.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_onroad.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_onroad.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_onroad.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_onroad.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_onroad.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_onroad.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_onroad.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_onroad.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_onroad);
                        break;
                    case INSERVICE:
                        vh_inservice = new ViewHolderInService();
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_inservice.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_inservice.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_inservice.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_inservice.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_inservice.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_inservice.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_inservice.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_inservice.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_inservice.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_inservice);
                        break;
                    case DONE:
                        vh_done = new ViewHolderDone();
                        // DONE rows use their own layout with a confirm button.
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_done, null);
                        vh_done.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_style_image);
                        vh_done.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_style_name);
                        vh_done.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_status);
                        vh_done.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_package_name);
                        vh_done.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_time);
                        vh_done.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_price);
                        vh_done.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_manicurit_img);
                        vh_done.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_manicurit_name);

                        vh_done.btnDone = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_done_btn);
                        vh_done.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_done);
                        convertView.setTag(vh_done);
                        break;
                    case DONE_CONFIRMED:
                        vh_done_confirmed = new ViewHolderDoneConfirmed();
                        // DONE_CONFIRMED rows use their own layout with an evaluate button.
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_done_confirmed, null);
                        vh_done_confirmed.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_style_image);
                        vh_done_confirmed.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_style_name);
                        vh_done_confirmed.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_status);
                        vh_done_confirmed.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_package_name);
                        vh_done_confirmed.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_time);
                        vh_done_confirmed.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_price);
                        vh_done_confirmed.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_manicurit_img);
                        vh_done_confirmed.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_manicurit_name);

                        vh_done_confirmed.btnDoneConfirmed = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_doneconfirm_btn);
                        vh_done_confirmed.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_doneconfirm);
                        convertView.setTag(vh_done_confirmed);
                        break;
                    case GRADED:
                        vh_graded = new ViewHolderGraded();
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_graded.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_graded.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_graded.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_graded.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_graded.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_graded.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_graded.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_graded.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_graded.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_graded);
                        break;
                    case CLOSED:
                        vh_closed = new ViewHolderClosed();
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_closed.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_closed.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_closed.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_closed.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_closed.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_closed.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_closed.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_closed.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_closed.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_closed);
                        break;
                    case OVERDUE:
                        vh_overdue = new ViewHolderOverdue();
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_overdue.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_overdue.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_overdue.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_overdue.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_overdue.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_overdue.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_overdue.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_overdue.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_overdue.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_overdue);
                        break;
                    case CANCELLED:
                        vh_cancelled = new ViewHolderCancelled();
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_cancelled.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_cancelled.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_cancelled.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_cancelled.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_cancelled.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_cancelled.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_cancelled.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_cancelled.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_cancelled.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_cancelled);
                        break;
                    case UNKNOWN:
                        vh_unknown = new ViewHolderUnknown();
                        convertView = mInflater.inflate(R.layout.dudu_aty_dingdan_item_common, null);
                        vh_unknown.imgStyle = (ImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_image);
                        vh_unknown.tvStyleName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_style_name);
                        vh_unknown.tvStatus = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_status);
                        vh_unknown.tvPkgName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_package_name);
                        vh_unknown.tvTime = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_time);
                        vh_unknown.tvPrice = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_price);
                        vh_unknown.imgManicurist = (CircleImageView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_img);
                        vh_unknown.tvManicuristName = (TextView) convertView.findViewById(R.id.dudu_aty_dingdan_item_common_manicurit_name);

                        vh_unknown.item = (LinearLayout) convertView.findViewById(R.id.dudu_aty_dingdan_item_main_common);
                        convertView.setTag(vh_unknown);
                        break;
                    default:
                        break;
                }
            } else {
                // Reuse path. The cast always matches because views are recycled only within one
                // view type, and each type stored its own holder class in the tag.
                switch (oStatus) {
                    case ORDERED:
                        vh_ordered = (ViewHolderOrdered) convertView.getTag();
                        break;
                    case PAYING:
                        vh_paying = (ViewHolderPaying) convertView.getTag();
                        break;
                    case PAYED:
                        vh_payed = (ViewHolderPayed) convertView.getTag();
                        break;
                    case ONROAD:
                        vh_onroad = (ViewHolderOnRoad) convertView.getTag();
                        break;
                    case INSERVICE:
                        vh_inservice = (ViewHolderInService) convertView.getTag();
                        break;
                    case DONE:
                        vh_done = (ViewHolderDone) convertView.getTag();
                        break;
                    case DONE_CONFIRMED:
                        vh_done_confirmed = (ViewHolderDoneConfirmed) convertView.getTag();
                        break;
                    case GRADED:
                        vh_graded = (ViewHolderGraded) convertView.getTag();
                        break;
                    case CLOSED:
                        vh_closed = (ViewHolderClosed) convertView.getTag();
                        break;
                    case OVERDUE:
                        vh_overdue = (ViewHolderOverdue) convertView.getTag();
                        break;
                    case CANCELLED:
                        vh_cancelled = (ViewHolderCancelled) convertView.getTag();
                        break;
                    case UNKNOWN:
                        vh_unknown = (ViewHolderUnknown) convertView.getTag();
                        break;
                    default:
                        break;
                }
            }

            // Binding repeats the same fields for every status. Only the click behavior, the
            // status color and the extra buttons differ.
            switch (oStatus) {
                case ORDERED:
                    // Every order must carry at least one style: only the first entry is read, and
                    // an empty style list would throw. An empty image url or name skips that
                    // update.
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_ordered.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_ordered.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    // The status line fills the localized format string with the status's own
                    // description text.
                    vh_ordered.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_ordered.tvPkgName.setText(order.getPackageName());
                    vh_ordered.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    // Prices of 1.0 and above go through StringUtil.doubleFormat. Smaller ones are
                    // printed raw by String.valueOf, so 0.01 shows as "0.01" and 0.5 as "0.5".
                    if (order.getRealPrice() >= 1.0) {
                        vh_ordered.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_ordered.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }
                    // The avatar comes from the mid-size image base with myImageOptions. Without a
                    // manicurist the name is left blank.
                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_ordered.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_ordered.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");
                    // Tags and listeners are set on every bind, not only at inflate, so a recycled
                    // button always acts on the row it currently shows.
                    vh_ordered.btnPay.setTag(position);
                    vh_ordered.btnPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read from the tag at click time, and the order is
                            // looked up again in myListData.
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                // An order whose address holds the out-of-service-range text is
                                // not sent to payment. The dialog offers to change the address,
                                // opening AtyAddress with intent_type 2 and the order id, or to
                                // cancel the order. Cancelling first checks with the server
                                // through PreCancelOrderTask.
                                if ("当前地址超出服务范围".equals(orderTemp.getAddress())) {
                                    new AlertDialog.Builder(AtyOrderList.this).setMessage(getResources().getString(R.string.order_create_fail_out_of_range_address_msg))
                                            .setTitle(R.string.yuyue_fail)
                                            .setPositiveButton(getResources().getString(R.string.order_create_fail_out_of_range_address_modify), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(AtyOrderList.this, AtyAddress.class);
                                                    intent.putExtra("intent_type", 2);
                                                    intent.putExtra("intent_orderid", myListData.get(position).getId());
                                                    AtyOrderList.this.startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton(getResources().getString(R.string.order_create_fail_out_of_range_address_cancel),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The position travels as text. PreCancelOrderTask
                                                            // parses it and reads the order from mAdapter, so it
                                                            // refers to this adapter only while the same tab is
                                                            // still showing.
                                                            new PreCancelOrderTask().execute(String.valueOf(position));
                                                        }
                                                    })
                                            .show();
                                } else {
                                    // mOrder must be set before the task is created, because the
                                    // task reads it in its background step.
                                    mOrder = orderTemp;
                                    new OrderWxPayTask().execute();
                                }
                            }
                        }
                    });

                    // Tapping the row body asks the server for the order's current status.
                    // QueryOrderStatusTask opens a screen only when the server reports PAYED.
                    vh_ordered.item.setTag(position);
                    vh_ordered.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case PAYING:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_paying.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_paying.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_paying.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_paying.tvPkgName.setText(order.getPackageName());
                    vh_paying.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_paying.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_paying.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }
                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_paying.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_paying.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_paying.item.setTag(position);
                    vh_paying.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case PAYED:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_payed.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_payed.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_payed.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_payed.tvPkgName.setText(order.getPackageName());
                    vh_payed.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_payed.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_payed.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }
                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_payed.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_payed.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");
                    vh_payed.item.setTag(position);
                    vh_payed.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case ONROAD:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_onroad.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_onroad.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_onroad.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_onroad.tvPkgName.setText(order.getPackageName());
                    vh_onroad.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_onroad.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_onroad.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }
                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_onroad.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_onroad.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_onroad.item.setTag(position);
                    vh_onroad.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                Intent intent = new Intent();
                                // On-road and in-service rows open the detail screen directly with
                                // the order's id as an extra, without asking the server for its status
                                // first.
                                intent.setClass(AtyOrderList.this, AtyOrderDetail.class);
                                intent.putExtra("orderId", mOrder.getId());
                                AtyOrderList.this.startActivity(intent);
                            }
                        }
                    });
                    break;
                case INSERVICE:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_inservice.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_inservice.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_inservice.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_inservice.tvPkgName.setText(order.getPackageName());
                    vh_inservice.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_inservice.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_inservice.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }

                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_inservice.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_inservice.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_inservice.item.setTag(position);
                    vh_inservice.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                Intent intent = new Intent();
                                intent.setClass(AtyOrderList.this, AtyOrderDetail.class);
                                intent.putExtra("orderId", mOrder.getId());
                                AtyOrderList.this.startActivity(intent);
                            }
                        }
                    });
                    break;
                case DONE:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_done.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }

                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_done.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_done.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_done.tvPkgName.setText(order.getPackageName());
                    vh_done.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_done.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_done.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }

                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_done.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_done.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");
                    // Confirming completion runs FinishConfirmTask for this row's position.
                    vh_done.btnDone.setTag(position);
                    vh_done.btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            TaskFinishConfirm(position);
                        }
                    });

                    vh_done.item.setTag(position);
                    vh_done.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case DONE_CONFIRMED:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_done_confirmed.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_done_confirmed.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_done_confirmed.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_done_confirmed.tvPkgName.setText(order.getPackageName());
                    vh_done_confirmed.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_done_confirmed.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_done_confirmed.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }

                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_done_confirmed.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_done_confirmed.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_done_confirmed.btnDoneConfirmed.setTag(position);
                    vh_done_confirmed.btnDoneConfirmed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                // The Order object itself is put in the intent, so the evaluation
                                // screen receives the whole order rather than just its id.
                                Intent ct = new Intent(AtyOrderList.this, AtyOrderEvaluate.class);
                                ct.putExtra("order", mOrder);
                                AtyOrderList.this.startActivity(ct);
                            }
                        }
                    });
                    vh_done_confirmed.item.setTag(position);
                    vh_done_confirmed.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case GRADED:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_graded.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_graded.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_graded.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_graded.tvPkgName.setText(order.getPackageName());
                    vh_graded.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_graded.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_graded.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }

                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_graded.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_graded.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_graded.item.setTag(position);
                    vh_graded.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case CLOSED:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_closed.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_closed.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_closed.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    // CLOSED, OVERDUE, CANCELLED and UNKNOWN rows dim the status text. Views are
                    // recycled only within one status, so this color never carries over to a row
                    // of another status.
                    vh_closed.tvStatus.setTextColor(getResources().getColor(R.color.text_black_light));
                    vh_closed.tvPkgName.setText(order.getPackageName());
                    vh_closed.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_closed.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_closed.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }

                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_closed.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_closed.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_closed.item.setTag(position);
                    vh_closed.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case OVERDUE:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_overdue.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_overdue.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_overdue.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_overdue.tvStatus.setTextColor(getResources().getColor(R.color.text_black_light));
                    vh_overdue.tvPkgName.setText(order.getPackageName());
                    vh_overdue.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_overdue.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_overdue.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }

                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_overdue.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_overdue.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_overdue.item.setTag(position);
                    vh_overdue.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case CANCELLED:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_cancelled.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_cancelled.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_cancelled.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_cancelled.tvStatus.setTextColor(getResources().getColor(R.color.text_black_light));
                    vh_cancelled.tvPkgName.setText(order.getPackageName());
                    vh_cancelled.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_cancelled.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_cancelled.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }

                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_cancelled.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_cancelled.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_cancelled.item.setTag(position);
                    vh_cancelled.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                case UNKNOWN:
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getImageUrl())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MIN_URL + order.getStyleVoList().get(0).getImageUrl(),
                                vh_unknown.imgStyle, MyApplication.imageOptions, MyApplication.animateFirstListener);
                    }
                    if (!StringUtil.isEmpty(order.getStyleVoList().get(0).getName())) {
                        vh_unknown.tvStyleName.setText(order.getStyleVoList().get(0).getName());
                    }
                    vh_unknown.tvStatus.setText(String.format(getResources().getString(R.string.home_tab_dingdan_status), order.getmOrderStatus().getDesc()));
                    vh_unknown.tvStatus.setTextColor(getResources().getColor(R.color.text_black_light));
                    vh_unknown.tvPkgName.setText(order.getPackageName());
                    vh_unknown.tvTime.setText(DateTimeUtil.convertTimeStamp2(order.getStartAt()));
                    if (order.getRealPrice() >= 1.0) {
                        vh_unknown.tvPrice.setText(StringUtil.doubleFormat(order.getRealPrice()));
                    } else {
                        vh_unknown.tvPrice.setText(String.valueOf(order.getRealPrice()));
                    }

                    if (order.getManicuritVo() != null && !StringUtil.isEmpty(order.getManicuritVo().getProfileImage())) {
                        MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + order.getManicuritVo().getProfileImage(),
                                vh_unknown.imgManicurist, myImageOptions, MyApplication.animateFirstListener);
                    }
                    vh_unknown.tvManicuristName.setText(order.getManicuritVo() != null ? order.getManicuritVo().getUserName() : "");

                    vh_unknown.item.setTag(position);
                    vh_unknown.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = ((Integer) v.getTag()).intValue();
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                new QueryOrderStatusTask().execute();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Sends the completion call for the order at position in myListData. On success it opens
         * the evaluation screen for that order and reloads the list. The order is read in
         * doInBackground, so position must still index the same order when the task runs.
         */
        class FinishConfirmTask extends AsyncTask<String, Object, Object> {
            boolean type;
            int     position;

            public FinishConfirmTask(boolean type, int position) {
                super();
                this.type = type;
                this.position = position;
            }

            @Override
            protected Object doInBackground(String... params) {
                Object result = null;
                try {
                    // The service's own exceptions come back as the result object, so they can be
                    // reported on the main thread in onPostExecute.
                    result = OrderService.getInstance().finishNew(this.type, myListData.get(position).getId());
                } catch (RemoteAccessException e) {
                    result = e;
                } catch (MySignatureException e) {
                    result = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (AtyOrderList.this.initDialog != null) {
                    AtyOrderList.this.initDialog.dismiss();
                }

                if (result != null) {
                    // A Result object carries the outcome. Success shows its prompt,
                    // CODE_DATA_ERROR shows the generic data-error text, and any other code except
                    // 60003 shows the server's prompt.
                    if (result instanceof Result) {
                        if (((Result) result).isSuccess()) {
                            ToastUtil.show(AtyOrderList.this, ((Result) result).getPrompt());
                            Order orderTemp = myListData.get(position);
                            if (orderTemp != null) {
                                mOrder = orderTemp;
                                Intent intent = new Intent();
                                intent.setClass(AtyOrderList.this, AtyOrderEvaluate.class);
                                intent.putExtra("order", mOrder);
                                AtyOrderList.this.startActivity(intent);
                            }
                            // The reload runs with whatever mode mQueryFlag holds at this moment.
                            new UpdateDataTask().execute();
                        } else if (((Result) result).getCode() == Result.CODE_DATA_ERROR) {
                            ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
                        } else if (((Result) result).getCode() == 60003) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(AtyOrderList.this);
                            dialog.setTitle(R.string.notice);
                            dialog.setMessage(((Result) result).getPrompt());

                            dialog.setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TaskFinishConfirm(position);
                                }
                            });

                            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AtyOrderList.this.finish();
                                }
                            });
                            dialog.create().show();
                        } else {
                            ToastUtil.show(AtyOrderList.this, ((Result) result).getPrompt());
                        }
                    } else if (result instanceof RemoteAccessException) {
                        ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.networkerror));
                    } else if (result instanceof MySignatureException) {
                        // A signature failure sends the user to log in again.
                        User.jumpToLogin(AtyOrderList.this);
                    } else if (result instanceof JSONException) {
                        ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                // The wait dialog is stored in the base class's initDialog field, which every task
                // in this class shares. Each onPostExecute dismisses whatever dialog the field
                // holds at that moment.
                AtyOrderList.this.initDialog = WaitDialog.getProgressDialog(AtyOrderList.this);
                AtyOrderList.this.initDialog.show();
            }
        }

        /**
         * Always sends true as the type. The retry button of the 60003 dialog comes back through
         * here.
         */
        void TaskFinishConfirm(int position) {
            new FinishConfirmTask(true, position).execute();
        }

        /**
         * Removes the pending redraw message queued by the constructor; onStop calls this.
         */
        private void removeMessag() {
            mHandler.removeMessages(0);
        }
    }

    /**
     * 更新数据
     */
    class UpdateDataTask extends AsyncTask<String, Object, Object> {
        /**
         * Whether pull-to-load stays on after this page. It starts true and is decided in
         * doInBackground only when a non-empty page arrives.
         */
        private boolean canLoadMore = true;
        /**
         * The mode and paging are read on the main thread when the task is created, and written
         * back to the activity only in onPostExecute.
         */
        private DisplayType queryFlag    = mQueryFlag;
        /**
         * Snapshot of pageNo at creation, compared in onPostExecute to spot a reload that finished
         * in between.
         */
        private int         startPage    = pageNo;
        /**
         * Page to request. After a page with rows it moves on to the next page to request, and
         * onPostExecute copies it into pageNo.
         */
        private int         queryPage    = pageNo;
        private int         queryMaxPage = maxPage;

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            switch (queryFlag) {
                case REFRESH:
                    // A refresh always starts from page 1 and forgets the old page count until the
                    // server reports a new one.
                    queryPage = 1;
                    queryMaxPage = 1;
                    break;
                default:
                    break;
            }
            try {
                // The service returns the response body as text. An empty body gives an empty
                // page.
                String resultTemp = OrderService.getInstance().queryOrders(String.valueOf(queryPage));
                ArrayList<Order> orderListTemp = new ArrayList<Order>();
                if (!StringUtil.isEmpty(resultTemp)) {
                    JSONObject resultJson = new JSONObject(resultTemp);
                    // page_num is the total page count. optInt gives 0 when the field is missing,
                    // so the check below finds 1 < 0 false and pull-to-load is turned off.
                    queryMaxPage = resultJson.optInt("page_num");
                    JSONArray array = resultJson.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        JSONObject json = null;
                        for (int i = 0; i < array.length(); i++) {
                            json = array.optJSONObject(i);
                            if (json != null) {
                                // Array entries that are not JSON objects are skipped; each object
                                // becomes one Order.
                                Order order = new Order(json);
                                orderListTemp.add(order);
                            }
                        }
                    }
                }
                // On REFRESH the result is only the freshly fetched page, and onPostExecute
                // replaces orderList with it. On LOADMORE onPostExecute appends the page to
                // orderList.
                result = orderListTemp;

                // Example: the server reports page_num 3 and a refresh fetches page 1, so
                // queryPage becomes 2 and pull-to-load stays on. Two load-mores fetch pages 2 and
                // 3. On page 3 the check 3 < 3 fails, queryPage stays 3 and pull-to-load is turned
                // off.
                if (orderListTemp.size() > 0) {
                    switch (queryFlag) {
                        case REFRESH:
                            if (queryPage < queryMaxPage) {
                                queryPage++;
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                            }
                            break;
                        case LOADMORE:
                            if (queryPage < queryMaxPage) {
                                queryPage++;
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                            }
                            break;
                        default:
                            result = null;
                            break;
                    }
                } else {
                    // An empty page gives null, so onPostExecute leaves orderList, pageNo and
                    // maxPage as they were and only stops the indicators.
                    result = null;
                }
            } catch (RemoteAccessException e) {
                // Network, signature and JSON failures are returned as the result so onPostExecute
                // can report each one on the main thread.
                result = e;
            } catch (MySignatureException e) {
                result = e;
            } catch (JSONException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (AtyOrderList.this.initDialog != null) {
                AtyOrderList.this.initDialog.dismiss();
            }
            if (result instanceof ArrayList && queryFlag == DisplayType.LOADMORE && startPage != pageNo) {
                // Another reload has moved the paging since this page was requested, so the page
                // no longer follows the shown list and is dropped.
                result = null;
            }
            if (result instanceof ArrayList) {
                // The raw ArrayList is assigned as is on REFRESH and appended on LOADMORE. Every
                // non-exception result built in doInBackground holds only Order objects.
                if (queryFlag == DisplayType.LOADMORE) {
                    // Appended orders are not re-sorted; the order of rows changes only when a new
                    // MyAdapter is built.
                    orderList.addAll((ArrayList) result);
                } else {
                    orderList = (ArrayList) result;
                }
                // Paging advances only here, on the main thread, and only after a page has been
                // applied.
                pageNo = queryPage;
                maxPage = queryMaxPage;
                if (orderList != null && orderList.size() > 0) {
                    switch (queryFlag) {
                        case REFRESH:
                            mAdapter = new MyAdapter(AtyOrderList.this, orderList, mOrderSort);
                            mListView.setAdapter(mAdapter);
                            break;
                        case LOADMORE:
                            // Load-more appended into the same orderList object, so notifying the
                            // existing adapter is enough for the ALL tab. This line assumes an
                            // adapter already exists from an earlier refresh or tab click. A
                            // filtered tab shows its own copy, so it gets a new adapter.
                            if (mOrderSort == OrderSort.ALL) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter = new MyAdapter(AtyOrderList.this, orderList, mOrderSort);
                                mListView.setAdapter(mAdapter);
                            }
                            // Restores the position the scroll listener recorded. Otherwise a
                            // newly set adapter would put the list back at its top.
                            mListView.setSelectionFromTop(current, currentpo);
                            break;
                        default:
                            break;
                    }

                    // pullLoadEnable follows what the latest page said about further pages; it is
                    // left as is when no rows are shown.
                    if (canLoadMore) {
                        mListView.setPullLoadEnable(true);
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
            } else if (result instanceof RemoteAccessException) {
                ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.networkerror));
            } else if (result instanceof MySignatureException) {
                User.jumpToLogin(AtyOrderList.this);
            } else if (result instanceof JSONException) {
                ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
            }
            // Runs after every outcome, so the pull indicators always stop.
            onLoad();
        }

        @Override
        protected void onPreExecute() {
            // A dialog still held from another task is closed first, so replacing the field never
            // leaves it on screen.
            if (AtyOrderList.this.initDialog != null) {
                AtyOrderList.this.initDialog.dismiss();
            }
            // The dialog opened here is the one closed at the start of onPostExecute, unless
            // another task has replaced the field in between.
            AtyOrderList.this.initDialog = WaitDialog.getProgressDialog(AtyOrderList.this);
            AtyOrderList.this.initDialog.show();

        }
    }

    /**
     * 取消订单前查询
     * 
     */
    class PreCancelOrderTask extends AsyncTask<String, Object, Object> {

        /**
         * Own spinner dialog, separate from initDialog. It can be cancelled by the user, but that
         * only closes the dialog; the request keeps running.
         */
        private ProgressDialog progDialog      = null;    // 进度条对话框
        /**
         * Position text received in doInBackground and passed unchanged to CancelOrderTask if the
         * user confirms.
         */
        String                 param;
        private int            positionSelected;

        private PreCancelOrderTask() {
        }

        @Override
        protected Object doInBackground(String... params) {
            param = params[0];
            // The callers pass String.valueOf of an int. Any text that is not a number would make
            // Integer.valueOf throw NumberFormatException.
            positionSelected = Integer.valueOf(param);
            Object result = null;
            try {
                // The position must still be valid in the adapter's list when this runs in the background.
                String resultTemp = OrderService.getInstance().preCancelOrder(mAdapter.getItem(positionSelected).getId());
                result = resultTemp;
                // An empty response gives null, so no confirmation dialog is shown.
                if (StringUtil.isEmpty(resultTemp)) {
                    result = null;
                }
            } catch (RemoteAccessException e) {
                result = e;
            } catch (MySignatureException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (progDialog != null) {
                progDialog.dismiss();
            }
            if (result != null) {
                if (result instanceof String) {
                    String resultTemp = (String) result;
                    // Default prompt. It is replaced by the server's "message" when the response
                    // is JSON carrying a non-empty one; text that cannot be parsed keeps the
                    // default.
                    String promt = getResources().getString(R.string.home_tab_dingdan_btn_cancel_dialog_title);
                    try {
                        JSONObject json = new JSONObject(resultTemp);
                        if (!TextUtils.isEmpty(json.optString("message"))) {
                            promt = json.optString("message");
                        }
                    } catch (JSONException e) {
                    }

                    AlertDialog.Builder dialog = new AlertDialog.Builder(AtyOrderList.this);
                    dialog.setTitle(R.string.notice);
                    dialog.setMessage(promt);

                    dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The actual cancellation runs only after this confirmation, with the
                            // same position text.
                            new CancelOrderTask().execute(param);
                        }
                    });

                    // The negative button only closes the dialog; the order is left untouched.
                    dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.create().show();
                } else if (result instanceof RemoteAccessException) {
                    ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.networkerror));
                } else if (result instanceof MySignatureException) {
                    User.jumpToLogin(AtyOrderList.this);
                } else if (result instanceof JSONException) {
                    ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progDialog = new ProgressDialog(AtyOrderList.this);
            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(true);
            progDialog.show();
        }
    }

    /**
     * 取消订单
     * 
     */
    class CancelOrderTask extends AsyncTask<String, Object, Object> {

        private ProgressDialog progDialog = null;    // 进度条对话框
        private int            positionSelected;

        @Override
        protected Object doInBackground(String... params) {
            // The same position text as in PreCancelOrderTask, read against mAdapter at the time
            // this task runs.
            positionSelected = Integer.valueOf(params[0]);
            Object result = null;
            try {
                String resultTemp = OrderService.getInstance().cancelOrder(mAdapter.getItem(positionSelected).getId());
                result = resultTemp;

                if (StringUtil.isEmpty(resultTemp)) {
                    result = null;
                } else {
                    JSONObject json = new JSONObject(resultTemp);
                    // Only the "message" field is kept. optString gives an empty string when it is
                    // missing, and that is then treated as a failure.
                    result = json.optString("message");
                }
            } catch (RemoteAccessException e) {
                result = e;
            } catch (MySignatureException e) {
                result = e;
            } catch (JSONException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (progDialog != null) {
                progDialog.dismiss();
            }
            if (result != null) {
                if (result instanceof String) {
                    // Success is a message of "ok" in any letter case, so "OK" also counts.
                    if ("ok".equalsIgnoreCase((String) result)) {
                        ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.home_tab_dingdan_btn_cancel_success));
                        if (positionSelected >= 0) {
                            // The row is marked CANCELLED locally instead of being reloaded. The
                            // filtered lists hold the same Order objects as orderList, so the
                            // change shows on every tab. Because the view type follows the status,
                            // the redraw moves the row into the dimmed common layout.
                            mAdapter.getItem(positionSelected).setmOrderStatus(OrderStatus.CANCELLED);
                            if (mAdapter == null) {
                                mAdapter = new MyAdapter(AtyOrderList.this, orderList, mOrderSort);
                                mListView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.home_tab_dingdan_btn_cancel_fail));
                    }
                } else if (result instanceof RemoteAccessException) {
                    ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.networkerror));
                } else if (result instanceof MySignatureException) {
                    User.jumpToLogin(AtyOrderList.this);
                } else if (result instanceof JSONException) {
                    ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progDialog = new ProgressDialog(AtyOrderList.this);
            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(true);
            progDialog.show();
        }
    }

    /**
     * 微信预支付
     * 
     */
    class OrderWxPayTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            try {
                // Asks the server for the WeChat prepay parameters of mOrder; the body comes back
                // as text.
                result = OrderService.getInstance().queryWxPreOrderStatus(mOrder.getId());
            } catch (RemoteAccessException e) {
                result = e;
            } catch (MySignatureException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (AtyOrderList.this.initDialog != null) {
                AtyOrderList.this.initDialog.dismiss();
            }
            if (result != null) {
                if (result instanceof String) {
                    String resultLog = "AtyOrderConfirm:OrderWxPayTask=" + (String) result;
                    String resultTemp = (String) result;
                    if (!StringUtil.isEmpty(resultTemp)) {
                        try {
                            JSONObject json = new JSONObject(resultTemp);

                            // Before the pay request is sent, the order is stored in
                            // MyApplication.order. Its id is committed to the private "user_order"
                            // preferences under "orderId"; commit writes synchronously on the main
                            // thread.
                            MyApplication.order = mOrder;
                            SharedPreferences sp = MyApplication.APP_CTX.getSharedPreferences("user_order", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("orderId", mOrder.getId());
                            edit.commit();
                            // A body that is not valid JSON shows the data-error toast, and no
                            // request is sent.
                            WxPrepayVo wxvo = new WxPrepayVo(json);
                            sendPayReq(wxvo);
                        } catch (JSONException e) {
                            ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
                        }
                    }
                } else if (result instanceof RemoteAccessException) {
                    ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.networkerror));
                } else if (result instanceof MySignatureException) {
                    User.jumpToLogin(AtyOrderList.this);
                } else if (result instanceof JSONException) {
                    ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            AtyOrderList.this.initDialog = WaitDialog.getProgressDialog(AtyOrderList.this);
            AtyOrderList.this.initDialog.show();
        }
    }

    /**
     * 查询订单状态
     * 
     */
    class QueryOrderStatusTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            try {
                // Fetches the server's current status for mOrder; the body comes back as text.
                result = OrderService.getInstance().queryOrderStatus(mOrder.getId());
            } catch (RemoteAccessException e) {
                result = e;
            } catch (MySignatureException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (AtyOrderList.this.initDialog != null) {
                AtyOrderList.this.initDialog.dismiss();
            }
            if (result != null) {
                if (result instanceof String) {
                    String resultLog = "AtyOrderConfirm:QueryOrderStatus=" + (String) result;
                    String resultTemp = (String) result;
                    if (!StringUtil.isEmpty(resultTemp)) {
                        try {
                            JSONObject json = new JSONObject(resultTemp);
                            // Only a "status" equal to OrderStatus.PAYED.toString() opens
                            // AtyOrderDone. Any other status just closes the wait dialog and
                            // leaves the list as it is.
                            if (!TextUtils.isEmpty(json.optString("status")) && OrderStatus.PAYED.toString().equals(json.optString("status"))) {
                                Intent intent = new Intent();
                                intent.setClass(AtyOrderList.this, AtyOrderDone.class);
                                intent.putExtra("order", mOrder);
                                AtyOrderList.this.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
                        }
                    }
                } else if (result instanceof RemoteAccessException) {
                    ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.networkerror));
                } else if (result instanceof MySignatureException) {
                    User.jumpToLogin(AtyOrderList.this);
                } else if (result instanceof JSONException) {
                    ToastUtil.show(AtyOrderList.this, getResources().getString(R.string.dataerror));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            AtyOrderList.this.initDialog = WaitDialog.getProgressDialog(AtyOrderList.this);
            AtyOrderList.this.initDialog.show();
        }
    }

    /**
     * 按订单号查询订单并跳转评价
     * 
     */
    class QueryOrderByOrderId extends AsyncTask<String, String, Object> {
        @Override
        protected void onPreExecute() {
            AtyOrderList.this.initDialog = WaitDialog.getProgressDialog(AtyOrderList.this);
            AtyOrderList.this.initDialog.show();
        }

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            try {
                // params[0] is the order id. The full order is fetched and parsed, and an empty
                // body leaves the result null, so nothing opens.
                String resultTemp = OrderService.getInstance().queryOrderById(params[0]);
                if (!StringUtil.isEmpty(resultTemp)) {
                    JSONObject json = new JSONObject(resultTemp);
                    result = new Order(json);
                }
            } catch (RemoteAccessException e) {
                result = e;
            } catch (MySignatureException e) {
                result = e;
            } catch (JSONException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (AtyOrderList.this.initDialog != null) {
                AtyOrderList.this.initDialog.dismiss();
            }
            if (result != null) {
                if (result instanceof Order) {
                    mOrder = (Order) result;
                    // Orders that allow an additional evaluation go to the additional-evaluation
                    // screen, and all others go to the first evaluation screen.
                    if (mOrder.isCanAddEvaluate()) {
                        Intent intent = new Intent(AtyOrderList.this, AtyOrderEvaluateAdditional.class);
                        intent.putExtra("order", mOrder);
                        AtyOrderList.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(AtyOrderList.this, AtyOrderEvaluate.class);
                        intent.putExtra("order", mOrder);
                        AtyOrderList.this.startActivity(intent);
                    }
                } else if (result instanceof RemoteAccessException) {
                    // The service's own error text is shown when present; otherwise the generic
                    // network message is shown.
                    String message = ((RemoteAccessException) result).getErrorMessage();
                    ToastUtil.show(getApplicationContext(), TextUtils.isEmpty(message) ? getString(R.string.networkerror) : message);
                } else if (result instanceof MySignatureException) {
                    User.jumpToLogin(AtyOrderList.this);
                } else if (result instanceof JSONException) {
                    // The toast uses the application context, so it does not depend on this
                    // activity still being shown.
                    ToastUtil.show(MyApplication.APP_CTX, getResources().getString(R.string.dataerror));
                }
            }
        }
    }
}
