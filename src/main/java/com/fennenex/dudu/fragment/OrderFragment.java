/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list, with a strip of status tabs
 * and a drop-down of order types in the title. Each load goes through getDataFromService, which
 * sends the phone, page, type and (once a tab has been picked) the chosen status to the order list
 * endpoint. A successful reply rebuilds the status tabs and slides the tab indicator. It may also
 * rebuild the type drop-down, then posts the order array as a sticky EventBus event that
 * onEventMainThread appends to the list adapter. The fields orderType, statusKey, isdefaulttag,
 * startRe, lastX and checkId are shared by the callbacks and carry the current filter and
 * animation position from one request to the next. Returning from an order detail screen applies
 * the changed order locally through newOrderBean and oldOrderBean instead of reloading.
 */
package com.fennenex.dudu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.DeviceInfoUtils;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.CycleOrderDetailActivity;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.activity.OrderDetailActivity;
import com.fennenex.dudu.activity.ThirdOrderDetailWebActivity;
import com.fennenex.dudu.adapter.OrderListAdapter;
import com.fennenex.dudu.adapter.OrderStatusAdapter;
import com.fennenex.dudu.adapter.OrderTypeAdapter;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.OrderStateBean;
import com.fennenex.dudu.bean.OrderTypeBean;
import com.fennenex.dudu.bean.WebBundleBean;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.LogHelp;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.PreferenceUtil;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.OrderRadioGroup;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as the list's refresh and load-more listener, the click handler for order rows, the
 * listener for the drop-down slide animation, and a gesture listener whose callbacks never consume
 * events.
 */
