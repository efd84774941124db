/*
 * Runs the order-confirmation screen for booking a style. It reads the style, order parameters and
 * an optional fixed manicurist from the launching Intent into a Payment object, then loads
 * coupons, address, time sheet, manicurist and add-ons, and starts payment. Payment and its
 * OrderParamsVo are the shared state: each refresh method reads them and redraws the matching
 * views. getIntentData must run before getCoupons and initView, and initView must run before the
 * address, time and manicurist refreshes, because those read the order params and write into views
 * initView looks up. Choosing an address starts a time-sheet request, picking a slot fills the
 * manicurist candidates, and submit checks coupons, address, time and manicurist before paying.
 * Child screens report back through onActivityResult, keyed by the view id used as request code.
 */
package com.fennenex.dudu.order.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.OrderTimeGridViewAdapter;
import com.fennenex.dudu.adapter.OrderWeekHorizontialListViewAdapter;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.fennenex.dudu.base.util.DateTimeUtil;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.imageview.CircleImageView;
import com.fennenex.dudu.base.view.listview.HorizontialListView;
import com.fennenex.dudu.base.view.listview.slideview.MessageItem;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.common.PayType;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.manicurist.service.InitAddressDataTask;
import com.fennenex.dudu.manicurist.service.TaskListener;
import com.fennenex.dudu.model.ActivityVo;
import com.fennenex.dudu.model.ShopAddressVo;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.StyleAdditionVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.order.model.TimeSheeetUnitManicuritUnitVo;
import com.fennenex.dudu.order.model.TimeSheetManicuritVo;
import com.fennenex.dudu.order.model.TimeSheetVo;
import com.fennenex.dudu.order.service.OrderService;
import com.fennenex.dudu.order.service.OrderWxPayTask;
import com.fennenex.dudu.order.service.Payment;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.model.CouponVo;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.AddressService;
import com.fennenex.dudu.user.service.CouponService;
import com.fennenex.dudu.user.view.AtyCoupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认
 */
public class AtyOrder extends AtyMyActivity{
    /**
     * Index of the chosen day in the horizontal week list. It starts at the first day and is
     * passed to the time-grid adapter, so the grid shows that day's slots.
     */
    int selectedPositionListView = 0;
    /**
     * Index of the chosen slot in the time grid. -1 means no slot has been picked yet.
     */
    int selectedPositionGridView = -1;
    /**
     * Set by initTimeSheetData from the server reply and set to null when parsing fails. Tapping
     * the time row opens the time panel only while this is non-null.
     */
    TimeSheetVo myTimeSheetVo;          //预约时间表数据
    OrderWeekHorizontialListViewAdapter weekAdapter;
    OrderTimeGridViewAdapter timeAdapter;
    private HorizontialListView weekListView;
    GridView timeGridView;

    boolean isShopService = false;//是否为门店订单 true表示为门店订单
    /**
     * getCoupons returns at once while this is true. Tapping any add-on chip sets it back to
     * false, so closing the add-on panel after a change fetches coupons again.
     */
    boolean isStyleUnChanged = false;//SKU信息或地址信息 是否改变了 false表示改变了，true表示没有被改变
    /**
     * Set true whenever a coupon request ends without a List result. The submit button refuses to
     * go on while it is true.
     */
    boolean couponLock=false;//优惠券控制信号 true表示异常 ，false表示正常
    /**
     * Static, so it is shared by every instance of this activity. It holds the most recent coupon
     * list; entry 0 is auto-selected after each successful load.
     */
    public static List<CouponVo> couponList;
    /**
     * Holds the order params, coupon, address, pay type, chosen manicurist and a timer. It is
     * created first in onCreate because getIntentData and every refresh method read it.
     */
    Payment payment;
    //UI
    TextView addition_des;
    private TextView order_address_sel;
    private View style_address;//选择地址
    private View style_shop_address;//选择门店
    private TextView order_shop_address_sel;//门店选择提示
    TextView style_addtion_sel;
    private TextView order_manicurist_sel;
    private TextView order_time_sel;
    private CircleImageView order_manicurist_avatar;
    private TextView order_manicurist_name;

    private ViewGroup style_additions;

    EditText nickname;
    EditText userNotes;
    TextView orderPriceTv;
    TextView order_style_addition;
    private RadioGroup couponRadioGroup;
    private RadioGroup.LayoutParams lp;
    private ImageView order_webchat_pay;
    private ImageView order_alipay_pay;

    ViewGroup order_coupon_ex_container;

