/*
 * Shows the signed-in user's coupons from "api/guest/discount/list" in one of two modes. As a
 * wallet, it shows a usable list and a history list and lets the user redeem an exchange code. In
 * order mode (the "isOrder" extra), it acts as a picker: the chosen coupon goes out on EventBus as
 * a SelectCouponEvent tagged with managerHashCode, and then the screen finishes. initView reads
 * every launch extra into fields first. onResume then reloads the usable list, and the response
 * callbacks fill a CouponAdapter and call initCouponView to choose between the list and the empty
 * state. The empty state can load share and invite content from "api/share". Cycle orders can go
 * through a server check in validateCardAndCoupon before the selection is posted.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.asynctask.AsyncTaskUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.CommonPostTask;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.CouponBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.ShareInfoBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.SelectCouponEvent;
import com.fennenex.dudu.share.ShareBase;
import com.fennenex.dudu.share.ShareGridAdapter;
import com.fennenex.dudu.share.ShareMainActivity;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.AnimationHelper;
import com.fennenex.dudu.utils.DateUtils;
import com.fennenex.dudu.utils.DecimalUtils;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.AutoClearEditView;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyCouponActivity extends BaseActivity {
    // 使用类型
    public final static int USE_COUPON = 8401;
    // 可使用
    public final static int USABLE_COUPON = 8402;
    // 兑换优惠券
    public final static int EXCHANGE_COUPON = 8403;
    // 选择代金券
    public final static int CHOOSE_COUPON = 8405;
    // 订单详情优惠券
    public final static int ORDER_DETAIL_COUPON = 8406;

    /**
     * Label put before the validity date when a row is bound, and again by setVisibility for
     * states 0 and 5.
     */
    private static final String VILIDITY_STR = "有效期至:";

    // 可用代金券
    public final static int USABLE_TYPE = 0;
    // 已用代金券显示类型
    public final static int USED_TYPE = 1;
    // 过期代金券显示类型
    public final static int EXPIRED_TYPE = 2;

    /**
     * Tag passed to creatLog, together with type.
     */
    private String TAG = "MyCouponActivity";

    private View no_coupon_layout;
    private Button no_coupon;

    /**
     * Read from the "type" extra, defaulting to USABLE_TYPE. It is sent to the exchange endpoint
     * only in order mode, and creatLog logs it.
     */
    private int type;
    private ListView coupon_list;

    private RequestLoadingWeb requestLoading;
    // 代金券使用说明按钮
    private TextView couponExplainButton;
    private FrameLayout couponExplainLayout;

    private CouponAdapter couponAdapter;

    /**
     * Launch intent kept from initView. getDataFromService calls getIntent() again to read
     * "businessParams".
     */
    private Intent mIntent;

    // 服务时间
    private String serviceTime;
    /**
     * -1 when no "orderId" extra was given. In modify mode it is matched against each coupon's
     * order id, and it is sent as "orderid" to changeDiscount and to validateCardAndCoupon.
     */
    private long orderId = -1L;

    private ListView historyListView;
    private ImageView no_coupon_img;

    /**
     * Order mode. It selects the title, shows the "no coupon" button, drops the extra button row
     * from CouponAdapter.getCount, and enables the confirm-dialog row click.
     */
    private boolean isOrder = false;

    private CouponAdapter historyCouponAdapter;

    private AutoClearEditView couExchangeCode;
    private RelativeLayout couponExchange;

    private Button exChangeButton;

    private RelativeLayout noCouponLayout;

    private TextView no_coupon_text;
    /**
     * From the "ismodifyorder" extra. When true, the coupon already tied to orderId is preselected
     * and forced to render as state 0, and clicking it does nothing.
     */
    private boolean isModity = false;

    /**
     * From the "iscycleorder" extra. When true, confirming a coupon that can't coexist goes
     * through validateCardAndCoupon instead of posting the event at once.
     */
    private boolean iscycleorder = false;

    // 分享到
    private GridView shareGridview;
    // 分享数据
    private ArrayList<ShareBase.AppEntity> mData;
    // 平台对应的位置
    private HashMap<String, Integer> mMap;
    // app数据
    private List<ShareBase.AppEntity> appEntitys;
    /**
     * Share payload. initShareView sets it to an empty bean, the "api/share" success callback
     * replaces it, and onAliasClick reads it.
     */
    private ShareInfoBean mInfoBean;
    /**
     * The running "api/share" task. getInvite cancels it before starting a new one, so only one is
     * in flight.
     */
    CommanNewTask promottask;
    // 推荐朋友内容
    private ListView inviteList;
    private int itemHeight;
    private InviteActivity.PromotedtweetsViewAdapter promot_adapter;
    private TextView couponShareText;
    private TextView detailCoup;
    private RelativeLayout share_coupon_area;
    /**
     * Copied from the "show" field of each list response. Only the value 1 shows the share area
     * when the list is empty.
     */
    private int isShowShare = 0;

    // 为true时不弹出会员卡与代金券的校验提示
    private boolean noshowalert;

    /**
     * From the "managerhashcode" extra, 0 when absent. It is passed into every SelectCouponEvent
     * this screen posts.
     */
    private int managerHashCode;

    /**
     * Maps a coupon state number to a stamp image URL. It is replaced only when a response carries
     * "pokeUrls", so a response without that key keeps the previous map.
     */
    private Map<Integer, String> pokeUrls;

    /**
     * Created with the activity. getInvite posts its work here, so the request starts after the
     * current message finishes.
     */
    private Handler handler = new Handler();

    @Override
    protected void initContentView() {
        // initView runs right after the layout is set because it looks up views with findViewById.
        setContentView(R.layout.activity_coupon);
        initView();
    }

    @Override
    public void onBackPressed() {
        // When the caller passed a non-empty "checkphone" extra, backing out still returns
        // RESULT_OK, with couponId -2 and fee 0. That -2 differs from the -1 that exchangeCoupon
        // returns on failure. Without that extra, no result is set.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("checkphone"))) {
            Intent intent = new Intent();
            long couponId = -2L;
            intent.putExtra("couponId", couponId);
            intent.putExtra("couponFee", 0);
            setResult(RESULT_OK, intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void initTitle() {
        // The title depends on isOrder, which initView reads from the intent.
        if (!isOrder) {
            mTitleTextView.setText("我的代金券");
        } else {
            mTitleTextView.setText("可使用代金券");
        }
    }

    private void initView() {
        // Every launch extra is copied into fields here, before any request is built from them.
        mIntent = getIntent();
        managerHashCode = mIntent.getIntExtra("managerhashcode", 0);
        isModity = mIntent.getBooleanExtra("ismodifyorder", false);
        iscycleorder = mIntent.getBooleanExtra("iscycleorder", false);
        noshowalert = mIntent.getBooleanExtra("noshowalert", false);
        order = (OrderBean) mIntent.getSerializableExtra("order");
        no_coupon = (Button) findViewById(R.id.no_coupon);
        no_coupon_layout = findViewById(R.id.no_coupon_layout);
        type = mIntent.getIntExtra("type", USABLE_TYPE);
        // A passed order takes priority over the "service_time" extra. Its begin time must be a
        // numeric string, because Long.parseLong throws on anything else; it is then formatted by
        // DateUtils.long2date.
        if (order != null) {
            serviceTime = DateUtils.long2date(Long.parseLong(order
                    .getBeginTime()));
        } else {
            serviceTime = mIntent.getStringExtra("service_time");
        }
        isOrder = mIntent.getBooleanExtra("isOrder", false);
        orderId = mIntent.getLongExtra("orderId", -1L);
        discountId = mIntent.getLongExtra("discountid", -1L);
        sid = mIntent.getLongExtra("manicurer_sid", -1L);

        // 传入城市id
        if (mIntent.getStringExtra("city_id") != null) {
            orderCityId = mIntent.getStringExtra("city_id");
        }

        // Unchecked cast of a serializable map. Its entries are merged into the list request only
        // in order mode.
        orderData = (Map<Object, Object>) mIntent.getSerializableExtra("MyParamMap");

        requestLoading = new RequestLoadingWeb(getWindow());
        // The retry tap reloads only while the loading view reports status 2, so taps in other
        // states are ignored.
        requestLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (requestLoading.getStatus() == 2) {
                    getDataFromService();
                }
            }
        });

        couponExplainButton = (TextView) findViewById(R.id.coupon_explain_button);
        couponExplainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MyHelp.showNativeUrl(MyCouponActivity.this, "代金券使用说明", "discountRules");
                APPYOUMENG.eventLog(MyCouponActivity.this,
                        "MyCouponActivity_couponExplainButton");
            }
        });

        couponExchange = (RelativeLayout) findViewById(R.id.couponExchange);
        couExchangeCode = (AutoClearEditView) findViewById(R.id.cou_msgcode);
        exChangeButton = (Button) findViewById(R.id.btn_exchange);
        // Redeems the typed code, then logs the tap as an analytics event.
        exChangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickCouponExchange();
                APPYOUMENG.eventLog(MyCouponActivity.this,
                        "MyCouponActivity_exChangeButton");
            }
        });

        noCouponLayout = (RelativeLayout) findViewById(R.id.no_coupon_area);
        no_coupon_text = (TextView) findViewById(R.id.no_coupon_text);
        no_coupon_img = (ImageView) findViewById(R.id.no_coupon_image);
        coupon_list = (ListView) findViewById(R.id.coupon_list);
        couponAdapter = new CouponAdapter();
        coupon_list.setAdapter(couponAdapter);

        // In order mode the "no coupon" button posts a SelectCouponEvent with a null coupon,
        // meaning none is chosen, and closes the screen. In wallet mode the button is hidden.
        if (isOrder) {
            no_coupon_layout.setVisibility(View.VISIBLE);
            no_coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new SelectCouponEvent(managerHashCode, null));

                    finish();
                }
            });
        } else {
            no_coupon_layout.setVisibility(View.GONE);
        }

        // The history list reuses CouponAdapter with isHistory set. That reserves position 0 for
        // the back button and shifts coupon i to position i+1.
        historyListView = (ListView) findViewById(R.id.coupon_history_list);
        historyCouponAdapter = new CouponAdapter();
        historyCouponAdapter.setIsHistory(true);
        historyListView.setAdapter(historyCouponAdapter);

    }

    /**
     * Clears the exchange field after each load, then shows either the list named by isHistory or
     * the empty state. In the empty state, the share area also appears when the server sent show
     * == 1.
     */
    private void initCouponView(boolean isHistory) {
        if (!StringUtils.isEmpty(couExchangeCode.getText().toString())) {
            couExchangeCode.setText("");
        }

        // Outside order mode, getCount adds the button row, so the count is at least 1. The empty
        // branch is therefore reached only in order mode. isShowList is taken from couponAdapter's
        // count in both modes.
        boolean isShowList = couponAdapter.getCount() > 0;

        if (isHistory) {
            isShowList = couponAdapter.getCount() > 0;
        }
        if (isShowList) {
            noCouponLayout.setVisibility(View.GONE);
            if (!isHistory) {
                coupon_list.setVisibility(View.VISIBLE);
            } else {
                historyListView.setVisibility(View.VISIBLE);
            }
            no_coupon_text.setVisibility(View.GONE);
            no_coupon_img.setVisibility(View.GONE);
        } else {
            if (!isHistory) {
                coupon_list.setVisibility(View.GONE);
            } else {
                historyListView.setVisibility(View.GONE);
            }

            // noCouponLayout is hidden in both branches. The empty state is shown through the text
            // and image views.
            noCouponLayout.setVisibility(View.GONE);
            no_coupon_text.setVisibility(View.VISIBLE);
            no_coupon_img.setVisibility(View.VISIBLE);
            // initShareView sets share_coupon_area before it is made visible. The else branch
            // looks the area up lazily for the same reason.
            if (isShowShare == 1) {
                initShareView();
                share_coupon_area.setVisibility(View.VISIBLE);
            } else {
                if (share_coupon_area == null)
                    share_coupon_area = (RelativeLayout) findViewById(R.id.share_coupon_area);
                share_coupon_area.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the share views lazily, then builds an alias-to-index map over the entities from
     * ShareBase.createAppEntitys. It fills the grid from a fixed alias list and finally requests
     * the invite content. It runs again on every empty-state load with show == 1, so the map and
     * the grid are rebuilt each time.
     */
    private void initShareView() {
        if (couponShareText == null)
            couponShareText = (TextView) findViewById(R.id.coup_share_text);
        if (share_coupon_area == null)
            share_coupon_area = (RelativeLayout) findViewById(R.id.share_coupon_area);
        shareGridview = (GridView) share_coupon_area.findViewById(R.id.coupon_share_gridview);
        inviteList = (ListView) share_coupon_area.findViewById(R.id.invite_list);

        detailCoup = (TextView) share_coupon_area.findViewById(R.id.detail_coupon);
        detailCoup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyHelp.showWebActivity(MyCouponActivity.this, "http://static.example/fenxiang.html");
            }
        });
        appEntitys = ShareBase.createAppEntitys();
        mMap = new HashMap<String, Integer>();
        // Maps each alias to its index in appEntitys. If two entities share an alias, the later
        // index wins.
        for (int i = 0; i < appEntitys.size(); i++) {
            ShareBase.AppEntity app = appEntitys.get(i);
            mMap.put(app.mAlias, i);
        }

        mInfoBean = new ShareInfoBean();
        // mInfoBean is reset to an empty bean here. Until the "api/share" response replaces it, a
        // tap on a share cell uses this empty bean.
        initItem("SINA,FRIENDS,WEIXIN,QQ");
        getInvite();
    }

    /**
     * Splits the comma list, trims each alias, and keeps only aliases found in mMap, in the given
     * order. For example, "SINA,FRIENDS,WEIXIN,QQ" gives four cells, which fill one row of the
     * 4-column grid. An unknown alias or an empty piece is skipped.
     */
    private void initItem(String extsharestr) {
        shareGridview.setNumColumns(4);
        String[] shareapps = extsharestr.split(",");
        mData = new ArrayList<ShareBase.AppEntity>();
        for (String app : shareapps) {
            app = app.trim();
            if (mMap.containsKey(app)) {
                ShareBase.AppEntity appEn = appEntitys.get(mMap.get(app));

                // Install state is checked once, when the grid is built, and written onto the
                // entity from appEntitys. A later install is seen only when the grid is rebuilt.
                appEn.mIsInstall = checkApkExist(this, appEn.mPackageName);
                mData.add(appEn);
            }
        }

        ShareGridAdapter adapter = new ShareGridAdapter(this, mData);
        shareGridview.setAdapter(adapter);
        shareGridview.setSelector(new ColorDrawable(Color.WHITE));
        shareGridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ShareBase.AppEntity app = mData.get(position);
                        // mData is indexed by grid position because the adapter was built from
                        // that same list.
                        onAliasClick(app, view);
                    }
                });
    }

    /**
     * An empty package name counts as not installed, and so does an uninstalled one.
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (StringUtils.isEmpty(packageName))
            return false;
        ApplicationInfo applicationInfo = null;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that isn't installed.
            // The catch leaves applicationInfo null, so the method returns false.
            applicationInfo = context.getPackageManager().getApplicationInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未安装
        }
        if (applicationInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private void getInvite() {
        // The task is created and executed inside a handler post, so it starts after the current
        // message. Cancelling promottask first drops any earlier share request that is still
        // running.
        handler.post(new Runnable() {

            @Override
            public void run() {

                if (promottask != null) {
                    AsyncTaskUtils.cancelTaskInterrupt(promottask);
                    promottask = null;
                }

                Map<Object, Object> parmMap = new HashMap<Object, Object>();

                // The user id is sent only when signed in. Otherwise the request goes out with no
                // parameters.
                if (!StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                    parmMap.put("uid", UserUtils.getInstance().getUserid());
                }

                promottask = new CommanNewTask(MyCouponActivity.this, parmMap,
                        "api/share", new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean bean) {

                        try {
                            if (null != bean) {
                                if (bean.getCode() == 0) {
                                    // A fresh bean holds the raw response text through setJson.
                                    // onAliasClick later passes that raw JSON to
                                    // ShareMainActivity.
                                    mInfoBean = new ShareInfoBean();
                                    mInfoBean.setJson(bean.getsHttpResult());

                                    // Any missing required key throws inside this block, and the
                                    // catch at the end swallows it. Fields already set stay as
                                    // they are, and later steps such as the invite list are
                                    // skipped.
                                    JSONTokener jsonParser = bean
                                            .getData();
                                    JSONObject data = (JSONObject) jsonParser
                                            .nextValue();
                                    couponShareText.setText(data.getString("title"));

                                    // "codeid" is optional. Without it, onAliasClick never calls
                                    // postShareSuccess.
                                    if (data.has("codeid"))
                                        mInfoBean.setSharecoupnid(data.getString("codeid"));
                                    mInfoBean.setShareuid(data.getString("58_activity_id"));

                                    mInfoBean.setMustlogin(data.getBoolean("check_login"));

                                    // Each platform block arrives as a JSON string inside the data
                                    // object, so it is parsed a second time with a new
                                    // JSONTokener.
                                    JSONTokener qqInfo = new JSONTokener(data.getString("qq"));
                                    JSONObject qqData = (JSONObject) qqInfo.nextValue();
                                    mInfoBean.setTitleqq(qqData.getString("title"));
                                    mInfoBean.setContentqq(qqData.getString("desc"));
                                    mInfoBean.setPicUrlqq(qqData.getString("thumbnail"));

                                    JSONTokener wxInfo = new JSONTokener(data.getString("weixin"));
                                    JSONObject wxData = (JSONObject) wxInfo.nextValue();
                                    mInfoBean.setTitleqq(wxData.getString("title"));
                                    mInfoBean.setContentqq(wxData.getString("desc"));
                                    mInfoBean.setPicUrlqq(wxData.getString("thumbnail"));

                                    JSONTokener wxfriendsInfo = new JSONTokener(data.getString("wxfriends"));
                                    JSONObject wxfriendsData = (JSONObject) wxfriendsInfo.nextValue();
                                    mInfoBean.setTitleqq(wxfriendsData.getString("title"));
                                    mInfoBean.setContentqq(wxfriendsData.getString("desc"));
                                    mInfoBean.setPicUrlqq(wxfriendsData.getString("thumbnail"));

                                    JSONTokener weiboInfo = new JSONTokener(data.getString("weibo"));
                                    JSONObject weiboData = (JSONObject) weiboInfo.nextValue();
                                    mInfoBean.setTitleqq(weiboData.getString("title"));
                                    mInfoBean.setContentqq(weiboData.getString("desc"));
                                    mInfoBean.setPicUrlqq(weiboData.getString("thumbnail"));

                                    // "ad" is also a JSON string, holding an array. The loop
                                    // breaks after index 0, so at most the first ad is shown, and
                                    // an empty array gives an empty adapter.
                                    JSONTokener listdata = new JSONTokener(data.getString("ad"));
                                    JSONArray invites = (JSONArray) listdata.nextValue();
                                    ArrayList<InviteActivity.PromotedtweetsItem> pathItems = new ArrayList<InviteActivity.PromotedtweetsItem>();
                                    for (int i = 0; i < invites.length(); i++) {

                                        // PromotedtweetsItem and PromotedtweetsViewAdapter are
                                        // inner classes of InviteActivity, so an InviteActivity
                                        // instance is created only to construct them.
                                        InviteActivity.PromotedtweetsItem tmpitem = new InviteActivity().new PromotedtweetsItem(invites.getJSONObject(i).getString("pic"),
                                                invites.getJSONObject(i).getString("title"), invites.getJSONObject(i).getString("url"));
                                        pathItems.add(tmpitem);
                                        if (i == 0) {
                                            break;
                                        }
                                    }
                                    promot_adapter = new InviteActivity().new PromotedtweetsViewAdapter(MyCouponActivity.this, pathItems);
                                    inviteList.setAdapter(promot_adapter);
                                }
                            }

                        } catch (Exception e) {

                        }
                    }
                });
                promottask.execute();
            }
        });
    }

    private void onAliasClick(ShareBase.AppEntity appEn, View view) {

        // An app that isn't installed gets only an alert naming it, and no share happens.
        if (!appEn.mIsInstall) {
            MyHelp.ShowAlertMsg(MyCouponActivity.this, "您尚未安装" + appEn.mAppName
                    + "!");

        } else {
            mInfoBean.getMustlogin();

            String sharetoYoumeng = "";
            int shareindex = 0;
            // Each alias maps to a share code, an analytics event and an index. QQ is 2, SINA 1,
            // WEIXIN 3 and FRIENDS 4. Any other alias keeps index 0 and an empty event name.
            if (appEn.mAlias.equals("QQ")) {
                mInfoBean.setShareto("2");
                sharetoYoumeng = "shareqq";
                shareindex = 2;
            } else if (appEn.mAlias.equals("SINA")) {
                mInfoBean.setShareto("1");
                sharetoYoumeng = "share_weibo";
                shareindex = 1;
            } else if (appEn.mAlias.equals("WEIXIN")) {
                mInfoBean.setShareto("3");
                sharetoYoumeng = "share_weixin";
                shareindex = 3;
            } else if (appEn.mAlias.equals("FRIENDS")) {
                mInfoBean.setShareto("4");
                sharetoYoumeng = "share_pyq";
                shareindex = 4;
            }

            // The share is reported to the server with the coupon code id before the share screen
            // opens, and only when that id is known.
            if (!StringUtils.isEmpty(mInfoBean.getSharecoupnid())) {
                ShareBase.postShareSuccess(this, shareindex, mInfoBean.getSharecoupnid());
            }
            APPYOUMENG.eventLog(MyCouponActivity.this, sharetoYoumeng);
            ShareMainActivity.startActivityForShare(this, mInfoBean.getJson(),
                    appEn.mAlias);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The usable list is reloaded on every resume, including returns from login and from
        // sharing. Because its success callback hides the history list, a resume always lands back
        // on the usable list.
        getDataFromService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 16 is the request code getDataFromService uses for the login screen. A successful login
        // reloads the list; any other result closes this screen, since the list needs a user id.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                getDataFromService();
            } else {
                finish();
            }
        }
    }

    /**
     * Extra request parameters for order mode, taken from the "MyParamMap" extra.
     */
    Map<Object, Object> orderData;
    private String orderCityId;

    /**
     * A positive value preselects the coupon with this id when the list loads.
     */
    private long discountId = -1L;
    private long sid = -1L;

    // 确认对话框取消时恢复的选中项
    private long oldSelectId;
    /**
     * Order passed in the "order" extra. In initView it supplies the service time.
     */
    private OrderBean order;

    /**
     * Loads the usable list. When no user is signed in, it starts login with request code 16 and
     * returns; onActivityResult then reloads or finishes.
     */
    private void getDataFromService() {
        if (StringUtils.isEmpty(UserUtils.getInstance().getUserid())) {

            final Intent intent = new Intent(MyCouponActivity.this,
                    LogIn_PhoneActivity.class);
            intent.putExtra("code", 16);
            startActivityForResult(intent, 16);
        } else {

            requestLoading.statuesToInLoading();
            couponAdapter.clearnData();

            Map<Object, Object> paramMap = new HashMap<Object, Object>();

            paramMap.put("uid", UserUtils.getInstance().getUserid());
            // In order mode, orderData is merged first and "cityid" is put after it, so
            // orderCityId wins over a "cityid" inside orderData.
            if (isOrder) {

                // 是否是订单，如果是则传入其他数据
                if (orderData != null) {
                    paramMap.putAll(orderData);
                }

                if (!StringUtils.isEmpty(orderCityId)) {
                    paramMap.put("cityid", orderCityId);
                }
            }

            // "businessParams" is merged after the order data, so its keys override both. Its
            // "time" value is also copied to "serviceTime". Without it, linkstate 1 is sent; the
            // history request sends 2.
            Map<Object, Object> typeParams = (Map<Object, Object>) getIntent().getSerializableExtra("businessParams");

            if (typeParams != null) {
                paramMap.putAll(typeParams);
                if (typeParams.get("time") != null) {
                    paramMap.put("serviceTime", typeParams.get("time"));
                }
            } else {
                paramMap.put("linkstate", 1);
            }

            // A "desc" value that is a Map is sent as JSON text; for example, a map of a to 1
            // becomes {"a":1}. Any other type is sent unchanged.
            if (paramMap.containsKey("desc"))
                if (paramMap.get("desc") instanceof Map) {
                    paramMap.put("desc", new JSONObject((Map<Object, Object>) paramMap.get("desc")).toString());
                }

            CommanNewTask commonTask = new CommanNewTask(MyCouponActivity.this, paramMap, "api/guest/discount/list", new CommanTask.ResultCallBack() {

                @Override
                public void ComTaskResult(CommonBean bean) {
                    // A null bean or a non-zero code switches the loading view to its error state,
                    // which enables the retry listener.
                    if (bean != null && bean.getCode() == 0) {

                        try {
                            requestLoading.statuesToNormal();

                            JSONTokener jsonParser = bean.getData();
                            JSONObject data = (JSONObject) jsonParser.nextValue();

                            // The adapter is cleared again just before filling. If two loads
                            // overlap, each response replaces the list instead of appending, so
                            // the last response to arrive wins.
                            couponAdapter.clearnData();

                            // "show" is required. If it is missing, getInt throws, the catch only
                            // prints the trace, and the list stays empty with no empty state
                            // shown.
                            isShowShare = data.getInt("show");

                            if (data.has("pokeUrls")) {
                                pokeUrls = getPokeImageUrlMap(data.getJSONObject("pokeUrls"));
                            }

                            if (!data.isNull("discounts")) {
                                JSONArray discounts = data.getJSONArray("discounts");

                                for (int i1 = 0; i1 < discounts.length(); i1++) {
                                    CouponBean couponBean = new CouponBean(discounts.getJSONObject(i1));

                                    // Both preselection rules run for every coupon, and the modify
                                    // rule runs second. If both match different coupons, the one
                                    // that comes later in the array is selected.
                                    if (discountId > 0) {// 如果有优惠券，默认选中输入的优惠券
                                        if (discountId == couponBean.getId()) {
                                            couponAdapter.selectedItem = discountId;
                                        }
                                    }

                                    if (isModity) {
                                        // 如果是修改订单则选中原来的优惠券
                                        if (orderId == couponBean.getOrderid()) {
                                            couponAdapter.selectedItem = couponBean.getId();
                                        }
                                    }
                                    couponAdapter.addItem(couponBean);
                                }
                            }

                            // 切换到可用代金券列表
                            historyListView.setVisibility(View.GONE);
                            // Switching back to the usable list here also undoes toHistoryList's
                            // overlay when this load was triggered from the history back button.
                            coupon_list.setVisibility(View.VISIBLE);

                            couponAdapter.notifyDataSetChanged();

                            initCouponView(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        requestLoading.statuesToError();
                    }
                }
            });
            commonTask.execute();
        }
    }

    /**
     * Loads the history list with linkstate 2. Unlike getDataFromService, it does no login check,
     * no businessParams merge and no preselection.
     */
    private void getDataFromService4History() {
        requestLoading.statuesToInLoading();
        historyCouponAdapter.clearnData();

        Map<Object, Object> paramMap = new HashMap<Object, Object>();

        paramMap.put("uid", UserUtils.getInstance().getUserid());
        if (isOrder) {

            // 是否是订单，如果是则传入其他数据
            if (orderData != null) {
                paramMap.putAll(orderData);
            }

            if (!StringUtils.isEmpty(orderCityId)) {
                paramMap.put("cityid", orderCityId);
            }
        }

        // linkstate is put after the order data, so it overrides any linkstate inside orderData.
        paramMap.put("linkstate", 2);

        CommanNewTask commonTask = new CommanNewTask(MyCouponActivity.this,
                paramMap, "api/guest/discount/list", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {

                    try {
                        requestLoading.statuesToNormal();

                        JSONTokener jsonParser = bean.getData();
                        JSONObject data = (JSONObject) jsonParser.nextValue();

                        // Like the usable list, this response may replace the stamp map and the
                        // share flag, and both are used when rows are bound.
                        if (data.has("pokeUrls")) {
                            pokeUrls = getPokeImageUrlMap(data.getJSONObject("pokeUrls"));
                        }
                        isShowShare = data.getInt("show");
                        if (!data.isNull("discounts")) {

                            JSONArray discounts = data
                                    .getJSONArray("discounts");

                            for (int i1 = 0; i1 < discounts.length(); i1++) {
                                CouponBean couponBean = new CouponBean(
                                        discounts.getJSONObject(i1));
                                historyCouponAdapter.addItem(couponBean);
                            }
                        }

                        // 设置代金券列表显示
                        historyListView.setVisibility(View.VISIBLE);
                        coupon_list.setVisibility(View.GONE);

                        historyCouponAdapter.notifyDataSetChanged();

                        initCouponView(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    requestLoading.statuesToError();
                }
            }
        });
        commonTask.execute();
    }

    /**
     * Redeems the typed code. An empty field only shows an alert. Otherwise it posts uid, code and
     * the trimmed phone number, plus type in order mode.
     */
    private void onClickCouponExchange() {
        // 获取兑换码
        String exchangeCode = couExchangeCode.getText().toString();
        if (StringUtils.isEmpty(exchangeCode)) {
            MyHelp.showcustomAlert(MyCouponActivity.this, R.drawable.toastfailblack,
                    "请输入兑换码!", "兑换码为空");
        } else {
            String url = "https://api.example/api/guest/discount/exchange";
            HashMap<Object, Object> param = new HashMap<>();
            param.put("uid", UserUtils.getInstance().getUserid());
            param.put("code", exchangeCode);
            param.put("mobile", UserUtils.getInstance().getUserPhone().trim());

            if (isOrder) {
                param.put("type", type);
            }
            CommonPostTask coupontask = new CommonPostTask(MyCouponActivity.this, url, param, new CommanTask.ResultCallBack() {

                @Override
                public void ComTaskResult(CommonBean bean) {
                    // On success, the dialog shows the server's "data" text, and confirming it
                    // reloads the usable list so the new coupon appears.
                    if (bean != null && bean.getCode() == 0) {
                        JSONTokener data = bean.getData();
                        if (data != null) {
                            try {
                                JSONObject json = new JSONObject(bean.getsHttpResult());
                                DialogUtil.getInstance().setContext(MyCouponActivity.this);
                                DialogUtil.getInstance().dismissAlertDialog();
                                // isTask stops a second result dialog from stacking while one is
                                // open. It is cleared only by the dialog's own button.
                                if (!isTask) {
                                    isTask = true;
                                    DialogUtil.getInstance().createResultDiaog("", json.getString("data"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getDataFromService();
                                            DialogUtil.getInstance().dismissAlertDialog();
                                            isTask = false;
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (bean != null && bean.getCode() == 22) {
                        MyHelp.showcustomAlert(MyCouponActivity.this, R.drawable.toastfailblack, "请重新输入", "兑换码或邀请码输入错误");
                    } else if (bean == null) {
                        MyHelp.showcustomAlert(MyCouponActivity.this, R.drawable.toastfailblack, "请检查网络!", "网络错误");
                    } else {
                        String msg1 = "";
                        String msg2 = "";
                        // Codes 23, 24, 26 and 27 each have a fixed message, and only 23 adds a
                        // second line. Any other code uses the server's message; when that is
                        // empty, the dialog has only its fixed failure title.
                        if (bean.getCode() == 23) {
                            msg1 = "主人您来晚了一步，";
                            msg2 = "您的代金券已过期，下次早点来哦:）";
                        } else if (bean.getCode() == 24) {
                            msg1 = "您只能参加一次邀请码兑换活动!";
                        } else if (bean.getCode() == 26) {
                            msg1 = "您不能使用自己的邀请码进行兑换!";
                        } else if (bean.getCode() == 27) {
                            msg1 = "您输入的兑换码已经被使用!";
                        } else if (!StringUtils.isEmpty(bean.getCodeMsg())) {
                            msg1 = bean.getCodeMsg();
                        }
                        if (!isTask) {
                            isTask = true;
                            DialogUtil.getInstance().setContext(MyCouponActivity.this);
                            DialogUtil.getInstance().dismissAlertDialog();
                            DialogUtil.getInstance().createResultDiaog(false, msg1, msg2, getResources().getString(R.string.coupon_exchange_fail), new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                    isTask = false;
                                }
                            });
                        }
                    }
                }
            });
            coupontask.execute();
        }
    }

    /**
     * Shared by the success and failure dialogs of onClickCouponExchange. While it is true, later
     * exchange results show no dialog.
     */
    private boolean isTask = false;

    /**
     * Asks the server to switch the order to this coupon, then returns a result and finishes in
     * every case. Success returns the coupon's id and fee. Any failure returns couponId -1, which
     * replaces the earlier id, but keeps the fee.
     */
    private void exchangeCoupon(final CouponBean item) {
        HashMap<Object, Object> param = new HashMap<Object, Object>();

        // 订单号
        param.put("orderid", orderId);
        // 服务时间
        param.put("servicetime", serviceTime);

        // A coupon id of 0 or less is sent without "discountid".
        if (item.getId() > 0) {
            // 只有有代金券时，才会传入代金券ID
            param.put("discountid", item.getId());
        }

        CommanNewTask coupontask = new CommanNewTask(MyCouponActivity.this,
                param, "api/guest/changeDiscount", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                final Intent intent = new Intent();
                intent.putExtra("couponId", item.getId());
                intent.putExtra("couponFee", item.getFee());
                if (bean != null && bean.getCode() == 0) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    long couponId = -1;
                    intent.putExtra("couponId", couponId);

                    // Code 51 shows the server's message in a dialog that can't be cancelled. The
                    // result is returned and the screen closes only when the dialog is dismissed.
                    // Other failures return at once.
                    if (bean != null && bean.getCode() == 51) {
                        DialogUtil.getInstance().setContext(MyCouponActivity.this);
                        DialogUtil.getInstance().dismissAlertDialog();

                        String title = "代金券操作失败";
                        String hint = bean.getCodeMsg();

                        DialogUtil.getInstance()
                                .payResultDialog(title, hint,
                                        "我知道了", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                DialogUtil.getInstance()
                                                        .dismissAlertDialog();

                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }).setCancelable(false);

                    } else {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        coupontask.execute();
    }

    /**
     * Rows for one coupon list. In wallet mode it adds an extra button row, at the end for the
     * usable list or at position 0 for history. selectedItem holds a coupon id, with -1 meaning
     * none. map records per list index whether the rule details are expanded, and lastPosition
     * holds the last expanded index, with -1 meaning none.
     */
    public class CouponAdapter extends BaseAdapter {
        public long selectedItem = -1;

        public boolean isHistory() {
            return isHistory;
        }

        public void setIsHistory(boolean isHistory) {
            this.isHistory = isHistory;
        }

        private boolean isHistory;

        // 判断是否显示详细规则 隐藏为false 显示为true
        private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        /**
         * Index of the row whose details were last expanded, so the next expand can collapse it.
         */
        private int lastPosition = -1;

        // 三种界面类型
        private static final int COUPON_VIEW = 0;
        /**
         * Type of the row that opens the history list, placed after the last coupon.
         */
        private static final int HISTORY_COUPON_VIEW = 1;
        /**
         * Type of the row that returns to the usable list, placed at position 0 of the history
         * list.
         */
        private static final int USEABLE_COUPON_VIEW = 2;

        private List<CouponBean> list = new ArrayList<CouponBean>();

        /**
         * 视图类型
         */
        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns, from 0 to 2, so ListView recycles
            // each layout only into rows of the same type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: in wallet mode with 3 usable coupons, the count is 4. Positions 0 to 2 are
            // coupons and position 3 is the history button. In history mode, position 0 is the
            // back button. In order mode the count equals the list size, so the button type never
            // comes up.
            int type = COUPON_VIEW;
            if (list != null) {
                // 显示更多布局
                if (!isHistory) {
                    if (position >= list.size()) {
                        type = HISTORY_COUPON_VIEW;
                    }
                } else {
                    if (position == 0) {
                        // 返回可用代金券的按钮
                        type = USEABLE_COUPON_VIEW;
                    }
                }
            }
            return type;
        }

        @Override
        public int getCount() {
            // Order mode has no button row, so an empty list gives 0 rows and initCouponView can
            // show the empty state.
            if (isOrder) {
                return list == null ? 0 : list.size();
            } else {
                // 不是订单+1，为了显示更多按钮
                return list == null ? 1 : list.size() + 1;
            }
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the coupon's id, boxed, rather than the bean.
            return list.get(arg0).getId();
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Only the first coupon added after a clear can start expanded, and only when its state is
         * not 1 (expired) or 2 (used). Then lastPosition becomes 0. Every later coupon starts
         * collapsed, so each list index gets a map entry.
         */
        public void addItem(CouponBean couponBean2) {
            list.add(couponBean2);

            if (list.size() == 1) {
                CouponBean item = list.get(0);
                // 判断是否已过期或已使用
                if (item.getcouponState() == 1 || item.getcouponState() == 2) {
                    // 已过期或已使用，不展开
                    map.put(list.size() - 1, false);

                } else {
                    // 可用的第一个默认展开文本信息
                    map.put(list.size() - 1, true);
                    lastPosition = 0;
                }
            } else {
                // 其余默认收起
                map.put(list.size() - 1, false);
            }
        }

        /**
         * Also resets the expand map and lastPosition, because they are keyed by list index and
         * would otherwise point at the wrong coupons.
         */
        public void clearnData() {
            list.clear();
            map.clear();
            lastPosition = -1;

            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Each view type has its own builder, and a recycled convertView always matches the
            // type thanks to getViewTypeCount.
            int viewType = getItemViewType(position);

            if (viewType == COUPON_VIEW) {
                return getCouponView(position, convertView, parent);
            } else if (viewType == HISTORY_COUPON_VIEW) {
                return getHistoryView(position, convertView, parent);
            } else {
                return getUseableView(position, convertView, parent);
            }
        }

        private View getHistoryView(int position, View convertView,
                                    ViewGroup parent) {
            HistoryHolder viewHolder;

            if (convertView == null) {
                viewHolder = new HistoryHolder();
                convertView = LayoutInflater.from(MyCouponActivity.this)
                        .inflate(R.layout.item_no_coupon, null);

                viewHolder.btnToHistory = convertView
                        .findViewById(R.id.toHistoryBtn);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HistoryHolder) convertView.getTag();
            }

            // The listener is set again on every bind, because a recycled row may come from either
            // list's adapter.
            viewHolder.btnToHistory
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            toHistoryList();
                        }
                    });

            return convertView;
        }

        private View getUseableView(int position, View convertView,
                                    ViewGroup parent) {
            UseableHolder viewHolder;

            if (convertView == null) {
                viewHolder = new UseableHolder();
                convertView = LayoutInflater.from(MyCouponActivity.this)
                        .inflate(R.layout.item_useable_coupon, null);

                viewHolder.toUseableBtn = convertView
                        .findViewById(R.id.toUseableBtn);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UseableHolder) convertView.getTag();
            }

            viewHolder.toUseableBtn
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            toUseableList();
                        }
                    });

            return convertView;
        }

        /**
         * Binds a coupon row. Selection highlight, expand state and state styling are all reset on
         * each bind, because rows are recycled. The row click opens the confirm dialog only in
         * order mode and only for states 0 and 3.
         */
        public View getCouponView(final int position1, View convertView,
                                  ViewGroup parent) {
            ViewHold viewHold;
            int position = position1;
            if (convertView == null) {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(MyCouponActivity.this)
                        .inflate(R.layout.item_coupon_n, null);
                viewHold.vilidityDate = (TextView) convertView
                        .findViewById(R.id.vilidity);
                viewHold.feeValue = (TextView) convertView
                        .findViewById(R.id.coupon_fee_value);
                viewHold.coupon_fee_image1 = (ImageView) convertView
                        .findViewById(R.id.coupon_fee_image1);
                viewHold.couponUsedOrExpire = (SimpleDraweeView) convertView
                        .findViewById(R.id.coupon_used_or_expire);
                viewHold.couponName = (TextView) convertView
                        .findViewById(R.id.coupon_name);
                viewHold.coupon_use_tip = (TextView) convertView
                        .findViewById(R.id.coupon_use_tip);
                viewHold.couponHold = convertView
                        .findViewById(R.id.coupon_all_item);
                viewHold.coupon_all_item = convertView
                        .findViewById(R.id.coupon_price_item);
                viewHold.coupon_checked = convertView
                        .findViewById(R.id.coupon_checked);
                viewHold.layoutDetail = (LinearLayout) convertView
                        .findViewById(R.id.layout_coupon_hidden);
                viewHold.tvTip = (TextView) convertView
                        .findViewById(R.id.tv_tip);
                viewHold.tvDetail = (TextView) convertView
                        .findViewById(R.id.tv_detail);
                viewHold.couponSelect = (ImageView) convertView
                        .findViewById(R.id.coupon_select);
                viewHold.couponRight = convertView
                        .findViewById(R.id.coupon_right);
                viewHold.tvHide = (TextView) convertView
                        .findViewById(R.id.tv_hide);

                viewHold.moneyTv = (TextView) convertView
                        .findViewById(R.id.moneyTv);
                viewHold.money2Tv = (TextView) convertView
                        .findViewById(R.id.money2Tv);
                viewHold.maxMoneyTv = (TextView) convertView
                        .findViewById(R.id.maxMoneyTv);
                viewHold.bgView = (ImageView) convertView
                        .findViewById(R.id.bgView);

                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }

            final ViewHold hold = viewHold;
            final CouponBean item;

            if (isHistory) {
                // In history mode, position 0 is the back button, so coupon i sits at position
                // i+1.
                item = list.get(position - 1);
            } else {
                item = list.get(position);
            }

            // The background is reset first because a recycled row may still carry the selected
            // background from another coupon.
            viewHold.bgView.setImageResource(R.drawable.coupon_n_bg);

            if (selectedItem == item.getId()) {
                viewHold.coupon_checked.setVisibility(View.VISIBLE);
                viewHold.bgView
                        .setImageResource(R.drawable.coupon_n_bg_selected);
            } else {
                viewHold.coupon_checked.setVisibility(View.GONE);
            }

            // The select indicator is hidden in order mode. In wallet mode it is also hidden for
            // expired (1) and used (2) coupons.
            viewHold.couponSelect.setVisibility(isOrder ? View.GONE : View.VISIBLE);
            if (!isOrder) {
                if (item.getcouponState() == 1
                        || item.getcouponState() == 2) {
                    viewHold.couponSelect.setVisibility(View.GONE);
                } else {
                    viewHold.couponSelect.setVisibility(View.VISIBLE);
                }

                viewHold.tvTip.setText(item.getCouponTip());
                viewHold.tvDetail.setText(item.getCouponRule());

                // Stops an expand or collapse animation that may still be running on a recycled
                // row, before its visibility is set.
                viewHold.layoutDetail.clearAnimation();

                // map.get(position) must not be null, or unboxing throws. In the usable list,
                // addItem gives every index an entry, and position equals the list index.
                if (!isHistory)
                    viewHold.layoutDetail
                            .setVisibility(map.get(position) ? View.VISIBLE
                                    : View.GONE);
                else
                    viewHold.layoutDetail.setVisibility(View.GONE);

                final CouponBean bean1 = item;

                // Toggles this row's rule details, but ignores expired and used coupons. It
                // collapses the previously expanded row if that row is still on screen. Either way
                // it records that row as collapsed, so its next bind shows it closed.
                viewHold.couponHold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean1.getcouponState() == 1 || bean1.getcouponState() == 2) {
                            return;
                        }

                        int isVisible = hold.layoutDetail.getVisibility();

                        if (!isHistory) {
                            if (map.get(position)) {
                                AnimationHelper.collapse(hold.layoutDetail);
                            } else {
                                AnimationHelper.expand(hold.layoutDetail);
                            }
                        }

                        // isVisible is read before the animation, so a row that was open becomes
                        // unselected and a closed one becomes selected.
                        hold.couponSelect.setSelected(isVisible != View.VISIBLE);
                        // A missing entry counts as false, so a first toggle stores true.
                        map.put(position, !Boolean.TRUE.equals(map.get(position)));

                        // 收起上一次展开的条目
                        if (lastPosition != -1 && lastPosition != position) {
                            if (map.get(lastPosition)) {
                                // Converts a list index into a child index on screen. For example,
                                // with the first visible position 5, no headers and lastPosition
                                // 7, the child is 2. An off-screen row gets no animation; only its
                                // map entry changes.
                                int wantedPosition = getValidatePos(coupon_list, lastPosition);
                                if (wantedPosition < 0 || wantedPosition >= coupon_list.getChildCount()) {
                                } else {
                                    AnimationHelper.collapse(coupon_list.getChildAt(wantedPosition)
                                            .findViewById(R.id.layout_coupon_hidden));
                                    coupon_list.getChildAt(wantedPosition)
                                            .findViewById(R.id.coupon_select)
                                            .setSelected(false);

                                }
                            }
                            map.put(lastPosition, false);
                        }
                        lastPosition = position;
                    }
                });

                if (!isHistory) {
                    viewHold.layoutDetail
                            .setVisibility(map.get(position) ? View.VISIBLE
                                    : View.GONE);

                    viewHold.couponSelect.setSelected(map.get(position));
                }
            } else {
                // Order mode never shows rule details.
                viewHold.layoutDetail.setVisibility(View.GONE);
            }

            // This validity text can be replaced twice below: by setVisibility for used coupons,
            // which show the use date, and by the second discountrightdesc entry. With fewer than
            // two entries, the line is hidden.
            viewHold.vilidityDate.setText(VILIDITY_STR + item.getVilidityDate());
            viewHold.feeValue.setText(item.getFee());

            viewHold.setVisibility(item);

            if (selectedItem == (item.getId())) {
                viewHold.bgView
                        .setImageResource(R.drawable.coupon_n_bg_selected);
            }

            // The later discountrightdesc block decides tvHide in the end. With fewer than three
            // entries, tvHide is hidden whatever the coupon type.
            if (item.getcouponType() > 0) {
                viewHold.tvHide.setVisibility(View.VISIBLE);
                viewHold.tvHide.setText("[" + item.getHideTip() + "]");
            } else {
                viewHold.tvHide.setVisibility(View.GONE);
            }

            // Only the visibility of the use tip is switched here. Its text comes from the layout.
            if (StringUtils.isEmpty(item.getUseTypeDesc())) {
                viewHold.coupon_use_tip.setVisibility(View.GONE);
            } else {
                viewHold.coupon_use_tip.setVisibility(View.VISIBLE);
            }

            // discountrightdesc entries fill, in order, the coupon name, the validity line and the
            // bracketed tag.
            if (item.getDiscountrightdesc() != null && item.getDiscountrightdesc().size() >= 1) {
                viewHold.couponName.setText(item.getDiscountrightdesc().get(0));
            }

            if (item.getDiscountrightdesc() != null && item.getDiscountrightdesc().size() >= 2) {
                viewHold.vilidityDate.setText(item.getDiscountrightdesc().get(1));
                viewHold.vilidityDate.setVisibility(View.VISIBLE);
            } else {
                viewHold.vilidityDate.setVisibility(View.GONE);
            }

            if (item.getDiscountrightdesc() != null && item.getDiscountrightdesc().size() >= 3) {
                viewHold.tvHide.setText("[" + item.getDiscountrightdesc().get(2) + "]");
                viewHold.tvHide.setVisibility(View.VISIBLE);
            } else {
                viewHold.tvHide.setVisibility(View.GONE);
            }

            // Only states 0 and 3 get a row click. Any other state clears the listener, which a
            // recycled view might still carry. Outside order mode the listener does nothing.
            if (item.getcouponState() == 0 || item.getcouponState() == 3) {
                final CouponBean bean1 = item;
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (isOrder) {
                            // In modify mode the coupon already used by this order is preselected,
                            // and tapping it again does nothing.
                            if (isModity && bean1.getOrderid() == orderId) {
                                // 如果是修改订单并且是原来订单使用的优惠券，会默认选中，如果切换到其他的，不做处理
                            } else {
                                // The new coupon is highlighted before the dialog opens.
                                // Cancelling restores oldSelectId, so the highlight goes back to
                                // the previous coupon.
                                oldSelectId = selectedItem;

                                selectedItem = bean1.getId();
                                notifyDataSetChanged();

                                DialogUtil.getInstance().setContext(
                                        MyCouponActivity.this);
                                String title = "您确定要使用这张代金券么？";

                                DialogUtil
                                        .getInstance()
                                        .createAlertDiaog(
                                                title,
                                                null,
                                                0,
                                                "确认",
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        // A normal order posts the coupon at once. A cycle
                                                        // order does the same if the coupon can coexist, or
                                                        // when noshowalert is set. Otherwise
                                                        // validateCardAndCoupon asks the server first, and
                                                        // the confirm dialog stays open until it answers.
                                                        if (iscycleorder == false) {
                                                            DialogUtil
                                                                    .getInstance()
                                                                    .dismissAlertDialog();
                                                            EventBus.getDefault().post(
                                                                    new SelectCouponEvent(managerHashCode, bean1));

                                                            finish();
                                                        } else {
                                                            if (bean1.iscoexistwithdk()) {
                                                                DialogUtil
                                                                        .getInstance()
                                                                        .dismissAlertDialog();
                                                                EventBus.getDefault().post(
                                                                        new SelectCouponEvent(managerHashCode, bean1));

                                                                finish();
                                                            } else {
                                                                if (!noshowalert) {
                                                                    validateCardAndCoupon(orderId, bean1);
                                                                } else {
                                                                    DialogUtil.getInstance().dismissAlertDialog();
                                                                    EventBus.getDefault().post(
                                                                            new SelectCouponEvent(managerHashCode, bean1));

                                                                    finish();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }, "取消",
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        selectedItem = oldSelectId;
                                                        notifyDataSetChanged();

                                                        DialogUtil
                                                                .getInstance()
                                                                .dismissAlertDialog();

                                                    }
                                                });
                            }
                        }
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

            // The amount and unit text are set last, after the state colors, by
            // setMoneyContentAndStyle.
            setMoneyContentAndStyle(viewHold, item);

            return convertView;
        }

        /**
         * Caches the views of one coupon row. setVisibility styles them by coupon state.
         */
        class ViewHold {
            // 判断使用过,使用中,过期
            SimpleDraweeView couponUsedOrExpire;
            // 优惠金额
            ImageView coupon_fee_image1;
            TextView feeValue;
            TextView couponName;
            // 代金券使用说明
            TextView coupon_use_tip;

            TextView moneyTv;
            TextView money2Tv;
            TextView maxMoneyTv;
            ImageView bgView;

            // 有效时间(至)
            TextView vilidityDate;
            // 虚线
            View coupon_spilte;
            View coupon_spilte1;
            View coupon_all_item;
            View coupon_checked;
            View line;

            View couponHold;
            View couponRight;

            // 优惠券提示
            TextView tvTip;
            // 优惠券详细规则
            TextView tvDetail;

            TextView tvHide;

            LinearLayout layoutDetail;
            ImageView couponSelect;

            /**
             * 根据代金券状态设置样式
             */
            private void setVisibility(CouponBean item) {
                // Changes the bean itself, so the coupon used by this order reads as state 0 from
                // now on. That also holds for the click checks after this call in getCouponView.
                if (isModity && item.getOrderid() == orderId) {
                    // 如果当前有优惠券并立二次提交修改订单，修改订单必须使用原来的优惠券
                    item.setcouponState(0);
                }
                // States 0 and 5 style the row as usable, and state 4 as in use. States 1 and 2
                // gray everything; state 2 also shows the use date. Any other state, including 3,
                // sets only the background, hides the stamp and colors the name.
                switch (item.getcouponState()) {
                    case 0:
                        bgView.setImageResource(R.drawable.coupon_n_bg);
                        couponUsedOrExpire.setVisibility(View.GONE);
                        vilidityDate.setText(VILIDITY_STR
                                + item.getVilidityDate());
                        coupon_fee_image1
                                .setImageResource(R.drawable.money_icon);
                        feeValue
                                .setTextAppearance(MyCouponActivity.this,
                                        R.style.couponfee);
                        coupon_use_tip.setTextColor(getResources().getColor(
                                R.color.service_color));
                        vilidityDate.setTextColor(getResources().getColor(
                                R.color.service_color));
                        couponName.setTextColor(getResources().getColor(R.color.text_phone_message));
                        moneyTv.setTextColor(getResources().getColor(R.color.coupon_red));
                        money2Tv.setTextColor(getResources().getColor(R.color.coupon_red));
                        maxMoneyTv.setTextColor(getResources().getColor(R.color.coupon_red));
                        tvHide.setTextColor(getResources().getColor(R.color.coupon_red));
                        break;
                    // For expired coupons the background is set twice, and the used background set
                    // last is the one shown.
                    case 1:// 过期
                        bgView
                                .setImageResource(R.drawable.coupon_n_bg);
                        couponUsedOrExpire
                                .setImageResource(R.drawable.coupon_has_expire);
                        couponUsedOrExpire
                                .setVisibility(View.VISIBLE);
                        coupon_fee_image1
                                .setImageResource(R.drawable.yang_huise);
                        feeValue.setTextColor(getResources().getColor(
                                R.color.coupon_gray));
                        couponName.setTextColor(getResources().getColor(R.color.coupon_gray));
                        vilidityDate.setTextColor(getResources().getColor(
                                R.color.coupon_gray));
                        coupon_use_tip.setTextColor(getResources().getColor(
                                R.color.coupon_gray));
                        moneyTv.setTextColor(getResources().getColor(R.color.coupon_gray));
                        money2Tv.setTextColor(getResources().getColor(R.color.coupon_gray));
                        maxMoneyTv.setTextColor(getResources().getColor(
                                R.color.coupon_gray));
                        tvHide.setTextColor(getResources().getColor(
                                R.color.coupon_gray));
                        bgView
                                .setImageResource(R.drawable.coupon_n_bg_used);
                        break;
                    case 2:// 已使用
                        couponUsedOrExpire
                                .setImageResource(R.drawable.coupon_already_use);
                        couponUsedOrExpire
                                .setVisibility(View.VISIBLE);
                        vilidityDate.setText("使用时间:"
                                + item.getUseDate());
                        coupon_fee_image1
                                .setImageResource(R.drawable.yang_huise);
                        feeValue.setTextColor(getResources().getColor(R.color.coupon_gray));
                        couponName.setTextColor(getResources().getColor(
                                R.color.coupon_gray));
                        vilidityDate.setTextColor(getResources().getColor(
                                R.color.coupon_gray));
                        coupon_use_tip.setTextColor(getResources().getColor(
                                R.color.coupon_gray));
                        bgView
                                .setImageResource(R.drawable.coupon_n_bg_used);

                        moneyTv.setTextColor(getResources().getColor(R.color.coupon_gray));
                        money2Tv.setTextColor(getResources().getColor(R.color.coupon_gray));
                        maxMoneyTv.setTextColor(getResources().getColor(R.color.coupon_gray));
                        tvHide.setTextColor(getResources().getColor(R.color.coupon_gray));
                        break;
                    case 4:// 使用中
                        bgView
                                .setImageResource(R.drawable.coupon_n_bg);
                        feeValue
                                .setTextAppearance(MyCouponActivity.this,
                                        R.style.couponfee);
                        couponUsedOrExpire
                                .setImageResource(R.drawable.coupon_useing);
                        couponUsedOrExpire
                                .setVisibility(View.VISIBLE);
                        coupon_fee_image1
                                .setImageResource(R.drawable.money_icon);
                        coupon_use_tip.setTextColor(getResources().getColor(
                                R.color.service_color));
                        vilidityDate.setTextColor(getResources().getColor(
                                R.color.service_color));
                        couponName.setTextColor(getResources().getColor(R.color.text_phone_message));
                        moneyTv.setTextColor(getResources().getColor(R.color.coupon_red));
                        money2Tv.setTextColor(getResources().getColor(R.color.coupon_red));
                        maxMoneyTv.setTextColor(getResources().getColor(R.color.coupon_red));
                        tvHide.setTextColor(getResources().getColor(R.color.coupon_red));
                        break;
                    case 5:
                        bgView
                                .setImageResource(R.drawable.coupon_n_bg);
                        couponUsedOrExpire.setVisibility(View.GONE);
                        vilidityDate
                                .setText(VILIDITY_STR
                                        + item.getVilidityDate());
                        coupon_fee_image1
                                .setImageResource(R.drawable.money_icon);
                        feeValue
                                .setTextAppearance(MyCouponActivity.this,
                                        R.style.couponfee);
                        coupon_use_tip.setTextColor(getResources().getColor(
                                R.color.service_color));
                        vilidityDate.setTextColor(getResources().getColor(
                                R.color.service_color));
                        couponName.setTextColor(getResources().getColor(R.color.text_phone_message));

                        moneyTv.setTextColor(getResources().getColor(R.color.coupon_red));
                        money2Tv.setTextColor(getResources().getColor(R.color.coupon_red));
                        maxMoneyTv.setTextColor(getResources().getColor(R.color.coupon_red));
                        tvHide.setTextColor(getResources().getColor(R.color.coupon_red));
                        break;

                    default:
                        bgView
                                .setImageResource(R.drawable.coupon_n_bg);
                        couponUsedOrExpire.setVisibility(View.GONE);
                        couponName.setTextColor(getResources().getColor(R.color.text_phone_message));
                        break;
                }

                // The stamp's visibility is decided here for every state, overriding the switch.
                // With no URL for the state, the stamp turns INVISIBLE and keeps its space. With a
                // URL, the image is loaded from it through SimpleDraweeView.
                if (pokeUrls == null || pokeUrls.isEmpty()) {
                    couponUsedOrExpire.setVisibility(View.INVISIBLE);
                } else if (pokeUrls.get(item.getcouponState()) == null || StringUtils.isEmpty(pokeUrls.get(item.getcouponState()))) {
                    couponUsedOrExpire.setVisibility(View.INVISIBLE);
                } else {
                    String url = pokeUrls.get(item.getcouponState());

                    Uri uri = Uri.parse(url);

                    couponUsedOrExpire.setImageURI(uri);

                    couponUsedOrExpire.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The history list covers the usable one right away. The history load's success callback then
     * sets the usable list to GONE.
     */
    private void toHistoryList() {
        // 默认点击更多按钮为覆盖当前listview；
        coupon_list.setVisibility(View.INVISIBLE);
        historyListView.setVisibility(View.VISIBLE);

        getDataFromService4History();
    }

    /**
     * Shows the usable list right away, then reloads it. Its success callback hides the history
     * list for good.
     */
    private void toUseableList() {
        coupon_list.setVisibility(View.VISIBLE);
        historyListView.setVisibility(View.INVISIBLE);

        getDataFromService();
    }

    /**
     * Holds the history button view of the button row.
     */
    class HistoryHolder {
        View btnToHistory;
    }

    /**
     * Holds the back button view of the history list's first row.
     */
    class UseableHolder {
        View toUseableBtn;
    }

    /**
     * Type 1 and any unknown type show the fee with the "元" unit. Type 2 splits the discount at
     * the decimal point: 8.5 gives "8" and ".5折", and 9.0 gives "9" and ".0折". maxMoneyTv shows
     * discountleftdesc[1] when present.
     */
    private void setMoneyContentAndStyle(CouponAdapter.ViewHold viewHold,
                                         CouponBean item) {
        if (item.getDicounttype() == 1) {
            viewHold.moneyTv.setText(item.getFee());
            viewHold.money2Tv.setText("元");

        } else if (item.getDicounttype() == 2) {
            double discount = item.getDiscount();
            String discountText = String.valueOf(discount);
            // String.valueOf on a double always contains a '.', even in exponent form, so index is
            // never -1.
            int index = discountText.indexOf(".");
            viewHold.moneyTv.setText(discountText.substring(0, index));
            viewHold.money2Tv.setText(discountText.substring(index) + "折");
        } else {
            viewHold.moneyTv.setText(item.getFee());
            viewHold.money2Tv.setText("元");
        }

        if (item.getDiscountleftdesc() != null && item.getDiscountleftdesc().size() >= 2) {
            viewHold.maxMoneyTv.setVisibility(View.VISIBLE);
            viewHold.maxMoneyTv.setText(item.getDiscountleftdesc().get(1) + "");
        } else {
            viewHold.maxMoneyTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void creatLog() {
        // Logs this screen under TAG together with the launch type.
        RalsarioLog.writeLogFor22(this, TAG, type);
    }

    private int getValidatePos(ListView list, int position) {
        // Subtracts the header count so an adapter position becomes a child index. The result is
        // negative or too large for rows that are off screen.
        int firstPosition = list.getFirstVisiblePosition() - list.getHeaderViewsCount();

        return position - firstPosition;
    }

    /**
     * Turns the "pokeUrls" object into a map from state number to URL. For example, a key "1" maps
     * state 1. Keys must be integer strings. A JSONException ends the loop but keeps the entries
     * read so far, and a null object gives an empty map.
     */
    private Map<Integer, String> getPokeImageUrlMap(JSONObject jo) {
        Map<Integer, String> map = new HashMap<Integer, String>();
        if (jo != null) {
            Iterator<String> keys = jo.keys();
            try {
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    String value = jo.getString(key);

                    map.put(Integer.valueOf(key), value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Asks the server whether this coupon conflicts with a member card on this order. Null "data"
     * means no conflict, so the coupon is posted at once. Otherwise the user compares the two
     * savings and chooses.
     */
    private void validateCardAndCoupon(long orderId,
                                       final CouponBean couponBean) {

        HashMap<String, String> params = new HashMap<String, String>();
        String url = "api/guest/v34/changenotsharediscount";

        params.put("orderid", String.valueOf(orderId));
        params.put("discountid", String.valueOf(couponBean.getId()));

        NetworkProxy.getInstance().postProxy(this, params, url, null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                requestLoading.statuesToNormal();

                // A null bean or a non-zero code switches the loading view to its error state and
                // posts no event, so the confirm dialog stays up.
                if (null != bean && bean.getCode() == 0) {
                    String result = bean.getsHttpResult();

                    try {
                        JSONObject jo = new JSONObject(result);
                        if (jo.isNull("data")) {
                            DialogUtil.getInstance().dismissAlertDialog();
                            EventBus.getDefault().post(new SelectCouponEvent(managerHashCode, couponBean));

                            finish();
                        } else {
                            JSONObject data = jo.getJSONObject("data");

                            String desc = data.getString("desc");
                            double disdiscountmoney = data.getDouble("disdiscountmoney");
                            double carddiscountmoney = data.getDouble("carddiscountmoney");

                            String s = desc + "\n"
                                    + "代金券省:" + DecimalUtils.toString(disdiscountmoney) + "元"
                                    + " 会员卡最多省" + DecimalUtils.toString(carddiscountmoney) + "元";

                            // desc is followed by the coupon saving and the card's maximum saving.
                            // Each amount is formatted by DecimalUtils and shown in red through
                            // Html.fromHtml.
                            Spanned msg = Html.fromHtml(desc + ""
                                    + "<br/><br/>" + "代金券省:" + "<font color='#e6454a'>"
                                    + DecimalUtils.toString(disdiscountmoney) + "元</font>" + " "
                                    + "<br/>" + "会员卡最多省:" + "<font color='#e6454a'>"
                                    + DecimalUtils.toString(carddiscountmoney) + "元</font>" + " ");

                            DialogUtil.getInstance().setContext(MyCouponActivity.this);
                            DialogUtil.getInstance().createAlertDiaog2("", msg, 0, "使用代金券", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                    EventBus.getDefault().post(new SelectCouponEvent(managerHashCode, couponBean));

                                    finish();
                                }
                            }, "不使用代金券", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.getInstance().dismissAlertDialog();
                                    // Code -1 on a null-coupon event marks this choice, in which
                                    // the user keeps the card and drops the coupon.
                                    SelectCouponEvent event = new SelectCouponEvent(managerHashCode, null);
                                    event.setCode(-1);
                                    EventBus.getDefault().post(event);

                                    finish();
                                }
                            }).setCancelable(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    requestLoading.statuesToError();
                }
            }
        });
    }
}
