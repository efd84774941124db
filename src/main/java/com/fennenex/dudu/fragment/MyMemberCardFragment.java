/*
 * Shows the user's member cards in a RecyclerView, switching between a usable list, a history list
 * and a selection mode set by extras on the hosting activity's intent. onCreateView inflates the
 * layout once and keeps it. initContentView reads the intent, wires the views and registers with
 * EventBus, and onResume reloads from the server each time the fragment comes back. loadData posts
 * to one endpoint with a status parameter, parses the JSON reply into MemberCardBean objects and
 * hands them, with the current state, to MemberCardAdapter. The adapter picks row counts and row
 * types from that state and the shared hashistory flag. A SharedPreferences flag,
 * isshowmembercardtip, decides whether the tip overlay appears: clicking the tip sets the flag,
 * and EventBus events reload the list after login and re-check the tip.
 */
package com.fennenex.dudu.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.CardPayRecordActivity;
import com.fennenex.dudu.activity.ExchangeCardActivity;
import com.fennenex.dudu.adapter.DividerItemDecoration;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.MemberCardBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.LoginSuccessEvent;
import com.fennenex.dudu.manager.MemberCardTipEvent;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.toolbox.SharedPreferenceUtil;
import com.fennenex.dudu.utils.DecimalUtils;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会员卡
 */
public class MyMemberCardFragment extends RalsarioFragment {
    private static final String TAG = "MyMemberCardActivity";
    private Context mContext;

    /**
     * Values of currType and of the adapter's view state; loadData also takes them to pick the
     * request status and the row layout.
     */
    public static final int STATE_SELECT = 0;
    public static final int STATE_HISTORY = 1;
    public static final int STATE_USE = 2 ;

    /**
     * Starts as STATE_USE and is changed only by initData, to STATE_SELECT when the select flag is
     * set; showing history does not change it, so onResume always reloads the usable or select
     * list.
     */
    private int currType = STATE_USE ;

    private RecyclerView mRecyclerView;
    private JZButton tipBtn;
    private JZTextView explainBtn;
    private RelativeLayout buyBtn;
    private RelativeLayout exchangeBtn;
    private Button okBtn;

    private RequestLoadingWeb              requestLoading;

    /**
     * Card ids passed in under SELECT_CARD_IDS; null when the extra is absent, which
     * removeSelectCard treats as nothing to remove.
     */
    private ArrayList<Long> selectCardIds;
    private List<MemberCardBean> cardDatas;
    private double currUseMoney;
    private RelativeLayout rootView;
    private RelativeLayout okBtnRootView;
    private RelativeLayout nocardRootView;
    private RelativeLayout toHistoryBtn;
    private RelativeLayout tipBgView;
    /**
     * Set from the server's data.hashistory; when true, the usable list ends with one extra
     * history row (see getItemCount).
     */
    private boolean hashistory;
    private boolean selectFlag = false;
    private int businessType;

    private MemberCardAdapter mMemberCardAdapter;
    private int managerHashCode;
    /**
     * Values of selectMode, read from the SELECT_MODE extra only when the select flag is set;
     * otherwise it stays SINGLE_MODE.
     */
    public static final int SINGLE_MODE     = 0;    //单选模式
    public static final int MUTLI_MODE      = 1;    //多选模式
    public static final int SINGLE_HAS_NO_MODE = 2; //单选模式，可不使用会员卡

    private int selectMode = SINGLE_MODE ;
    /**
     * Static, so every instance of this fragment shares the order id and type last read by
     * initData.
     */
    private static long orderId = 0;
    private static int orderType = 0;
    private boolean isFirst = true;
    private boolean userFlag = false;
    private String from = "";