    //遮罩图层
    View v_mask;
    /**
     * The mask covers the form and closes overlays when tapped. The time and add-on panels show
     * above it, and resetView hides all three.
     */
    View v_order_time;
    View v_addition;
    private ViewGroup order_coupon_ex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.dudu_aty_order,false);
        registerBackEvent();//注册点击返回按钮事件
        // Payment must exist before getIntentData stores the order params into it.
        payment = new Payment(this);
        // Runs before getCoupons because the coupon request uses the style ids, company id and
        // fixed manicurist taken from these extras.
        getIntentData();
        getCoupons();
        // isShopService is only known after getIntentData, so the title is chosen here.
        if (isShopService) {
            setTitle(getResources().getString(R.string.order_shop));
        } else {
            setTitle(getResources().getString(R.string.order_home));
        }

        // Layout params for coupon radio buttons: wrap content, vertically centred, top margin 10.
        lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(0,10,0,0);

        // Looks up every view the following calls write into, so it must come before them.
        initView();

        // For enterprise orders this fills the address and time first. initAddress then does
        // nothing, because it skips orders that have a company id.
        initExAddress();

        initAddress();
        // Shows the chosen time or the prompt text. For instant or enterprise orders it also fixes
        // the time to now.
        refreshTimeView();
        // Builds the add-on chips from the style's addition modules, or disables the add-on row
        // when there are none.
        initAdditionView();

        // Runs last, so the manicurist row reflects any fixed manicurist taken from the Intent.
        refreshManicursitView();

    }

    private void initExAddress() {

        // Only for enterprise orders (non-empty company id). It shows the address already held in
        // the order params and stamps the appointment with the current time before redrawing the
        // time row.
        if(!TextUtils.isEmpty(payment.getOrderParamsVo().getCe_id())){
            order_address_sel.setText(payment.getOrderParamsVo().getAddress());

            payment.getOrderParamsVo().setAppointmentChoosedTime(DateTimeUtil.getCurrentTime());
            refreshTimeView();
        }

    }

    /**
     * 获取企业专享优惠券
     */
    void getExCoupons(){
        // Everything below applies only to enterprise orders. The company coupon panel is shown,
        // and the normal coupon picker, address row and time row are disabled with their arrows
        // hidden, so the user can only choose among the company coupons fetched next.
        if(!TextUtils.isEmpty(payment.getOrderParamsVo().getCe_id())){

            order_coupon_ex = (ViewGroup)findViewById(R.id.order_coupon_ex);
            order_coupon_ex.setVisibility(View.VISIBLE);
            findViewById(R.id.order_coupon).setEnabled(false);
            findViewById(R.id.order_coupon_arrow).setVisibility(View.GONE);

            findViewById(R.id.style_address).setEnabled(false);
            findViewById(R.id.style_time).setEnabled(false);
            findViewById(R.id.order_time_arrow).setVisibility(View.GONE);
            findViewById(R.id.order_address_arrow).setVisibility(View.GONE);
            findViewById(R.id.order_address2_arrow).setVisibility(View.GONE);
            // Query parameters and the URL are set in onPreExecute. onParseJson turns the body
            // into a coupon list, and onPostExecute handles it on the UI thread.
            new HttpTask(this){

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    addQueryString("_id",payment.getOrderParamsVo().getCe_id());
                    addQueryString("style_ids",payment.getOrderParamsVo().getStyleIds());
                    addQueryString("cellphone", User.getInstance().getMobile());
                    addQueryString("addition_ids",payment.getOrderParamsVo().getChoosedAdditionIds());
                    addQueryString("city",MyApplication.CITY_CODE);
                    // The manicurist id is sent only when the launching screen fixed a manicurist.
                    if (payment.getOrderParamsVo().getFixed_manicursit()!=null){
                        addQueryString("mid",payment.getOrderParamsVo().getFixed_manicursit().getId());
                    }
                    // The path placeholder is replaced with the company id; for example, id "abc"
                    // gives a path ending in /user/companyExps/abc/coupons.
                    setUrl((MyApplication.BASE_URL_API + "/user/companyExps/:_id/coupons").replace(":_id",payment.getOrderParamsVo().getCe_id()));

                }

                @Override
                public Object onParseJson(String jsonStr) {
                    // Whatever this returns reaches onPostExecute. Any non-List value there marks
                    // coupon loading as failed.
                    return CouponVo.parseToList(jsonStr);
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // An empty list still counts as success but adds no rows and leaves the
                    // payment's coupon unchanged.
                    if(null != result && result instanceof List){
                        couponLock=false;
                        couponList = (List<CouponVo>) result;
                        if(couponList.size()>0){
                            // Rebuilt in the same order as couponList, so one index addresses the
                            // same coupon in both lists.
                            couponViewList = new ArrayList<View>(couponList.size());
                            payment.setCoupon(couponList.get(0));//默认选择第一个
                            // Must be set before the exCouponChanged(0) call below, which first
                            // clears the check mark at this index.
                            couponListSelectedIndex = 0;

                            refreshPrice();

                            //优惠券列表初始化
                            order_coupon_ex_container.removeAllViews();
                            for (int i=0;i<couponList.size();i++){
                                LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
                                View item = layoutInflater.inflate(R.layout.dudu_aty_order_coupon_item,null);
                                ((TextView)item.findViewById(R.id.coupon_text)).setText(couponList.get(i).getName());
                                ((TextView)item.findViewById(R.id.coupon_rest)).setText("剩余" + couponList.get(i).getCoupon_left()+"张");//剩余0张
                                ImageView iv = ((ImageView)item.findViewById(R.id.coupon_check));
                                // The row index is stored on the check image and read back in the
                                // click handler, so each row knows its coupon without capturing
                                // the loop variable.
                                iv.setTag(i);
                                iv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The tag holds an Integer; it is turned back into the row
                                        // index via its string form.
                                        int pos = Integer.valueOf(v.getTag().toString());

                                        exCouponChanged(pos);

                                    }
                                });

                                couponViewList.add(item);

                                order_coupon_ex_container.addView(item);

                            }
                            couponViewList.get(0).findViewById(R.id.coupon_rest).setVisibility(View.INVISIBLE);//第一个优惠券不显示 剩余多少张

                            //重置
                            exCouponChanged(0);
                        }

                    }
                    else{
                        // A null or non-List result blocks submission through couponLock.
                        couponLock=true;
                    }

                }
            }.execute();
        }
    }


    //企业优惠卷列表
    List<View> couponViewList;

    /**
     * exCouponChanged reads this to clear the old check mark before overwriting it.
     */
    int couponListSelectedIndex;//0为默认

    /**
     * Moves the check mark from the previous index to pos, makes that coupon the payment's coupon,
     * and copies its type into the order params before redrawing the price. If pos equals the
     * current index, both image calls hit the same row and it ends up checked. Both couponViewList
     * and couponList need at least pos+1 entries.
     */
    void exCouponChanged(int pos){
        ((ImageView)couponViewList.get(couponListSelectedIndex).findViewById(R.id.coupon_check)).setImageResource(R.drawable.rb_red_off);
        ((ImageView) couponViewList.get(pos).findViewById(R.id.coupon_check)).setImageResource(R.drawable.rb_green_on);
        couponListSelectedIndex = pos;

        //选择优惠券
        payment.setCoupon(couponList.get(couponListSelectedIndex));
        // Stored on the order params, which createOrder later receives as a whole.
        payment.getOrderParamsVo().setCe_coupon_type(couponList.get(couponListSelectedIndex).getType());

        refreshPrice();

    }



    /**
     * 主动设置美甲师
     */
    void refreshManicursitView(){
        //如果美甲师已经固定
        if(payment.getOrderParamsVo().getFixed_manicursit()!=null) {

            // A fixed manicurist takes priority. The row becomes unclickable, the arrow, prompt
            // and icon are hidden, and the fixed manicurist's avatar and name are shown.
            ManicuristVo manicurist = payment.getOrderParamsVo().getFixed_manicursit();

            findViewById(R.id.order_manicursit_arrow).setVisibility(View.GONE);
            findViewById(R.id.style_manicurist).setClickable(false);
            order_manicurist_sel.setVisibility(View.GONE);
            findViewById(R.id.order_manicurist_icon).setVisibility(View.GONE);
            // The image URL is the mid-size image base URL followed by the manicurist's profile
            // image path.
            MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL + manicurist.getmProfileImage(), order_manicurist_avatar);
            order_manicurist_avatar.setVisibility(View.VISIBLE);
            order_manicurist_name.setVisibility(View.VISIBLE);
            order_manicurist_name.setText(manicurist.getmName());

        }
        //如果美甲师未被固定
        else if(payment.getOrderParamsVo().getTimeSheetManicuritVo()==null){
            // No fixed manicurist and none picked yet: show the prompt and icon, and hide the
            // avatar and name.
            order_manicurist_sel.setText(getString(R.string.order_manicurist_sel));
            order_manicurist_sel.setVisibility(View.VISIBLE);
            findViewById(R.id.order_manicurist_icon).setVisibility(View.VISIBLE);
            order_manicurist_avatar.setVisibility(View.GONE);
            order_manicurist_name.setVisibility(View.GONE);
        }
        else{
            // A manicurist picked from the slot flow or from the picker result. It is shown like
            // the fixed one, but the row stays clickable so the choice can be changed.
            TimeSheetManicuritVo timeSheetManicuritVo = payment.getOrderParamsVo().getTimeSheetManicuritVo();
            findViewById(R.id.order_manicurist_icon).setVisibility(View.GONE);
            order_manicurist_sel.setVisibility(View.GONE);
            MyApplication.imageLoader.displayImage(MyApplication.BASE_IMAGE_MID_URL+timeSheetManicuritVo.getProfileImage(),order_manicurist_avatar);
            order_manicurist_avatar.setVisibility(View.VISIBLE);
            order_manicurist_name.setVisibility(View.VISIBLE);
            order_manicurist_name.setText(timeSheetManicuritVo.getUserName());
        }

    }

    //设置本地存储地址为默认地址
    void initAddress(){

        //门店服务 并不取地址信息
        if(!isShopService && TextUtils.isEmpty(payment.getOrderParamsVo().getCe_id())) {

            // Only home orders without a company id get here. A stored default with name info is
            // used directly; otherwise InitAddressDataTask returns a list whose first item carries
            // the located address.
            AddressVo address = AddressService.getDefaultAddress();
            if (TextUtils.isEmpty(address.getAddressNameInfo())) {

                //获取定位地址
                new InitAddressDataTask(new TaskListener() {
                    @Override
                    public void onFinished(Object result) {
                        // The wait dialog, if one is showing, is closed whether or not an address
                        // came back.
                        if (null != initDialog) {
                            initDialog.dismiss();
                        }
                        // Only a non-empty ArrayList sets an address. Otherwise the row keeps its
                        // prompt and no time sheet is requested.
                        if (null != result && result instanceof ArrayList) {

                            ArrayList<MessageItem> item = (ArrayList<MessageItem>) result;
                            if (null != item && item.size() > 0) {
                                AddressVo address = (AddressVo) item.get(0).getSerializable();
                                setAddress(address);
                            }

                        }

                    }
                }).execute();
            } else {
                setAddress(address);
            }
        }

    }

    /**
     * Ignores addresses without name info. For shop orders the shown text is the name info up to
     * the first tab, so "Shop A\tRoad 1" shows "Shop A". Home orders show the name info followed
     * by the house number. The address is then stored on payment, the time sheet is requested, and
     * the address is saved as the new default.
     */
    void setAddress(AddressVo address){
        if (!TextUtils.isEmpty(address.getAddressNameInfo())) {

            if(isShopService) {
                order_address_sel.setText(address.getAddressNameInfo().subSequence(0, address.getAddressNameInfo().indexOf("\t")));
            }
            else{
                order_address_sel.setText(address.getAddressNameInfo() + address.getAddressNO());
            }

            payment.setAddress(address);
            // Runs after payment.setAddress because the time-sheet request is built from payment's
            // order params.
            getTimeSheet();

            AddressService.saveDefaultAddress(address);
        }

    }

    /**
     * Returns at once while isStyleUnChanged is true. Enterprise orders hand off to getExCoupons
     * without setting the flag, so each panel close reloads the company coupons. Normal orders set
     * the flag before their request, so no further fetch happens until an add-on chip is tapped
     * again.
     */
    void getCoupons(){

        //如果SKU信息没有被改变 就不会去再次获取优惠券
        if(!isStyleUnChanged) {

            if (!TextUtils.isEmpty(payment.getOrderParamsVo().getCe_id())) {
                getExCoupons();
            }
            else {
                // Set before the request starts, so calls made while it runs do not start a second
                // one.
                isStyleUnChanged = true;

                // The network call and parsing run in doInBackground. Any exception becomes the
                // result object, which onPostExecute treats as failure because it is not a List.
                new AsyncTask<String, Void, Object>() {
                    @Override
                    protected Object doInBackground(String... params) {
                        Object result = null;
                        try {


                            // Style ids and city are always sent. Addition ids are sent only when
                            // an add-on is chosen, and the manicurist id only when one is fixed.
                            Map<String, String> paramsMap = new HashMap<String, String>();
                            paramsMap.put("style_ids", payment.getOrderParamsVo().getStyleIds());

                            if (!StringUtil.isEmpty(payment.getOrderParamsVo().getChoosedAdditionIds())) {
                                paramsMap.put("addition_ids", payment.getOrderParamsVo().getChoosedAdditionIds());
                            }
                            if (payment.getOrderParamsVo().getFixed_manicursit() != null) {
                                paramsMap.put("mid", payment.getOrderParamsVo().getFixed_manicursit().getId());
                            }

                            paramsMap.put("city", MyApplication.CITY_CODE);

                            String couponResult = CouponService.getInstance().queryCoupon(paramsMap);

                            String strLoggerText_5 = "AtyOrder:InitCouponData=" + couponResult;


                            // The list is built here on the worker thread and handed to
                            // couponList in onPostExecute. An empty response leaves an empty
                            // list, which still counts as success and keeps couponLock false.
                            List<CouponVo> loadedList = new ArrayList<CouponVo>();
                            if (!StringUtil.isEmpty(couponResult)) {

                                // A body that is not a JSON array throws here. The catch below
                                // turns the result into the exception, so couponLock becomes true.
                                JSONArray couponArray = new JSONArray(couponResult);
                                if (null != couponArray && couponArray.length() > 0) {

                                    for (int i = 0; i < couponArray.length(); i++) {
                                        // optJSONObject gives null for entries that are not
                                        // objects, and those are skipped. A coupon whose
                                        // constructor throws is also skipped, so one bad entry
                                        // does not fail the whole list.
                                        JSONObject couponObject = couponArray.optJSONObject(i);
                                        if (null != couponObject) {
                                            try {
                                                CouponVo couponVo = new CouponVo(couponObject);
                                                loadedList.add(couponVo);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }


                            result = loadedList;
                        } catch (Exception ex) {
                            result = ex;
                            ex.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if (null != result && result instanceof List) {
                            couponLock = false;
                            couponList = (List<CouponVo>) result;

                            if (couponList.size() > 0) {
                                // The first coupon is auto-selected. If it has activities, the tag
                                // and name of its first activity fill the activity row, which is
                                // then made visible.
                                CouponVo couponVo = couponList.get(0);

                                payment.setCoupon(couponVo);
                                if (null != couponVo.getActivities() && couponVo.getActivities().size() > 0) {

                                    ActivityVo avo = (ActivityVo) couponVo.getActivities().get(0);

                                    findViewById(R.id.order_coupon_activity).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.order_coupon_activity_tag)).setText(avo.getTag());
                                    ((TextView) findViewById(R.id.order_coupon_activity_name)).setText(avo.getName());

                                }
                            }
                            // The price is redrawn even when the list is empty.
                            refreshPrice();


                        } else {
                            couponLock = true;
                        }

                    }
                }.execute();
            }
        }

    }

    /**
     * 获取intent数据
     */
    void getIntentData(){

        // Reads "mStyleVo" (an empty StyleVo when absent), "order" (the OrderParamsVo that
        // receives the style as its single-entry style list), "isShopService" (false by default)
        // and "ManicuristVo".
        Intent intent = getIntent();
        if (null!= intent && null!= intent.getExtras()) {

            Object object = intent.getExtras().getSerializable("mStyleVo");
            StyleVo mStyleVo;
            if(null!=object){
                mStyleVo = (StyleVo)object;
            }
            else{
                mStyleVo = new StyleVo();
            }

            // Without this extra, setOrderParamsVo is not called and the style read above is not
            // attached to anything.
            object = intent.getExtras().getSerializable("order");
            if( null != object ){
                OrderParamsVo order = (OrderParamsVo) object;

                List<StyleVo> svList = new ArrayList<StyleVo>();
                svList.add(mStyleVo);

                order.setStyleVoList(svList);//将 StyleVo存入OrderParamsVo
                payment.setOrderParamsVo(order);

            }
            isShopService =  intent.getBooleanExtra("isShopService", false);

            // A passed manicurist is stored as the fixed one. It is also copied into a
            // TimeSheetManicuritVo (id, name, image) that becomes the payment's current pick, so
            // the address and slot flows keep it instead of clearing it.
            object = intent.getSerializableExtra("ManicuristVo");
            if(null!=object) {
                ManicuristVo mManicuristVo = (ManicuristVo) object;
                TimeSheetManicuritVo timeSheetManicuritVo = new TimeSheetManicuritVo();
                timeSheetManicuritVo.setMid(mManicuristVo.getId());
                timeSheetManicuritVo.setUserName(mManicuristVo.getmName());
                timeSheetManicuritVo.setProfileImage(mManicuristVo.getmProfileImage());
                payment.getOrderParamsVo().setFixed_manicursit(mManicuristVo);
                payment.setTimeSheetManicuritVo(timeSheetManicuritVo);
            }


        }


    }


    /**
     * Hides the mask and both panels; callers then show only the overlay they need.
     */
    void resetView(){

        v_mask.setVisibility(View.GONE);
        v_order_time.setVisibility(View.GONE);
        v_addition.setVisibility(View.GONE);

    }


    private void initView() {

        v_mask = findViewById(R.id.mask);
        v_order_time = findViewById(R.id.order_time);
        v_addition = findViewById(R.id.order_addition);
        weekListView = (HorizontialListView)findViewById(R.id.dudu_aty_order_timesheet_listview);
        timeGridView = (GridView)findViewById(R.id.dudu_aty_order_timesheet_gridview);

        // Parent into which initAdditionView adds a title and a row of chips for each addition
        // module.
        style_additions = (ViewGroup)findViewById(R.id.style_additions);//外部样式 父视图

        addition_des = (TextView) findViewById(R.id.addition_des);
        style_addtion_sel = (TextView) findViewById(R.id.order_style_sel);
        order_time_sel = (TextView) findViewById(R.id.order_time_sel);
        order_manicurist_sel = (TextView) findViewById(R.id.order_manicurist_sel);


        //地址二选一
        style_address = findViewById(R.id.style_address);//地址视图

        order_shop_address_sel = (TextView) findViewById(R.id.order_shop_address_sel);//门店地址信息文案

        order_manicurist_avatar = (CircleImageView) findViewById(R.id.order_manicurist_avatar);
        order_manicurist_name = (TextView) findViewById(R.id.order_manicurist_name);

        nickname = (EditText)  findViewById(R.id.order_nickname);

        couponRadioGroup = (RadioGroup) findViewById(R.id.order_confirm_coupon_radio_group);

        style_shop_address = findViewById(R.id.style_shop_address);
        order_coupon_ex = (ViewGroup) findViewById(R.id.order_coupon_ex);
        order_coupon_ex_container = (ViewGroup) findViewById(R.id.order_coupon_ex_container);


        // Only one address row is visible and clickable: the shop picker for shop orders, the home
        // address picker otherwise.
        if (isShopService) {//门店样式
            style_shop_address.setVisibility(View.VISIBLE);
            style_shop_address.setOnClickListener(paramsListener);

            style_address.setVisibility(View.GONE);

        } else {//到家服务
            style_shop_address.setVisibility(View.GONE);
            style_address.setVisibility(View.VISIBLE);
            style_address.setOnClickListener(paramsListener);
        }

        // Opens AtyCoupon with the style and addition ids. The chosen coupon comes back to
        // onActivityResult under this same view id.
        findViewById(R.id.order_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开coupon画面
                Intent intent = new Intent(getApplicationContext(),AtyCoupon.class);
                intent.putExtra("requestCode",R.id.order_coupon);
                intent.putExtra("StyleIds",payment.getOrderParamsVo().getStyleIds());
                intent.putExtra("AdditionIds",payment.getOrderParamsVo().getChoosedAdditionIds());

                startActivityForResult(intent,R.id.order_coupon);

            }
        });



        ImageView styleImageView = (ImageView) findViewById(R.id.order_style_img);
        ImageView additionImageView = (ImageView) findViewById(R.id.addition_img);
        TextView styleNameTv = (TextView) findViewById(R.id.order_style_name);
        order_address_sel = (TextView) findViewById(R.id.order_address_sel);
        TextView styleOrderTimeTv = (TextView) findViewById(R.id.style_time_sel);
        orderPriceTv = (TextView) findViewById(R.id.works_order_confirm_price);

        order_style_addition = (TextView) findViewById(R.id.order_style_addition);
        userNotes = (EditText) findViewById(R.id.order_remark);

        // The style image and name come from the first entry of the style list, which
        // getIntentData set.
        OrderParamsVo orderParamsVo = payment.getOrderParamsVo();


        if (null != orderParamsVo) {
            String imgUrl = MyApplication.BASE_IMAGE_MID_URL
                    + orderParamsVo.getStyleVoList().get(0).getImageUrl();

            MyApplication.imageLoader.displayImage(imgUrl, styleImageView, MyApplication.imageOptions,
                    MyApplication.animateFirstListener);
            MyApplication.imageLoader.displayImage(imgUrl, additionImageView, MyApplication.imageOptions,
                    MyApplication.animateFirstListener);
            styleNameTv.setText(orderParamsVo.getStyleVoList().get(0).getName());
            // The address text is replaced only when the order params already carry an address
            // detail.
            if (!TextUtils.isEmpty(orderParamsVo.getAddressDetail())) {
                order_address_sel.setText(orderParamsVo.getAddressDetail());
            }
            styleOrderTimeTv.setText(orderParamsVo.getAppointmentChoosedTime());
            refreshPrice();

            //额外样式
            if(!StringUtil.isEmpty(orderParamsVo.getChoosedAdditionIds())){
                order_style_addition.setText(orderParamsVo.getChoosedAdditionNames());
            }


        }


        // Each radio button stores its coupon index under tag_radio_button. Index 0 clears the
        // coupon; any positive index selects couponList at that index, and the verify code is set
        // from that index in both cases. The real price is then raised to 0.01 when it is zero or
        // below (so -5 becomes 0.01), written to the price text, and redrawn by refreshPrice.
        couponRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) findViewById(checkedId);

                int value = (Integer) rb.getTag(R.id.tag_radio_button);

                if (value > 0) {
                    payment.setCoupon(couponList.get(value));
                } else {
                    payment.setCoupon(null);
                }

                payment.getOrderParamsVo().setVerifyCode(couponList.get(value).getId());

                if (payment.getRealPrice() <= 0) {
                    payment.setRealPrice(0.01);
                }

                if (payment.getRealPrice() >= 1) {
                    orderPriceTv.setText(getResources().getString(R.string.money_renminbi)
                            + StringUtil.doubleFormat(payment.getRealPrice()));
                } else {
                    orderPriceTv.setText(getResources().getString(R.string.money_renminbi)
                            + StringUtil.doubleFormat(payment.getRealPrice()));
                }

                refreshPrice();

            }
        });
        // Pay type 1 selects the WeChat Pay path (OrderOnlineWxPayTask) and pay type 2 selects
        // Alipay, as the submit switch below shows.
        order_webchat_pay = (ImageView) findViewById(R.id.order_webchat_pay);
        order_webchat_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeEvent(1);
            }
        });

        order_alipay_pay = (ImageView) findViewById(R.id.order_alipay_pay);
        order_alipay_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeEvent(2);
            }
        });

        //确认订单
        findViewById(R.id.order_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: coupon load failed, no address, no time, no
                // manicurist. Only the first failing one is shown. The nickname and remark are
                // copied into payment only when all checks pass.
                if (couponLock)
                    ToastUtil.show(getApplicationContext(), "优惠券加载失败" );
                else if (TextUtils.isEmpty(payment.getOrderParamsVo().getAddress())){

                    if(isShopService) {
                        ToastUtil.show(getApplicationContext(), R.string.order_shop_sel_first);
                    }
                    else {
                        ToastUtil.show(getApplicationContext(), R.string.order_address_sel_first);
                    }
                }
                else if (TextUtils.isEmpty(payment.getAppointmentChoosedTime())) {
                    ToastUtil.show(getApplicationContext(), R.string.order_time_sel_first);
                }
                else if (payment.getOrderParamsVo().getTimeSheetManicuritVo()==null) {
                    ToastUtil.show(getApplicationContext(), R.string.order_manicurist_sel_first);
                }
                else {

                    payment.setNickName(nickname.getText().toString());
                    payment.setRemark(userNotes.getText().toString());

                    // 根据不同的支付方式，采用不同支付流程
                    switch (payment.getPayType()) {
                        case 1:
                            if(payment.payWebchatValid()) {
                                new OrderOnlineWxPayTask().execute();
                            }
                            break;
                        case 2:
                            payment.payAlipay();
                            break;
                        default:
                            if(payment.payWebchatValid()) {
                                new OrderOnlineWxPayTask().execute();
                            }
                    }

                }

            }
        });


        // These rows share paramsListener, which acts on the tapped view's id.
        findViewById(R.id.style_addition).setOnClickListener(paramsListener);//打开外样式选择 画面
        findViewById(R.id.style_time).setOnClickListener(paramsListener);//打开预约时间选择 画面
        findViewById(R.id.style_manicurist).setOnClickListener(paramsListener);
        findViewById(R.id.addition_close).setOnClickListener(paramsListener);
        findViewById(R.id.addition_ok).setOnClickListener(paramsListener);

        // Tapping the mask hides every overlay; paramsListener also reloads coupons on that tap.
        v_mask.setOnClickListener(paramsListener);//关闭所有隐藏层

        findViewById(R.id.order_question).setOnClickListener(paramsListener);
    }

    /**
     * Does nothing when this type is already selected. Otherwise it stores the type and swaps the
     * green and red check images between the two pay icons. Values other than 1 and 2 are stored
     * without changing the images.
     */
    void payTypeEvent(int payType){

        if(payment.getPayType()!=payType) {
            payment.setPayType(payType);

            switch (payType){
                case 1:
                    order_webchat_pay.setImageResource(R.drawable.rb_green_on);
                    order_alipay_pay.setImageResource(R.drawable.rb_red_off);
                    break;
                case 2:
                    order_webchat_pay.setImageResource(R.drawable.rb_red_off);
                    order_alipay_pay.setImageResource(R.drawable.rb_green_on);

                    break;
            }
        }

    }

    /**
     * Instant orders (with an instant code) and enterprise orders are always booked for now: each
     * call overwrites the time with the current time and disables the time row. The row then shows
     * the chosen time, or the prompt when the time is empty or only whitespace, so " " shows the
     * prompt.
     */
    void refreshTimeView(){

        if(!TextUtils.isEmpty(payment.getOrderParamsVo().getInstant_code()) ||
                !TextUtils.isEmpty(payment.getOrderParamsVo().getCe_id())) {
            payment.getOrderParamsVo().setAppointmentChoosedTime(DateTimeUtil.getCurrentTime());
            findViewById(R.id.style_time).setEnabled(false);//时间选择项目
            findViewById(R.id.order_time_arrow).setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(payment.getAppointmentChoosedTime())&&payment.getAppointmentChoosedTime().trim().length()!=0) {
            order_time_sel.setText(payment.getAppointmentChoosedTime());
        } else {
            order_time_sel.setText(getString(R.string.order_time_sel));
        }

    }

    //刷新价格
    void refreshPrice(){

        ((TextView) findViewById(R.id.works_order_confirm_price)).setText(getResources().getString(R.string.money_renminbi)
                + payment.getOrderPrice());

        ((TextView) findViewById(R.id.order_coupon_sel)).setText(payment.getCouponName());


        ((TextView) findViewById(R.id.addition_price)).setText(payment.getAdditionPriceStr());
    }

    @Override
    public void leftBtnClick(View view) {

        // Back first hides the add-on help image if it is showing. Only when it is already hidden
        // does back close the screen.
        View additionImage = findViewById(R.id.img_addition);
        if(additionImage.getVisibility()==View.VISIBLE){
            additionImage.setVisibility(View.GONE);
        }
        else {
            finish();
        }
    }

    @Override
    public void onBackPressed(){

        // The hardware back button follows the same rule. null is passed because leftBtnClick does
        // not use its view.
        leftBtnClick(null);

    }


    /**
     * Builds a radio button labelled with the coupon's name and stores the given index under
     * tag_radio_button. The coupon radio group listener reads that index to pick from couponList.
     */
    RadioButton getCouponRadioButton(CouponVo couponVo,int tag){

        RadioButton rb = new RadioButton(this);

        rb.setTextColor(getResources().getColor(R.color.black_text));
        rb.setTextSize(14);
        rb.setText(couponVo.getName());
        rb.setTag(R.id.tag_radio_button, tag);
        rb.setButtonDrawable(R.drawable.dudu_radio);
        rb.setPadding(5, 2, 0, 2);

        return rb;
    }



    @Override
    public void finish() {

        // Stops payment's timer before the screen closes.
        payment.stopTimer();

        super.finish();
    }

    /**
     * Returns a new empty Bundle for a null intent, else the intent's extras as they are.
     */
    Bundle getBundle(Intent intent){
        return null==intent?new Bundle():intent.getExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results without extras are ignored, so a child screen that returns nothing changes
        // nothing here.
        if( null!= data && null!=data.getExtras()) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {

                // Home address result: an AddressVo is built from the "add", "addNO", "lat" and
                // "lng" extras.
                case R.id.style_address://外部地址
                    AddressVo address = new AddressVo();
                    address.setAddressNameInfo(bundle.getString("add"));
                    address.setAddressNO(bundle.getString("addNO"));
                    address.setLatitude(bundle.getString("lat"));
                    address.setLongtitude(bundle.getString("lng"));

                    // A new location clears any manicurist that is not fixed, along with the
                    // candidate list, because both came from the old location's time sheet.
                    if(payment.getOrderParamsVo().getFixed_manicursit()==null){
                        payment.setTimeSheetManicuritVo(null);
                        payment.setTimeSheetManicuritList(null);
                        refreshManicursitView();
                    }

                    // The time is cleared so a slot must be picked from the new sheet. Instant and
                    // enterprise orders keep their current-time booking.
                    if(TextUtils.isEmpty(payment.getOrderParamsVo().getInstant_code()) &&
                                    TextUtils.isEmpty(payment.getOrderParamsVo().getCe_id())) {
                        payment.getOrderParamsVo().setAppointmentChoosedTime("");
                        refreshTimeView();
                    }

                    // Also requests the time sheet for the new address.
                    setAddress(address);

                    break;
                case R.id.style_shop_address://门店地址

                    Object shopObj = bundle.getSerializable("ShopAddressVo");
                    if(null!=shopObj){

                        ShopAddressVo shopAddressVo = (ShopAddressVo) shopObj;

                        String shopServiceAddress = shopAddressVo.getAddress();

                        if(!TextUtils.isEmpty(shopAddressVo.getAddress())){
                            // The shop address is tab-separated. With at least three fields the
                            // shown text is field 0, a tab and field 2, so "Shop\tX\tRoad" shows
                            // "Shop\tRoad"; with fewer fields it is shown unchanged.
                            String[] adds = shopAddressVo.getAddress().split("\t");
                            if(null!=adds && adds.length>2){
                                shopServiceAddress = adds[0] + "\t";
                                shopServiceAddress += adds[2];
                            }
                        }


                        order_shop_address_sel.setText(shopServiceAddress);

                        AddressVo shop_address = new AddressVo();
                        // The full address, not the shortened display text, is stored on payment.
                        shop_address.setAddressNameInfo(shopAddressVo.getAddress());//门店地址
                        shop_address.setLatitude(""+shopAddressVo.getLatitude());
                        shop_address.setLongtitude(""+shopAddressVo.getLongitude());

                        //选择门店ID
                        payment.getOrderParamsVo().setShopId(shopAddressVo.getId());

                        payment.setAddress(shop_address);
                        if(TextUtils.isEmpty(payment.getOrderParamsVo().getInstant_code()) &&
                                TextUtils.isEmpty(payment.getOrderParamsVo().getCe_id())) {
                            payment.getOrderParamsVo().setAppointmentChoosedTime("");
                        }
                        if(payment.getOrderParamsVo().getFixed_manicursit()==null){
                            payment.setTimeSheetManicuritVo(null);
                            payment.setTimeSheetManicuritList(null);
                        }

                        refreshTimeView();
                        refreshManicursitView();
                        // Requested after the shop address is set on payment, so the query uses
                        // it.
                        getTimeSheet();
                    }


                    break;

                case R.id.style_manicurist:
                    // A missing selection clears the current manicurist.
                    Object manicuritVo = bundle.getSerializable("TimeSheetManicuritVo");

                    if(null!=manicuritVo){
                        payment.setTimeSheetManicuritVo((TimeSheetManicuritVo) manicuritVo);
                    }
                    else{
                        payment.setTimeSheetManicuritVo(null);
                    }

                    refreshManicursitView();

                    break;
                case R.id.order_coupon:

                    // A coupon with an empty id means "no coupon" and clears the selection.
                    Object couponObj = bundle.getSerializable("CouponVo");
                    if(null!=couponObj){
                        CouponVo couponVo =(CouponVo) couponObj;

                        if(TextUtils.isEmpty(couponVo.getId())) {
                            payment.setCoupon(null);
                        }
                        else{
                            payment.setCoupon(couponVo);
                        }

                        refreshPrice();
                    }


                    break;
            }
        }
    }
    /**
     * Shown when the time row is tapped with no time sheet. Failed time-sheet requests and parse
     * errors set it; it is empty until one of them occurs.
     */
    String lastErrorText = "";

    /**
     * 获取时间列表
     */
    void getTimeSheet(){

        // Starts AddAddressTask, which queries the time sheet for payment's current order params
        // and builds the time panel when it finishes.
        AddAddressTask addAddressTask = new AddAddressTask();
        addAddressTask.execute(payment.getOrderParamsVo().getAddress(),payment.getOrderParamsVo().getAddressDetail(),
                payment.getOrderParamsVo().getLongitude(),payment.getOrderParamsVo().getLatitude());


    }


    /**
     * Shows a wait dialog while OrderService.queryTimeSheet runs. The result is the response
     * string or the caught exception. onPostExecute turns a string into the time panel, a remote
     * error into a toast, and a signature error into a jump to the login screen.
     */
    private class AddAddressTask extends AsyncTask<String, Object, Object> {

        private String resultTimeSheet = "";
        private Dialog progDialog = null;

        @Override
        protected Object doInBackground(String... params) {

            Object result = null;
            try {
                resultTimeSheet = OrderService.getInstance().queryTimeSheet(payment.getOrderParamsVo());

                result = resultTimeSheet;
            } catch (RemoteAccessException ex) {
                result = ex;
            } catch (MySignatureException mex) {
                result = mex;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (progDialog != null) {
                progDialog.dismiss();
            }

            // On success the saved string is parsed, and the week list and slot grid are built
            // from it.
            if (result instanceof String) {
                // 返回成功
                initTimeSheetData(resultTimeSheet);
                initTimeSheetView();


            } else if (result instanceof RemoteAccessException) {
                // 返回失败

                RemoteAccessException ex = ((RemoteAccessException) result);
                String msg = ex.getErrorMessage();

                // Uses the server's message, or the generic network-error text when it is empty.
                // It is kept in lastErrorText, so tapping the time row later repeats it.
                lastErrorText = TextUtils.isEmpty(msg) ? getResources().getString(R.string.networkerror) : msg;

                ToastUtil.show(AtyOrder.this, lastErrorText);

            } else if (result instanceof MySignatureException) {
                // A signature failure sends the user to the login screen.
                User.jumpToLogin(AtyOrder.this);
            } else if (result instanceof JSONException) {//如果JSON出错

                lastErrorText = getResources().getString(R.string.dataerror);
                ToastUtil.show(AtyOrder.this, lastErrorText);


            }
        }

        @Override
        protected void onPreExecute() {

            progDialog = WaitDialog.getProgressDialog(AtyOrder.this);
            progDialog.show();
        }
    }

    private void initTimeSheetData(String resultManicurit) {

        // An empty response leaves any earlier time sheet in place.
        if (!StringUtil.isEmpty(resultManicurit)) {
            JSONObject resultJsonObj;
            try {

                // On a parse error myTimeSheetVo is cleared, so the time panel stays closed.
                resultJsonObj = new JSONObject(resultManicurit);
                myTimeSheetVo = new TimeSheetVo(resultJsonObj);

            } catch (JSONException e) {
                e.printStackTrace();
                myTimeSheetVo = null;
                lastErrorText = getResources().getString(R.string.dataerror);
                ToastUtil.show(AtyOrder.this, lastErrorText);
            }

        }
    }

    public void initTimeSheetView(){
         /*
        初始化listWeekView
         */
        if (null != myTimeSheetVo && null != myTimeSheetVo.getTimeSheetUnitVo() && myTimeSheetVo.getTimeSheetUnitVo().size() > 0) {

            // Both adapters take selectedPositionListView. It is not reset here, so a new sheet
            // opens on the day index that was chosen before.
            weekAdapter = new OrderWeekHorizontialListViewAdapter(this, myTimeSheetVo.getTimeSheetUnitVo());
            weekAdapter.setSelectedPosition(selectedPositionListView);
            weekListView.setAdapter(weekAdapter);

            timeAdapter = new OrderTimeGridViewAdapter(this, myTimeSheetVo.getTimeSheetUnitVo(), selectedPositionListView);
            timeGridView.setAdapter(timeAdapter);

            weekListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // Choosing another day rebuilds the grid adapter for that day instead of
                    // updating the old one.
                    if (position != selectedPositionListView) {
                        selectedPositionListView = position;

                        weekAdapter.setSelectedPosition(position);
                        weekAdapter.notifyDataSetChanged();

                        timeAdapter = new OrderTimeGridViewAdapter(AtyOrder.this, myTimeSheetVo.getTimeSheetUnitVo(), selectedPositionListView);
                        timeGridView.setAdapter(timeAdapter);
                    }
                }
            });
            timeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));  //选中时透明色
            timeGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                    //表示有美甲师的时间
                    if (myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getTimeListUnits().get(position).isHasManicurits()) {
                        // Only slots that have manicurists can be picked; other slots show a
                        // toast.
                        selectedPositionGridView = position;
                        timeAdapter.changeState(position);

                        if (selectedPositionListView >= 0 && selectedPositionGridView >= 0) {
                            String date = myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getDate();
                            String unitTime = myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getTimeListUnits().get(selectedPositionGridView).getUnitTime();
                            // Payment combines the day's date and the slot time into the
                            // appointment time.
                            payment.setAppointmentChoosedTime(date,unitTime);
                            // Candidates are the sheet's manicurists whose id matches, ignoring
                            // case, one of the ids listed for this slot. Each one gets the slot's
                            // distance copied onto it. For example, if the slot lists A and B and
                            // the sheet has A, B and C, the result is [A, B], in the slot's order.
                            ArrayList<TimeSheetManicuritVo> tempManicuritList = new ArrayList<TimeSheetManicuritVo>();
                            for (int i = 0; i < myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getTimeListUnits().get(selectedPositionGridView).getManicuritUnitList().size(); i++) {
                                TimeSheeetUnitManicuritUnitVo manicuritUnitVo = myTimeSheetVo.getTimeSheetUnitVo().get(selectedPositionListView).getTimeListUnits().get(selectedPositionGridView).getManicuritUnitList().get(i);
                                for (int j = 0; j < myTimeSheetVo.getTimeSheetManicuritVo().size(); j++) {
                                    TimeSheetManicuritVo manicuritVo = myTimeSheetVo.getTimeSheetManicuritVo().get(j);
                                    if (manicuritUnitVo.getMid().equalsIgnoreCase(manicuritVo.getMid())) {
                                        manicuritVo.setDistance(manicuritUnitVo.getDistance());
                                        tempManicuritList.add(manicuritVo);
                                    }
                                }

                            }

                            // With a fixed manicurist the candidates are left as they are.
                            // Otherwise they are replaced and the previous pick is cleared,
                            // because it may not be free at the new time.
                            if(payment.getOrderParamsVo().getFixed_manicursit()==null){
                                payment.setTimeSheetManicuritList(tempManicuritList);
                                payment.setTimeSheetManicuritVo(null);
                            }

                            // Closes the time panel and the mask after a valid pick.
                            resetView();

                            v_order_time.setVisibility(View.GONE);

                            refreshTimeView();
                            refreshManicursitView();

                        } else {
                            ToastUtil.showShort(AtyOrder.this, getResources().getString(R.string.works_order_time_address_time));
                        }
                    } else {
                        ToastUtil.showShort(AtyOrder.this, getResources().getString(R.string.works_order_timesheet_info));
                    }
                }
            });


        }


    }


    /**
     * One click handler for the rows, the add-on panel buttons, the mask and the help icon. Child
     * screens it opens report back under the same id in onActivityResult.
     */
    private View.OnClickListener paramsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            switch(v.getId()){

                //额外样式选择
                case R.id.style_addition:

                    resetView();

                    v_mask.setVisibility(View.VISIBLE);
                    v_addition.setVisibility(View.VISIBLE);

                    break;
                case R.id.style_address://外部地址
                    Intent addAddressIntent = new Intent(getApplicationContext(), AtyServiceAddress.class);

                    startActivityForResult(addAddressIntent, R.id.style_address);

                    break;
                case R.id.style_shop_address://门店地址

                    Intent addShopAddressIntent = new Intent(getApplicationContext(), AtyOrderShops.class);

                    // Only when a manicurist is fixed is its id sent to the shop picker as "mid".
                    if(payment.getOrderParamsVo().getFixed_manicursit()!=null){
                        addShopAddressIntent.putExtra("mid",payment.getOrderParamsVo().getFixed_manicursit().getId());
                    }
                    startActivityForResult(addShopAddressIntent, R.id.style_shop_address);
                    break;
                case R.id.style_time:

                    // The time panel needs an address first. With an address but no parsed sheet,
                    // lastErrorText is shown instead.
                    if (TextUtils.isEmpty(payment.getOrderParamsVo().getAddress())){
                        //请先选择

                        if(isShopService) {
                            ToastUtil.show(getApplicationContext(), R.string.order_shop_sel_first);
                        }
                        else {
                            ToastUtil.show(getApplicationContext(), R.string.order_address_sel_first);
                        }
                    }
                    else{
                        if(null==myTimeSheetVo){
                            ToastUtil.show(getApplicationContext(), lastErrorText);
                        }
                        else {

                            resetView();
                            v_mask.setVisibility(View.VISIBLE);
                            v_order_time.setVisibility(View.VISIBLE);

                        }


                    }

                    break;

                case R.id.style_manicurist:

                    // The picker needs an address and then a non-blank time. It receives the order
                    // params, the shop flag, the slot's candidate list and the current pick.
                    if (TextUtils.isEmpty(payment.getOrderParamsVo().getAddress())){
                        //请先选择
                        ToastUtil.show(getApplicationContext(), R.string.order_address_sel_first);
                    }
                    else if(TextUtils.isEmpty(payment.getAppointmentChoosedTime())||payment.getAppointmentChoosedTime().trim().length()==0 ) {
                        //请先选择时间
                        ToastUtil.show(getApplicationContext(), R.string.order_time_sel_first);
                    }
                    else{
                        //选择指定美甲师的画面
                        Intent intent = new Intent(getApplicationContext(), AtyOrderManicurist2.class);
                        intent.putExtra("order", payment.getOrderParamsVo());
                        intent.putExtra("isShopService", isShopService);
                        intent.putExtra("manicuritsList", payment.getTimeSheetManicuritList());
                        intent.putExtra("TimeSheetManicuritVo",payment.getOrderParamsVo().getTimeSheetManicuritVo());
                        // Shop orders also pass their shop address.
                        if(isShopService) {
                            intent.putExtra("shopAddress", payment.getOrderParamsVo().getAddress());
                        }

                        startActivityForResult(intent, R.id.style_manicurist);

                    }

                    break;


                // Closing the add-on panel with close, OK or the mask reloads coupons (only after
                // an add-on change, see getCoupons) and then hides the overlays.
                case R.id.addition_close:

                    getCoupons();
                    resetView();

                    break;
                case R.id.addition_ok:

                    getCoupons();
                    resetView();

                    break;
                //全屏确认
                case R.id.mask:

                    getCoupons();
                    resetView();
                    break;

                //提示
                case R.id.order_question:

                    // Toggles the add-on help image, which the back button also closes.
                    View view = findViewById(R.id.img_addition);
                    if(view.getVisibility()==View.VISIBLE){
                        view.setVisibility(View.GONE);
                    }
                    else{
                        view.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    };


    /**
     * Builds one add-on chip. tag_position holds (pos+1)*10, plus 1 while the chip is selected, so
     * the third chip (pos 2) is 30 when unselected and 31 when selected. tag_info holds the module
     * index. The first chip in a row has no left margin; later ones have 25.
     */
    private TextView getStyleAddition(int level,int pos,String text){

        LinearLayout.LayoutParams layoutParamsStyleAddition = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParamsStyleAddition2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsStyleAddition2.setMargins(25,0,0,0);
        TextView tv_style_addition = new TextView(this);
        tv_style_addition.setPadding(20, 20, 20, 20);
        if(pos==0)
        tv_style_addition.setLayoutParams(layoutParamsStyleAddition);
        else
        tv_style_addition.setLayoutParams(layoutParamsStyleAddition2);
        tv_style_addition.setTextSize(14);
        tv_style_addition.setGravity(Gravity.CENTER);
        tv_style_addition.setTag(R.id.tag_position,(pos+1)*10);
        tv_style_addition.setTag(R.id.tag_info,level);
        //设置显示内容
        tv_style_addition.setText(text);
        tv_style_addition.setTextColor(getResources().getColor(R.color.black_text));
        tv_style_addition.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);


        tv_style_addition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果类别 有修改  那么 优惠券重新获取信号
                isStyleUnChanged=false;

                TextView other;
                TextView current = (TextView)v;
                ViewGroup mLinearLayout = (ViewGroup)v.getParent();
                // A tag ending in 0 means the chip is unselected, so this tap selects it; a tag
                // ending in 1 means this tap deselects it.
                int tagPosition = (Integer)current.getTag(R.id.tag_position);
                int level = (Integer)current.getTag(R.id.tag_info);
                boolean isUnChecked = false;
                if(tagPosition%10==0){
                    isUnChecked=true;
                }
                //标签的十位表示选项位置，个位为1表示已选中
                int pos = tagPosition/10-1;

                String temp;
                StyleAdditionVo selectedAddition=null;
                // The module is looked up by level in the style's additions, so level must be the
                // index initAdditionView passed in.
                StyleVo.AdditionModule additionModule = payment.getStyleVo().getAdditions().get(level);

                temp = ""+level+":"+isUnChecked;

                List<StyleAdditionVo> selectedAdditionsList = new ArrayList<StyleAdditionVo>();
                // One choice per module: every other chip in the same row is reset to unselected,
                // with its tag rebuilt from its child index.
                for(int i=0;i<mLinearLayout.getChildCount();i++) {

                    other = (TextView)mLinearLayout.getChildAt(i);
                    if (current != other) {
                        other.setTextColor(getResources().getColor(R.color.black_text));
                        other.setTag(R.id.tag_position, (i+1)*10);
                        other.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                    }

                }


                // Any earlier pick from this module, matched by name, is removed from the chosen
                // additions. A pick is added back below only when selecting. The loop stops right
                // after the removal, so it does not continue over the changed list.
                for(StyleVo.AdditionModule module:payment.getOrderParamsVo().getChoosedAdditions()){
                    if(module.name.equals(additionModule.name)){
                        payment.getOrderParamsVo().getChoosedAdditions().remove(module);
                        break;
                    }
                }

                //选中
                if (isUnChecked) {

                    temp = "unchecked"+pos;

                    selectedAddition = additionModule.items.get(pos);

                    selectedAdditionsList.add(selectedAddition);
                    // A new module holding only the chosen item, with the source module's name and
                    // id.
                    StyleVo.AdditionModule selectedAdditions = new StyleVo.AdditionModule();
                    selectedAdditions.items = new ArrayList<StyleAdditionVo>();
                    selectedAdditions.items.add(additionModule.items.get(pos));
                    selectedAdditions.name = additionModule.name;
                    selectedAdditions.id = additionModule.id;

                    payment.getOrderParamsVo().getChoosedAdditions().add(selectedAdditions);


                    // Adding 1 marks the chip selected, for example 20 becomes 21.
                    current.setTag(R.id.tag_position, tagPosition+1);
                    current.setTextColor(getResources().getColor(R.color.title_bg));
                    current.setBackgroundResource(R.drawable.dudu_shape_button_red_1dp_bg_white_normal);
                } else {

                    temp = "checked"+pos;

                    // Subtracting 1 marks the chip unselected, for example 21 becomes 20.
                    current.setTag(R.id.tag_position, tagPosition-1);
                    current.setTextColor(getResources().getColor(R.color.black_text));
                    current.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);

                }

                // Labels are rebuilt from the chosen addition names. With none, only the basic
                // package is shown; otherwise "basic package+names" is shown in the highlight
                // colour, and the panel header lists the choice.
                String addition = payment.getOrderParamsVo().getChoosedAdditionNames();
                if(TextUtils.isEmpty(addition)){
                    order_style_addition.setText(getString(R.string.works_detail_basic_package));
                    order_style_addition.setTextColor(getResources().getColor(R.color.black_text));
                    addition_des.setText(getString(R.string.order_style_addition_label));
                    style_addtion_sel.setText(getString(R.string.order_style_addition_label));
                }
                else{
                    order_style_addition.setText(getString(R.string.works_detail_basic_package)+"+"+addition);
                    order_style_addition.setTextColor(getResources().getColor(R.color.title_bg));
                    addition_des.setText(getString(R.string.selected)+":"+addition);
                    style_addtion_sel.setText("");
                }

                // Redraws the price, which depends on the chosen additions.
                refreshPrice();


            }
        });
        return tv_style_addition;
    }

    void initAdditionView(){

        // Builds one section for each module that has items, passing that module's index in the
        // full list as level. Modules without items are skipped but still use up their index, so
        // levels stay aligned with getAdditions().
        if(payment.getStyleVo()!=null && payment.getStyleVo().getAdditions()!=null && payment.getStyleVo().getAdditions().size()>0){

            List<StyleVo.AdditionModule> additions =payment.getStyleVo().getAdditions();


            for (int i=0;i<additions.size();i++){
                StyleVo.AdditionModule addition = additions.get(i);

                if(addition!=null && addition.items!=null&&addition.items.size()>0){
                    addAdditionModuleView(style_additions, addition,i);
                }

            }
        }
        else{
            // With no modules, the add-on row is disabled and its arrow and label hidden.
            findViewById(R.id.style_addition).setEnabled(false);
            findViewById(R.id.order_style_arrow).setVisibility(View.GONE);
            style_addtion_sel.setText("");
        }


    }


    /**
     * Adds a title with the module name, then one horizontal row with a chip for each item, to the
     * container.
     */
    private void addAdditionModuleView(ViewGroup container,StyleVo.AdditionModule additionModule,int level){

        TextView tvModule = new TextView(getApplicationContext());
        tvModule.setText(additionModule.name);
        tvModule.setTextColor(getResources().getColor(R.color.black_text1));
        tvModule.setTextSize(16);
        tvModule.setPadding(2,5,2,3);
        container.addView(tvModule);
        LinearLayout linearLayoutStyleAddition = new LinearLayout(this);
        linearLayoutStyleAddition.setOrientation(LinearLayout.HORIZONTAL);

        for(int i=0;i<additionModule.items.size();i++){
            linearLayoutStyleAddition.addView(getStyleAddition(level,i, additionModule.items.get(i).getName()));
        }

        container.addView(linearLayoutStyleAddition);
    }

    /**
     * Sets the pay type to WeChat and creates the order on the server. On success it parses the
     * order, stores it on payment, flags a new order in preferences and starts OrderWxPayTask;
     * failures show a toast or open the login screen.
     */
    class OrderOnlineWxPayTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            try {
                payment.getOrderParamsVo().setmPaytype(PayType.WEIXIN);
                // 首先创建在线微信支付的订单
                result = OrderService.getInstance().createOrder(payment.getOrderParamsVo());

            } catch (RemoteAccessException ex) {
                result = ex;
            } catch (MySignatureException mex) {
                result = mex;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Closes the wait dialog that onPreExecute opened.
            if (initDialog != null) {
                initDialog.dismiss();
            }

            if (result instanceof String) {
                // 返回成功
                String resultOrder = (String) result;

                String strLoggerText_1 = "创建在线微信支付订单数据 = " + resultOrder;



                if (!StringUtil.isEmpty(resultOrder)) {
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(resultOrder);

                        payment.setOrder(new Order(jsonData));

                        // Only a non-empty order id counts as a created order; otherwise nothing
                        // more happens.
                        if (!StringUtil.isEmpty(payment.getOrderId())) {//成功

                            // Sets "hasNewOrderInfo" to true in the "user_pref" preferences;
                            // commit writes it synchronously before payment starts.
                            SharedPreferences settingPreferences = MyApplication.APP_CTX
                                    .getSharedPreferences("user_pref",
                                            Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settingPreferences.edit();
                            editor.putBoolean("hasNewOrderInfo", true);
                            editor.commit();

                            // Hands the created order to the WeChat Pay task.
                            new OrderWxPayTask(AtyOrder.this, payment.getOrder()).execute();

                        }

                    } catch (JSONException e) {
                        // A reply that is not a JSON object shows the data-error text.
                        ToastUtil.show(AtyOrder.this, getResources().getString(R.string.dataerror));
                    }

                }

            } else if (result instanceof RemoteAccessException) {
                // 返回失败
                String errMsg = ((RemoteAccessException) result).getErrorMessage();
                errMsg = TextUtils.isEmpty(errMsg) ? getResources().getString(R.string.networkerror) : ( errMsg);
                ToastUtil.show(AtyOrder.this, errMsg);
            } else if (result instanceof MySignatureException) {
                // A signature failure sends the user to the login screen instead of showing an
                // error.
                User.jumpToLogin(AtyOrder.this);
            } else if (result instanceof JSONException) {
                ToastUtil.show(AtyOrder.this, getResources().getString(R.string.dataerror));
            }
        }

        @Override
        protected void onPreExecute() {
            initDialog = WaitDialog.getProgressDialog(AtyOrder.this);
            initDialog.show();
        }
    }



}
