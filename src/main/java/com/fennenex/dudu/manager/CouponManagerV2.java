/*
 * Shows one coupon strip inside a container that the host screen supplies, and tracks which coupon
 * is applied to an order. getDefaultCoupon asks the server for a default coupon using the business
 * params. The user's own choice comes back from MyCouponActivity as an EventBus event, matched to
 * this instance by its hash code. The chosen coupon, its id, the order total and the discount
 * amount are shared state, and each change posts INIT_VIEW so the handler rebuilds the view from
 * that state. Set the business params before loading or opening the selector, and call destory to
 * unregister and cancel the pending request.
 */
package com.fennenex.dudu.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.MyCouponActivity;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.CouponBean;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*********
 * 优惠券管理器
 */
public class CouponManagerV2 {
    public static final int HIDEN_PARENT_VIEW = 1;
    /**
     * The only message code the handler acts on; posting it makes initCouponView rebuild the strip
     * from the current state.
     */
    public static final int INIT_VIEW = 0;

    /**
     * Intent extra key that carries the launch mode (ACTION_LOOK_MY_CONPON or
     * ACTION_SELECT_CONPON) to MyCouponActivity.
     */
    public static final String CONPON_ACTION = "CONPON_ACTION";
    /**
     * 进入查看我的优惠券界面的Action
     */
    public static final int ACTION_LOOK_MY_CONPON = 0;

