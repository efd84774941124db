/*
 * Binds one worker's profile into a shared layout and keeps it current as data arrives. The
 * constructor resolves the root view, builds an image loader on a request queue shared by all
 * instances, and looks up every child view. A worker comes from setWorer or from
 * getWorkerInfoFromServer. Either path then runs getNumCommnet, which loads the rating counts,
 * stores their total on the worker and calls fillView to redraw. The type field decides which
 * property rows are shown and what they say, and tapping the comment row opens the evaluation
 * list.
 */
package com.fennenex.dudu.views.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.EvaluateListActivity;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.WorkerBean;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.parses.WorkerParser;
import com.fennenex.dudu.toolbox.BitmapLruCache;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.JZRatingBar;
import com.fennenex.dudu.views.RoundImageNetView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WorkerInfoViewUtils implements View.OnClickListener {

    /**
     * Used to find the layout in the activity only when no root view is passed in.
     */
    private final int LAYOUT_ID = R.id.public_worker_info;

    private LinearLayout rootView;
    private RoundImageNetView touxiang;
    private RelativeLayout worker_info_layout;
    public RelativeLayout lay_comment;
    private TextView worker_property0, worker_property1,
            worker_property2, worker_property3, worker_property4;
    private ImageView starindicator;
    private TextView userName, yuesao_price;
    JZRatingBar bar;
    private JZRatingBar ayibar;
    private WorkerBean worker;
    private TextView numComment;
    private Activity mActivity;
    private int type ;
    public View lay_comment_fenge ;
    protected ImageLoader mImageLoader;
    /**
     * Static, so every instance shares one queue; it is built lazily from the application context
     * rather than from the activity.
     */
    private static RequestQueue sRequestQueue;

    public WorkerInfoViewUtils(Activity activity,int _type ){
        this(activity,null,_type);
    }

    public  WorkerInfoViewUtils(Activity activity,LinearLayout _rootView, int _type ){
        this(activity,null,_rootView,_type);
    }

    public WorkerInfoViewUtils(Activity activity, WorkerBean _worker, LinearLayout _rootView, int _type){
        this.worker = _worker;
        this.mActivity = activity;
        this.type = _type ;
        if(_rootView != null){
            this.rootView = _rootView;
        }else{
            this.rootView = (LinearLayout) mActivity.findViewById(LAYOUT_ID);
        }
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue( mActivity.getApplicationContext() );
        }
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // getMemoryClass reports megabytes, so this is one eighth of the app's heap in bytes; for
        // a memory class of 64 that is 1024*1024*64/8 = 8,388,608 bytes. Each instance gets its
        // own cache of this size.
        int cacheSize = 1024 * 1024 * memClass / 8;
        mImageLoader = new ImageLoader(sRequestQueue, new BitmapLruCache(cacheSize));
        // The root view must resolve to a non-null layout here, or every lookup in initView fails.
        initView();
    }

    /**
     * Does nothing until a worker is set. initVisible must run before initViewState, because
     * initViewState reads the comment row's visibility that initVisible sets.
     */
    public void fillView(){
        if(worker != null){
            initVisible();
            initViewState();
        }
    }

    private void initView() {
        worker_info_layout = (RelativeLayout) rootView.findViewById(R.id.worker_info_layout);
        lay_comment = (RelativeLayout) rootView.findViewById(R.id.lay_comment);
        numComment = (TextView) rootView.findViewById(R.id.worker_num_comment);
        bar = (JZRatingBar) rootView.findViewById(R.id.evaluate_ratingshow);
        ayibar = (JZRatingBar) rootView.findViewById(R.id.ratingshow);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        worker_property0 = (TextView) rootView.findViewById(R.id.worker_property0);
        touxiang = (RoundImageNetView) rootView.findViewById(R.id.public_image_toux);
        starindicator = (ImageView) rootView.findViewById(R.id.starIndicator);
        worker_property1 = (TextView) rootView.findViewById(R.id.worker_property1);
        worker_property2 = (TextView) rootView.findViewById(R.id.worker_property2);
        worker_property3 = (TextView) rootView.findViewById(R.id.worker_property3);
        worker_property4 = (TextView) rootView.findViewById(R.id.worker_property4);
        yuesao_price = (TextView) rootView.findViewById(R.id.yuesao_price);
        lay_comment_fenge = rootView.findViewById(R.id.lay_comment_fenge);
        // The comment row is the only view wired to onClick.
        lay_comment.setOnClickListener(this);
    }


    /**
     * Hides property3 for type 30 and always hides property4, even though initViewState writes
     * text into property4 for some types. The comment row needs at least five evaluations; with 4
     * it is GONE, with 5 it is VISIBLE.
     */
    private void initVisible() {
        if (type == 30){
            //如果是育婴师
            worker_property3.setVisibility(View.GONE);
        }else {
            worker_property3.setVisibility(View.VISIBLE);
        }
        worker_property4.setVisibility(View.GONE);
        if(worker.getEvalutNum()<5){
            lay_comment.setVisibility(View.GONE);
        }else{
            lay_comment.setVisibility(View.VISIBLE);
        }
    }


    /**
     *  初始化数据
     */
    protected void initViewState() {
        MyHelp.setInitNetImage(type, touxiang, worker.getSex());
        //显示星级
        bar.setviews(mActivity, 6, worker.getStart_num() == 0 ? 4 : worker.getStart_num());
        ayibar.setviews(mActivity, 6, worker.getStart_num());
        userName.setText(worker.getName());
        worker_property2.setText("最近服务:" + worker.getCommnet_num() + "次");
        worker_property3.setText("身份证:" + worker.getDienty());

        if (worker.isStartIndicator()) {
            starindicator.setVisibility(View.VISIBLE);
            // Recolours the avatar's outline to match the star indicator. The else branch does not
            // restore the colour.
            touxiang.changeLineColor(R.color.starindicatorline);
        } else {
            starindicator.setVisibility(View.GONE);
        }

        // Types 26, 28, 29 and 34 share one branch. Type 30 is handled afterwards and overrides
        // property0 and property1.
        if (type == 1) {
            worker_property0.setText("年龄:" + worker.getAge() + "岁");
            worker_property1.setVisibility(View.VISIBLE);
            worker_property1.setText("籍贯:" + worker.getProvince());
        } else if (type == 26 || type == 28  || type == 29 || type ==34 ) {
            int sex = worker.getSex();
            String sexStr = "";
            // Only 0 and 1 map to a label; any other sex value leaves the label empty after the
            // colon.
            if (sex == 0) {
                sexStr = "女";
            } else if (sex == 1) {
                sexStr = "男";
            }
            worker_property0.setText("性别:" + sexStr);
            // A blank distance clears property1 instead of writing an empty "距离:" label, so no
            // text from an earlier worker is left behind.
            if (StringUtils.isEmptyNull(worker.getDistance_with_unit())) {
                worker_property1.setText("");
            } else {
                worker_property1.setText("距离:" + worker.getDistance_with_unit());
            }
            worker_property4.setText("服务次数:" + worker.getCommnet_num());
        }

        //YuYingShi
        if(type == 30){
            worker_property1.setText(worker.getProvince());
            worker_property0.setText("年龄:" + worker.getAge() + "岁");
            worker_property0.setVisibility(View.VISIBLE);
            worker_property2.setVisibility(View.GONE);
        }

        touxiang.setImageUrl(worker.getPic(), mImageLoader);
        // The count text is set only while the row is visible; a worker with 7 evaluations shows
        // "(7人评价)".
        if( lay_comment.getVisibility() == View.VISIBLE ){
            if(worker.getEvalutNum()<5) {
                numComment.setVisibility(View.GONE);
            }else{
                numComment.setVisibility(View.VISIBLE);
                numComment.setText("(" + worker.getEvalutNum() + "人评价)");
            }
        }
    }


    /**
     * Draws straight away with the worker's current evaluation count. The summary request started
     * just before then redraws once the real total comes back.
     */
    public void setWorer(WorkerBean _worker){
        this.worker = _worker;
        getNumCommnet(null);
        fillView();
    }


    /**
     * Posts the sid with type fixed at 1. On code 0 the data is parsed into the worker, and the
     * caller's callback is passed on to getNumCommnet, so the caller hears back only after the
     * rating summary is done. A non-zero code or a parse failure returns the raw bean to the
     * callback, and nothing is redrawn.
     */
    public void getWorkerInfoFromServer(long sid, final CommanTask.ResultCallBack callback){
        Map<Object, Object> paramMap=new HashMap<Object, Object>();
        paramMap.put("sid", sid);
        paramMap.put("type", 1);

        CommanNewTask getWorkerInfoTask = new CommanNewTask(mActivity, paramMap,
                "api/guest/sellerinfo", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    JSONTokener jsonParser = bean.getData();
                    try {
                        JSONObject workerJson = (JSONObject) jsonParser.nextValue();
                        worker = WorkerParser.parseOneWork(workerJson,0);
                        getNumCommnet(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(callback != null)
                            callback.ComTaskResult(bean);
                    }
                } else {
                    if(callback != null)
                        callback.ComTaskResult(bean);
                }
            }
        });
        getWorkerInfoTask.execute();
    }

    /**
     * When worker is null no request is sent and the callback is never called. Otherwise the
     * request sends the worker's uid and this instance's type.
     */
    public void getNumCommnet(final CommanTask.ResultCallBack callback) {
        if (worker != null) {
            Map<Object, Object> paramMap=new HashMap<Object, Object>();
            paramMap.put("uid",  worker.getUid());
            paramMap.put("type", type);
            CommanNewTask getNumCommnetTask = new CommanNewTask(mActivity, paramMap,
                    "api/guest/comment/summary",

                    new CommanTask.ResultCallBack() {
                        @Override
                        public void ComTaskResult(CommonBean bean) {
                            if (bean != null && bean.getCode() == 0) {
                                String result = bean.getsHttpResult();
                                JSONTokener jsonParser = new JSONTokener(result);
                                try {
                                    JSONObject temp = (JSONObject) jsonParser.nextValue();
                                    // The whole HTTP body is parsed, and the text of its "data"
                                    // member is parsed again to get the object holding the counts
                                    // s1 to s5.
                                    JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                                    JSONObject counts = (JSONObject) temp2.nextValue();
                                    int oneNum = counts.getInt("s1");
                                    int twoNum = counts.getInt("s2");
                                    int threeNum = counts.getInt("s3");
                                    int fourNum = counts.getInt("s4");
                                    int fiveNum = counts.getInt("s5");
                                    // The total is kept only if it is at least 5 and the worker
                                    // has a star count above 0. Counts of 1, 0, 2, 1 and 3 give 7,
                                    // which is stored; with 0 stars, or with a total of 4, 0 is
                                    // stored, so initVisible hides the comment row.
                                    if( oneNum + twoNum +  threeNum + fourNum + fiveNum >= 5 &&
                                            worker.getStart_num() > 0  ){
                                        worker.setEvalutNum(oneNum + twoNum +  threeNum + fourNum + fiveNum);
                                    }else{
                                        worker.setEvalutNum(0);
                                    }
                                    // Redraws so that the comment row's visibility and count match
                                    // the new total.
                                    fillView();
                                } catch (Exception e) {
                                } finally {
                                    if(callback!=null)
                                        callback.ComTaskResult(bean);
                                }
                            }else{
                                if(callback!=null)
                                    callback.ComTaskResult(bean);
                            }
                        }
                    });
            getNumCommnetTask.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_comment:
                RalsarioLog.writeLogAction(mActivity, mActivity.getClass().getSimpleName(),
                        mActivity.getString(R.string.tag_userRatingClick), type);
                Intent intent = new Intent();
                intent.setClass(mActivity, EvaluateListActivity.class);
                intent.putExtra("sid", worker.getUid());
                intent.putExtra("type", type);
                intent.putExtra("score", bar.getNum());
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * These getters expose the bound views so a host screen can change text or visibility after
     * fillView has run.
     */
    public ImageView getTouxiang() {
        return touxiang;
    }

    public RelativeLayout getWorkerInfoLayout() {
        return worker_info_layout;
    }

    public TextView getWorkerProperty0() {
        return worker_property0;
    }

    public TextView getWorkerProperty1() {
        return worker_property1;
    }

    public TextView getWorkerProperty2() {
        return worker_property2;
    }

    public TextView getWorkerProperty3() {
        return worker_property3;
    }

    public TextView getWorkerProperty4() {
        return worker_property4;
    }

    public TextView getUserName() {
        return userName;
    }

    public TextView getYuesaoPrice() {
        return yuesao_price;
    }

    public TextView getNumComment() {
        return numComment;
    }
}
