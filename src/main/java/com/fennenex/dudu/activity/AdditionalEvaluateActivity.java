/*
 * An activity screen for adding a follow-up comment to an order that already has an evaluation.
 * The order comes either serialized in the launching intent or from the order-detail endpoint by
 * id. The screen is built from that order, and then the assigned worker is fetched to fill the
 * worker card according to the order type. Submitting needs non-empty text; picked images are
 * uploaded first through EvaluateImageManager, and the append request is posted only after a
 * successful upload. initview must run before inithttpdate or any submission, because both use
 * views and the image manager that initview assigns.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.ImgAdapter;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.asytask.CommonPostTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.WorkerBean;
import com.fennenex.dudu.helper.OrderHelper;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.manager.EvaluateImageManager;
import com.fennenex.dudu.manager.ImageReviewManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.parses.WorkerParser;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.ExpandableHeightGridView;
import com.fennenex.dudu.views.JZRatingBar;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.fennenex.dudu.views.utils.WorkerInfoViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.wuba.photolib.util.ImageItem;

public class AdditionalEvaluateActivity extends BaseActivity{


    private String TAG = "AdditionalEvaluateActivity";

    private ScrollView scroll;
    private JZRatingBar bar_noclick;
    private CheckBox cbAnonymous;
    private TextView tvAnonymous;
    private View placeHold;
    private View placeHold1;
    TextView textComment;
    // 星星的个数
    private int appraiselevel = 0;
    // 序列化传过来的order
    private OrderBean order = null;
    /**
     * Grid that shows the images of the earlier evaluation, filled from appendvaluationList in
     * initview and shown only when that evaluation has thumbnails.
     */
    private ExpandableHeightGridView appendEvaluationPic;
    /**
     * One ImageItem per earlier image, each pairing a full-size url with its thumbnail url; the
     * same list is handed to the image viewer on tap.
     */
    ArrayList<ImageItem> appendvaluationList;
      private ImgAdapter appendimgAdapter ;

    private Context mcontext;
    private EvaluateImageManager evaluateImageManager;
    private EditText commnet;
    private Button creatcommnet;
    private JZRatingBar bar;
    private TextView text;
    private boolean iscommneted = false;
    private boolean fromPush = false;
    private RequestLoadingWeb requestLoading;
    private CommanNewTask getOrderTask;



    TextView texttime;
    private WorkerInfoViewUtils mWorkerInfoViewUtils;

    String orderid;
    private int lastClicked = 0;
    private CommanNewTask usertask;
    private CommonPostTask updatetask;
    /**
     * Read from the "iscycleorder" extra, defaulting to false; in showDialog a true value sends
     * the user to the order list instead of an order detail page.
     */
    private boolean isCycleOrder = false;//判断是否是由循环订单传过来的
    int num = 0;
    /**
     * Sex code from the getworker response for order types 26, 28, 29 and 34: 0 is shown as 女, 1
     * as 男, and any other value leaves the label text empty after the prefix.
     */
    int sex =0;
    @Override
    protected void onDestroy() {
        // evaluateImageManager is created only in initview, which never runs if fetching the order
        // fails, so it can still be null here.
        if (evaluateImageManager != null) {
            evaluateImageManager.recycle();
        }
        super.onDestroy();
    }
    public AdditionalEvaluateActivity() {
        // The list is created at construction so it exists before initview appends the earlier
        // evaluation's images to it.
        appendvaluationList = new ArrayList<ImageItem>();
    }
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_additionalevaluate);
        // DialogUtil is reached through getInstance, and this class sets its context again before
        // each use so that waiting and alert dialogs attach to this activity.
        DialogUtil.getInstance().setContext(this);
        // Must run before the branch below, since it sets order and orderid, which that branch
        // tests.
        initIntentData();
        // This first loader's retry button refetches the order, and only while it is in the error
        // state.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    getOrder(orderid);
                }
            }
        });
        // orderid is copied from the serialized order in initIntentData, or taken from the
        // "orderid" extra when no order is passed, so this branch runs only when a passed order has
        // a blank id. Any other order, and one given by id alone, is fetched from the server instead.
        if (order != null
                && (orderid == null || orderid.trim().length() <= 0)
                ) {
              initview();
            inithttpdate();
        }

        else {
            // The order is fetched by id, with a null id when the intent carried neither an order
            // nor an "orderid" extra.
            getOrder(orderid);
            fromPush =true;
        }

        // 监听软键盘是否被弹出
        setListenerToRootView();

    }

    /**
     * Sends orderid to the order-detail endpoint. On code 0 it reads the response's "data" string
     * as a JSON object and turns it into an OrderBean. It then builds the screen, sets the
     * anonymous views and chains into inithttpdate. A non-zero code, a null bean or any parse
     * exception shows the retry error instead.
     */
    public void getOrder(String id) {

        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("orderid", id);
        requestLoading.statuesToInLoading();
        getOrderTask = new CommanNewTask(this, paramMap,
                "api/guest/order/detail", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    requestLoading.statuesToNormal();
                    String result = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject response;
                    JSONTokener dataTokener;

                    try {
                        response = (JSONObject) jsonParser.nextValue();
                        dataTokener = new JSONTokener(response.getString("data"));
                        JSONObject orderJson = (JSONObject) dataTokener.nextValue();
                        // order is replaced only here, after a successful parse, so the later
                        // failure paths leave the earlier value untouched.
                        order = OrderBean.getDetailOrderBean(orderJson);
                         initview();

                        // Only this fetched path sets the anonymous views: an order already made
                        // anonymous shows the label, and any other shows the checkbox so the
                        // follow-up can be made anonymous.
                        if (order.isAnonymous()) {
                            tvAnonymous.setVisibility(View.VISIBLE);
                            cbAnonymous.setVisibility(View.GONE);
                        } else {
                            tvAnonymous.setVisibility(View.GONE);
                            cbAnonymous.setVisibility(View.VISIBLE);
                        }

                        inithttpdate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestLoading.statuesToError("获取订单失败！ 请重试！");
                    }
                } else {
                    requestLoading.statuesToError("获取订单失败！ 请重试！");
                }

            }
        });
        getOrderTask.execute();
    }

    /**
     * Posts order_id to getworker and fills the worker card from the "data" object. It relies on
     * order and on the views bound in initview, so it returns without a request when order is
     * null.
     */
    private void inithttpdate() {
        if (order!=null){
            Map<Object, Object> paramMap = new HashMap<Object, Object>();
            paramMap.put("order_id", order.getOrderId());
            requestLoading.statuesToInLoading();
            usertask = new CommanNewTask(this, paramMap,
                    "api/guest/getworker", new CommanTask.ResultCallBack() {

                @Override
                public void ComTaskResult(CommonBean bean) {

                    if (bean != null && bean.getCode() == 0
                            && bean.getData() != null) {
                        JSONTokener jsonParser = bean
                                .getData();
                        JSONObject jsonObject;
                        try {
                            jsonObject = (JSONObject) jsonParser
                                    .nextValue();
                            WorkerBean workerbean = WorkerParser.parseOneWork(jsonObject, 0);

                            mWorkerInfoViewUtils.setWorer(workerbean);

                            // The read-only bar is always drawn from starV21, but it is shown only
                            // when the worker's start_num is above zero; otherwise the
                            // evaluate_ratingshow_text label takes its place.
                            bar_noclick.setviews(AdditionalEvaluateActivity.this, 6,jsonObject.getDouble("starV21"));
                            if (workerbean.getStart_num()>0){
                                bar_noclick.setVisibility(View.VISIBLE);
                                findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.GONE);
                            }

                            else {
                                bar_noclick.setVisibility(View.GONE);
                                findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.VISIBLE);
                            }

                            // Types 2, 16 and 20 show the province and the first five characters
                            // of vin followed by **; for example "ABCDEFG123" becomes "ABCDE**". A
                            // vin shorter than five characters throws, so control lands in the
                            // catch and shows the error state.
                            if (order.getiOrderType() == 2
                                    || order.getiOrderType() == 16
                                    || order.getiOrderType() == 20) {
                                mWorkerInfoViewUtils.getWorkerProperty1().setText("籍贯：" + workerbean.getProvince());
                                mWorkerInfoViewUtils.getWorkerProperty4().setText(workerbean.getVin().substring(0, 5) + "**");
                            }

                            else if (order.getiOrderType() == 1) {
                                mWorkerInfoViewUtils.getWorkerProperty0().setText("年龄：" + workerbean.getAge() + "岁");
                            }
                            else if (order.getiOrderType() == 30) {
                                // Type 30 moves the age into property 4 and hides properties 0 and
                                // 2 along with the price view.
                                mWorkerInfoViewUtils.getWorkerProperty4().setText("年龄：" + workerbean.getAge() + "岁");
                                mWorkerInfoViewUtils.getWorkerProperty0().setVisibility(View.GONE);
                                mWorkerInfoViewUtils.getWorkerProperty2().setVisibility(View.GONE);
                                mWorkerInfoViewUtils.getYuesaoPrice().setVisibility(View.GONE);
                            }

                            else if (order.getiOrderType() == 26
                                    || order.getiOrderType() == 34
                                    || order.getiOrderType() == 29
                                    || order.getiOrderType() == 28) {
                                // getInt throws when "sex" is missing or not numeric, which also
                                // ends in the error state.
                                sex = jsonObject.getInt("sex");
                                String sexStr = "";
                                if (sex == 0) {
                                    sexStr = "女";
                                } else if (sex == 1) {
                                    sexStr = "男";
                                }

                                mWorkerInfoViewUtils.getWorkerProperty0().setText("性别：" + sexStr);
                            } else {
                                // Any order type not matched above shows the worker's years of
                                // work.
                                mWorkerInfoViewUtils.getWorkerProperty0().setText("工龄：" + workerbean.getWorkage() + "年");
                            }
                            // statuesToNormal is reached only when every step above completes,
                            // since the catch below shows the error state instead.
                            requestLoading.statuesToNormal();
                        } catch (Exception e) {
                            // initview has replaced requestLoading by this point, so retrying from
                            // this error reruns inithttpdate rather than the order fetch.
                            requestLoading.statuesToError();
                        }

                    } else {
                        requestLoading.statuesToError();
                        // Also closes a waiting dialog if one is open, for example when this runs
                        // after a submission.
                        DialogUtil.getInstance().dissmissLoginWaittingDialog();
                    }

                }
            });
            usertask.execute();
        }
   }
    /**
     * Binds the views and fills them from order, so order must be non-null when this runs. Both
     * callers check that first.
     */
    private void initview() {
        scroll = (ScrollView) findViewById(R.id.scroll);
        cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        tvAnonymous = (TextView) findViewById(R.id.tv_anonymous);
        placeHold = findViewById(R.id.place_hold);
        placeHold1 = findViewById(R.id.place_hold1);
        mcontext = this;
        appendEvaluationPic = (ExpandableHeightGridView) findViewById(R.id.appendEvaluationPic);
        // Replaces the loader made in initContentView; from here on its retry button reruns the
        // worker fetch instead of the order fetch.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    inithttpdate();
                }
            }
        });

        bar_noclick = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
        text = (TextView) findViewById(R.id.conte_evaluate);
        commnet = (EditText) findViewById(R.id.comment_text);
        // The worker card layout is chosen by order type; its comment row is hidden and the
        // separator below it is shown.
        mWorkerInfoViewUtils = new WorkerInfoViewUtils(this, order.getiOrderType());
        mWorkerInfoViewUtils.lay_comment.setVisibility(View.GONE);
        mWorkerInfoViewUtils.lay_comment_fenge.setVisibility(View.VISIBLE);
        // INVISIBLE keeps property 1's space in the layout for types 26, 28, 29 and 34, so the
        // other properties do not shift.
        if (order.getiOrderType() == 26 || order.getiOrderType() == 34 ||order.getiOrderType() == 29 ||order.getiOrderType() ==28 ){
            mWorkerInfoViewUtils.getWorkerProperty1().setVisibility(View.INVISIBLE);
        }
        creatcommnet = (Button) findViewById(R.id.sure_button);
        creatcommnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                //评论带有图片时先上传图片
                if (evaluateImageManager.getList().size() > 0) {
                    if (StringUtils.isEmpty(commnet.getText().toString())) {
                        MyHelp.showcustomAlert(AdditionalEvaluateActivity.this, "请输入评价内容");
                        return;
                    } else {
                        DialogUtil.getInstance().setContext(AdditionalEvaluateActivity.this);
                        DialogUtil.getInstance().createLoginWaitting("正在提交···").setCancelable(false);
                        // updatecomment runs only from a successful upload callback; on failure
                        // the waiting dialog is closed and nothing is posted.
                        evaluateImageManager.updataImage(new EvaluateImageManager.loadCallback() {
                            @Override
                            public void UploadCallback(boolean isSuccess) {
                                if (isSuccess) {
                                    updatecomment();
                                } else {
                                    DialogUtil.getInstance().dissmissLoginWaittingDialog();
                                    MyHelp.showcustomAlert(AdditionalEvaluateActivity.this, "上传图片失败");
                                }
                            }
                        });
                        return;
                    }
                } else {

                        if (StringUtils.isEmpty(commnet.getText().toString())) {
                            MyHelp.showcustomAlert(AdditionalEvaluateActivity.this, "请输入评价内容");
                            return;
                        } else {
                            DialogUtil.getInstance().setContext(AdditionalEvaluateActivity.this);
                            DialogUtil.getInstance().createLoginWaitting("正在提交···");
                            updatecomment();
                            //上传评论
                        }
                    }

                }

        });


        textComment = (TextView)findViewById(R.id.text_comment);
        texttime = (TextView)findViewById(R.id.user_time);
        // The earlier evaluation's text is shown when present. When it is empty or null, the text
        // is hidden and both placeholders are shown, so the layout keeps its height.
        if (StringUtils.isEmptyNull(order.getDesc())){
            textComment.setVisibility(View.GONE);
            placeHold.setVisibility(View.VISIBLE);
            placeHold1.setVisibility(View.VISIBLE);
        }
        else {
            placeHold.setVisibility(View.GONE);
            placeHold1.setVisibility(View.GONE);
            textComment.setText(order.getDesc());
        }


        // The time and the score of the earlier evaluation, which the bar draws as read-only
        // context for the follow-up.
        texttime.setText(order.getEvaluateTime());
        bar = (JZRatingBar) findViewById(R.id.evaluate_rating);
        bar.setviews(mcontext, 6, order.getScore());

        // Created and initialized with the order before the submit button can be used, since its
        // picked-image list decides which submit path runs.
        evaluateImageManager = new EvaluateImageManager(mcontext);
        evaluateImageManager.initEvaluateImageManager(order);
        // Index i pairs getImginfo().get(i) with getImginfo_s().get(i). The loop is bounded by the
        // thumbnail list, so the full-size list needs at least as many entries; for example, 3
        // thumbnails build items 0, 1 and 2.
        if(order.getImginfo_s()!=null && order.getImginfo_s().size()>0){
            appendimgAdapter = new ImgAdapter();
            for (int i=0;i<order.getImginfo_s().size();i++){
                ImageItem item = new ImageItem();
                item.setUrl(order.getImginfo().get(i));
                item.setMiniurl(order.getImginfo_s().get(i));
                appendvaluationList.add(item);
            }
            appendimgAdapter.setData(appendvaluationList);
            appendEvaluationPic.setAdapter(appendimgAdapter);
            appendEvaluationPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The viewer gets the whole list and opens at the tapped position.
                    ImageReviewManager.getInstance(AdditionalEvaluateActivity.this).showImage(appendvaluationList, i);
                }
            });
            appendEvaluationPic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("追加评论");
    }

    private void initIntentData() {
        // The order comes serialized under "order", and may be absent when only an id is passed.
        order = (OrderBean) getIntent().getSerializableExtra("order");
        isCycleOrder = getIntent().getBooleanExtra("iscycleorder", false);
        // A passed order's own id takes precedence over any "orderid" extra.
        orderid = order != null ? order.getOrderId() : getIntent().getStringExtra("orderid");
        mcontext = this;
    }

    //提交追加评论，成功后弹出提示框
    protected void updatecomment() {
        // Builds the append form. content goes in only when non-empty, pid is the earlier
        // evaluation's comment id and mobile is the signed-in user's phone. pic is added only when
        // the image manager holds upload data, and anonymous=1 only when the checkbox is checked.
        // Code 0 closes the waiting dialog and shows the success dialog; anything else closes it
        // and shows an alert.
        if (order!=null){
            Map<Object, Object> paramMap = new HashMap<Object, Object>();
            if (commnet.getText().toString()!= null && !commnet.getText().toString().equals("")) {
                paramMap.put("content", commnet.getText().toString());
            }
            paramMap.put("order_id", order.getOrderId());
            paramMap.put("mobile", UserUtils.getInstance().getUserPhone());
            paramMap.put("pid", order.getCommentId());
            if (evaluateImageManager != null && !StringUtils.isEmptyNull(evaluateImageManager.getImageData())) {
                paramMap.put("pic",evaluateImageManager.getImageData());
            }
            // cbAnonymous is bound in initview, so submitting requires initview to have run first.
            if (cbAnonymous.isChecked()) {
                paramMap.put("anonymous", 1);
            }

            updatetask = new CommonPostTask(AdditionalEvaluateActivity.this,
                    "https://api.example/api/guest/comment/append", paramMap,
                    new CommanTask.ResultCallBack() {
                        @Override
                        public void ComTaskResult(CommonBean bean) {
                            if (bean != null && bean.getCode() == 0) {

                                   DialogUtil.getInstance().dissmissLoginWaittingDialog();
                                   showDialog();
                            } else {
                                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                                MyHelp.showcustomAlert(AdditionalEvaluateActivity.this, "很遗憾！评价失败！");
                                return;
                            }
                        }
                    });

            updatetask.execute();
        }

    }

    public void setListenerToRootView() {
        // android.R.id.content is the frame holding this activity's layout, while getRootView
        // reaches the whole window, so their height difference grows when the keyboard takes
        // space.
        final View activityRootView = getWindow().getDecorView().findViewById(
                android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // This compares the window's root height with the content height. For
                        // example, 1920 - 1100 = 820 is over 100 dp, so the comment box is scrolled
                        // into view. It runs on every global layout.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();
                        if (heightDiff > MyHelp.dip2px(AdditionalEvaluateActivity.this, 100) && scroll != null && commnet != null) {
                            // scroll and commnet are assigned in initview, so nothing is
                            // scrolled until initview has run.
                            scroll.scrollTo(0, commnet.getTop());
                        }
                    }
                });
    }

    /**
     * Shows the success alert, whose close button chooses where to go next. A cycle order opens
     * the order list, logs the "order_detail" event and finishes. An order with a non-empty
     * getDiandaoOrderurl opens the web order detail through OrderHelper without finishing this
     * screen. Any other order opens OrderDetailActivity.
     */
    public void showDialog() {
        String title = "追加评论成功！";
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().createAlertDiaog(
                title, null, "关闭", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().setContext(
                                AdditionalEvaluateActivity.this);
                        DialogUtil.getInstance().dismissAlertDialog();
                        if (isCycleOrder) {
                            PageJumpClass.getInstance().jumpPagetoOrderList(AdditionalEvaluateActivity.this);
                            APPYOUMENG.eventLog(mcontext, "order_detail");
                            finish();
                        } else {
                            if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())) {
                                OrderHelper orderHelper = OrderHelper.getInstance();
                                orderHelper.setOrder(order,AdditionalEvaluateActivity.this);
                                orderHelper.gotoWebOrderDetail();
                            } else {
                                Intent intent = new Intent(AdditionalEvaluateActivity.this,OrderDetailActivity.class);
                                // CLEAR_TOP with SINGLE_TOP reuses an OrderDetailActivity already
                                // on the back stack and closes the activities above it, so the
                                // follow-up screen isn't returned to.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", order);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        }

                    }
                });
    }

    @Override
    protected void creatLog() {
        // Reads the order's type, so order must already be set whenever this is called.
        RalsarioLog.writeLogFor22(this, TAG,order.getiOrderType());
    }
}