public class OrderFragment extends RalsarioFragment
        implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener {
    /**
     * Inflated once and kept, so later onCreateView calls return the same tree with its adapters
     * and state intact.
     */
    private View mRootView;
    private XListView xlistView;
    private Button btn_towork;
    private ImageView downImage;
    /**
     * True from a pull refresh or load-more until stopLoadMore runs when the reply arrives;
     * onHiddenChanged skips a new refresh while it is set.
     */
    private Boolean brefreshing = false;
    private OrderListAdapter orderListAdapter;
    private OrderTypeAdapter orderTypeListAdatper;
    private OrderStatusAdapter orderStatusAdapter;
    private ListView OrderTypeListView;// 类型popwindow显示所用listview
    private OrderRadioGroup orderStatusRadio;
    TextView textTitle;
    LinearLayout titleChoose;//分类选择点击
    private View linerView;//分类选择移动部分
    private Animation mPullAnim, mEmputAnim;//列表的位移动画, 点击列表以外部分时dismiss列表动画
    private View empty;
    private TextView txt_tip;
    private RelativeLayout title;
    private boolean isLogin = false;
    /**
     * Filled from the reply's types array only when that request asked for types; backs the
     * drop-down adapter.
     */
    private ArrayList<OrderTypeBean> orderTypeList = new ArrayList<OrderTypeBean>();
    /**
     * Sent as the ordertype parameter on every request; "-1" goes with the title text set for the
     * unfiltered choice.
     */
    private String orderType = "-1";//订单类型
    /**
     * While true, requests send isreturntypes 1; it is cleared only after a reply's types have
     * been parsed.
     */
    private boolean startRe = true;// startRefresh是否是刷新的时候调用的标志位
    private LinearLayout layout_noOrder;
    private RequestLoadingWeb requestLoading;
    private Animation mRotateUpAnim, mRotatedowmAnim;
    /**
     * Holds the most recently started request; a new one replaces it without touching the earlier
     * one.
     */
    private CommanNewTask ordertask;
    /**
     * Entries of the status tab strip, first from saved config or the built-in default, then
     * replaced by each reply's non-empty statuslist.
     */
    private ArrayList<OrderStateBean> orderStateList = new ArrayList<OrderStateBean>();
    /**
     * True while the type drop-down is closed; the title click flips it before the open or close
     * animation starts.
     */
    boolean isclick = true;
    /**
     * Key of the selected status tab, matched against OrderStateBean keys and sent as orderstatus
     * only when isdefaulttag is 1.
     */
    private int statusKey = 1;
    private String statusValue;
    private int isdefaulttag = 0;//是否使用默认展示订单标志位,0表示不使用，传配置文件默认订单状态，1表示使用
    private int downX;//手指按下时x坐标
    private int upX;//手指离开时x坐标
    private int downY;//手指按下时y坐标
    private int upY;//手指离开时y坐标
    /**
     * Static so it can be set without a reference to this fragment; onResume hands it to the
     * adapter and clears it.
     */
    public static OrderBean newOrderBean = null;
    /**
     * Set to the order opened in OrderDetailActivity; onResume compares its comment state with
     * newOrderBean.
     */
    public OrderBean oldOrderBean = null;//改变
    /**
     * Set when a plain order's detail screen is opened, so the next onResume applies newOrderBean
     * locally instead of reloading.
     */
    public boolean isRefresh = false;
    /**
     * Static and replaced each time the view is first built; the host activity's touch listener
     * feeds it the events that are not swipes.
     */
    public static GestureDetector detector;
    private LinearLayout bottomLiner;
    /**
     * Hidden until a successful reply arrives, then shown with the status tabs.
     */
    private View orderStateView;

    /**
     * Reloads the list unless returning from a plain order detail screen, in which case only the
     * changed order and the pending-review count are updated.
     */
    @Override
    public void onResume() {
        super.onResume();
        // An application-wide flag forces the list onto a fixed type id; startRe is set so the
        // next request asks for the type list again.
        if (JiaZhengApplication.changXiaoshigong) {
            orderType = "3252";//切换到日常保洁
            textTitle.setText("日常保洁");
            JiaZhengApplication.changXiaoshigong = false;
            startRe = true;
        }
        if (!isRefresh) {
            startRefresh();
        } else {
            isRefresh = false;
            try {
                if (newOrderBean != null) {
                    // Only an order that was awaiting a review and no longer shows the review
                    // button lowers the count, for example a badge of 3 becomes 2.
                    if (oldOrderBean.getCommentstate() == 1) {
                        if (!newOrderBean.isShowCommentBtn()) {//已评价，待评价数减一
                            if (orderStatusAdapter != null && orderStatusRadio != null) {
                                orderStatusAdapter.setNum(orderStatusAdapter.getNum() - 1);
                                orderStatusRadio.notifyDataSetInvalidated(orderStatusAdapter);
                            }
                        }
                    }
                    // Passes the new and old versions of the order and the current status key to
                    // the adapter, then clears the static so a later resume does not apply it
                    // twice.
                    orderListAdapter.goRefresh(newOrderBean, oldOrderBean, statusKey);
                    newOrderBean = null;
                    // If the adapter ends up empty, page 1 is requested again so the empty view or
                    // next orders can appear.
                    if (orderListAdapter.getOrderList().size() == 0) {
                        goRefresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and wires the view only on the first call; later calls reuse the kept root view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_fragment_orderlist2, container, false);
            // Sticky registration delivers an order array posted before this point to
            // onEventMainThread as soon as the fragment registers.
            EventBus.getDefault().registerSticky(this);
            detector = new GestureDetector(this);
            // The host activity forwards touches here so a horizontal swipe switches status tabs.
            // For example, down at x 300 and up at x 550 with a vertical change of 40 gives 550 >
            // 300 + 200, so the previous tab is shown.
            FragmentTabPager.MyOnTouchListener myOnTouchListener = new FragmentTabPager.MyOnTouchListener() {
                @Override
                public boolean onTouch(MotionEvent ev) {
                    boolean super_ret = true;
                    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = (int) ev.getX();
                        downY = (int) ev.getY();
                    } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                        upX = (int) ev.getX();
                        upY = (int) ev.getY();

                        // A swipe needs more than DISTANT pixels sideways and under 100 pixels of
                        // vertical drift; returning false tells the host the event was taken.
                        if (upX > downX + DISTANT
                                && Math.abs(upY - downY) < 100) {
                            orderStatusRadio.showPreviousScreen(checkId);
                            super_ret = false;
                        } else if (downX > upX + DISTANT
                                && Math.abs(upY - downY) < 100) {
                            orderStatusRadio.showNextScreen(checkId);
                            super_ret = false;
                        } else {
                            // Anything that is not a swipe goes to the detector, whose callbacks
                            // all return false.
                            super_ret = detector.onTouchEvent(ev);
                        }
                    } else {
                        super_ret = detector.onTouchEvent(ev);
                    }
                    return super_ret;
                }

            };
            ((FragmentTabPager) getActivity()).registerMyOnTouchListener(myOnTouchListener);

            xlistView = (XListView) mRootView.findViewById(R.id.order_list);
            title = (RelativeLayout) mRootView.findViewById(R.id.title);
            txt_tip = (TextView) mRootView.findViewById(R.id.txt_tip);
            orderStatusRadio = (OrderRadioGroup) mRootView.findViewById(R.id.order_status);
            // Picking a tab stores its key, text and index, slides the indicator under it and
            // reloads page 1 with that status.
            orderStatusRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The checked id is used directly as the adapter position, so the radio
                    // children's ids must match their positions.
                    statusKey = ((OrderStateBean) orderStatusAdapter.getItem(checkedId)).getOrderStateKey();
                    statusValue = ((OrderStateBean) orderStatusAdapter.getItem(checkedId)).getOrderStateText();
                    // From now on requests send isdefault 1 together with the chosen status
                    // instead of leaving the choice to the server.
                    isdefaulttag = 1;
                    checkId = checkedId;
                    for (int j = 0; j < group.getChildCount(); j++) {
                        if (j == checkedId) {
                            LinearLayout.LayoutParams lm = (LinearLayout.LayoutParams) linerView.getLayoutParams();
                            linerView.clearAnimation();
                            // The target offset is the indicator width times the tab index, for
                            // example 270 × 2 = 540; lastX only moves to it when the animation
                            // ends.
                            final int toX = (linerView.getWidth()) * j;
                            TranslateAnimation animation = new TranslateAnimation(
                                    lastX, toX, 0, 0);
                            animation.setDuration(300);
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation anim) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation anim) {

                                }

                                @Override
                                public void onAnimationEnd(Animation anim) {
                                    lastX = toX;
                                }
                            });
                            linerView.startAnimation(animation);
                        }
                    }
                    // Shows the loading state before the request, which the reply then replaces
                    // with the list, the empty view or the error view.
                    requestLoading.statuesToInLoading();
                    getDataFromService(UserUtils.getInstance().getUserPhone(), 1,
                            10, isdefaulttag);
                }
            });
            orderListAdapter = new OrderListAdapter(getActivity(), this);
            String configString = "";
            // With no saved status config, a built-in list with values 1, 0, 2 and -1 is used, in
            // that tab order.
            if (StringUtils.isEmptyNull(PreferenceUtil.getString(getActivity(), "orderStatus"))) {
                configString = "[{\"name\":\"未完成\",\"value\":\"1\"},{\"name\":\"已完成\",\"value\":\"0\"},{\"name\":\"待评价\",\"value\":\"2\"},{\"name\":\"全部\",\"value\":\"-1\"}]";
            } else {
                configString = PreferenceUtil.getString(getActivity(), "orderStatus");
            }
            JSONArray configArray = null;
            // On a parse error the exception is printed and no status adapter is set here; the
            // first successful reply installs one.
            try {
                orderStateList.clear();
                configArray = new JSONArray(configString);
                for (int i = 0; i < configArray.length(); i++) {
                    OrderStateBean orderStateBean = new OrderStateBean();
                    orderStateBean.setOrderStateKey(configArray.getJSONObject(i).getInt("value"));
                    orderStateBean.setOrderStateText(configArray.getJSONObject(i).getString("name"));
                    orderStateList.add(orderStateBean);
                }
                orderStatusAdapter = new OrderStatusAdapter(getActivity(), orderStateList, statusKey);
                orderStatusRadio.setAdapter(orderStatusAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            xlistView.setAdapter(orderListAdapter);
            xlistView.setXListViewListener(this);
            xlistView.setOnItemClickListener(this);
            textTitle = (TextView) mRootView.findViewById(R.id.title_listmove);
            textTitle.setText("全部分类");
            titleChoose = (LinearLayout) mRootView.findViewById(R.id.title_chose);
            // Stays disabled until a reply carries more than one order type.
            titleChoose.setEnabled(false);
            // Shared by the title and the dimmed backdrop, so tapping either one toggles the
            // drop-down; the adapter is first told which type is current so it can mark it.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderTypeListAdatper.changeList(orderType);
                    if (isclick) {
                        // Going from closed to open rotates the arrow up; the other branch rotates
                        // it back down.
                        isclick = isclick ? false : true;
                        downImage.startAnimation(mRotateUpAnim);
                    } else {
                        isclick = isclick ? false : true;
                        downImage.startAnimation(mRotatedowmAnim);
                    }

                    // Receives the already flipped flag, so true slides the list closed and false
                    // slides it open.
                    setAnim(isclick);
                }
            };
            titleChoose.setOnClickListener(onClickListener);
            empty = mRootView.findViewById(R.id.empty);
            empty.setOnClickListener(onClickListener);
            OrderTypeListView = (ListView) mRootView.findViewById(R.id.orderTypeList);
            // Choosing a type closes the list without animating it, turns the arrow back, applies
            // the type and title, and starts a refresh.
            OrderTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    isclick = true;
                    OrderTypeListView.setVisibility(View.GONE);
                    downImage.startAnimation(mRotatedowmAnim);
                    orderType = ((OrderTypeBean) parent.getItemAtPosition(position)).getOrderTypeId();
                    textTitle.setText(((OrderTypeBean) parent.getItemAtPosition(position)).getOrderTypeName());
                    startRefresh();
                    empty.setVisibility(View.GONE);
                }
            });
            downImage = (ImageView) mRootView.findViewById(R.id.downimage);
            // Both arrow rotations turn about the image centre over 180 ms, and fill-after keeps
            // the arrow at its final angle.
            mRotateUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            mRotateUpAnim.setDuration(180);
            mRotateUpAnim.setFillAfter(true);
            mRotatedowmAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            mRotatedowmAnim.setDuration(180);
            mRotatedowmAnim.setFillAfter(true);
            requestLoading = new RequestLoadingWeb(mRootView);
            requestLoading.setRequesterrorImg(R.drawable.noorder);
            requestLoading.setHasTitle();
            layout_noOrder = (LinearLayout) mRootView.findViewById(R.id.noorder_view);
            // The retry tap only reloads when the loading view is in its error state.
            requestLoading.setAgainListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                        startRefresh();
                    }
                }
            });
            btn_towork = (Button) mRootView.findViewById(R.id.btn_towork);
            btn_towork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event before switching the host to its home tab.
                    APPYOUMENG.eventLog(getActivity(), "order_ljyj");
                    FragmentTabPager.mainInstatnce.showDetails(FragmentTabPager.TAB_HOME);
                }
            });
            // First load for a new view; later visits reload from onResume or onHiddenChanged.
            startRefresh();
        }
        // The kept root view may still be attached to an earlier container, and a view can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // These lookups run on every call, including when the kept view is reused.
        bottomLiner = (LinearLayout) mRootView.findViewById(R.id.bottomRootView);
        linerView = mRootView.findViewById(R.id.linerView);
        orderStateView = mRootView.findViewById(R.id.orderStateView);
        return mRootView;
    }

    /**
     * EventBus calls methods with this name on the main thread with each posted JSONArray. Every
     * element is wrapped as an OrderBean and appended; on page 1 the adapter was replaced just
     * before posting, so the list starts fresh. A malformed element throws JSONException before
     * the list is redrawn.
     */
    public void onEventMainThread(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            OrderBean tmpOrder = new OrderBean(array.getJSONObject(i));
            orderListAdapter.addOrder(tmpOrder);
        }
        orderListAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters from the default bus so it no longer delivers order arrays here.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * When the fragment becomes visible again, application flags can switch it to a fixed type or
     * reset it to all types after a login change, and a refresh starts unless one is already in
     * flight.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (JiaZhengApplication.changXiaoshigong) {
                orderType = "3252";
                textTitle.setText("日常保洁");
                JiaZhengApplication.changXiaoshigong = false;
                startRe = true;
            } else if (JiaZhengApplication.changLogin) {
                orderType = "-1";
                textTitle.setText("全部分类");
                JiaZhengApplication.changLogin = false;
                downImage.setVisibility(View.GONE);
                titleChoose.setEnabled(false);
                startRe = true;
            }
            if (!brefreshing) {
                startRefresh();
            }
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reloads page 1 with 10 orders and sets startRe so the types are fetched again; load-more
     * stays off until the reply decides.
     */
    @Override
    public void onRefresh() {
        brefreshing = true;
        String mobile = UserUtils.getInstance().getUserPhone();
        xlistView.setPullLoadEnable(false);
        startRe = true;
        getDataFromService(mobile, 1, 10, isdefaulttag);
    }

    /**
     * Asks for the page after the ones loaded. With 25 orders, 25 / 10 = 2, the remainder 5 makes
     * it 3, and the final step gives page 4. With 20 orders it gives 2 + 1 = page 3.
     */
    @Override
    public void onLoadMore() {
        xlistView.setPullLoadEnable(false);
        xlistView.showFoot();
        brefreshing = true;
        int pageCount = orderListAdapter.getCount() / 10;
        if (orderListAdapter.getCount() % 10 > 0) {
            pageCount++;
        }
        pageCount++;
        String mobile = UserUtils.getInstance().getUserPhone();
        getDataFromService(mobile, pageCount, 10, isdefaulttag);
    }

    /**
     * Reloads page 1 with the current filters but leaves startRe and the loading view as they are.
     */
    public void goRefresh() {
        getDataFromService(UserUtils.getInstance().getUserPhone(), 1,
                10, isdefaulttag);
    }

    /**
     * Sends one list request and handles its reply on the callback. Page 1 replaces the list,
     * while a later page appends or, when empty, ends paging. A failed page 1 shows the retry
     * view.
     */
    private void getDataFromService(String mobile, final int page,
                                    int pageSize, int isdodefault) {
        // Hides the no-order view up front; an empty page-1 reply shows it again.
        layout_noOrder.setVisibility(View.GONE);
        xlistView.setVisibility(View.VISIBLE);
        Map<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("page", page);
        paramsMap.put("pagesize", pageSize);
        paramsMap.put("ordertype", orderType);
        if (startRe) {
            paramsMap.put("isreturntypes", 1);
        } else {
            paramsMap.put("isreturntypes", 0);
        }
        paramsMap.put("isdefault", isdodefault);
        // The status is sent only once the user has picked a tab; otherwise the server chooses and
        // reports it back as orderstatus.
        if (isdodefault == 1) {
            paramsMap.put("orderstatus", statusKey);
        }
        // A random tag is stored as the latest request and sent along. A reply echoing an older
        // tag, for example request A answered after request B was sent, is ignored. A reply with
        // no tag is always accepted.
        String requestTag = Math.random() + "";
        UserUtils.getInstance().setRadom(requestTag);
        paramsMap.put("randomtag", requestTag);
        paramsMap.put("uid", UserUtils.getInstance().getUserid());
        ordertask = new CommanNewTask(getActivity(), paramsMap,
                "api/guest/order/list",
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean result) {
                        try {
                            // Runs first so the refresh and load-more indicators stop whatever the
                            // outcome.
                            stopLoadMore();
                            if (result != null) {
                                LogHelp.writeLog(result.getsHttpResult());
                            }
                            // Code 0 is treated as success; a null result or any other code falls
                            // through to the failure branch.
                            if (result != null && result.getCode() == 0) {
                                JSONTokener jsonParser = result.getData();
                                JSONObject json = (JSONObject) jsonParser.nextValue();
                                String randomTag = null;
                                if (json.has("randomtag")) {
                                    randomTag = json.getString("randomtag");
                                }
                                if (randomTag == null || randomTag.equals(UserUtils.getInstance().getRadom())) {
                                    JSONArray orderArray = json.getJSONArray("data");
                                    JSONArray statusArray = json.getJSONArray("statuslist");
                                    int checkedStatusIndex = 0;
                                    // An empty statuslist leaves the current tabs in place; the
                                    // server's orderstatus picks the checked tab, and the index
                                    // stays 0 if nothing matches.
                                    if (statusArray.length() != 0) {
                                        orderStateList.clear();
                                    }
                                    for (int i = 0; i < statusArray.length(); i++) {
                                        OrderStateBean orderStateBean = new OrderStateBean();
                                        orderStateBean.setOrderStateKey(statusArray.getJSONObject(i).getInt("value"));
                                        orderStateBean.setOrderStateText(statusArray.getJSONObject(i).getString("name"));
                                        if (json.getInt("orderstatus") == orderStateBean.getOrderStateKey()) {
                                            checkedStatusIndex = i;
                                            statusKey = orderStateBean.getOrderStateKey();
                                            statusValue = orderStateBean.getOrderStateText();
                                        }
                                        orderStateList.add(orderStateBean);
                                    }
                                    // The tab strip is rebuilt from a new adapter each reply,
                                    // carrying the pending-review count from commentcount.
                                    orderStatusAdapter = new OrderStatusAdapter(
                                            getActivity(), orderStateList,
                                            statusKey);
                                    orderStatusAdapter.setNum(json.getInt("commentcount"));
                                    orderStatusRadio.notifyDataSetInvalidated(orderStatusAdapter);
                                    orderStatusRadio.setVisibility(View.VISIBLE);
                                    orderStateView.setVisibility(View.VISIBLE);
                                    // Each tab gets an equal share of the screen for the
                                    // indicator, for example 1080 / 4 = 270 pixels.
                                    if (orderStateList != null && orderStateList.size() > 0) {
                                        linerView.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linerView.getLayoutParams();
                                        int screenWidth = DeviceInfoUtils
                                                .getScreenWidth(getActivity());
                                        lp.width = screenWidth
                                                / orderStateList.size();
                                    } else {
                                        linerView.setVisibility(View.VISIBLE);
                                    }
                                    // Reads the width just written to the layout params, since the
                                    // view's measured width may not reflect it until the next
                                    // layout pass.
                                    final int toX = linerView.getLayoutParams().width
                                            * checkedStatusIndex;
                                    TranslateAnimation animation = new TranslateAnimation(
                                            lastX, toX, 0, 0);
                                    animation.setDuration(300);
                                    animation.setFillAfter(true);
                                    animation
                                            .setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(
                                                        Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationRepeat(
                                                        Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(
                                                        Animation animation) {
                                                    lastX = toX;
                                                }
                                            });
                                    linerView.startAnimation(animation);
                                    // An empty first page shows the no-order view with the status
                                    // name in its tip. An empty later page only shows an alert and
                                    // turns paging off.
                                    if (orderArray.length() == 0) {

                                        if (page == 1) {
                                            requestLoading.statuesToNormal();
                                            layout_noOrder
                                                    .setVisibility(View.VISIBLE);
                                            txt_tip.setText("还没有" + statusValue
                                                    + "订单，赶快下个单吧");
                                            xlistView.setVisibility(View.GONE);
                                        } else {
                                            MyHelp.showcustomAlert(
                                                    getActivity(),
                                                    "没有更多订单了");
                                            xlistView.setPullLoadEnable(false);
                                        }
                                    } else {
                                        requestLoading.statuesToNormal();
                                        // Page 1 gets a fresh adapter so the orders posted below
                                        // fill an empty list; later pages keep the adapter and
                                        // append.
                                        if (page == 1) {
                                            orderListAdapter = new OrderListAdapter(
                                                    getActivity(),
                                                    OrderFragment.this);
                                            xlistView
                                                    .setAdapter(orderListAdapter);
                                        }
                                        // The server marks the final page with lastpage 1, which
                                        // turns load-more off.
                                        if (json.getInt("lastpage") == 1) {
                                            xlistView.setPullLoadEnable(false);
                                        } else {
                                            xlistView.setPullLoadEnable(true);
                                        }
                                        // The order types are only parsed when this request asked
                                        // for them (isreturntypes 1). An empty types list posts the
                                        // orders and returns before startRe is cleared, so the next
                                        // request asks for the types again; an unreadable one
                                        // returns without posting them.
                                        if (startRe) {
                                            try {
                                                JSONArray types = json.getJSONArray("types");
                                                if (types.length() == 0) {
                                                    EventBus.getDefault().postSticky(orderArray);
                                                    return;
                                                }
                                                // The old adapter's list is cleared before
                                                // orderTypeList is rebuilt.
                                                if (orderTypeListAdatper != null) {
                                                    orderTypeListAdatper.claerList();
                                                }
                                                orderTypeList.clear();
                                                for (int i = 0; i < types
                                                        .length(); i++) {
                                                    OrderTypeBean orderType = new OrderTypeBean();
                                                    orderType
                                                            .setOrderTypeId((((JSONObject) (types
                                                                    .get(i)))
                                                                    .getString("name")));
                                                    orderType
                                                            .setOrderTypeName((((JSONObject) (types
                                                                    .get(i)))
                                                                    .getString("value")));
                                                    orderTypeList.add(orderType);
                                                }
                                            } catch (Exception e) {
                                                return;
                                            }
                                            // The drop-down is only offered when there is more
                                            // than one type to choose from.
                                            if (orderTypeList.size() > 1) {
                                                orderTypeListAdatper = new OrderTypeAdapter(
                                                        getActivity(),
                                                        orderTypeList);
                                                OrderTypeListView
                                                        .setAdapter(orderTypeListAdatper);
                                                downImage
                                                        .setVisibility(View.VISIBLE);
                                                orderTypeListAdatper
                                                        .changeList(orderType);
                                                titleChoose
                                                        .setEnabled(true);
                                            } else {
                                                downImage
                                                        .setVisibility(View.GONE);
                                                titleChoose
                                                        .setEnabled(false);
                                            }
                                            startRe = false;
                                        }
                                        // Posted sticky, so onEventMainThread receives it now, and
                                        // a fragment that registers later still receives the
                                        // latest array.
                                        EventBus.getDefault().postSticky(orderArray);
                                    }
                                }
                            } else {
                                // Page 1 failures show the retry view; later pages show an alert
                                // and re-enable load-more so the user can try again.
                                if (page == 1) {
                                    requestLoading.statuesToError();
                                } else {
                                    MyHelp.showcustomAlert(getActivity(),
                                            "获取更多订单失败\n请检查网络连接");
                                    xlistView.setPullLoadEnable(true);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or view exception in the reply only stops the loading
                            // indicators and leaves the list as it was.
                            stopLoadMore();
                        }
                    }
                });
        ordertask.execute();
    }

    /**
     * Puts the loading view into its loading state and asks the list to start its refresh;
     * exceptions, such as before the view exists, are printed and ignored.
     */
    public void startRefresh() {
        try {
            requestLoading.statuesToInLoading();
            if (xlistView != null) {
                xlistView.startRefresh();
            }
            xlistView.setVisibility(View.VISIBLE);
            layout_noOrder.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the in-flight flag and stops both header and footer indicators.
     */
    private void stopLoadMore() {
        brefreshing = false;
        if (xlistView != null) {
            xlistView.stopLoadMore();
            xlistView.stopRefresh();
            xlistView.setRefreshTime("刚刚");
        }
    }

    /**
     * Opens one of three detail screens. An order with a third-party order URL opens in the web
     * screen, a cycle order opens its own screen, and any other order opens OrderDetailActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        OrderBean order = (OrderBean) parent.getItemAtPosition(position);
        if (order != null) {
            if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        ThirdOrderDetailWebActivity.class);
                // The bundle carries an empty first argument, the order's URL and the order type.
                WebBundleBean bean = new WebBundleBean("", order.getDiandaoOrderurl());
                bean.setType(order.getiOrderType());
                intent.putExtra("webkey", bean);
                startActivity(intent);
            } else {
                // Cycle orders do not set isRefresh, so returning from them triggers a full reload
                // in onResume.
                if (order.isCycleOrder()) {
                    Intent intent = new Intent(getActivity(), CycleOrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", order);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    oldOrderBean = order;
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", order);
                    // With isRefresh set, the next onResume skips the reload and applies
                    // newOrderBean against this order.
                    isRefresh = true;
                    oldOrderBean = order;
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The x offset the tab indicator last finished animating to; each new slide starts from here.
     */
    private int lastX;

    /**
     * Only the drop-down slide is handled. Opening makes the list visible and fades the backdrop
     * in, while closing fades it out.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        if (animation.equals(mPullAnim) && OrderTypeListView.getVisibility() == View.GONE && !isclick) {
            OrderTypeListView.setVisibility(View.VISIBLE);
            empty.setAnimation(mEmputAnim);
        } else if (animation.equals(mPullAnim) && isclick) {
            empty.setAnimation(mEmputAnim);
        }
    }

    /**
     * After closing, both the list and the backdrop are hidden; after opening, the backdrop stays
     * visible so a tap on it closes the list.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.equals(mPullAnim) && OrderTypeListView.getVisibility() == View.VISIBLE && isclick) {
            OrderTypeListView.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
        } else if (animation.equals(mPullAnim) && !isclick) {
            empty.setVisibility(View.VISIBLE);
        } else if (animation.equals(mPullAnim) && isclick) {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 对Dialog列表进行出现和消失的动画
     */
    public void setAnim(boolean isclick) {
        if (OrderTypeListView != null) {
            int start = OrderTypeListView.getMeasuredHeight();
            if (isclick) {
                mPullAnim = new TranslateAnimation(0, 0, 0, -start);
                mEmputAnim = new AlphaAnimation(1.0f, 0.0f);
            } else {
                mPullAnim = new TranslateAnimation(0, 0, -start, 0);
                mEmputAnim = new AlphaAnimation(0.0f, 1.0f);
            }
            mPullAnim.setDuration(300);
            mEmputAnim.setDuration(300);
            // This fragment listens for the slide so onAnimationStart and onAnimationEnd can show
            // or hide the list and backdrop.
            mPullAnim.setAnimationListener(this);
            OrderTypeListView.clearAnimation();
            OrderTypeListView.startAnimation(mPullAnim);
        }
    }

    /**
     * Every gesture callback returns false, so the detector never reports an event as consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Minimum horizontal travel in pixels for a swipe to change tabs; vertical drift must also
     * stay under 100.
     */
    final int DISTANT = 200;
    /**
     * Index of the checked status tab, passed to the radio group when a swipe moves to the
     * previous or next tab.
     */
    private int checkId = 0;

}