    protected LinearLayout          layout_back ;
    protected TextView              mTitleTextView ;
    private View     mRootView ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initialises only on the first call; later calls reuse the same view, so
        // initContentView and the EventBus registration run once per fragment instance.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.activity_my_memeber_card, container, false);
            mContext = getActivity();
            initContentView(mRootView);
        }
        // 复用已创建的视图前先从旧父布局中移除
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if(parent != null){
            parent.removeView(mRootView);
        }
        return mRootView ;
    }

    protected void initContentView(View view) {
        // Order matters: initData sets selectFlag and selectMode, which initView and setOkBtnState
        // read, and findViews inside initView must run before setOkBtnState touches okBtnRootView
        // and okBtn.
        initData() ;
        initView() ;
        setOkBtnState();
        // Registers the onEventMainThread handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Every launch option comes from the hosting activity's intent, not from fragment
        // arguments, so the behaviour depends on how that activity was started.
        selectFlag = getActivity().getIntent().getBooleanExtra("MEMBER_CARD_SELECT_FLAG", false);
        if(selectFlag){
            currType = STATE_SELECT  ;
            selectMode = getActivity().getIntent().getIntExtra("SELECT_MODE",SINGLE_MODE);
        }
        selectCardIds = (ArrayList<Long>) getActivity().getIntent().getSerializableExtra("SELECT_CARD_IDS");
        businessType = getActivity().getIntent().getIntExtra("type", -1);
        // Missing numeric extras fall back to their defaults: 0 for CURR_USE_MONEY and ORDER_ID, 1
        // for ORDER_TYPE and -1 for type.
        currUseMoney = getActivity().getIntent().getDoubleExtra("CURR_USE_MONEY", 0);
        orderId = getActivity().getIntent().getLongExtra("ORDER_ID", 0);
        orderType = getActivity().getIntent().getIntExtra("ORDER_TYPE", 1);
        userFlag = getActivity().getIntent().getBooleanExtra("use_flag", false);
        from = getActivity().getIntent().getStringExtra("from");
        // getStringExtra returns null when the extra is absent; normalising to an empty string
        // lets the buy button put it into its map as is.
        if(from == null) {
            from = "";
        }
    }

    private void initView() {
        managerHashCode = getActivity().getIntent().getIntExtra("managerhashcode", 0);
        findViews();
        // In single-select mode the confirm bar is detached from rootView. rootView is looked up
        // in mRootView, not in the activity layout.
        if(selectFlag && selectMode == SINGLE_MODE){
            rootView.removeView(okBtnRootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleTextView.setText("我的会员卡");
        // Every resume reloads from the server. STATE_SELECT loads the usable cards in the
        // select layout.
        if(currType == STATE_USE){
            loadData(STATE_USE) ;
        }else{
            loadData(STATE_SELECT);
        }
    }
    
    private void findViews(){
        // All lookups go through mRootView, so this must run after inflation in onCreateView.
        rootView = (RelativeLayout) mRootView.findViewById(R.id.rootView) ;
        tipBgView = (RelativeLayout) mRootView.findViewById(R.id.tipBgView);
        tipBtn = (JZButton) mRootView.findViewById(R.id.membercard_tip_btn);
        explainBtn = (JZTextView) mRootView.findViewById(R.id.explain_button);
        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, 1);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // A single adapter instance serves the fragment's whole life; loadData swaps its data and
        // state instead of creating new adapters.
        mMemberCardAdapter = new MemberCardAdapter();
        mRecyclerView.setAdapter(mMemberCardAdapter);

        buyBtn = (RelativeLayout) mRootView.findViewById(R.id.buyBtn);
        exchangeBtn = (RelativeLayout) mRootView.findViewById(R.id.exchangeBtn);
        okBtn = (Button) mRootView.findViewById(R.id.okBtn);
        okBtnRootView = (RelativeLayout) mRootView.findViewById(R.id.okBtnRootView);
        nocardRootView = (RelativeLayout) mRootView.findViewById(R.id.nocardRootView);
        toHistoryBtn = (RelativeLayout) mRootView.findViewById(R.id.toHistoryBtn);

        // The fragment itself is the click listener; onClick tells the sources apart by reference.
        buyBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        exchangeBtn.setOnClickListener(this);
        explainBtn.setOnClickListener(this);
        tipBtn.setOnClickListener(this);
        toHistoryBtn.setOnClickListener(this);
        tipBgView.setOnClickListener(this);
        
        // Wraps mRootView with the loading, normal and error states that loadData switches
        // between.
        requestLoading = new RequestLoadingWeb(mRootView);
        requestLoading.setAgainListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Retry acts only when getStatus() returns 2, and it always reloads the usable
                // list, whatever list was showing.
                if (requestLoading.getStatus() == 2) {
                    loadData(STATE_USE);
                }
            }
        });
        layout_back = (LinearLayout) mRootView.findViewById(R.id.layout_back);
        // The back row is hidden here; the title text is set later, in onResume.
        layout_back.setVisibility(View.GONE);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.title_text);
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then handles only the views registered in findViews; a
        // view with no branch here gets only the base behaviour.
        super.onClick(v);
        if(v == buyBtn){//购买会员卡
            // With use_flag set, the catalog page gets a map that marks the visit as a use and
            // carries the from value read in initData; otherwise a different jump method is called
            // with only the phone and city id.
            if (userFlag) {
                Map<String, Object> nativeData = new HashMap<String, Object>();
                nativeData.put("isUsed", true);
                nativeData.put("from", from);
                PageJumpClass.getInstance().jumpPageBuyCardCatalog(mContext, UserUtils.getInstance().getUserPhone(),
                        UserUtils.getInstance().getCurrentCityID(), nativeData);
            } else {
                Map<String,Object> nativeData = new HashMap<String,Object>();
                nativeData.put("from", "mytab");
                PageJumpClass.getInstance().jumpPageBugCardCatalog(mContext,
                        UserUtils.getInstance().getUserPhone(),
                        UserUtils.getInstance().getCurrentCityID());
            }
        }else if(v == exchangeBtn){//兑换会员卡
            Intent intent = new Intent(mContext,ExchangeCardActivity.class);
            startActivity(intent);
        }else if(v == explainBtn){//会员卡说明
            PageJumpClass.getInstance().jumpPageMembarHelp(mContext);
        }else if(v == tipBtn || v == tipBgView){
            // Hiding the tip and storing isshowmembercardtip=true stops loadData and
            // MemberCardTipEvent from showing it again; commit writes synchronously before
            // returning.
            tipBgView.setVisibility(View.GONE);
            SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance().getSharedPreference(mContext).edit();
            editor.putBoolean("isshowmembercardtip",true);
            editor.commit();
        }else if(v == toHistoryBtn){
            // Loads history into the same adapter; currType stays unchanged, so the next onResume
            // returns to the usable list.
            loadData(STATE_HISTORY);
        }
    }

    /**
     * Does nothing, not even show the loader, when no user id is stored. Both lists use the same
     * endpoint. status 1 asks for usable cards (usable list and select mode) and 2 for history.
     */
    private void loadData(final int state) {
        if(!StringUtils.isEmpty(UserUtils.getInstance().getUserid())){
            requestLoading.statuesToInLoading();
            HashMap<String, String> params = new HashMap<String, String>();
            String url = "api/guest/v34/myvipcard";
            // STATE_USE and STATE_SELECT both send status 1; a state other than these and
            // STATE_HISTORY sends no status at all.
            if (state == STATE_USE || state == STATE_SELECT) {
                params.put("status", "1");
            } else if (state == STATE_HISTORY) {
                params.put("status", "2");
            }
            NetworkProxy.getInstance().postProxy(mContext, params, url, null, new OnSuccessListener() {
                @Override
                public void onSuccess(CommonBean bean) {
                    // The loader is set back to normal before the reply is checked; a null bean or
                    // a non-zero code then switches it to the error state, whose retry runs the
                    // usable-list load.
                    requestLoading.statuesToNormal();
                    String result = null;
                    if (bean == null || bean.getCode() != 0) {
                        requestLoading.statuesToError();
                    } else {
                        result = bean.getsHttpResult();
                        try {
                            JSONObject jo = new JSONObject(result);
                            // A missing data object or data.result gives an empty list and leaves
                            // hashistory and the tip overlay as they were.
                            if (jo.isNull("data") || jo.getJSONObject("data").isNull("result")) {
                                cardDatas = new ArrayList<>();
                            } else {
                                // hashistory becomes true when the key is present with value 1,
                                // and false when the key is absent.
                                if(jo.getJSONObject("data").has("hashistory")){
                                    if(jo.getJSONObject("data").getInt("hashistory") == 1){
                                        hashistory = true ;
                                    }
                                }else{
                                    hashistory = false ;
                                }
                                // Replaces cardDatas with the parsed list; the tip overlay is then
                                // shown whenever the preference flag is still false.
                                cardDatas = MemberCardBean.createByJson(jo.getJSONObject("data").getJSONArray("result"));
                                boolean tipSeen = SharedPreferenceUtil.getInstance().getSharedPreference(mContext).getBoolean("isshowmembercardtip",false);
                                if(!tipSeen){
                                    tipBgView.setVisibility(View.VISIBLE);
                                }
                            }

                            // Only the usable list swaps to the no-card view when it is empty; an
                            // empty history or select list still shows the RecyclerView, and the
                            // history state always has at least its header row.
                            if(state == STATE_USE && cardDatas != null && cardDatas.size() == 0){
                                mRecyclerView.setVisibility(View.GONE);
                                nocardRootView.setVisibility(View.VISIBLE);
                            }else{
                                mRecyclerView.setVisibility(View.VISIBLE);
                                nocardRootView.setVisibility(View.GONE);
                            }

                            // setCurrType must come before setDatas: only setDatas calls
                            // notifyDataSetChanged, so row counts and view types are recomputed
                            // with the new state.
                            mMemberCardAdapter.setCurrType(state);
                            mMemberCardAdapter.setDatas(cardDatas);
                            // Scrolls to the top so a switch between lists does not keep the old
                            // scroll offset.
                            mRecyclerView.scrollToPosition(0);
                            requestLoading.statuesToNormal();
                            // Re-applies the confirm bar state after each successful load.
                            setOkBtnState() ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }

    }

    //选择模式下确认按钮的显示状态
    private void setOkBtnState(){
        // Outside select mode the bar is gone. In select mode it starts VISIBLE: SINGLE_MODE turns
        // it INVISIBLE, SINGLE_HAS_NO_MODE keeps it and sets the no-card text, and MUTLI_MODE
        // matches no branch, so it keeps the first VISIBLE.
        if(selectFlag){
            okBtnRootView.setVisibility(View.VISIBLE);
            if(selectMode == SINGLE_MODE){
                okBtnRootView.setVisibility(View.INVISIBLE);
            }else if(selectMode == STATE_SELECT){
                okBtnRootView.setVisibility(View.VISIBLE);
            }else if(selectMode == SINGLE_HAS_NO_MODE){
                okBtnRootView.setVisibility(View.VISIBLE);
                okBtn.setText("本次不使用会员卡");
            }
        }else{
            okBtnRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-card view without hiding the list; loadData toggles both views itself.
     */
    private void toNoCardState(){//显示没有会员卡状态
        nocardRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes in place the cards whose account id matches an entry of selectCardIds; nothing
     * happens when either list is null.
     */
    private void removeSelectCard(List<MemberCardBean> beans){
        if(selectCardIds != null && beans != null){
            MemberCardBean removeBean = null ;
            // For each selected id, the inner loop keeps the last matching bean and removes it
            // afterwards, so the removal never happens while the inner loop iterates; e.g. ids
            // [5,7] against account ids [3,5,7] leave [3].
            for(Long selectId:selectCardIds){
                long id = selectId;
                removeBean = null ;
                for(MemberCardBean bean:beans){
                    // Compares primitive longs after unboxing, so equal values match even when the
                    // Long objects differ.
                    if(id == bean.getAccountId()){
                        removeBean = bean;
                    }
                }
                if(removeBean != null){
                    beans.remove(removeBean) ;
                }
            }
        }
    }

    /**
     * Queries the same endpoint with status 0 and uses the reply only for the tip: when at least
     * one card comes back and the flag was false, it stores the flag and shows the overlay.
     */
    private void hasMemberCard(){
        // Read before the request, so it reflects the preference at call time, not when the reply
        // arrives.
        final boolean tipSeen = SharedPreferenceUtil.getInstance().getSharedPreference(mContext).getBoolean("isshowmembercardtip",false);
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "api/guest/v34/myvipcard";
        params.put("status", "0");

        NetworkProxy.getInstance().postProxy(mContext, params, url, null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                String result = null;
                if (bean != null && bean.getCode() == 0) {
                    result = bean.getsHttpResult();
                    try {
                        JSONObject jo = new JSONObject(result);
                        // A local list, so neither the cardDatas field nor the adapter is touched.
                        List<MemberCardBean> cardDatas = null ;
                        if (!jo.isNull("data") && !jo.getJSONObject("data").isNull("result")) {
                            cardDatas = MemberCardBean.createByJson(jo.getJSONObject("data").getJSONArray("result"));
                        }
                        if (cardDatas != null && !cardDatas.isEmpty() && !tipSeen) {
                            SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance().getSharedPreference(mContext).edit();
                            editor.putBoolean("isshowmembercardtip", true);
                            editor.commit();
                            tipBgView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Maps the fragment's list state to rows. currViewType decides how many rows exist and which
     * holder each uses, and datas holds the parsed cards. The history list adds a leading header
     * row, and the usable list may add a trailing history row.
     */
    private class MemberCardAdapter extends RecyclerView.Adapter{

        private List<MemberCardBean> datas ;

        /**
         * Set through setCurrType, which does not notify the RecyclerView, so callers set it
         * before setDatas.
         */
        private int currViewType = STATE_USE;

        /**
         * Row view types returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private static final int CARD_ITEM = 0 ;
        private static final int HISTORY_ITEM = 1 ;
        private static final int USE_ITEM = 2 ;
        
        /**
         * Palette choices for setCardViewState, picked from getCommonBussiness in
         * bindCardViewHolder.
         */
        private static final int CARD_JIAZHENG = 0 ;
        private static final int CARD_LIREN = 1 ;
        private static final int CARD_OTHER = 2 ;

        @Override
        public int getItemViewType(int position) {
            // Defaults to CARD_ITEM, which covers every select row and every card row in the other
            // two states.
            int viewType = 0 ;
            // In the usable list, the extra row at index datas.size() is HISTORY_ITEM only when
            // hashistory is true; e.g. 3 cards with history give card rows 0 to 2 and the history
            // link at row 3.
            if(currViewType == STATE_USE){
                if(datas == null || position == datas.size()){
                    if(hashistory){
                        viewType = HISTORY_ITEM ;
                    }
                }
            }else if(currViewType == STATE_HISTORY){
                // The history list puts the link back to usable cards at position 0, shifting each
                // card down by one.
                if(position == 0){
                    viewType = USE_ITEM ;
                }else{
                    viewType = 0 ;
                }
            }
            return viewType ;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only these three values, so each of them gets a holder here.
            RecyclerView.ViewHolder viewHolder = null ;
            if(viewType == CARD_ITEM){
                viewHolder = new CardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_member_card,parent,false));
            }else if(viewType == USE_ITEM){
                viewHolder = new UseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_useable_card,parent,false));
            }else if(viewType == HISTORY_ITEM){
                viewHolder = new HistoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_no_card,parent,false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // History and use rows bind nothing; their click handlers are set once, in their
            // constructors.
            if(holder instanceof CardViewHolder){
                bindCardViewHolder((CardViewHolder) holder,position);
            }
        }
        
        private void bindCardViewHolder(CardViewHolder holder,final int pos){
            MemberCardBean bean = null ;
            // The index shift mirrors getItemViewType: in history, row 1 shows datas.get(0)
            // because row 0 is the header.
            if(currViewType == STATE_USE){
                bean = datas.get(pos) ;
            }else if(currViewType == STATE_HISTORY){
                bean = datas.get(pos - 1) ;
            }else{
                bean = datas.get(pos);
            }
            
            // 101 and 102 pick their own palettes; any other value falls back to CARD_OTHER.
            if(bean.getCommonBussiness() == 101){
                setCardViewState(holder,CARD_JIAZHENG);
            }else if(bean.getCommonBussiness() == 102){
                setCardViewState(holder,CARD_LIREN);
            }else{
                setCardViewState(holder,CARD_OTHER);
            }

            holder.moneyTv.setText(DecimalUtils.toString(bean.getParPrice()));
            holder.yeTv.setText("卡内余额: "+ DecimalUtils.toStringtForDecimal(bean.getBalancePrice())+"元");
            holder.typeTv.setText(bean.getCardName());
            // Captured for the click listeners, which are set again on every bind because holders
            // are recycled; each click then refers to the card bound at that moment.
            final MemberCardBean finalBean = bean;

            holder.toCardRecordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,CardPayRecordActivity.class);
                    // The record screen receives the card's account id under the cardId extra.
                    intent.putExtra("cardId",finalBean.getAccountId());
                    startActivity(intent);
                }
            });
            holder.membercardPrivilegtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageJumpClass.getInstance().jumpPageMembarPrivilege(mContext, String.valueOf(finalBean.getAccountId()));
                }
            });
            
            if(currViewType == STATE_HISTORY){
                holder.membercardPrivilegtBg.setVisibility(View.INVISIBLE);
                holder.membercardPrivilegtBtn.setVisibility(View.INVISIBLE);
            }else{
                holder.membercardPrivilegtBg.setVisibility(View.VISIBLE);
                holder.membercardPrivilegtBtn.setVisibility(View.VISIBLE);
            }



            // This check runs last, so getHasdiscounts() == 1 decides the final visibility of the
            // privilege row in every state, overriding the history check above.
            if(bean.getHasdiscounts() == 1){//会员特权
                holder.membercardPrivilegtBg.setVisibility(View.VISIBLE);
                holder.membercardPrivilegtBtn.setVisibility(View.VISIBLE);
            }else{
                holder.membercardPrivilegtBg.setVisibility(View.INVISIBLE);
                holder.membercardPrivilegtBtn.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Applies one of three palettes to the card background, text colours, divider and arrow;
         * each branch sets the same views, so a recycled holder never keeps the previous card's
         * colours.
         */
        private void setCardViewState(CardViewHolder viewHolder,int type){
            if(type == CARD_JIAZHENG){
                viewHolder.rootView.setBackgroundResource(R.drawable.jiazheng_bg_color);
                viewHolder.moneyTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.yuanTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.typeTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.huiyuantequan.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.xiaofeijilu.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.sp1.setBackgroundColor(getResources().getColor(R.color.jiazheng_split_color));
                viewHolder.arrawIv.setImageResource(R.drawable.arraw_jiazheng);
            }else if(type == CARD_LIREN){
                viewHolder.rootView.setBackgroundResource(R.drawable.liren_bg_color);
                viewHolder.moneyTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.yuanTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.typeTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.huiyuantequan.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.xiaofeijilu.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.sp1.setBackgroundColor(getResources().getColor(R.color.liren_split_color));
                viewHolder.arrawIv.setImageResource(R.drawable.arraw_liren);
            }else{
                viewHolder.rootView.setBackgroundResource(R.drawable.other_bg_color);
                viewHolder.moneyTv.setTextColor(getResources().getColor(R.color.other_text_color));
                viewHolder.yuanTv.setTextColor(getResources().getColor(R.color.other_text_color));
                viewHolder.typeTv.setTextColor(getResources().getColor(R.color.other_text_color));
                viewHolder.huiyuantequan.setTextColor(getResources().getColor(R.color.other_text_color));
                viewHolder.xiaofeijilu.setTextColor(getResources().getColor(R.color.other_text_color));
                viewHolder.sp1.setBackgroundColor(getResources().getColor(R.color.other_split_color));
                viewHolder.arrawIv.setImageResource(R.drawable.arraw_other);
            }
        }
        
        @Override 
        public int getItemCount() {
            // Counts rows per state: select shows one row per card; the usable list adds one
            // history row when hashistory is true, even with no cards; history always adds its
            // header, so 2 cards give 3 rows and a null list gives 1.
            int size = 0 ;
            if(currViewType == STATE_SELECT){
                if(datas != null){
                    size = datas.size() ;
                }
            }else if(currViewType == STATE_USE){
                if(datas == null){
                    if(hashistory){
                        size = 1 ;
                    }else{
                        size = 0 ;
                    }
                }else{
                    if(hashistory){
                        size = datas.size() + 1 ;
                    }else{
                        size = datas.size() ;
                    }
                }
            }else if(currViewType == STATE_HISTORY){
                if(datas == null){
                    size = 1 ;
                }else{
                    size = datas.size() + 1 ;
                }  
            }
            return size;
        }

        public List<MemberCardBean> getDatas() {
            return datas;
        }

        /**
         * Stores the list reference as given and redraws every row.
         */
        public void setDatas(List<MemberCardBean> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public int getCurrType() {
            return currViewType;
        }

        public void setCurrType(int currType) {
            this.currViewType = currType;
        }

        /**
         * Holder for a selectable row with check mark, name, discount, balance and use labels,
         * each found by id in the given view.
         */
        class SelectViewHolder extends RecyclerView.ViewHolder{
            private RelativeLayout rootView;
            private ImageView checkView;
            private JZTextView nameTv ;
            private JZTextView discountTv;
            private JZTextView yueTv;
            private JZTextView useTv;

            public SelectViewHolder(View view) {
                super(view);
                rootView = (RelativeLayout)view.findViewById(R.id.rootView) ;
                checkView = (ImageView)view.findViewById(R.id.checked);
                nameTv = (JZTextView)view.findViewById(R.id.nameTv);
                discountTv = (JZTextView)view.findViewById(R.id.discountTv);
                yueTv = (JZTextView)view.findViewById(R.id.yueTv);
                useTv = (JZTextView)view.findViewById(R.id.useTv);
            }
        }
        
        /**
         * Trailing row of the usable list; a click loads the history list into the same adapter.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder{
            private RelativeLayout toHistoryBtn;

            public HistoryViewHolder(View view) {
                super(view);
                toHistoryBtn = (RelativeLayout)view.findViewById(R.id.toHistoryBtn);
                toHistoryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(STATE_HISTORY);
                    }
                });
            }
        }
        
        /**
         * Leading row of the history list; a click reloads the usable cards.
         */
        class UseViewHolder extends RecyclerView.ViewHolder{
            private RelativeLayout toUseableBtn;

            public UseViewHolder(View view) {
                super(view);
                toUseableBtn = (RelativeLayout)view.findViewById(R.id.toUseableBtn);
                toUseableBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(STATE_USE);
                    }
                });
            }
        }
        
        /**
         * Caches every child of one card row, looked up inside its rootView, for
         * bindCardViewHolder and setCardViewState.
         */
        class CardViewHolder extends RecyclerView.ViewHolder{
            private RelativeLayout rootView;
            private JZTextView moneyTv;
            private JZTextView yuanTv ;
            private JZTextView typeTv;
            private View    sp1;
            private JZTextView yeTv;
            private ImageView arrawIv;
            private JZTextView xiaofeijilu;
            private ImageView iv1;
            private JZTextView huiyuantequan;
            private RelativeLayout toCardRecordBtn;
            private RelativeLayout membercardPrivilegtBg;
            private RelativeLayout membercardPrivilegtBtn;
            
            public CardViewHolder(View view) {
                super(view);
                rootView = (RelativeLayout)view.findViewById(R.id.rootView);
                moneyTv = (JZTextView)rootView.findViewById(R.id.moneyTv);
                yuanTv = (JZTextView)rootView.findViewById(R.id.yuanTv);
                typeTv = (JZTextView)rootView.findViewById(R.id.typeTv);
                sp1 = rootView.findViewById(R.id.sp1);
                yeTv = (JZTextView)rootView.findViewById(R.id.yeTv);
                arrawIv = (ImageView)rootView.findViewById(R.id.arrawIv);
                xiaofeijilu = (JZTextView)rootView.findViewById(R.id.xiaofeijilu);
                iv1 = (ImageView)rootView.findViewById(R.id.iv1);
                huiyuantequan = (JZTextView)rootView.findViewById(R.id.huiyuantequan);
                toCardRecordBtn = (RelativeLayout)rootView.findViewById(R.id.toCardRecordBtn);
                membercardPrivilegtBg = (RelativeLayout)rootView.findViewById(R.id.membercardPrivilegtBg);
                membercardPrivilegtBtn = (RelativeLayout)rootView.findViewById(R.id.membercardPrivilegtBtn);
            }
        }
    }

    /**
     * After a login event, reloads the usable list; loadData skips the request if no user id is
     * stored yet.
     */
    public void onEventMainThread(LoginSuccessEvent event){
        loadData(STATE_USE);
    }

    /**
     * Re-reads the preference on each event: the overlay shows while the flag is false and becomes
     * INVISIBLE once it is set.
     */
    public void onEventMainThread(MemberCardTipEvent event){
        boolean tipSeen = SharedPreferenceUtil.getInstance().getSharedPreference(mContext).getBoolean("isshowmembercardtip",false);
        if (!tipSeen){
            tipBgView.setVisibility(View.VISIBLE);
        } else {
            tipBgView.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Balances the register call in initContentView so EventBus stops delivering events to
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
