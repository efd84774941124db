/*
 * Shows the detail screen for one style handed over in the launching Intent under the key
 * "mStyleVo". It fills in the name, description, price, struck-through original price, duration
 * and lasting days, loads the style image, and builds a two-column grid of package choices from
 * the style's additions. The favourite state lives in the collected flag and collectIcon:
 * CheckCollectTask reads it from FavouriteApi.list, while CollectTask and CancelCollectTask change
 * it behind a loading dialog. Sharing state sits in shareService, shareImage, shareThumb and four
 * share texts, which startInitTask and shareAll fill from the style, so they must run only after
 * style is set. The same grid-building steps appear in onCreate, bindViews and buildAdditions.
 */
package com.fennenex.dudu.order.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.base.exception.ApiException;
import com.fennenex.dudu.base.exception.NotLoginException;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.StringUtils;
import com.fennenex.dudu.base.view.dialog.LoadingDialogs;
import com.fennenex.dudu.base.view.toast.ToastUtils;
import com.fennenex.dudu.order.model.Order;
import com.fennenex.dudu.order.model.OrderAddition;
import com.fennenex.dudu.order.model.OrderItem;
import com.fennenex.dudu.user.login.LoginNavigator;
import com.fennenex.dudu.user.api.FavouriteApi;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyWorkDetail2 extends AtyMyActivity {

    /**
     * Favourite toggle icon; each of the three favourite tasks switches its drawable between the
     * on and off images together with the collected flag.
     */
    private ImageView collectIcon;
    /**
     * Assigned near the end of onCreate; every share method and onActivityResult call into it, so
     * none of them may run before onCreate has reached that assignment.
     */
    UMSocialService shareService;
    private UMImage shareImage;
    /**
     * Stays null until startInitTask or shareAll builds it; shareWeixin reads it without building
     * it first.
     */
    private UMImage shareThumb;
    TextView timeView;
    TextView priceView;
    TextView realPriceView;
    RelativeLayout styleLayout;
    /**
     * Copied from the incoming style in onCreate; stays null when the Intent has no "mStyleVo"
     * entry.
     */
    String styleId;
    /**
     * Null unless the Intent extras hold a non-null "mStyleVo" entry; when it is null, onCreate
     * and bindViews skip all label filling and grid building.
     */
    OrderItem style = null;
    Order styleExtra = null;
    /**
     * Mirrors whether this style is in the user's favourites; false until CheckCollectTask,
     * CollectTask or CancelCollectTask sets it, each together with the matching icon.
     */
    boolean collected = false;
    /**
     * Default share texts; startInitTask and shareAll replace each one with the style's own value
     * when that value is not empty.
     */
    private String wxShareTitle = "上指尖花园，约个美甲师上门美甲吧！";
    private String wxCircleText = "上指尖花园，约个美甲师上门美甲吧！";
    private String wxShareContent = "我在指尖花园发现了好多心水的美甲款式，快来和我一起挑~";
    private String wbShareContent = "我在指尖花园发现了好多心水的美甲款式~手机预约，上门服务，不用排队，价格只要实体店一半！姐妹们快来，约个美甲师上门美甲吧！";
    int pendingCount = 0;
    boolean loaded = false;
    /**
     * A single listener instance, built with this activity when the field is initialised, is
     * shared by the plans button, the favourite icon and the share icon.
     */
    private View.OnClickListener clickListener = new ShareClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithTitle(savedInstanceState, R.layout.dudu_aty_works_detail);
        Intent intent = getIntent();
        if(intent != null){
            if(intent.getExtras() != null){
                // The extra is read twice, once for the null check and once for the cast; a stored
                // value of any other type would fail the cast with a ClassCastException.
                if( intent.getExtras().getSerializable("mStyleVo") != null){
                    style = (OrderItem) intent.getExtras().getSerializable("mStyleVo");
                    styleId = style.getId();
                    // Start detail loading task
                    LoadDetailTask loadDetailTask = new LoadDetailTask(this, this);
                    // execute returns at once. Because onCreate runs on the UI thread and
                    // AsyncTask posts onPostExecute to that thread, the task's result cannot be
                    // delivered until onCreate has finished binding the views below.
                    loadDetailTask.execute();
                }
            }
        }
        styleLayout = (RelativeLayout) findViewById(R.id.works_detail_style_rl);
        TextView plansButton = (TextView) findViewById(R.id.aty_works_detail_ok);
        TextView nameText = (TextView) findViewById(R.id.works_detail_name);
        collectIcon = (ImageView) findViewById(R.id.works_detail_collect);
        ImageView shareIcon = (ImageView) findViewById(R.id.works_detail_share);
        priceView = (TextView) findViewById(R.id.works_detail_price);
        realPriceView = (TextView) findViewById(R.id.works_detail_real_price);
        timeView = (TextView) findViewById(R.id.works_detail_time);
        TextView infoText = (TextView) findViewById(R.id.works_detail_info);
        TextView infoDays = (TextView) findViewById(R.id.works_detail_keep);
        LinearLayout additionsLl = (LinearLayout) findViewById(R.id.works_detail_additions);
        // Everything from here to the click-listener setup needs a style; without one, the labels
        // and the additions container are left untouched.
        if(null != style){
            if(style != null){
                OrderItem currentStyle = style;
                if(currentStyle != null){//this is da point for adding view of additions
                    // A null or empty additions list skips the grid entirely, so additionsLl gets
                    // no rows and no basic package entry.
                    if(currentStyle.getAdditions() != null && currentStyle.getAdditions().size() > 0){
                        ArrayList<OrderAddition> additionsList = currentStyle.getAdditions();
                        OrderAddition firstAddition = new OrderAddition(getResources().getString(R.string.works_detail_basic_package));
                        LinearLayout.LayoutParams llParams;
                        LinearLayout.LayoutParams leftParams;
                        LinearLayout.LayoutParams rightParams;
                        // The basic package is put at index 0, shifting every addition up by one;
                        // tag_position values index this enlarged list, so position 0 is always
                        // the basic package.
                        additionsList.add(0, firstAddition);
                        // Rows hold two entries each, rounded up: 2 additions plus the basic
                        // package give a size of 3 and (3+1)/2 = 2 rows, and 3 additions give a
                        // size of 4 and also 2 rows.
                        int lineNum = (additionsList.size()+1)/2;
                        // These three LayoutParams objects are reused by every row and cell. Rows
                        // use LinearLayout's default horizontal orientation, and both cells of a
                        // row have weight 1, so they get equal shares of the width.
                        llParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT,
                                1.0f);
                        // A 20px top margin on each row gives the vertical gap between rows.
                        llParams.setMargins(0, 20, 0, 0);
                        leftParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT,
                                1.0f);
                        rightParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT,
                                1.0f);
                        // Only the right cell gets a 25px left margin, and that margin forms the
                        // gap between the two columns.
                        rightParams.setMargins(25, 0, 0, 0);
                        // 加载LL
                        // 依次加载View
                        for(int i = 0; i < lineNum; i++){
                            LinearLayout ll = new LinearLayout(AtyWorkDetail2.this);
                            ll.setLayoutParams(llParams);
                            // Every row except the last is always full, so the inner loop builds
                            // both of its cells; the last row may hold a single entry and is built
                            // in the else branch.
                            if(i < lineNum -1 ){
                                for(int j = 0; j<2; j++){
                                    TextView addTv = new TextView(AtyWorkDetail2.this);
                                    addTv.setPadding(20, 20, 20, 20);
                                    if(j == 0){
                                        addTv.setLayoutParams(leftParams);
                                    }else{
                                        addTv.setLayoutParams(rightParams);
                                    }
                                    addTv.setTextSize(14);
                                    addTv.setGravity(Gravity.CENTER_HORIZONTAL
                                            | Gravity.CENTER_VERTICAL);
                                    addTv.setTag(j);//that's for identification about left or right
                                    addTv.setTag(R.id.tag_position, i*2+j);//that's for identification about position
                                    // Only cell (0,0), the basic package, shows its plain name in
                                    // the title colour on the red-outlined background; every other
                                    // cell is prefixed with the basic_package_plus string and
                                    // drawn grey.
                                    if(i==0 && j==0){
                                        String txt = additionsList.get(i*2+j).getName();
                                        addTv.setText(txt);
                                        addTv.setTextColor(getResources().getColor(
                                                R.color.title_bg));
                                        addTv.setBackgroundResource(R.drawable.dudu_shape_button_red_1dp_bg_white_normal);
                                    }else{
                                        String txt = getResources().getString(
                                                R.string.works_detail_basic_package_plus)
                                                + additionsList.get(i*2+j).getName();
                                        addTv.setText(txt);
                                        addTv.setTextColor(getResources().getColor(
                                                R.color.black_text));
                                        addTv.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                                    }
                                    // Cells in full rows get AdditionClickListener. In the last
                                    // row, the left cell gets FirstAdditionClickListener and the
                                    // right cell gets either SecondAdditionClickListener or
                                    // EmptyAdditionClickListener; each listener receives
                                    // additionsLl.
                                    addTv.setOnClickListener(new AdditionClickListener(AtyWorkDetail2.this, additionsLl));
                                    ll.addView(addTv);
                                }
                            }else{
                                //i==lineNum-1
                                TextView addTv = new TextView(AtyWorkDetail2.this);
                                addTv.setPadding(20, 20, 20, 20);
                                addTv.setLayoutParams(leftParams);
                                addTv.setTextSize(14);
                                addTv.setGravity(Gravity.CENTER_HORIZONTAL
                                        | Gravity.CENTER_VERTICAL);
                                addTv.setTag(0);
                                // There is only one row when the enlarged list has 2 entries,
                                // since the additions here are non-empty. Its left cell is then
                                // the basic package, and its right cell is the single addition.
                                if(i==0){//i==0 && lineNum ==1
                                    addTv.setTag(R.id.tag_position, 0);
                                    String txt = additionsList.get(i).getName();
                                    addTv.setText(txt);
                                    addTv.setTextColor(getResources().getColor(
                                            R.color.title_bg));
                                    addTv.setBackgroundResource(R.drawable.dudu_shape_button_red_1dp_bg_white_normal);
                                }else{
                                    // The left cell of the last row takes entry i*2; for example,
                                    // row 1 shows index 2 and row 2 shows index 4.
                                    addTv.setTag(R.id.tag_position, i*2);
                                    String txt = getResources().getString(
                                            R.string.works_detail_basic_package_plus)
                                            + additionsList.get(i*2).getName();
                                    addTv.setText(txt);
                                    addTv.setTextColor(getResources().getColor(
                                            R.color.black_text));
                                    addTv.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                                }
                                addTv.setOnClickListener(new FirstAdditionClickListener(AtyWorkDetail2.this, additionsLl));
                                ll.addView(addTv);
                                // i*2+1 equals the size only when the size is odd, and then no
                                // entry is left for the right cell. For example, with a size of 3
                                // the last row is 1, and 1*2+1 = 3, so a blank cell is added.
                                if(i*2+1 == additionsList.size()){

                                    TextView addTv2 = new TextView(AtyWorkDetail2.this);
                                    addTv2.setLayoutParams(rightParams);
                                    addTv2.setGravity(Gravity.CENTER_HORIZONTAL
                                            | Gravity.CENTER_VERTICAL);
                                    addTv2.setTag(1);
                                    addTv2.setTag(R.id.tag_position, i * 2 + 1);
                                    // INVISIBLE rather than GONE keeps the cell's space, so the
                                    // lone left cell stays half the row's width, like the cells
                                    // above it.
                                    addTv2.setVisibility(View.INVISIBLE);
                                    addTv2.setOnClickListener(new EmptyAdditionClickListener(AtyWorkDetail2.this, additionsLl));
                                    ll.addView(addTv2);
                                }else{
                                    // With an even size, for example 4 entries, row 1 shows index
                                    // 2 on the left and index 3 on the right.
                                    TextView addTv2 = new TextView(AtyWorkDetail2.this);
                                    addTv2.setPadding(20, 20, 20, 20);
                                    addTv2.setLayoutParams(rightParams);
                                    addTv2.setTextSize(14);
                                    addTv2.setGravity(Gravity.CENTER_HORIZONTAL
                                            | Gravity.CENTER_VERTICAL);
                                    addTv2.setTag(1);
                                    addTv2.setTag(R.id.tag_position, i * 2 + 1);
                                    String txt2 = getResources().getString(
                                            R.string.works_detail_basic_package_plus)
                                            + additionsList.get(i * 2 + 1).getName();
                                    addTv2.setText(txt2);
                                    addTv2.setTextColor(getResources().getColor(
                                            R.color.black_text));
                                    addTv2.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                                    addTv2.setOnClickListener(new SecondAdditionClickListener(AtyWorkDetail2.this, additionsLl));
                                    ll.addView(addTv2);
                                }
                            }
                            // The row is attached before the next pass of the loop, so
                            // getChildAt(i) in the lines after this one refers to the row just
                            // built.
                            additionsLl.addView(ll);
                            String tag1 = "additionsLl"+"子View的个数为"+additionsLl.getChildCount();
                            String tag2 ="additionsLl"+"第"+String.valueOf(i+1)+"个子View的"+
                                    ((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(0))).getText().toString()
                                    +((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(0)))
                                    .getTag(R.id.tag_position);
                            String tag3 ="additionsLl"+"第"+String.valueOf(i+1)+"个子View的"+
                                    ((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(1))).getText().toString()
                                    +((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(1)))
                                    .getTag(R.id.tag_position);
                        }
                    }
                }
                nameText.setText(style.getName());
                setTitleText(style.getName());
                infoText.setText(style.getInfo());
                // Both prices are shown as the money_renminbi string followed by the number; the
                // original price below is drawn with a strike-through.
                priceView.setText(getResources().getString(R.string.money_renminbi)+String.valueOf(style.getPrice()));
                realPriceView.setText(getResources().getString(R.string.money_renminbi)+String.valueOf(style.getRealPrice()));
                realPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Duration and lasting days are the style's numbers followed by the minute and day
                // unit strings, with no space added between them.
                timeView.setText(String.valueOf(style.getMinutes())+getResources().getString(R.string.time_minute));
                infoDays.setText(String.valueOf(style.getDays())+getResources().getString(R.string.time_day));
                // The image address is the fixed images base path joined directly to
                // style.getImage(), with nothing inserted between the two.
                String orderStyleImageUrl = "http://api.nailstudio.example/images/" + style.getImage();
                String tag ="orderStyleImageUrl"+orderStyleImageUrl;
                // The image loads asynchronously, and the result goes to the ImageLoadCallback,
                // which is given this activity.
                MyApplication.imageLoader.loadImage(orderStyleImageUrl,
                        new ImageLoadCallback(this));
            }
        }
        // The listeners are attached even when style is null, so the buttons are wired whether or
        // not a style arrived.
        plansButton.setOnClickListener(clickListener);
        collectIcon.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);
        // The share service is created only after the views are set up, so any share action
        // depends on onCreate having completed.
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

        // 设置分享平台
        shareService.a().a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
    }

    /**
     * Each call builds a new LoadDetailTask, because an AsyncTask instance can be executed only
     * once.
     */
    private void loadDetail() {
        new LoadDetailTask(this, this).execute();
    }

    /**
     * Reads style without a null check, so it must be called only after style is set. The
     * favourite check runs only when LoginNavigator.check(true) reports a logged-in user; the
     * sharing setup runs either way.
     */
    final void startInitTask() {
        if (LoginNavigator.check(true).isLogin()) {
            new CheckCollectTask().execute();
        }
        //share part
        // set sharing content
        if(!StringUtils.isEmpty(style.getWbShareContent())){
            wbShareContent = style.getWbShareContent();
        }
        if(!StringUtils.isEmpty(style.getWxCircleText())){
            wxCircleText = style.getWxCircleText();
        }
        if(!StringUtils.isEmpty(style.getWxShareTitle())){
            wxShareTitle = style.getWxShareTitle();
        }
        if(!StringUtils.isEmpty(style.getWxShareContent())){
            wxShareContent = style.getWxShareContent();
        }
        String tag1 = "wbShareContent=" + wbShareContent;
        String tag2 = "wxShareCircle=" + wxCircleText;
        String tag3 = "wxShareTitle=" + wxShareTitle;
        String tag4 = "wxShareContent=" + wxShareContent;
        // This text is wbShareContent, then the style URL, then a single space, with nothing
        // placed between the first two parts.
        shareService.a(wbShareContent + style.getStyleUrl() + " ");

        String tag5 = "ImageUrl=" + style.getImage();
        String tag6 = "StyleUrl=" + style.getStyleUrl();

        // The full image and the thumbnail share one base path, and the thumbnail puts "min"
        // before the file name; for example, an image p1.jpg gives a thumbnail file minp1.jpg.
        shareImage = new UMImage(AtyWorkDetail2.this, "http://api.nailstudio.example/images/"
                + style.getImage());
        shareThumb = new UMImage(AtyWorkDetail2.this,
                "http://api.nailstudio.example/images/min" + style.getImage());
        shareService.a((UMediaObject) shareImage);//default image

        shareService.a();
        com.umeng.socialize.bean.m.a(new com.umeng.socialize.c.b_2());

        // 设置微信分享内容
        String appID = "YOUR_WEIXIN_APP_ID";
        new com.umeng.socialize.weixin.a.a_2(AtyWorkDetail2.this, appID).c();

        // The friend content here and the circle content below both take wxShareContent, the style
        // URL and shareThumb; they differ only in that the friend content takes wxShareTitle and
        // the circle content takes wxCircleText.
        com.umeng.socialize.weixin.b.c wxMediaContent = new com.umeng.socialize.weixin.b.c(shareThumb);
        wxMediaContent.c(wxShareContent);
        wxMediaContent.a(wxShareTitle);
        wxMediaContent.b(style.getStyleUrl());
        wxMediaContent.a(shareThumb);
        shareService.a(wxMediaContent);

        // 支持微信朋友圈
        String appIdWeixin = "YOUR_WEIXIN_APP_ID";
        // A second handler instance is created for the circle target, and it gets an extra g()
        // call before c() that the friend handler does not get.
        com.umeng.socialize.weixin.a.a_2 circleWeixinHandler = new com.umeng.socialize.weixin.a.a_2(AtyWorkDetail2.this,appIdWeixin);
        circleWeixinHandler.g();
        circleWeixinHandler.c();

        com.umeng.socialize.weixin.b.a_2 weixinCircleContent = new com.umeng.socialize.weixin.b.a_2(shareThumb);
        weixinCircleContent.c(wxShareContent);
        weixinCircleContent.a(wxCircleText);
        weixinCircleContent.b(style.getStyleUrl());
        weixinCircleContent.a(shareThumb);
        shareService.a(weixinCircleContent);

        shareService.a();

        // The closing calls pass RENREN, DOUBAN and TENCENT to one method and WEIXIN,
        // WEIXIN_CIRCLE and SINA to another, the same steps that configureShareChannels performs.
        com.umeng.socialize.bean.m.b(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.TENCENT);
        shareService.a();
        com.umeng.socialize.bean.m.c(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a "style" event to the analytics library each time the screen comes to the
        // foreground, including the first time it is shown after onCreate.
        com.umeng.analytics.MobclickAgent.onEvent(this, "style");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Repeats onCreate's view lookup, grid building and label filling without reading the Intent,
     * so style must already be set for anything beyond the lookup and the listeners. additionsLl
     * is not cleared first, so each call appends its rows after any rows already there.
     */
    private void bindViews() {
        styleLayout = (RelativeLayout) findViewById(R.id.works_detail_style_rl);
        TextView plansButton = (TextView) findViewById(R.id.aty_works_detail_ok);
        TextView nameText = (TextView) findViewById(R.id.works_detail_name);
        collectIcon = (ImageView) findViewById(R.id.works_detail_collect);
        ImageView shareIcon = (ImageView) findViewById(R.id.works_detail_share);
        priceView = (TextView) findViewById(R.id.works_detail_price);
        realPriceView = (TextView) findViewById(R.id.works_detail_real_price);
        timeView = (TextView) findViewById(R.id.works_detail_time);
        TextView infoText = (TextView) findViewById(R.id.works_detail_info);
        TextView infoDays = (TextView) findViewById(R.id.works_detail_keep);
        LinearLayout additionsLl = (LinearLayout) findViewById(R.id.works_detail_additions);
        if(null != style){
            if(style != null){
                OrderItem currentStyle = style;
                if(currentStyle != null){//this is da point for adding view of additions
                    if(currentStyle.getAdditions() != null && currentStyle.getAdditions().size() > 0){
                        ArrayList<OrderAddition> additionsList = currentStyle.getAdditions();
                        OrderAddition firstAddition = new OrderAddition(getResources().getString(R.string.works_detail_basic_package));
                        LinearLayout.LayoutParams llParams;
                        LinearLayout.LayoutParams leftParams;
                        LinearLayout.LayoutParams rightParams;
                        additionsList.add(0, firstAddition);
                        // With 5 additions, the size becomes 6 and (6+1)/2 = 3 rows; the last row,
                        // i = 2, shows index 4 on the left and index 5 on the right, since 5 is
                        // not equal to 6.
                        int lineNum = (additionsList.size()+1)/2;
                        llParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT,
                                1.0f);
                        llParams.setMargins(0, 20, 0, 0);
                        leftParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT,
                                1.0f);
                        rightParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.FILL_PARENT,
                                1.0f);
                        rightParams.setMargins(25, 0, 0, 0);
                        // 加载LL
                        // 依次加载View
                        for(int i = 0; i < lineNum; i++){
                            // Rows and cells here are created with this, the activity, as their
                            // Context, just as the AtyWorkDetail2.this references do in onCreate.
                            LinearLayout ll = new LinearLayout(this);
                            ll.setLayoutParams(llParams);
                            if(i < lineNum -1 ){
                                for(int j = 0; j<2; j++){
                                    TextView addTv = new TextView(this);
                                    addTv.setPadding(20, 20, 20, 20);
                                    if(j == 0){
                                        addTv.setLayoutParams(leftParams);
                                    }else{
                                        addTv.setLayoutParams(rightParams);
                                    }
                                    addTv.setTextSize(14);
                                    addTv.setGravity(Gravity.CENTER_HORIZONTAL
                                            | Gravity.CENTER_VERTICAL);
                                    addTv.setTag(j);//that's for identification about left or right
                                    addTv.setTag(R.id.tag_position, i*2+j);//that's for identification about position
                                    if(i==0 && j==0){
                                        String txt = additionsList.get(i*2+j).getName();
                                        addTv.setText(txt);
                                        addTv.setTextColor(getResources().getColor(
                                                R.color.title_bg));
                                        addTv.setBackgroundResource(R.drawable.dudu_shape_button_red_1dp_bg_white_normal);
                                    }else{
                                        String txt = getResources().getString(
                                                R.string.works_detail_basic_package_plus)
                                                + additionsList.get(i*2+j).getName();
                                        addTv.setText(txt);
                                        addTv.setTextColor(getResources().getColor(
                                                R.color.black_text));
                                        addTv.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                                    }
                                    addTv.setOnClickListener(new AdditionClickListener(this, additionsLl));
                                    ll.addView(addTv);
                                }
                            }else{
                                //i==lineNum-1
                                TextView addTv = new TextView(this);
                                addTv.setPadding(20, 20, 20, 20);
                                addTv.setLayoutParams(leftParams);
                                addTv.setTextSize(14);
                                addTv.setGravity(Gravity.CENTER_HORIZONTAL
                                        | Gravity.CENTER_VERTICAL);
                                addTv.setTag(0);
                                if(i==0){//i==0 && lineNum ==1
                                    addTv.setTag(R.id.tag_position, 0);
                                    String txt = additionsList.get(i).getName();
                                    addTv.setText(txt);
                                    addTv.setTextColor(getResources().getColor(
                                            R.color.title_bg));
                                    addTv.setBackgroundResource(R.drawable.dudu_shape_button_red_1dp_bg_white_normal);
                                }else{
                                    addTv.setTag(R.id.tag_position, i*2);
                                    String txt = getResources().getString(
                                            R.string.works_detail_basic_package_plus)
                                            + additionsList.get(i*2).getName();
                                    addTv.setText(txt);
                                    addTv.setTextColor(getResources().getColor(
                                            R.color.black_text));
                                    addTv.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                                }
                                addTv.setOnClickListener(new FirstAdditionClickListener(this, additionsLl));
                                ll.addView(addTv);
                                // With 4 additions, the size becomes 5 and there are 3 rows; in
                                // the last row, i = 2, 2*2+1 = 5 equals the size, so only a blank
                                // right cell follows index 4.
                                if(i*2+1 == additionsList.size()){

                                    TextView addTv2 = new TextView(this);
                                    addTv2.setLayoutParams(rightParams);
                                    addTv2.setGravity(Gravity.CENTER_HORIZONTAL
                                            | Gravity.CENTER_VERTICAL);
                                    addTv2.setTag(1);
                                    addTv2.setTag(R.id.tag_position, i * 2 + 1);
                                    addTv2.setVisibility(View.INVISIBLE);
                                    // The blank cell still gets a listener, although an INVISIBLE
                                    // view does not receive taps.
                                    addTv2.setOnClickListener(new EmptyAdditionClickListener(this, additionsLl));
                                    ll.addView(addTv2);
                                }else{
                                    TextView addTv2 = new TextView(this);
                                    addTv2.setPadding(20, 20, 20, 20);
                                    addTv2.setLayoutParams(rightParams);
                                    addTv2.setTextSize(14);
                                    addTv2.setGravity(Gravity.CENTER_HORIZONTAL
                                            | Gravity.CENTER_VERTICAL);
                                    addTv2.setTag(1);
                                    addTv2.setTag(R.id.tag_position, i * 2 + 1);
                                    String txt2 = getResources().getString(
                                            R.string.works_detail_basic_package_plus)
                                            + additionsList.get(i * 2 + 1).getName();
                                    addTv2.setText(txt2);
                                    addTv2.setTextColor(getResources().getColor(
                                            R.color.black_text));
                                    addTv2.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                                    addTv2.setOnClickListener(new SecondAdditionClickListener(this, additionsLl));
                                    ll.addView(addTv2);
                                }
                            }
                            additionsLl.addView(ll);
                            String tag1 = "additionsLl"+"子View的个数为"+additionsLl.getChildCount();
                            String tag2 ="additionsLl"+"第"+String.valueOf(i+1)+"个子View的"+
                                    ((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(0))).getText().toString()
                                    +((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(0)))
                                    .getTag(R.id.tag_position);
                            String tag3 ="additionsLl"+"第"+String.valueOf(i+1)+"个子View的"+
                                    ((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(1))).getText().toString()
                                    +((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(1)))
                                    .getTag(R.id.tag_position);
                        }
                    }
                }
                // The same label filling as in onCreate, applied to whatever style is current at
                // the time of the call.
                nameText.setText(style.getName());
                setTitleText(style.getName());
                infoText.setText(style.getInfo());
                priceView.setText(getResources().getString(R.string.money_renminbi)+String.valueOf(style.getPrice()));
                realPriceView.setText(getResources().getString(R.string.money_renminbi)+String.valueOf(style.getRealPrice()));
                realPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                timeView.setText(String.valueOf(style.getMinutes())+getResources().getString(R.string.time_minute));
                infoDays.setText(String.valueOf(style.getDays())+getResources().getString(R.string.time_day));
                String orderStyleImageUrl = "http://api.nailstudio.example/images/" + style.getImage();
                String tag ="orderStyleImageUrl"+orderStyleImageUrl;
                MyApplication.imageLoader.loadImage(orderStyleImageUrl,
                        new ImageLoadCallback(this));
            }
        }
        plansButton.setOnClickListener(clickListener);
        collectIcon.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);
    }

    /**
     * The grid-building steps, taking the style and the container as arguments instead of reading
     * fields; they fill no labels and set no listeners other than those on the cells.
     */
    private void buildAdditions(OrderItem currentStyle, LinearLayout additionsLl) {
        if(currentStyle != null){//this is da point for adding view of additions
            if(currentStyle.getAdditions() != null && currentStyle.getAdditions().size() > 0){
                ArrayList<OrderAddition> additionsList = currentStyle.getAdditions();
                OrderAddition firstAddition = new OrderAddition(getResources().getString(R.string.works_detail_basic_package));
                LinearLayout.LayoutParams llParams;
                LinearLayout.LayoutParams leftParams;
                LinearLayout.LayoutParams rightParams;
                additionsList.add(0, firstAddition);
                // With a single addition, the size becomes 2 and (2+1)/2 = 1 row, so the loop goes
                // straight to the last-row branch with i = 0.
                int lineNum = (additionsList.size()+1)/2;
                llParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT,
                        1.0f);
                llParams.setMargins(0, 20, 0, 0);
                leftParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT,
                        1.0f);
                rightParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT,
                        1.0f);
                rightParams.setMargins(25, 0, 0, 0);
                // 加载LL
                // 依次加载View
                for(int i = 0; i < lineNum; i++){
                    LinearLayout ll = new LinearLayout(this);
                    ll.setLayoutParams(llParams);
                    if(i < lineNum -1 ){
                        for(int j = 0; j<2; j++){
                            TextView addTv = new TextView(this);
                            addTv.setPadding(20, 20, 20, 20);
                            if(j == 0){
                                addTv.setLayoutParams(leftParams);
                            }else{
                                addTv.setLayoutParams(rightParams);
                            }
                            addTv.setTextSize(14);
                            addTv.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            addTv.setTag(j);//that's for identification about left or right
                            addTv.setTag(R.id.tag_position, i*2+j);//that's for identification about position
                            if(i==0 && j==0){
                                String txt = additionsList.get(i*2+j).getName();
                                addTv.setText(txt);
                                addTv.setTextColor(getResources().getColor(
                                        R.color.title_bg));
                                addTv.setBackgroundResource(R.drawable.dudu_shape_button_red_1dp_bg_white_normal);
                            }else{
                                String txt = getResources().getString(
                                        R.string.works_detail_basic_package_plus)
                                        + additionsList.get(i*2+j).getName();
                                addTv.setText(txt);
                                addTv.setTextColor(getResources().getColor(
                                        R.color.black_text));
                                addTv.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                            }
                            addTv.setOnClickListener(new AdditionClickListener(this, additionsLl));
                            ll.addView(addTv);
                        }
                    }else{
                        //i==lineNum-1
                        TextView addTv = new TextView(this);
                        addTv.setPadding(20, 20, 20, 20);
                        addTv.setLayoutParams(leftParams);
                        addTv.setTextSize(14);
                        addTv.setGravity(Gravity.CENTER_HORIZONTAL
                                | Gravity.CENTER_VERTICAL);
                        addTv.setTag(0);
                        // Reached only in the single-row case; the left cell is the basic package,
                        // shown in the title colour, and the right cell holds the one addition.
                        if(i==0){//i==0 && lineNum ==1
                            addTv.setTag(R.id.tag_position, 0);
                            String txt = additionsList.get(i).getName();
                            addTv.setText(txt);
                            addTv.setTextColor(getResources().getColor(
                                    R.color.title_bg));
                            addTv.setBackgroundResource(R.drawable.dudu_shape_button_red_1dp_bg_white_normal);
                        }else{
                            addTv.setTag(R.id.tag_position, i*2);
                            String txt = getResources().getString(
                                    R.string.works_detail_basic_package_plus)
                                    + additionsList.get(i*2).getName();
                            addTv.setText(txt);
                            addTv.setTextColor(getResources().getColor(
                                    R.color.black_text));
                            addTv.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                        }
                        addTv.setOnClickListener(new FirstAdditionClickListener(this, additionsLl));
                        ll.addView(addTv);
                        // For the single-addition example, 0*2+1 = 1 is not equal to the size of
                        // 2, so the right cell shows index 1 with SecondAdditionClickListener.
                        if(i*2+1 == additionsList.size()){

                            TextView addTv2 = new TextView(this);
                            addTv2.setLayoutParams(rightParams);
                            addTv2.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            addTv2.setTag(1);
                            addTv2.setTag(R.id.tag_position, i * 2 + 1);
                            addTv2.setVisibility(View.INVISIBLE);
                            addTv2.setOnClickListener(new EmptyAdditionClickListener(this, additionsLl));
                            ll.addView(addTv2);
                        }else{
                            TextView addTv2 = new TextView(this);
                            addTv2.setPadding(20, 20, 20, 20);
                            addTv2.setLayoutParams(rightParams);
                            addTv2.setTextSize(14);
                            addTv2.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);
                            addTv2.setTag(1);
                            addTv2.setTag(R.id.tag_position, i * 2 + 1);
                            String txt2 = getResources().getString(
                                    R.string.works_detail_basic_package_plus)
                                    + additionsList.get(i * 2 + 1).getName();
                            addTv2.setText(txt2);
                            addTv2.setTextColor(getResources().getColor(
                                    R.color.black_text));
                            addTv2.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                            addTv2.setOnClickListener(new SecondAdditionClickListener(this, additionsLl));
                            ll.addView(addTv2);
                        }
                    }
                    additionsLl.addView(ll);
                    String tag1 = "additionsLl"+"子View的个数为"+additionsLl.getChildCount();
                    String tag2 ="additionsLl"+"第"+String.valueOf(i+1)+"个子View的"+
                            ((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(0))).getText().toString()
                            +((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(0)))
                            .getTag(R.id.tag_position);
                    String tag3 ="additionsLl"+"第"+String.valueOf(i+1)+"个子View的"+
                            ((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(1))).getText().toString()
                            +((TextView)(((LinearLayout)additionsLl.getChildAt(i)).findViewWithTag(1)))
                            .getTag(R.id.tag_position);
                }
            }
        }
    }

    /**
     * Share flows that open another screen report back through here, so the result has to be
     * passed on for those flows to complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据requestCode, resultCode回调分享
        shareService.a();
        // The lookup is keyed by requestCode; when it returns a non-null object, all three values
        // are passed to it unchanged, and otherwise the result is ignored here.
        com.umeng.socialize.c.d ssoHandler = com.umeng.socialize.bean.m.a(requestCode);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
    }

    /**
     * Repeats the two calls that startInitTask and shareAll make before they set up the WEIXIN
     * content.
     */
    private void resetShare() {
        // share 复位
        shareService.a();
        com.umeng.socialize.bean.m.a(new com.umeng.socialize.c.b_2());
    }

    /**
     * Needs shareThumb and style to be set already, so it must follow startInitTask or shareAll;
     * it rebuilds only the WEIXIN and WEIXIN_CIRCLE content and leaves the other texts and the
     * default image as they are.
     */
    private void shareWeixin() {
        // 设置微信分享内容
        String appID = "YOUR_WEIXIN_APP_ID";
        new com.umeng.socialize.weixin.a.a_2(AtyWorkDetail2.this, appID).c();

        // The friend content is created with shareThumb and then given the same thumbnail again
        // through a(shareThumb).
        com.umeng.socialize.weixin.b.c wxMediaContent = new com.umeng.socialize.weixin.b.c(shareThumb);
        wxMediaContent.c(wxShareContent);
        wxMediaContent.a(wxShareTitle);
        wxMediaContent.b(style.getStyleUrl());
        wxMediaContent.a(shareThumb);
        shareService.a(wxMediaContent);

        // 支持微信朋友圈
        String appIdWeixin = "YOUR_WEIXIN_APP_ID";
        // A second handler instance is made for the circle target, and it gets g() before c(),
        // exactly as in startInitTask.
        com.umeng.socialize.weixin.a.a_2 circleWeixinHandler = new com.umeng.socialize.weixin.a.a_2(AtyWorkDetail2.this,
                appIdWeixin);
        circleWeixinHandler.g();
        circleWeixinHandler.c();

        com.umeng.socialize.weixin.b.a_2 weixinCircleContent = new com.umeng.socialize.weixin.b.a_2(
                shareThumb);
        weixinCircleContent.c(wxShareContent);
        weixinCircleContent.a(wxCircleText);
        weixinCircleContent.b(style.getStyleUrl());
        weixinCircleContent.a(shareThumb);
        shareService.a(weixinCircleContent);
    }

    /**
     * Rebuilds the whole share setup from the current style, following the same steps as the
     * sharing half of startInitTask but without the favourite check; it reads style without a null
     * check.
     */
    private void shareAll() {
        // set sharing content
        if(!StringUtils.isEmpty(style.getWbShareContent())){
            wbShareContent = style.getWbShareContent();
        }
        if(!StringUtils.isEmpty(style.getWxCircleText())){
            wxCircleText = style.getWxCircleText();
        }
        if(!StringUtils.isEmpty(style.getWxShareTitle())){
            wxShareTitle = style.getWxShareTitle();
        }
        if(!StringUtils.isEmpty(style.getWxShareContent())){
            wxShareContent = style.getWxShareContent();
        }
        String tag1 = "wbShareContent=" + wbShareContent;
        String tag2 = "wxShareCircle=" + wxCircleText;
        String tag3 = "wxShareTitle=" + wxShareTitle;
        String tag4 = "wxShareContent=" + wxShareContent;
        // As in startInitTask, the text is wbShareContent, then the style URL, then one space.
        shareService.a(wbShareContent + style.getStyleUrl() + " ");

        String tag5 = "ImageUrl=" + style.getImage();
        String tag6 = "StyleUrl=" + style.getStyleUrl();

        shareImage = new UMImage(AtyWorkDetail2.this, "http://api.nailstudio.example/images/"
                + style.getImage());
        shareThumb = new UMImage(AtyWorkDetail2.this,
                "http://api.nailstudio.example/images/min" + style.getImage());
        // The full-size image is passed here, while both WEIXIN contents below use the thumbnail.
        shareService.a((UMediaObject) shareImage);//default image

        // 设置微信好友内容
        shareService.a();
        // This call is the same one resetShare makes, and it runs before the WEIXIN handlers are
        // set up.
        com.umeng.socialize.bean.m.a(new com.umeng.socialize.c.b_2());
        String appID = "YOUR_WEIXIN_APP_ID";
        new com.umeng.socialize.weixin.a.a_2(AtyWorkDetail2.this, appID).c();

        com.umeng.socialize.weixin.b.c wxMediaContent = new com.umeng.socialize.weixin.b.c(shareThumb);
        wxMediaContent.c(wxShareContent);
        wxMediaContent.a(wxShareTitle);
        wxMediaContent.b(style.getStyleUrl());
        wxMediaContent.a(shareThumb);
        shareService.a(wxMediaContent);

        // 支持微信朋友圈
        String appIdWeixin = "YOUR_WEIXIN_APP_ID";
        com.umeng.socialize.weixin.a.a_2 circleWeixinHandler = new com.umeng.socialize.weixin.a.a_2(AtyWorkDetail2.this,
                appIdWeixin);
        circleWeixinHandler.g();
        circleWeixinHandler.c();

        com.umeng.socialize.weixin.b.a_2 weixinCircleContent = new com.umeng.socialize.weixin.b.a_2(
                shareThumb);
        weixinCircleContent.c(wxShareContent);
        weixinCircleContent.a(wxCircleText);
        weixinCircleContent.b(style.getStyleUrl());
        weixinCircleContent.a(shareThumb);
        shareService.a(weixinCircleContent);

        shareService.a();

        com.umeng.socialize.bean.m.b(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
                SHARE_MEDIA.TENCENT);
        shareService.a();
        com.umeng.socialize.bean.m.c(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA);
    }

    /**
     * Runs only the closing channel calls, passing RENREN, DOUBAN and TENCENT to one method and
     * WEIXIN, WEIXIN_CIRCLE and SINA to the other, in the same order that startInitTask and
     * shareAll use.
     */
    private void configureShareChannels() {

        shareService.a();
        com.umeng.socialize.bean.m.b(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
                SHARE_MEDIA.TENCENT);
        shareService.a();
        com.umeng.socialize.bean.m.c(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA);
    }

    /**
     * 收藏任务
     */
    final class CollectTask extends AsyncTask<String, Object, Object> {

        /**
         * Adds the style to the favourites; execute must be given the style id as its first
         * argument.
         */
        @Override
        protected final Object doInBackground(String... params) {
            // The varargs are passed through unchanged, so collect reads the first one as the id.
            return this.collect(params);
        }

        /**
         * Needs at least one argument: with none, styleId[0] throws, and that exception is not
         * caught here. API and login failures are returned as values, not thrown, so onPostExecute
         * can tell the outcomes apart by type.
         */
        private Object collect(String... styleId) {
            Object result;
            try {
                FavouriteApi.init();
                // Whatever FavouriteApi.add returns is passed on as the result; onPostExecute
                // treats a String as success.
                result = FavouriteApi.add(styleId[0]);
            } catch (ApiException | NotLoginException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The dialog created in onPreExecute is dismissed first, whatever the outcome.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Any other result, including null, only dismisses the dialog and leaves both the icon
            // and the collected flag unchanged.
            if (result instanceof String) {
                collectIcon.setImageResource(R.drawable.dudu_img_favourite_on);
                collected = true;
                ToastUtils.show(AtyWorkDetail2.this, getResources()
                        .getString(R.string.works_detail_collect_success));
            } else if (result instanceof ApiException) {
                ToastUtils.show(AtyWorkDetail2.this,
                        getResources().getString(R.string.networkerror));
            } else if (result instanceof NotLoginException) {
                // A NotLoginException sends the user to the login flow without changing the
                // favourite state.
                LoginNavigator.navigate(AtyWorkDetail2.this);
            } else if (result instanceof JSONException) {
                ToastUtils.show(AtyWorkDetail2.this,
                        getResources().getString(R.string.dataerror));
            }
        }

        @Override
        protected final void onPreExecute() {
            // loadingDialog is shared by this task and CancelCollectTask; each onPreExecute
            // replaces it before showing it.
            loadingDialog = LoadingDialogs.create(AtyWorkDetail2.this);
            loadingDialog.show();
        }

    }

    /**
     * 取消收藏任务
     */
    final class CancelCollectTask extends AsyncTask<String, Object, Object> {

        @Override
        protected final Object doInBackground(String... params) {
            // Removes the style from the favourites; execute must be given the style id as its
            // first argument.
            return this.cancelCollect(params);
        }

        /**
         * Like collect, it reads styleId[0] without a length check and returns API or login
         * failures as values.
         */
        private Object cancelCollect(String... styleId) {
            Object result;
            try {
                FavouriteApi.init();
                // A String result from FavouriteApi.remove is what onPostExecute treats as a
                // successful removal.
                result = FavouriteApi.remove(styleId[0]);
            } catch (ApiException | NotLoginException e) {
                result = e;
            }
            return result;
        }

        @Override
        protected final void onPostExecute(Object result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // On success, the icon, the flag and the toast all switch to the not-collected state,
            // mirroring CollectTask.
            if (result instanceof String) {
                collectIcon.setImageResource(R.drawable.dudu_img_favourite_off);
                collected = false;
                ToastUtils.show(AtyWorkDetail2.this, getResources()
                        .getString(R.string.works_detail_discollect_success));
            } else if (result instanceof ApiException) {
                ToastUtils.show(AtyWorkDetail2.this,
                        getResources().getString(R.string.networkerror));
            } else if (result instanceof NotLoginException) {
                // As in CollectTask, a login failure opens the login flow and leaves the current
                // state as it is.
                LoginNavigator.navigate(AtyWorkDetail2.this);
            } else if (result instanceof JSONException) {
                ToastUtils.show(AtyWorkDetail2.this,
                        getResources().getString(R.string.dataerror));
            }
        }

        @Override
        protected final void onPreExecute() {
            // This task uses the same loadingDialog field as CollectTask, so the two tasks show
            // and dismiss dialogs through one reference.
            loadingDialog = LoadingDialogs.create(AtyWorkDetail2.this);
            loadingDialog.show();
        }

    }

    /**
     * 获得收藏状态任务
     */
    private final class CheckCollectTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object... params) {
            // Runs the favourites lookup off the UI thread; the activity's style must be set,
            // because isCollected reads its id.
            return this.isCollected();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // isCollected returns true or false on every path and never null, so the Boolean
            // unboxing in updateCollectIcon always has a value.
            this.updateCollectIcon((Boolean) result);
        }

        /**
         * Returns true only when an entry in the favourites list has an _id matching the style's
         * id.
         */
        private Boolean isCollected() {
            try {
                FavouriteApi.init();
                // The returned text is parsed as a JSON array of objects; an empty text skips
                // parsing and falls through to false.
                String favourites = FavouriteApi.list();
                if (!StringUtils.isEmpty(favourites)) {
                    JSONArray array = new JSONArray(favourites);
                    // Entries that are not JSON objects, and objects without a non-empty _id, are
                    // skipped.
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); ++i) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                String id = object.optString("_id");
                                // The match ignores case, so an _id of AB12 matches a style id of
                                // ab12; the first match returns true at once, without checking the
                                // rest of the array.
                                if (!StringUtils.isEmpty(id)
                                        && style.getId().equalsIgnoreCase(id)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (ApiException | NotLoginException | JSONException e) {

            }
            // API, login and parse failures are caught with no action and also end here, so in
            // each of those cases the icon shows the not-collected state.
            return false;
        }

        /**
         * Keeps the icon and the activity's collected flag in step; the outer flag is named
         * explicitly because the parameter hides it.
         */
        private void updateCollectIcon(Boolean collected) {
            if (collected) {
                collectIcon.setImageResource(R.drawable.dudu_img_favourite_on);
                AtyWorkDetail2.this.collected = true;
            } else {
                collectIcon.setImageResource(R.drawable.dudu_img_favourite_off);
                AtyWorkDetail2.this.collected = false;
            }
        }
    }

}