    /**
     * 进入选择优惠券的Action
     */
    public static final int ACTION_SELECT_CONPON = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Container the coupon view is added to; while it is null, rebuilds inflate nothing and only
     * reattach the click listener.
     */
    private ViewGroup mCouponParentView;
    /**
     * The most recently inflated coupon view; it is also the target of clickListener.
     */
    private View mCoupoView;
    /**
     * The coupon currently applied; null means none is chosen and the unselected layout is shown.
     */
    private CouponBean couponBean;
    /**
     * Business request params; getParams and the discount branch of initCouponView read this
     * without a null check, so it must be set before loading or rebuilding with a discount coupon.
     */
    private Map<Object, Object> bussinessParams;
    private int jumpAction = 0;
    private LoadConponCallBack loadConponCallBack;
    private View.OnClickListener clickListener;
    /**
     * Request in flight, kept so destory can cancel it.
     */
    private CommanNewTask couponTask;
    private boolean firstFlag = true;
    private int businessType;
    private double currDiscountMoney;//抵扣的钱
    /**
     * Sent to the selector as discountid when it is positive; 0 means no coupon is chosen.
     */
    private long selectCouponId;//被选中的券的id
    /**
     * Order total from setTotalMoney; after a load it is applied again so the discount matches the
     * newly loaded coupon.
     */
    private float totoalMoney;
    private HashMap<Object, Object> orderData;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, so the
     * manager must be built on the main thread for rebuilds to touch views safely.
     */
    private Handler handler = new Handler() {//非UI线程无法更新UI
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case INIT_VIEW:
                    initCouponView();
                    break;
            }
        }

        ;
    };

    /**
     * Registers with EventBus at once, so every instance needs a matching destory call to be
     * released.
     */
    public CouponManagerV2(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        EventBus.getDefault().register(this);
    }

    public double getCurrDiscountMoney() {
        return currDiscountMoney;
    }

    /**
     * The rebuild this posts may still seed or clamp the amount, so reading it back can give a
     * different value.
     */
    public void setCurrDiscountMoney(double currDiscountMoney) {
        this.currDiscountMoney = currDiscountMoney;
        handler.sendEmptyMessage(INIT_VIEW);
    }

    /**
     * After this the manager gets no selection events and no callbacks, and a pending load is
     * cancelled.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
        loadConponCallBack = null;
        clickListener = null;
        if (couponTask != null) {
            MyHelp.cancleTask(couponTask);
            couponTask = null;
        }
    }

    /*****
     * 初始化优惠券
     */
    private View initCouponView() {
        // Returns null when there is nothing to inflate with.
        if (mContext == null || mInflater == null) {
            return null;
        }

        // Without a parent the previous view is kept and returned unchanged.
        if (mCouponParentView != null) {
            // 清除原有布局,初始化优惠券view
            this.mCouponParentView.removeAllViews();


            // No coupon means the generic unselected layout with no amounts.
            if (couponBean == null) {
                mCoupoView = (ViewGroup) mInflater.inflate(
                        R.layout.layout_coupon_unselect, null);


            } else if (couponBean.getDicounttype() == 1) {//现金券
                mCoupoView = (ViewGroup) mInflater.inflate(
                        R.layout.layout_coupon_momey, null);
                TextView moneyTv = (TextView) mCoupoView.findViewById(R.id.moneyTv);
                // A null fee is shown as an empty string rather than "null".
                moneyTv.setText(String.format("使用%s元代金券", couponBean.getFee() == null ? "" : couponBean.getFee()));
            } else if (couponBean.getDicounttype() == 2) {//折扣券
                mCoupoView = (ViewGroup) mInflater.inflate(
                        R.layout.layout_coupon_discount, null);
                TextView discountNameTv = (TextView) mCoupoView.findViewById(R.id.discountNameTv);
                TextView dismoneyTv = (TextView) mCoupoView.findViewById(R.id.dismoneyTv);
                discountNameTv.setText("使用" + couponBean.getDiscount() + "折折扣券");
                // The cap line shows only when the coupon has a positive cap and the current
                // discount already reaches it; e.g. cap 20 and discount 25 give "最高抵扣20.0元".
                if (couponBean.getMostdiscountprice() > 0 && currDiscountMoney >= couponBean.getMostdiscountprice()) {
                    // "#.0" always prints one decimal, so 20 becomes "20.0" and 0.5 becomes ".5".
                    DecimalFormat df = new DecimalFormat("#.0");
                    String mostDiscountprice_s = df.format(couponBean.getMostdiscountprice());
                    SpannableString sp = new SpannableString("最高抵扣" + mostDiscountprice_s + "元");
                    // indexOf finds the number right after the fixed prefix, so only the amount is
                    // coloured red.
                    int index = sp.toString().indexOf(mostDiscountprice_s);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.coupon_red));
                    sp.setSpan(redSpan, index, index + mostDiscountprice_s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dismoneyTv.setText(sp);
                    dismoneyTv.setVisibility(View.VISIBLE);
                } else {
                    dismoneyTv.setVisibility(View.GONE);
                }

                TextView currdismoneyTv = (TextView) mCoupoView.findViewById(R.id.currdismoneyTv);
                // With no discount yet but a known order total, seed the discount with the
                // coupon's money. It is set directly so this same pass shows that amount.
                if (getCurrDiscountMoney() == 0 && totoalMoney != 0) {
                    currDiscountMoney = couponBean.getMoney();
                }
                // An Integer type is used as is and a String type is parsed; any other class
                // leaves 0, and a non-numeric string throws NumberFormatException.
                if (bussinessParams.get("type") != null) {
                    int type = 0;
                    if (bussinessParams.get("type") instanceof Integer) {
                        type = Integer.parseInt(bussinessParams.get("type").toString());
                    }
                    if (bussinessParams.get("type") instanceof String) {
                        type = Integer.valueOf((String) bussinessParams.get("type"));
                    }
                }
                // The applied amount is capped by a nonzero cap and written back to the field;
                // e.g. discount 30 with cap 20 becomes 20 and shows "本单抵扣20.0元".
                if (getCurrDiscountMoney() > 0) {
                    if (currDiscountMoney > couponBean.getMostdiscountprice() && couponBean.getMostdiscountprice() != 0) {
                        currDiscountMoney = couponBean.getMostdiscountprice();
                    }
                    DecimalFormat df = new DecimalFormat("#.0");
                    String currDiscountMoney_s = df.format(currDiscountMoney);
                    SpannableString sp = new SpannableString("本单抵扣" + currDiscountMoney_s + "元");
                    int index = sp.toString().indexOf(currDiscountMoney_s);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.coupon_red));
                    sp.setSpan(redSpan, index, index + currDiscountMoney_s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currdismoneyTv.setText(sp);
                    currdismoneyTv.setVisibility(View.VISIBLE);
                    // The cast assumes the layout puts this text inside a LinearLayout. The margin
                    // is 0 when the cap line is hidden and 5dp beside it.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) currdismoneyTv.getLayoutParams();
                    if (dismoneyTv.getVisibility() == View.GONE) {
                        params.leftMargin = 0;
                    } else {
                        params.leftMargin = MyHelp.dip2px(mContext, 5);
                    }
                    currdismoneyTv.setLayoutParams(params);
                } else {
                    currdismoneyTv.setVisibility(View.GONE);
                }
            }
            // For a coupon type other than 1 or 2 nothing new is inflated, so the previous view,
            // already detached by removeAllViews, is added again.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mCouponParentView.addView(mCoupoView, layoutParams);

        }
        // Each rebuild inflates a new view, so the listener has to be attached again every time.
        if (mCoupoView != null && clickListener != null) {
            mCoupoView.setOnClickListener(clickListener);
        }

        return mCoupoView;
    }

    /***
     * 跳转到选择优惠券的界面
     */
    public void startSelectCouponActivity() {

        // This instance's hash code goes along so onEventMainThread can ignore results meant for
        // other managers.
        if (mContext != null) {
            Intent intent = new Intent(mContext, MyCouponActivity.class);
            intent.putExtra(CONPON_ACTION, ACTION_SELECT_CONPON);
            intent.putExtra("isOrder", true);
            intent.putExtra("managerhashcode", this.hashCode());
            // The type is parsed from its text form; a non-numeric value throws
            // NumberFormatException.
            if (bussinessParams != null && bussinessParams.get("type") != null) {
                int type = Integer.valueOf(bussinessParams.get("type").toString());
                intent.putExtra("type", type);
            }
            // discountid is removed from the caller's own map, since the field stores that
            // reference. The current choice reaches the selector only through selectCouponId. The
            // cast fails unless the map is Serializable, as HashMap is.
            if (getBussinessParams() != null) {
                if (getBussinessParams().containsKey("discountid")) {
                    getBussinessParams().remove("discountid");
                }
                intent.putExtra("businessParams", (Serializable) getBussinessParams());
                if (getBussinessParams().containsKey("ismodifyorder")) {
                    intent.putExtra("ismodifyorder", Boolean.parseBoolean(getBussinessParams().get("ismodifyorder").toString()));
                }
                if (getBussinessParams().containsKey("orderid")) {
                    // orderid must be stored as a String here, or the cast throws.
                    intent.putExtra("orderId", Long.valueOf((String) getBussinessParams().get("orderid")));
                }
                if (getBussinessParams().containsKey("iscycleorder")) {
                    intent.putExtra("iscycleorder", Boolean.parseBoolean(getBussinessParams().get("iscycleorder").toString()));
                }
                if (getBussinessParams().containsKey("noshowalert")) {
                    intent.putExtra("noshowalert", Boolean.parseBoolean(getBussinessParams().get("noshowalert").toString()));
                }
            }
            // A zero id means nothing is selected, so no discountid extra is sent.
            if (selectCouponId > 0) {
                intent.putExtra("discountid", selectCouponId);
            }

            mContext.startActivity(intent);
        }
    }

    /***
     * 跳转到查看优惠券的界面
     */
    public void startLookConponActivity() {
        // View-only mode: no business params or selection state are passed.
        if (mContext != null) {
            Intent intent = new Intent(mContext, MyCouponActivity.class);
            intent.putExtra(CONPON_ACTION, ACTION_LOOK_MY_CONPON);
            mContext.startActivity(intent);
        }
    }

    /**
     * EventBus delivers this on the main thread. Resetting the discount to 0 lets the next rebuild
     * seed it from the new coupon when a total is known. A null coupon clears the selected id. The
     * callback gets the event's code and the new coupon.
     */
    public void onEventMainThread(SelectCouponEvent event) {
        if (event.getMangerHashCode() == hashCode()) {
            currDiscountMoney = 0;
            this.couponBean = event.getCouponBean();

            if (event.getCouponBean() != null) {
                selectCouponId = couponBean.getId();
            } else {
                selectCouponId = 0;
            }
            handler.sendEmptyMessage(INIT_VIEW);
            if (loadConponCallBack != null) {
                loadConponCallBack.OnSelectFinsih(event.getCode(), couponBean);
            }
        }
    }

    public ViewGroup getCouponParentView() {
        return mCouponParentView;
    }

    /**
     * Attaching a container triggers an immediate rebuild into it.
     */
    public void setCouponParentView(ViewGroup mCouponParentView) {
        this.mCouponParentView = mCouponParentView;
        handler.sendEmptyMessage(INIT_VIEW);
    }

    public Map<Object, Object> getBussinessParams() {
        return bussinessParams;
    }

    public void setBussinessParams(Map<Object, Object> bussinessParams) {
        this.bussinessParams = bussinessParams;
    }

    public View getCoupoView() {
        return mCoupoView;
    }

    public void setCoupoView(View mCoupoView) {
        this.mCoupoView = mCoupoView;
    }

    public CouponBean getCouponBean() {
        return couponBean;
    }

    /**
     * Unlike the selection event, this neither updates selectCouponId nor posts a rebuild, so the
     * view changes only on the next INIT_VIEW.
     */
    public void setCouponBean(CouponBean couponBean) {
        this.couponBean = couponBean;
    }

    public LoadConponCallBack getLoadConponCallBack() {
        return loadConponCallBack;
    }

    public void setLoadConponCallBack(LoadConponCallBack loadConponCallBack) {
        this.loadConponCallBack = loadConponCallBack;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Applied to the current view at once; later rebuilds apply it again to each new view.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (mCoupoView != null && clickListener != null) {
            mCoupoView.setOnClickListener(clickListener);
        }
    }

    /**
     * Public entry point for loading the default coupon; the result arrives through
     * loadConponCallBack and a rebuild.
     */
    public void asyncQueryDisCountInfo() {
        getDefaultCoupon();
    }

    /****
     * 订单金额设置 针对折扣现金券
     */
    public void setTotalMoney(float money) {
        // For couponType 2 the discount is the total times (1 − discount/10); e.g. total 100 with
        // discount 8 gives 100 × 0.2 = 20. The rebuild may then cap it.
        totoalMoney = money;
        if (couponBean != null && couponBean.getcouponType() == 2) {
            float dismoney = money * (1 - (float) couponBean.getDiscount() / 10);
            currDiscountMoney = dismoney;
        }
        handler.sendEmptyMessage(INIT_VIEW);

    }

    /*****
     * 获取优惠券数量
     */
    private void getCouponCount() {
        // A nested "desc" map is turned into a JSON string so the request carries it as one text
        // value.
        Map<Object, Object> param = getParams();
        if (param.containsKey("desc")) {
            Object desc = param.get("desc");
            if (desc instanceof Map) {
                param.put("desc", new JSONObject((Map) desc).toString());
            }
        }
        // mContext is cast to Activity, so loading needs an Activity context. Only the first
        // listed discount is used.
        couponTask = new CommanNewTask((Activity) mContext, param, "api/guest/discount/list", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean result) {
                // Result code 0 means success; any other code or a null result goes to the FAIL
                // branch.
                if (result != null && result.getCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getsHttpResult());
                        json = json.getJSONObject("data");
                        if (!json.isNull("discounts") && json.getJSONArray("discounts").length() > 0) {
                            JSONArray discounts = json.getJSONArray("discounts");
                            int couponCount = discounts.length();
                            if (couponCount > 0) {
                                couponBean = new CouponBean(discounts.getJSONObject(0));
                                selectCouponId = couponBean.getId();
                                if (loadConponCallBack != null) {
                                    loadConponCallBack.OnLoadFinsih(LoadConponCallBack.SUCCESS, couponBean);
                                }
                            }
                            handler.sendEmptyMessage(INIT_VIEW);
                        } else {
                            handler.sendEmptyMessage(INIT_VIEW);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Applying the stored total again recomputes the discount for the coupon that
                    // was just loaded.
                    if (totoalMoney > 0) {
                        setTotalMoney(totoalMoney);//订单相关
                    }
                } else {
                    handler.sendEmptyMessage(INIT_VIEW);
                    if (loadConponCallBack != null) {
                        loadConponCallBack.OnLoadFinsih(LoadConponCallBack.FAIL, null);
                    }
                }

            }
        });
        couponTask.execute();
    }


    /*****
     * 获取优惠券
     */
    private void getDefaultCoupon() {
        // Same request preparation as the count query; only the endpoint and the null-data
        // handling differ.
        Map<Object, Object> param = getParams();
        if (param.containsKey("desc")) {
            Object desc = param.get("desc");
            if (desc instanceof Map) {
                param.put("desc", new JSONObject((Map) desc).toString());
            }
        }
        couponTask = new CommanNewTask((Activity) mContext, param, "api/guest/v34/discount/getone", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean result) {
                if (result != null && result.getCode() == 0) {
                    try {
                        JSONObject json = new JSONObject(result.getsHttpResult());
                        // A response with no data reports FAIL and rebuilds, returning before the
                        // total is applied again.
                        if (json.isNull("data")) {
                            if (loadConponCallBack != null) {
                                loadConponCallBack.OnLoadFinsih(LoadConponCallBack.FAIL, null);
                            }
                            handler.sendEmptyMessage(INIT_VIEW);
                            return;
                        }
                        json = json.getJSONObject("data");
                        // A missing or empty list only rebuilds; any coupon chosen earlier is kept
                        // and no callback fires.
                        if (!json.isNull("discounts") && json.getJSONArray("discounts").length() > 0) {
                            JSONArray discounts = json.getJSONArray("discounts");
                            int couponCount = discounts.length();
                            if (couponCount > 0) {
                                couponBean = new CouponBean(discounts.getJSONObject(0));
                                selectCouponId = couponBean.getId();
                                if (loadConponCallBack != null) {
                                    loadConponCallBack.OnLoadFinsih(LoadConponCallBack.SUCCESS, couponBean);
                                }
                            }
                            // Rebuilds whether or not a coupon was found, so the view always
                            // reflects the result.
                            handler.sendEmptyMessage(INIT_VIEW);
                        } else {
                            handler.sendEmptyMessage(INIT_VIEW);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (totoalMoney > 0) {
                        setTotalMoney(totoalMoney);//订单相关
                    }
                } else {
                    handler.sendEmptyMessage(INIT_VIEW);
                    if (loadConponCallBack != null) {
                        loadConponCallBack.OnLoadFinsih(LoadConponCallBack.FAIL, null);

                    }

                }

            }
        });
        couponTask.execute();
    }

    private Map<Object, Object> getParams() {
        // businessType defaults to 0 when the params have no type; a non-numeric type throws here.
        businessType = Integer.parseInt(bussinessParams.get("type") == null ? "0" : bussinessParams.get("type").toString());
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("uid", UserUtils.getInstance().getUserid());
        param.put("cityid", UserUtils.getInstance().getCurrentCityID());
        param.put("state", 0);
        // The defaults are put first, so business params with the same keys override uid, cityid
        // and state.
        param.putAll(getBussinessParams());

        return param;
    }

    //============================================================================
    public interface LoadConponCallBack {
        /**
         * Codes passed to OnLoadFinsih: SUCCESS with the loaded coupon, FAIL with null.
         */
        static final int SUCCESS = 1;
        static final int FAIL = 0;

        /**
         * Called after a default-coupon load; on success the result is the CouponBean now applied.
         */
        public void OnLoadFinsih(int code, Object result);

        //选择
        public void OnSelectFinsih(int code, Object result);
    }

    /**
     * Drops the coupon, its id and the discount, and rebuilds into the unselected layout.
     */
    public void clearCoupon() {
        currDiscountMoney = 0;
        couponBean = null;
        selectCouponId = 0;
        handler.sendEmptyMessage(INIT_VIEW);
    }

    /**
     * Order payload: it holds discountid only when a coupon is chosen and is empty otherwise, so
     * callers can merge it directly.
     */
    public Map<Object, Object> getOrderData() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        if (couponBean != null) {
            map.put("discountid", couponBean.getId());
        }

        return map;
    }
}
