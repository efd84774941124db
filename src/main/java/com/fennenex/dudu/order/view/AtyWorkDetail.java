/*
 * Shows one style's details (name, like count, price, struck-through original price, time in
 * minutes, kept days, images) and lets the user favourite it, share it and start an order. The
 * style comes either serialized in the launching intent or is fetched by sid through HttpTask, and
 * initView renders whatever mStyleVo holds, running again once a fetched style arrives.
 * QueryFavouriteTask sets isFav from the server's favourite list, and the heart click reads isFav
 * to pick AddFavTask or DelFavTask, which both update the heart icon and isFav. The order buttons
 * need a logged-in user and a loaded style, and they pass the style, the order parameters built
 * from the intent extras and the manicurist to AtyOrder.
 */
package com.fennenex.dudu.order.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ImageViewPager;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.exception.MySignatureException;
import com.fennenex.dudu.base.exception.RemoteAccessException;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fennenex.dudu.base.util.Setting;
import com.fennenex.dudu.base.util.ShareUtils;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.base.view.dialog.WaitDialog;
import com.fennenex.dudu.base.view.toast.ToastUtil;
import com.fennenex.dudu.manicurist.model.ManicuristVo;
import com.fennenex.dudu.manicurist.service.HttpTask;
import com.fennenex.dudu.model.StyleActivity;
import com.fennenex.dudu.order.model.OrderParamsVo;
import com.fennenex.dudu.order.model.StyleAdditionVo;
import com.fennenex.dudu.order.model.StyleVo;
import com.fennenex.dudu.user.model.AddressVo;
import com.fennenex.dudu.user.model.User;
import com.fennenex.dudu.user.service.FavouriteService;
import com.fennenex.dudu.user.view.AtyUserLogin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.c.d;
import com.umeng.socialize.controller.UMSocialService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyWorkDetail extends AtyMyActivity {
    private ImageView detailCollect;
    private TextView detailPrice;
    private TextView detailRealPrice;
    private TextView detailTime;
    /**
     * Style being shown; null until it comes from the launching intent or from getData, and the
     * view, favourite and order paths check it before use. setStyle is reached only through order,
     * after that check.
     */
    StyleVo mStyleVo = null;
    /**
     * Set only by QueryFavouriteTask, AddFavTask and DelFavTask; the heart click reads it to
     * choose between removing and adding, so a click made before the first query finishes tries to
     * add.
     */
    boolean isFav = false;

    /**
     * Share controller from ShareUtils.init, replaced only when init returns non-null; the share
     * click does nothing while it is null.
     */
    UMSocialService mController;
    RelativeLayout styleImg;
    private View works_freshman_price;

    private ViewPager mViewPager;
    private LinearLayout dotLl;
    /**
     * One indicator per pager image, built by initDots only when there are at least two images.
     */
    private ImageView[] dots;
    /**
     * Order context strings from the launching intent. Empty ce_id and instant_code, with the shop
     * service flag on, select the home/shop button pair in initOrderType. order_type, instant_code
     * and ce_id are copied into the order parameters, and sid picks the style to fetch.
     */
    private String ce_id,instant_code,order_type,sid;
    private AddressVo addressVo;
    /**
     * Set only when the intent carries a ManicuristVo; the AddressVo extra is read only in that
     * case, so an address sent without a manicurist is ignored.
     */
    private ManicuristVo manicurist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,
                R.layout.dudu_aty_works_detail, false);

        Intent intent = this.getIntent();
        if(intent != null){
            instant_code = intent.getStringExtra("instant_code");
            order_type = intent.getStringExtra("order_type");
            ce_id = intent.getStringExtra("ce_id");
            sid = intent.getStringExtra("sid");
            Serializable manicuristvoS = intent.getSerializableExtra("ManicuristVo");
            if(manicuristvoS != null){
                manicurist = (ManicuristVo) manicuristvoS;
                Serializable addressvoS = intent.getSerializableExtra("AddressVo");
                if(addressvoS != null){
                    addressVo = (AddressVo) addressvoS;
                }
            }

            // A serialized style in the extras takes priority. Only when there is none is sid read
            // from the data URI, overwriting the sid extra, and with null when the URI lacks the
            // parameter. Example: a URI ending in ?sid=42 with no style extra leaves sid = "42".
            if(intent.getExtras() != null && intent.getExtras().getSerializable("mStyleVo") != null){
                mStyleVo = (StyleVo)intent.getExtras().getSerializable("mStyleVo");
            }else if(intent.getData() != null){
                sid = intent.getData().getQueryParameter("sid");
            }

            // A non-empty sid starts a fetch even when a style came in the extras, so the fetched
            // copy later replaces it and the views are drawn again.
            if(!TextUtils.isEmpty(sid)){
                getData(sid);
            }
        }
        // Runs at once even with no style yet so the back, heart, share and order listeners are
        // wired; getData calls initView again when the style arrives.
        initView();
        initOrderType();
    }

    @SuppressLint("NewApi")
    void initOrderType(){
        // The separate home and shop buttons appear only when the shop service flag is on and the
        // screen was opened with neither ce_id nor instant_code. Otherwise the single order button
        // is shown, whose listener initView sets.
        if (MyApplication.ENABLE_SHOP_SERVICE && TextUtils.isEmpty(ce_id)
                && TextUtils.isEmpty(instant_code)) {
            this.findViewById(R.id.style_order_shop).setVisibility(View.VISIBLE);
            this.findViewById(R.id.aty_works_detail_ok).setVisibility(View.GONE);
            this.findViewById(R.id.aty_works_detail_ok_home).setOnClickListener(onClickListener);
            this.findViewById(R.id.aty_works_detail_ok_shop).setOnClickListener(onClickListener);
        } else {
            this.findViewById(R.id.aty_works_detail_ok).setVisibility(View.VISIBLE);
            this.findViewById(R.id.style_order_shop).setVisibility(View.GONE);
        }
    }

    /**
     * Starts from setStyle, which puts the current style into a one-element list, then copies the
     * intent's order type, instant code, ce_id and address; the address is null when no manicurist
     * was passed.
     */
    OrderParamsVo getOrderParamsVo(){
        final OrderParamsVo orderParamsVo = setStyle(new OrderParamsVo());
        orderParamsVo.setOrder_type(order_type);
        orderParamsVo.setInstant_code(instant_code);
        orderParamsVo.setCe_id(ce_id);
        orderParamsVo.setAddress(addressVo);
        return orderParamsVo;
    }
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "style");

        // Re-queries the favourite state each time the screen comes back, so a login or a change
        // made on another screen shows here. It is skipped while logged out or while the style is
        // still loading, and in that case getData's callback runs the same query.
        if (User.getInstance().isReady() && mStyleVo != null) {
            new QueryFavouriteTask().execute();
        }
        // The share icon is shown only for a style with a non-empty getShareWXCircle value;
        // otherwise it is hidden.
        if(mStyleVo != null && !TextUtils.isEmpty(mStyleVo.getShareWXCircle())) {

            this.findViewById(R.id.im_share).setVisibility(View.VISIBLE);
            UMSocialService sociaservice = ShareUtils.init(mStyleVo, this);
            if (sociaservice != null) {
                mController = sociaservice;
            }
        }else {
            this.findViewById(R.id.im_share).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one style off the UI thread. onPreExecute sets the version header and the URL (base
     * API + SINGLE_STYLE_URL setting + sid), onParseJson turns the body into a StyleVo, and
     * onPostExecute applies it on the UI thread.
     */
    void getData(final String sid) {
        new HttpTask(this) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                addHeaderString("Accept-Version", "v2.0");
                setUrl(MyApplication.BASE_URL_API
                        + Setting.getSetting("SINGLE_STYLE_URL") + sid);
            }

            @Override
            public Object onParseJson(String result) {
                // An empty body or any parse error gives null, which onPostExecute ignores,
                // leaving the screen as the first initView drew it.
                if(!StringUtil.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        return new StyleVo(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Repeats onResume's favourite and share steps, because onResume may already have
                // run before the style existed.
                if (result instanceof StyleVo) {
                    mStyleVo = (StyleVo) result;
                    initView();
                    if (User.getInstance().isReady() && mStyleVo != null) {
                        new QueryFavouriteTask().execute();
                    }
                    if(mStyleVo != null && !TextUtils.isEmpty(mStyleVo.getShareWXCircle())) {
                        findViewById(R.id.im_share).setVisibility(View.VISIBLE);
                        UMSocialService sociaservice = ShareUtils.init(mStyleVo, AtyWorkDetail.this);
                        if (sociaservice != null) {
                            mController = sociaservice;
                        }
                    } else {
                        findViewById(R.id.im_share).setVisibility(View.GONE);
                    }
                }
            }
        }.execute();
    }
    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Can run twice (onCreate, then getData). Views are looked up and listeners set again each
     * time. The freshman price banner is hidden first, and only setFreshManPrice can show it
     * again.
     */
    final void initView() {
        styleImg = (RelativeLayout) findViewById(R.id.works_detail_style_rl);
        TextView order = (TextView) findViewById(R.id.aty_works_detail_ok);
        TextView likeCountView = (TextView) findViewById(R.id.works_detail_name);
        detailCollect = (ImageView) findViewById(R.id.im_heart);
        ImageView share = (ImageView) findViewById(R.id.im_share);
        detailPrice = (TextView) findViewById(R.id.works_detail_price);
        detailRealPrice = (TextView) findViewById(R.id.works_detail_real_price);
        detailTime = (TextView) findViewById(R.id.works_detail_time);
        TextView descriptionView = (TextView) findViewById(R.id.works_detail_info);
        TextView keep = (TextView) findViewById(R.id.works_detail_keep);
        works_freshman_price = findViewById(R.id.works_freshman_price);
        works_freshman_price.setVisibility(View.GONE);

        if (mStyleVo != null) {
            // The like count number is followed directly by the likeCount string resource.
            likeCountView.setText(mStyleVo.getLike_number()+AtyWorkDetail.this.getString(R.string.likeCount));
            findViewById(R.id.works_heart).setVisibility(View.VISIBLE);
            setTitle(mStyleVo.getName());
            descriptionView.setText(mStyleVo.getDescription());
            // The price string is parsed as a double for the promotion text; type 0 adds nothing
            // to the tiered price.
            setFreshManPrice(Double.parseDouble(mStyleVo.getPrice()), 0);
            detailPrice.setText(String.valueOf(mStyleVo.getPrice()));
            // detailPrice shows the raw price with no prefix, while the original price gets the
            // currency string prefix and a strike-through paint flag.
            detailRealPrice.setText(getResources()
                    .getString(R.string.money_renminbi)
                    + String.valueOf(mStyleVo.getOriginalPrice()));
            /* 添加原价中间的横线 */
            detailRealPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            detailTime.setText(String.valueOf(mStyleVo.getTime())
                    + getResources().getString(R.string.time_minute));
            keep.setText(String.valueOf(mStyleVo.getKeptTime())
                    + getResources().getString(R.string.time_day));

            final String strUrl = MyApplication.BASE_IMAGE_URL
                    + mStyleVo.getImageUrl();

            // A non-empty image array goes to the pager. Otherwise the single image at
            // BASE_IMAGE_URL plus the style's image URL is loaded into styleImg.
            if (mStyleVo.getImages() != null && mStyleVo.getImages().length > 0) {
                initViewPager();
            } else {
                MyApplication.imageLoader.loadImage(strUrl,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                // Each loader callback clears styleImg first, so it holds one
                                // image view at a time. The start, failure and cancel cases show
                                // the default image in a square as wide as the screen.
                                styleImg.removeAllViews();
                                int sreenWidth = MyApplication.APP_CTX
                                        .getResources().getDisplayMetrics().widthPixels;
                                LayoutParams lp = new LayoutParams(
                                        sreenWidth, sreenWidth);
                                ImageView imageView2 = new ImageView(
                                        AtyWorkDetail.this);
                                imageView2
                                        .setImageResource(R.drawable.dudu_img_default);
                                imageView2
                                        .setLayoutParams(lp);
                                imageView2
                                        .setScaleType(ScaleType.FIT_XY);
                                styleImg
                                        .addView(imageView2, lp);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view,
                                                        FailReason failReason) {
                                styleImg.removeAllViews();
                                int sreenWidth = MyApplication.APP_CTX
                                        .getResources().getDisplayMetrics().widthPixels;
                                LayoutParams lp = new LayoutParams(
                                        sreenWidth, sreenWidth);
                                ImageView imageView2 = new ImageView(
                                        AtyWorkDetail.this);
                                imageView2
                                        .setImageResource(R.drawable.dudu_img_default);
                                imageView2
                                        .setLayoutParams(lp);
                                imageView2
                                        .setScaleType(ScaleType.FIT_XY);
                                styleImg
                                        .addView(imageView2, lp);
                            }

                            @Override
                            public void onLoadingComplete(String s,
                                                          View view,
                                                          Bitmap bitmap) {
                                styleImg.removeAllViews();
                                int sreenWidth = MyApplication.APP_CTX
                                        .getResources().getDisplayMetrics().widthPixels;
                                // Height keeps the bitmap's aspect ratio at full screen width. For
                                // a 1080 px wide screen and a 600×800 bitmap, 1080*800/600 = 1440
                                // px; the multiply comes before the integer divide, so the value
                                // is truncated once.
                                LayoutParams lp = new LayoutParams(
                                        sreenWidth,
                                        sreenWidth
                                                * bitmap.getHeight()
                                                / bitmap.getWidth());
                                ImageView imageView2 = new ImageView(
                                        AtyWorkDetail.this);
                                imageView2
                                        .setImageBitmap(bitmap);
                                imageView2
                                        .setLayoutParams(lp);
                                imageView2
                                        .setScaleType(ScaleType.FIT_XY);
                                styleImg
                                        .addView(imageView2, lp);
                            }

                            @Override
                            public void onLoadingCancelled(String s,
                                                           View view) {
                                styleImg.removeAllViews();
                                int sreenWidth = MyApplication.APP_CTX
                                        .getResources().getDisplayMetrics().widthPixels;
                                LayoutParams lp = new LayoutParams(
                                        sreenWidth, sreenWidth);
                                ImageView imageView2 = new ImageView(
                                        AtyWorkDetail.this);
                                imageView2
                                        .setImageResource(R.drawable.dudu_img_default);
                                imageView2
                                        .setLayoutParams(lp);
                                imageView2
                                        .setScaleType(ScaleType.FIT_XY);
                                styleImg
                                        .addView(imageView2, lp);
                            }
                        });
            }
        }
        /* 立即下单 */
        order.setOnClickListener(onClickListener);
        /* 收藏 */
        detailCollect.setOnClickListener(onClickListener);
        /* 分享 */
        share.setOnClickListener(onClickListener);

        // The title bar's left button closes this screen.
        findViewById(R.id.title_left_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AtyWorkDetail.this.finish();
                    }
                });
    }
    /**
     * 初始化ViewPager上的点
     *
     */
    private void initDots(ArrayList<String> list) {

        // No dots for zero or one image. For two or more, the row is rebuilt with each dot tagged
        // with its index, and the first dot is disabled, which is how the current page is marked
        // here.
        if (list.size() > 1) {
            dotLl.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dots = new ImageView[list.size()];

            for (int i = 0; i < list.size(); i++) {
                dots[i] = new ImageView(this);
                dots[i].setEnabled(true);
                dots[i].setPadding(8, 8, 8, 20);
                dots[i].setImageResource(R.drawable.dudu_dot);
                dots[i].setEnabled(true);
                dots[i].setTag(Integer.valueOf(i));
                dotLl.addView(dots[i], params);
            }

            // Reset because initViewPager can run again when a fetched style replaces the first
            // one.
            currentIndex = 0;
            dots[currentIndex].setEnabled(false);
        }
    }

    private int currentIndex = 0;

    final void setCurDot(int positon) {
        // Positions past the last dot are ignored. Otherwise the new dot is disabled, the previous
        // one enabled, and currentIndex moves to the new position.
        if (positon > dots.length - 1) {
            return;
        }
        dots[positon].setEnabled(false);
        dots[currentIndex].setEnabled(true);
        currentIndex = positon;
    }

    /**
     * Copies the image array into a list shared by the dots and the ImageViewPager adapter; the
     * page listener keeps the dots in step with swipes.
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        this.dotLl = (LinearLayout) findViewById(R.id.dot_ll);
        if (mStyleVo.getImages() == null
                || mStyleVo.getImages().length == 0) {
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        String[] s = mStyleVo.getImages();
        for (String str : s) {
            list.add(str);
        }
        initDots(list);
        ImageViewPager adapter = new ImageViewPager(this, list);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                setCurDot(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Returning false leaves the touch to the pager, so swiping keeps working.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * One listener, shared by the share, heart and order buttons and dispatched on view id.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_share: {
                    if (mController != null) {
                        mController.a(AtyWorkDetail.this, false);
                    }

                    break;
                }
                case R.id.im_heart: {
                    /* 收藏 */
                    if (User.getInstance().isReady()) {
                        // 已登录
                        if (mStyleVo != null && !StringUtil.isEmpty(mStyleVo.getId())) {
                            // isFav picks delete or add, and the style id is the task's only
                            // argument.
                            if (isFav) {
                                // 已收藏
                                DelFavTask task = new DelFavTask();
                                task.execute(mStyleVo.getId());
                            } else {
                                // 未收藏
                                AddFavTask task = new AddFavTask();
                                task.execute(mStyleVo.getId());
                            }
                        } else {
                            ToastUtil
                                    .show(AtyWorkDetail.this,
                                            getResources()
                                                    .getString(
                                                            R.string.works_detail_id_null));
                        }
                    } else {
                        // When not logged in, the login screen is opened and favourites are left
                        // untouched.
                        Intent intent = new Intent();
                        intent.setClass(AtyWorkDetail.this,
                                AtyUserLogin.class);
                        startActivity(intent);
                    }

                    break;
                }
                // Home and the single order button both order without shop service; only the shop
                // button passes true.
                case R.id.aty_works_detail_ok_home: {
                    order(false);
                    break;
                }
                case R.id.aty_works_detail_ok_shop: {
                    order(true);
                    break;
                }
                case R.id.aty_works_detail_ok: {
                    order(false);
                    break;
                }
            }
        }
    };
    private int selectedAdditionIndex = 0;
    /**
     * Shows the first style activity's name with {0} replaced by a tiered price: under 99 gives
     * 39, under 149 gives 49, under 199 gives 69, and 199 or more is unchanged, then type is
     * added. Example: price 120 becomes 49, formatted by doubleFormat into the text. Nothing is
     * shown when the style has no activities.
     */
    void setFreshManPrice(double price, int type) {
        if (mStyleVo == null || mStyleVo.getStyleActivity() == null
                || mStyleVo.getStyleActivity().size() == 0) {
            return;
        }
        if (price < 99) {
            price = 39;
        } else if (price < 149) {
            price = 49;
        } else if (price < 199) {
            price = 69;
        }

        price += type;

        List<StyleActivity> styleAct = mStyleVo.getStyleActivity();
        TextView txt = (TextView) findViewById(R.id.works_freshman_price_txt);
        txt.setText(styleAct.get(0).getName()
                .replace("{0}", StringUtil.doubleFormat(price)));

        works_freshman_price.setVisibility(View.VISIBLE);
    }

    /**
     * Sets a single-element list holding the current style on the given params and returns that
     * same object, so calls can be chained.
     */
    OrderParamsVo setStyle(OrderParamsVo orderParamsVo) {
        List<StyleAdditionVo> styleAdditionList = new ArrayList<StyleAdditionVo>();
        if (selectedAdditionIndex > 0) {
            styleAdditionList.add(mStyleVo.getAdditionList().get(selectedAdditionIndex));
        }
        List<StyleVo> styleVoList = new ArrayList<StyleVo>();
        styleVoList.add(mStyleVo);
        orderParamsVo.setStyleVoList(styleVoList);
        return orderParamsVo;
    }

    /**
     * Logs an analytics event. When logged in with a loaded style it opens AtyOrder with the
     * style, the shop flag, the built order params and the manicurist, which may be null. When
     * logged out it opens login, and when logged in with no style it does nothing.
     */
    void order(boolean isShop) {
        MobclickAgent.onEvent(this, "appoint");
        if (User.getInstance().isReady()) {
            if (mStyleVo != null) {
                Intent intent = new Intent(AtyWorkDetail.this, AtyOrder.class);
                intent.putExtra("mStyleVo", mStyleVo);
                intent.putExtra("isShopService", isShop);
                intent.putExtra("order",getOrderParamsVo());
                intent.putExtra("ManicuristVo",manicurist);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(AtyWorkDetail.this, AtyUserLogin.class);
            startActivity(intent);
        }
    }
    /**
     * Downloads the user's whole favourite list and reports whether any entry's _id equals the
     * style id, ignoring case. Network, signature and JSON errors all leave false, so the heart
     * then shows hollow.
     */
    class QueryFavouriteTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg0) {
            boolean result = false;
            try {
                String content = FavouriteService.getInstance().queryFav();
                if (!StringUtil.isEmpty(content)) {
                    JSONArray array = new JSONArray(content);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            if (json != null) {
                                String id = json.optString("_id");
                                if (!StringUtil.isEmpty(id)
                                        && id.equalsIgnoreCase(mStyleVo.getId())) {
                                    result = true;
                                    // Stops at the first match, since one matching entry is
                                    // enough.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (RemoteAccessException e) {
            } catch (MySignatureException e) {
            } catch (JSONException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Sets both the icon and the flag, so the next heart click acts on what the user sees.
            if (result) {
                detailCollect.setImageResource(R.drawable.icon_share_heart_full);
                isFav = true;
            } else {
                detailCollect.setImageResource(R.drawable.icon_share_heart_hollow);
                isFav = false;
            }
        }
    }

    /**
     * Returns the service's string on success or the caught exception, and onPostExecute branches
     * on the result's type. The progress dialog shown in onPreExecute is dismissed first in
     * onPostExecute, whatever the result.
     */
    class AddFavTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... arg0) {
            Object result = null;
            try {
                result = FavouriteService.getInstance().addFav(arg0[0]);
            } catch (RemoteAccessException e) {
                result = e;
            } catch (MySignatureException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (initDialog != null) {
                initDialog.dismiss();
            }
            // 收藏成功
            if (result instanceof String) {
                detailCollect.setImageResource(R.drawable.icon_share_heart_full);
                isFav = true;
                ToastUtil
                        .show(AtyWorkDetail.this,
                                getResources()
                                        .getString(
                                                R.string.works_detail_collect_success));
            } else if (result instanceof RemoteAccessException) {
                ToastUtil.show(AtyWorkDetail.this, getResources()
                        .getString(R.string.networkerror));
            } else if (result instanceof MySignatureException) {
                // 未登录
                Intent intent = new Intent();
                intent.setClass(AtyWorkDetail.this, AtyUserLogin.class);
                startActivity(intent);
            } else if (result instanceof JSONException) {
                ToastUtil.show(AtyWorkDetail.this, getResources()
                        .getString(R.string.dataerror));
            }
        }

        @Override
        protected void onPreExecute() {
            initDialog = WaitDialog.getProgressDialog(AtyWorkDetail.this);
            initDialog.show();
        }
    }

    /**
     * Mirrors AddFavTask but calls delFav, and on a String result sets the hollow heart and clears
     * isFav.
     */
    class DelFavTask extends AsyncTask<String, Object, Object> {

        @Override
        protected Object doInBackground(String... arg0) {
            Object result = null;
            try {
                result = FavouriteService.getInstance().delFav(arg0[0]);
            } catch (RemoteAccessException e) {
                result = e;
            } catch (MySignatureException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (initDialog != null) {
                initDialog.dismiss();
            }
            // 取消收藏成功
            if (result instanceof String) {
                detailCollect.setImageResource(R.drawable.icon_share_heart_hollow);
                isFav = false;
                ToastUtil
                        .show(AtyWorkDetail.this,
                                getResources()
                                        .getString(
                                                R.string.works_detail_discollect_success));
            } else if (result instanceof RemoteAccessException) {
                ToastUtil.show(AtyWorkDetail.this, getResources()
                        .getString(R.string.networkerror));
            } else if (result instanceof MySignatureException) {
                // 未登录
                Intent intent = new Intent();
                intent.setClass(AtyWorkDetail.this, AtyUserLogin.class);
                startActivity(intent);
            } else if (result instanceof JSONException) {
                ToastUtil.show(AtyWorkDetail.this, getResources()
                        .getString(R.string.dataerror));
            }
        }

        @Override
        protected void onPreExecute() {
            initDialog = WaitDialog.getProgressDialog(AtyWorkDetail.this);
            initDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭监听
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
    }

    private LocationClient locationClient = null;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each activity result first goes to mController.a(), then to the handler that m.a returns
        // for the request code, if any, with the request code, result code and intent.
        mController.a();
        d ssoHandler = m.a(requestCode);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, intent);
        }
    }
}
