/*
 * Connects a screen that needs a member card with the card-list activity and with a card-loading
 * request. startSelectMemberCard copies the business parameter map into an Intent, along with this
 * manager's hash code. The activity's choice comes back as a SelectMemberCardEvent on EventBus, is
 * stored in cardBeans and is handed to LoadCardCallBack.OnSelectFinish. loadBindData sends the
 * same business parameters, plus the user and city, to the server and reports the first card
 * through OnLoadFinish. The constructor registers with EventBus, and destory is the matching call
 * that unregisters.
 */
package com.fennenex.dudu.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.dudu.activity.MyMemberCardActivity;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.MemberCardBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberCardManager {
    /**
     * Intent extra read as a boolean: startSelectMemberCard sets it to true and startLookMyCard
     * sets it to false.
     */
    public static final String MEMBER_CARD_SELECT_FLAG = "MEMBER_CARD_SELECT_FLAG";
    public static final String MEMBER_CARD_ACTION = "MEMBER_CARD_ACTION";
    public static final int INIT_VIEW = 0;
    public static final int HIDEN_PARENT_VIEW = 1;

    /**
     * Keys looked up in the business parameter map. startSelectMemberCard forwards each key that
     * is present as an Intent extra under the same key, and getParams sends every map entry to the
     * server.
     */
    public static final String SELECT_CARD_IDS = "SELECT_CARD_IDS";
    public static final String CURR_USE_MONEY = "CURR_USE_MONEY";
    public static final String TYPE = "type";
    public static final String SELECT_MODE = "SELECT_MODE";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String ORDER_TYPE = "ORDER_TYPE";
    public static final String USE_FLAG = "use_flag";
    public static final String FROM = "from";

    /**
     * Values that callers may put under SELECT_MODE; they reach the activity as an int extra.
     */
    public static final int SELECT_MODE_SINGLE = 0;
    public static final int SELECT_MODE_MULTI = 1;
    public static final int SELECT_MODE_SINGLE_NO = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private CommanNewTask couponTask;
    private ViewGroup mCouponParentView;
    private boolean firstFlag = true;
    private View mCoupoView;
    private List<MemberCardBean> cardBeans;
    private LoadCardCallBack loadCardCallBack;
    private View.OnClickListener clickListener;
    /**
     * Supplied by the caller and read by both startSelectMemberCard and getParams; when it is
     * null, neither adds anything from it.
     */
    private Map<Object, Object> bussinessParams;
    private int type;


    /**
     * Registers with EventBus at once, so selection events can arrive as soon as the object
     * exists. The handler field is created before this body runs, using the constructing thread's
     * Looper, so construction needs a thread that has one.
     */
    public MemberCardManager(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus and drops the callback and listener, so a later selection event no
     * longer reaches the owner. Any pending task is cancelled and cleared.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
        this.loadCardCallBack = null;
        this.clickListener = null;
        if (couponTask != null) {
            MyHelp.cancleTask(couponTask);
            couponTask = null;
        }
    }

    private View initCouponView() {
        if (this.mContext != null && mInflater != null) {
            return mCoupoView;
        }
        return null;
    }

    public void startSelectMemberCard() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, MyMemberCardActivity.class);
            intent.putExtra(MemberCardManager.MEMBER_CARD_SELECT_FLAG, true);
            // onEventMainThread ignores events whose code differs from this value, so several
            // managers can be active at once without receiving each other's selections.
            intent.putExtra("managerhashcode", this.hashCode());
            if (bussinessParams != null) {
                if (bussinessParams.containsKey(SELECT_CARD_IDS)) {
                    // The map value must be an ArrayList, otherwise a ClassCastException is thrown
                    // here.
                    intent.putExtra(SELECT_CARD_IDS, (ArrayList<Integer>) bussinessParams.get(SELECT_CARD_IDS));
                }

                if (bussinessParams.containsKey(TYPE)) {
                    // Numeric values go through toString and are then parsed, so either a number
                    // or a numeric string works: the String "35.5" under CURR_USE_MONEY becomes
                    // the Double 35.5, while a non-numeric string throws NumberFormatException.
                    intent.putExtra(TYPE, Integer.valueOf(bussinessParams.get(TYPE).toString()));
                }

                if (bussinessParams.containsKey(CURR_USE_MONEY)) {
                    intent.putExtra(CURR_USE_MONEY, Double.valueOf(bussinessParams.get(CURR_USE_MONEY).toString()));
                }

                if (bussinessParams.containsKey(SELECT_MODE)) {
                    intent.putExtra(SELECT_MODE, Integer.valueOf(bussinessParams.get(SELECT_MODE).toString()));
                }

                if (bussinessParams.containsKey(ORDER_ID)) {
                    intent.putExtra(ORDER_ID, Long.valueOf(bussinessParams.get(ORDER_ID).toString()));
                }

                if (bussinessParams.containsKey(ORDER_TYPE)) {
                    intent.putExtra(ORDER_TYPE, Integer.valueOf(bussinessParams.get(ORDER_TYPE).toString()));
                }

                if (this.bussinessParams.containsKey(USE_FLAG)) {
                    // Boolean.valueOf gives true only for "true", ignoring case; any other text,
                    // such as "1", becomes false.
                    intent.putExtra(USE_FLAG, Boolean.valueOf(bussinessParams.get(USE_FLAG).toString()));
                }

                if (this.bussinessParams.containsKey(FROM)) {
                    intent.putExtra(FROM, bussinessParams.get(FROM).toString());
                }

            }
            mContext.startActivity(intent);
        }
    }

    public void startLookMyCard() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, MyMemberCardActivity.class);
            intent.putExtra(MemberCardManager.MEMBER_CARD_SELECT_FLAG, false);
            mContext.startActivity(intent);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted SelectMemberCardEvent. The result is
     * kept in cardBeans even when no callback is set.
     */
    public void onEventMainThread(SelectMemberCardEvent event) {
        if (event.getMangerHashCode() == this.hashCode()) {
            cardBeans = event.getMemberCardBean();
            if (loadCardCallBack != null) {
                loadCardCallBack.OnSelectFinish(cardBeans);
            }
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_VIEW:
                    initCouponView();
                    break;
            }
        }
    };


    public ViewGroup getCouponParentView() {
        return mCouponParentView;
    }

    public void setCouponParentView(ViewGroup couponParentView) {
        this.mCouponParentView = couponParentView;
        // The work is deferred through the handler's message queue, so initCouponView runs after
        // this method returns, on the handler's thread.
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

    public List<MemberCardBean> getCardBean() {
        return cardBeans;
    }

    public void setCardBean(List<MemberCardBean> cardBean) {
        this.cardBeans = cardBean;
    }

    public LoadCardCallBack getLoadConponCallBack() {
        return loadCardCallBack;
    }

    public void setLoadCardCallBack(LoadCardCallBack loadCardCallBack) {
        this.loadCardCallBack = loadCardCallBack;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The listener is attached only if the view is already set; calling setCoupoView
        // afterwards does not attach it, so set the view first.
        if (mCoupoView != null && clickListener != null) {
            mCoupoView.setOnClickListener(clickListener);
        }
    }

    public void asyncQueryDisCountInfo() {

    }

    @SuppressWarnings("unchecked")
    private HashMap<Object, Object> getParams() {
        // uid and cityid are put in first, so a business map entry with either key replaces them:
        // a map holding cityid=5 sends 5, whatever the current city is.
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("uid", UserUtils.getInstance().getUserid());
        param.put("cityid", UserUtils.getInstance().getCurrentCityID());
        if (getBussinessParams() != null) {
            param.putAll(getBussinessParams());
        }
        return param;
    }

    public void loadBindData() {
        HashMap<Object, Object> params = getParams();
        NetworkProxy.getInstance().postProxy(mContext, "api/guest/v34/changecard", params, null,
                new OnSuccessListener() {

                    @Override
                    public void onSuccess(CommonBean t) {
                        // A null result or a nonzero code ends here with no callback. The same
                        // holds when the JSON cannot be parsed; in that case the exception is only
                        // printed.
                        if (t != null && t.getCode() == 0) {
                            String result = t.getsHttpResult();
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(result);
                                // isNull is true both when data is missing and when it is JSON
                                // null; either case reports SUCCESS with null.
                                if (!jo.isNull("data")) {
                                    // This local list hides the field of the same name, so loading
                                    // leaves cardBeans unchanged.
                                    ArrayList<MemberCardBean> cardBeans = MemberCardBean.createByJson(jo
                                            .getJSONObject("data").getJSONArray("alldto"));
                                    if (t != null && !cardBeans.isEmpty() && loadCardCallBack != null) {
                                        // Only the first card is passed on, as the Object
                                        // argument; an empty alldto array produces no callback.
                                        loadCardCallBack.OnLoadFinish(LoadCardCallBack.SUCCESS, cardBeans.get(0));
                                    }
                                } else {
                                    if (loadCardCallBack != null) {
                                        loadCardCallBack.OnLoadFinish(LoadCardCallBack.SUCCESS, null);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });

    }

    /**
     * @描写叙述 这个接口 在调用select 或 load 的时候 都会回调
     */
    static public interface LoadCardCallBack {
        static final int FAIL = 0;
        static final int SUCCESS = 1;

        /**
         * From loadBindData this receives a single MemberCardBean or null, not a list.
         */
        void OnLoadFinish(int code, Object list);

        /**
         * Receives the list carried by the matching SelectMemberCardEvent.
         */
        void OnSelectFinish(Object list);

    }

}
