/*
 * Shows a membership card's consumption records. initContentView builds the list with a card-info
 * header and an empty-state view, then loadData requests every record for the card id passed in
 * the intent. On a good reply it fills the header and an expandable list from the JSON. The
 * loading view switches between loading, normal and error states, and its retry listener reruns
 * loadData. ConsumeAdapter keeps one expanded flag per row in the shared map field and collapses
 * the previously tapped row when another row is tapped. setHeadViewState picks the header's
 * background and text colour from the reply's businessline value.
 */
package com.fennenex.dudu.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.CommonAdapter;
import com.fennenex.dudu.adapter.CommonViewHolder;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CardPayRecordBean;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.utils.AnimationHelper;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CardPayRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private RequestLoadingWeb loadView;
    private CommanNewTask task;
    private ListView list;
    private List<CardPayRecordBean> datas;
    private TextView tvMoney;
    /**
     * Account id read from the intent's cardId extra, 0 when the extra is absent, and sent to the
     * server as accountid.
     */
    private long cardId;
    private View headerView;
    private RelativeLayout headRootView;
    private TextView cardNameTv;
    private View noRecordView;
    private Button orderBtn;
    private static final int pageSize = 1000; // 一次请求全部记录,只取第1页
    /**
     * Expanded flag per data position. It is created by ConsumeAdapter's constructor and read and
     * written by convert and the row click handler. Positions count data rows only, not the list
     * header.
     */
    private SparseBooleanArray map;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_membercard_pay_record);
        cardId = getIntent().getLongExtra("cardId",0);
        list = (ListView)findViewById(R.id.list);
        loadView = new RequestLoadingWeb(getWindow());
        //headView顶部卡信息框
        headerView = LayoutInflater.from(CardPayRecordActivity.this).inflate(R.layout.layout_membercard_header,null);
        headRootView = (RelativeLayout) headerView.findViewById(R.id.headRootView);
        cardNameTv = (TextView)headerView.findViewById(R.id.cardNameTv);
        tvMoney = (TextView)headerView.findViewById(R.id.tv_money);
        // Added with selectable set to false, so taps on the card header are not reported as list
        // items. It is also added before loadData's callback sets the adapter.
        list.addHeaderView(headerView,null,false);
        // Only made visible when the reply holds no records; the list branch never hides it again.
        noRecordView = findViewById(R.id.noorder_view);
        orderBtn = (Button) noRecordView.findViewById(R.id.btn_towork);
        ((TextView)noRecordView.findViewById(R.id.txt_tip)).setText("您还没有消费记录哦~赶紧预约服务吧~");
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumpClass.getInstance().jumpPagetoMainActivity(CardPayRecordActivity.this,
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        });
        // Retry from the error state reruns the whole request, creating a new task each time.
        loadView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("消费记录");
    }

    private void loadData(){
        loadView.statuesToInLoading();
        Map<Object,Object> params = new HashMap<Object,Object>();
        params.put("uid", UserUtils.getInstance().getUserid());
        params.put("accountid",cardId);
        params.put("p",1);
        params.put("pagesize",pageSize);

        task = new CommanNewTask(CardPayRecordActivity.this,params,"api/guest/pay/consumelist",new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                // Success needs a non-null bean with code 0. Anything else, or any JSON exception
                // while reading data, cardname, balance or consumelist, switches the loading view
                // to its error state.
                if(bean != null && bean.getCode() == 0){
                    try {
                        // The normal state is set before parsing, so a parse exception below still
                        // overrides it with the error state.
                        loadView.statuesToNormal();
                        JSONObject json = new JSONObject(bean.getsHttpResult());
                        JSONObject data = json.getJSONObject("data");
                        String cardname = data.getString("cardname");
                        String balance = data.getString("balance");
                        // businessline is optional; without it the header keeps the look it was
                        // inflated with.
                        if(data.has("businessline")){
                            long businessline = data.getLong("businessline");
                            setHeadViewState(businessline);
                        }

                        datas = CardPayRecordBean.createByJson(data.getJSONArray("consumelist"));
                        // The balance and card name are written to the header only in the branch
                        // that has records.
                        if(datas == null || datas.size() == 0){
                            //显示无消费记录
                            noRecordView.setVisibility(View.VISIBLE);
                        }else{
                            tvMoney.setText(balance);
                            cardNameTv.setText(cardname);
                            // Each new ConsumeAdapter also resets map to all false, so a fresh
                            // load starts with every row collapsed.
                            list.setAdapter(new ConsumeAdapter(CardPayRecordActivity.this,datas, R.layout.item_membercard_pay_record));
                            list.setOnItemClickListener(CardPayRecordActivity.this);
                        }
                    } catch (Exception e) {
                        loadView.statuesToError();
                        e.printStackTrace();
                    }
                }else{
                    loadView.statuesToError();
                }
            }
        });
        task.execute();
    }

    @Override
    protected void creatLog() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    class ConsumeAdapter extends CommonAdapter<CardPayRecordBean>{
        /**
         * Data position of the row tapped most recently, -1 before the first tap. It is used to
         * collapse that row when a different row is tapped.
         */
        private int lastPosition = -1;

        public ConsumeAdapter(Context context, List<CardPayRecordBean> datas, int layoutId) {
            super(context, datas, layoutId);
            // One false entry per record, so every row starts collapsed.
            map = new SparseBooleanArray();
            for (int i = 0; i <datas.size();i++){
                map.put(i,false);
            }
        }

        @Override
        public void convert(final CommonViewHolder holder, CardPayRecordBean t, final int position) {
            CardPayRecordBean item = datas.get(position);
            holder.setText(R.id.tv_type, item.getName());
            holder.setText(R.id.tv_date, item.getTime());
            holder.setText(R.id.tv_money, item.getValue());

            LinearLayout detailView = (LinearLayout) holder.getView(R.id.layout_consume);
            // Rows are recycled, so detail lines from an earlier binding are removed first. Then
            // one 13sp line with a 6dp top margin is added per detail entry, formatted as
            // key:value.
            detailView.removeAllViews();
            if(item.getDetail() != null && !item.getDetail().isEmpty()) {
                for (Map<String,String> valueMap : item.getDetail()) {
                    JZTextView jzTv = new JZTextView(CardPayRecordActivity.this);
                    jzTv.setTextColor(getResources().getColor(R.color.pay_detail_font_color));
                    jzTv.setTextSize(13);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = DisplayUtil.dip2px(CardPayRecordActivity.this, 6);
                    jzTv.setLayoutParams(params);
                    detailView.addView(jzTv);
                    String text = valueMap.get("key") + ":" + valueMap.get("value");
                    jzTv.setText(text);
                }
            }

            holder.getView(R.id.img_dropdown).setSelected(map.get(position));
            // Clearing any running expand or collapse animation first keeps a recycled view from
            // finishing an animation started for another row. After that, visibility, arrow state
            // and divider follow only the map flag.
            holder.getView(R.id.layout_detail).clearAnimation();
            holder.getView(R.id.layout_detail).setVisibility(map.get(position)?View.VISIBLE:View.GONE);
            //分割线是否显示
            holder.getView(R.id.line).setVisibility(map.get(position)?View.VISIBLE:View.GONE);

            holder.getView(R.id.layout_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visibility read before the flag is toggled decides between collapse and
                    // expand. The arrow and the divider are set to the opposite of the old state.
                    int visibility = holder.getView(R.id.layout_detail).getVisibility();
                    if (visibility == View.VISIBLE) {
                        AnimationHelper.collapse(holder.getView(R.id.layout_detail));
                    } else {
                        AnimationHelper.expand(holder.getView(R.id.layout_detail));
                    }
                    holder.getView(R.id.img_dropdown).setSelected(!map.get(position));
                    //分割线显示
                    holder.getView(R.id.line).setVisibility(visibility == View.VISIBLE?View.GONE:View.VISIBLE);

                    map.put(position, !map.get(position));
                    // 收起上一次展开的条目
                    if(lastPosition !=-1 && position != lastPosition){
                        if(map.get(lastPosition)){
                            // Converts the data position into a child index. For example, with one
                            // header and first visible position 3, visiblePosition is 2, so
                            // lastPosition 5 gives offset 3, the fourth child on screen. When the
                            // header itself is visible, visiblePosition is -1 and the header
                            // occupies child 0.
                            int visiblePosition = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
                            int offset = lastPosition - visiblePosition;
                            // A row scrolled off screen has no child view here. It only gets its
                            // flag cleared below, and convert draws it collapsed when it is next
                            // bound.
                            if(offset>=0 && offset < list.getChildCount()) {
                                View view = list.getChildAt(offset).findViewById(R.id.layout_detail);
                                AnimationHelper.collapse(view);
                                list.getChildAt(offset).findViewById(R.id.img_dropdown).setSelected(false);
                                list.getChildAt(offset).findViewById(R.id.line).setVisibility(View.GONE);
                            }
                        }
                        map.put(lastPosition, false);
                    }
                    lastPosition = position;
                }
            });
        }
    }

    /**
     * 101 and 102 each select their own header drawable and card name colour. Every other value
     * uses the third style.
     */
    private void setHeadViewState(long bisinessline){
        if(bisinessline == 101){
            headRootView.setBackgroundResource(R.drawable.membercard_head_jz);
            cardNameTv.setTextColor(getResources().getColor(R.color.jz_color));
        }else if(bisinessline == 102){
            headRootView.setBackgroundResource(R.drawable.membercard_head_lr);
            cardNameTv.setTextColor(getResources().getColor(R.color.lr_color));
        }else{
            headRootView.setBackgroundResource(R.drawable.membercard_head_other);
            cardNameTv.setTextColor(getResources().getColor(R.color.other_color));
        }
    }
}
