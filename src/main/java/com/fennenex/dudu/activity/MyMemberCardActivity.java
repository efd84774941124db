/*
 * Shows the user's member cards from a server list and, when opened for selection, lets the user
 * pick one or more cards to pay for an order. Intent extras set the mode in initData, then
 * onResume calls loadData, whose callback stores cardDatas, switches between the list and the
 * empty page, and hands the list and a state to the inner adapter. The adapter draws card, select
 * and switch rows by that state and keeps a list of selected positions that index into cardDatas.
 * Choices leave through an EventBus SelectMemberCardEvent carrying managerHashCode, and then the
 * activity finishes. A tip overlay is shown until a shared preference flag records that it was
 * seen.
 */
package com.fennenex.dudu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.ToastUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.DividerItemDecoration;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.MemberCardBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.MemberCardTipEvent;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.manager.SelectMemberCardEvent;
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
 * Fills BaseActivity's initContentView, initTitle and creatLog hooks and is itself the click
 * listener for every button found in findViews.
 */
public class MyMemberCardActivity extends BaseActivity {
    private static final String TAG = "MyMemberCardActivity";
    /**
     * The adapter stores these STATE values as its currViewType, so STATE_HISTORY and STATE_USE
     * must keep the numbers of the adapter's HISTORY_ITEM (1) and USE_ITEM (2), and STATE_SELECT
     * is compared with currViewType directly.
     */
    public static final int STATE_SELECT = 0;
    public static final int STATE_HISTORY = 1;
    public static final int STATE_USE = 2;

    /**
     * SINGLE_MODE returns on the first tap, MUTLI_MODE collects taps until okBtn is pressed, and
     * SINGLE_HAS_NO_MODE also returns on a tap but turns okBtn into a "no card this time" button
     * that posts a null list.
     */
    public static final int SINGLE_MODE = 0;
    public static final int MUTLI_MODE = 1;
    public static final int SINGLE_HAS_NO_MODE = 2;

    /**
     * Set only in initData, so loading the history list in place does not change it; the title and
     * the reload in onResume follow this value.
     */
    private int currType = STATE_USE; //0选择  1历史   2使用
    private RecyclerView mRecyclerView;
    private List<MemberCardBean> cardDatas;
    private RelativeLayout nocardRootView;
    private RelativeLayout toHistoryBtn;
    private RelativeLayout noCardToHistoryBtn;
    private MemberCardAdapter mMemberCardAdapter;
    private RelativeLayout buyBtn;
    private RelativeLayout exchangeBtn;
    private JZTextView explainBtn;

    private RequestLoadingWeb requestLoading;

    /**
     * True only when the caller asked for selection; it gates the ok bar and the switch to
     * STATE_SELECT.
     */
    private boolean selectFlag = false;
    private int selectMode = SINGLE_MODE;
    private RelativeLayout okBtnRootView;
    private RelativeLayout rootView;
    private Button okBtn;
    /**
     * Account ids the caller has already chosen, or null. They go to the server as cardidlist and
     * are turned into adapter positions by bringFront.
     */
    private ArrayList<Long> selectCardIds;
    private int businessType;
    /**
     * Amount the chosen cards must cover: multi-select refuses more cards once selected balances
     * reach it, and splits it over the chosen cards as needpay.
     */
    private double currUseMoney;
    /**
     * Stays true until the first tap in multi mode; while true, a card the server flags with
     * select == 1 is drawn as checked even when it is not in the adapter's selectList.
     */
    private boolean isFirst = true;
    private JZButton tipBtn;
    private RelativeLayout tipBgView;
    /**
     * Read from the intent in initView and copied into each SelectMemberCardEvent posted from
     * here.
     */
    private int managerHashCode;
    /**
     * Static, so these two hold the values from the most recently created instance and are shared
     * by every instance.
     */
    private static long orderId = 0;
    private static int orderType = 0;
    private boolean userFlag = false;
    /**
     * Never null after initData, which turns a missing extra into "".
     */
    private String from = "";

    @Override
    protected void initContentView() {
        // initData must run before initView, because initView reads selectFlag and selectMode, and
        // setOkBtnState needs the views that initView finds.
        setContentView(R.layout.activity_my_memeber_card);
        initData();
        initView();
        setOkBtnState();
    }

    private void initData() {
        selectFlag = getIntent().getBooleanExtra("MEMBER_CARD_SELECT_FLAG", false);

        if (selectFlag) {
            currType = STATE_SELECT;
            selectMode = getIntent().getIntExtra("SELECT_MODE", SINGLE_MODE);
        }

        // Unchecked cast of a serializable extra; it stays null when the caller sends no ids, and
        // each later use checks for null.
        selectCardIds = (ArrayList<Long>) getIntent().getSerializableExtra("SELECT_CARD_IDS");
        // -1 when the caller sends no type; sent as the "type" parameter of select requests.
        businessType = getIntent().getIntExtra("type", -1);
        currUseMoney = getIntent().getDoubleExtra("CURR_USE_MONEY", 0);

        orderId = getIntent().getLongExtra("ORDER_ID", 0);
        orderType = getIntent().getIntExtra("ORDER_TYPE", 1);

        userFlag = getIntent().getBooleanExtra("use_flag", false);
        from = getIntent().getStringExtra("from");
        if(from == null){
            from = "";
        }
    }

    private void initView() {
        managerHashCode = getIntent().getIntExtra("managerhashcode", 0);
        findViews();

        // In single-select mode a tap returns at once, so the ok bar is removed from the layout,
        // not just hidden.
        if (selectFlag && (selectMode == SINGLE_MODE)) {
            rootView.removeView(okBtnRootView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list refreshes after returning from the buy, exchange or
        // record pages. Because the choice reads currType and not loadState, a history list that
        // was showing is replaced on return by the usable or selectable list.
        if (currType == STATE_SELECT) {
            mTitleTextView.setText("可用会员卡");
        } else {
            mTitleTextView.setText("我的会员卡");
        }


        if (currType == STATE_SELECT) {
            loadData(STATE_SELECT);
        } else if (currType == STATE_USE) {
            loadData(STATE_USE);
        } else {
            loadData(STATE_HISTORY);
        }
    }

    private void findViews() {
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        tipBgView = (RelativeLayout) findViewById(R.id.tipBgView);
        tipBtn = (JZButton) findViewById(R.id.membercard_tip_btn);
        explainBtn = (JZTextView) findViewById(R.id.explain_button);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, 1);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mMemberCardAdapter = new MemberCardAdapter();
        mRecyclerView.setAdapter(mMemberCardAdapter);
        buyBtn = (RelativeLayout) findViewById(R.id.buyBtn);
        exchangeBtn = (RelativeLayout) findViewById(R.id.exchangeBtn);
        okBtn = (Button) findViewById(R.id.okBtn);
        okBtnRootView = (RelativeLayout) findViewById(R.id.okBtnRootView);
        nocardRootView = (RelativeLayout) findViewById(R.id.nocardRootView);
        toHistoryBtn = (RelativeLayout) findViewById(R.id.toHistoryBtn);
        noCardToHistoryBtn = (RelativeLayout) findViewById(R.id.noCardToHistoryBtn);

        buyBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        exchangeBtn.setOnClickListener(this);
        explainBtn.setOnClickListener(this);
        tipBtn.setOnClickListener(this);
        toHistoryBtn.setOnClickListener(this);
        noCardToHistoryBtn.setOnClickListener(this);
        tipBgView.setOnClickListener(this);

        // Loading overlay over the window: loadData sets it to loading, and the response callback
        // sets it to normal or error.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setAgainListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // 2: loading failed
                if (requestLoading.getStatus() == 2) {
                    // loadState holds the state of the last loadData call, so a retry repeats the
                    // list that failed.
                    loadData(loadState);
                }
            }
        });
    }

    @Override
    protected void creatLog() {

    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("我的会员卡");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == buyBtn) {
            // userFlag picks the extras for the buy page: with it, isUsed true and the caller's
            // from; without it, isUsed false and backfrom "mytab".
            if(userFlag){
                Map<String,Object> nativeData = new HashMap<>();
                nativeData.put("isUsed",true);
                nativeData.put("from",from);
                PageJumpClass.getInstance().jumpPageBuyCardCatalog(this, UserUtils.getInstance().getUserPhone(), UserUtils.getInstance().getCurrentCityID(),nativeData);
            }else{
                Map<String,Object> nativeData = new HashMap<>();
                nativeData.put("isUsed",false);
                nativeData.put("backfrom","mytab");
                PageJumpClass.getInstance().jumpPageBuyCardCatalog(this, UserUtils.getInstance().getUserPhone(), UserUtils.getInstance().getCurrentCityID(),nativeData);
            }

        } else if (v == okBtn) {
            // Both list modes post the selected cards; the remaining mode, SINGLE_HAS_NO_MODE,
            // posts a null list and closes, so this button declines any card.
            if (selectMode == SINGLE_MODE || selectMode == MUTLI_MODE) {
                finishSelect();
            } else {
                EventBus.getDefault().post(new SelectMemberCardEvent(managerHashCode, null));
                finish();
            }
        } else if (v == exchangeBtn) {
            Intent intent = new Intent(MyMemberCardActivity.this, ExchangeCardActivity.class);
            // The exchange page gets the caller's from as backfrom, or "mytab" when from is empty.
            if(!StringUtils.isEmpty(from)){
                intent.putExtra("backfrom",from);
            }else{
                intent.putExtra("backfrom","mytab");
            }
            startActivity(intent);
        } else if (v == explainBtn) {
            PageJumpClass.getInstance().jumpPageMembarHelp(MyMemberCardActivity.this);
        } else if (v == tipBtn || v == tipBgView) {
            // Tapping the tip or its dimmed background hides it, commits the seen flag, and posts
            // MemberCardTipEvent.
            tipBgView.setVisibility(View.GONE);
            SharedPreferences.Editor edit = SharedPreferenceUtil.getInstance().getSharedPreference(this).edit();
            edit.putBoolean("isshowmembercardtip", true);
            edit.commit();
            EventBus.getDefault().post(new MemberCardTipEvent());
        } else if (v == toHistoryBtn || v == noCardToHistoryBtn) {
            // Shows history in place; currType is not changed, so the title stays the same.
            loadData(STATE_HISTORY);
        }
    }

    /**
     * Each selected position indexes cardDatas, which in select state lines up one-to-one with
     * adapter rows because no extra row is added. Beans go out in selectList order: tap order in
     * multi mode, and selectCardIds order for cards marked by bringFront.
     */
    public void finishSelect() {
        ArrayList<MemberCardBean> beans = new ArrayList<>();
        for (int i : mMemberCardAdapter.getSelectList()) {
            MemberCardBean bean = cardDatas.get(i);
            beans.add(bean);
            Log.i("test", "name=" + bean.getCardName());
        }

        EventBus.getDefault().post(new SelectMemberCardEvent(managerHashCode, beans));
        finish();
    }

    /**
     * Set from the response's hashistory field, but only ever set to true here, so once any
     * response reports history the extra history row stays for the life of this activity.
     */
    private boolean hashistory;
    private int loadState = STATE_USE;

    /**
     * The usable and history lists both call myvipcard, with status 1 or 2; the select list calls
     * changecard with the order, the business type and the cards already chosen.
     */
    private void loadData(int state) {
        loadState = state;
        requestLoading.statuesToInLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "api/guest/v34/myvipcard";

        if (state == STATE_SELECT) {
            url = "api/guest/v34/changecard";
            params.put("orderid", String.valueOf(orderId));
            params.put("type", String.valueOf(businessType));
            params.put("ordertype", String.valueOf(orderType));
            // For example, ids [5, 9] give cardidlist "5,9": a comma goes after every id but the
            // last.
            if (selectCardIds != null && !selectCardIds.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectCardIds.size(); i++) {
                    long id = selectCardIds.get(i);
                    sb.append(id);
                    if (i != selectCardIds.size() - 1) {
                        sb.append(",");
                    }
                }
                params.put("cardidlist", sb.toString());
            }
        } else if (state == STATE_USE) {
            params.put("status", "1");
        } else if (state == STATE_HISTORY) {
            params.put("status", "2");
        }

        NetworkProxy.getInstance().postProxy(MyMemberCardActivity.this, params, url, null,
                new OnSuccessListener() {
                    public void onSuccess(CommonBean bean) {
                        requestLoading.statuesToNormal();
                        // Code 0 is treated as success; anything else, or a null bean, goes to the
                        // error page below.
                        if (bean != null && bean.getCode() == 0) {
                            String result = bean.getsHttpResult();
                            try {
                                JSONObject jo = new JSONObject(result);
                                // A missing data object or result array becomes an empty list,
                                // which takes the empty-page branch below for usable and select
                                // lists, and the tip check is skipped.
                                if (jo.isNull("data") || (jo.getJSONObject("data").isNull("result"))) {
                                    cardDatas = new ArrayList<MemberCardBean>();
                                } else {
                                    JSONObject data = jo.getJSONObject("data");
                                    if (data.has("hashistory")) {
                                        if (data.getInt("hashistory") == 1) {
                                            hashistory = true;
                                        }
                                    }


                                    cardDatas = MemberCardBean.createByJson(jo.getJSONObject("data").getJSONArray("result"));
                                    // The tip overlay appears after any non-null result until the
                                    // seen flag is stored.
                                    boolean tipSeen = SharedPreferenceUtil.getInstance().getSharedPreference(MyMemberCardActivity.this).getBoolean("isshowmembercardtip", false);
                                    if (!tipSeen) {
                                        tipBgView.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Only usable and select lists show the no-card page. An empty
                                // history list keeps the recycler, which still has its leading row
                                // for going back to usable cards. In select state the page's
                                // history button is hidden.
                                if ((state == STATE_USE || state == STATE_SELECT) && (cardDatas != null && cardDatas.size() == 0)) {
                                    mRecyclerView.setVisibility(View.GONE);
                                    nocardRootView.setVisibility(View.VISIBLE);
                                    if (state == STATE_SELECT) {
                                        noCardToHistoryBtn.setVisibility(View.GONE);
                                    }
                                } else {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    nocardRootView.setVisibility(View.GONE);
                                }

                                // The state must be set before setDatas, because setDatas calls
                                // notifyDataSetChanged and row types and counts read currViewType.
                                // setDatas also resets the selected positions, so bringFront must
                                // come after it or its marks would be wiped.
                                mMemberCardAdapter.setCurrType(state);
                                mMemberCardAdapter.setDatas(cardDatas);
                                mRecyclerView.scrollToPosition(0);
                                requestLoading.statuesToNormal();
                                //把已选的卡标记为选中
                                bringFront(cardDatas);
                                setOkBtnState();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null bean or a non-zero code shows the error page. Its retry
                            // repeats the last requested list.
                            requestLoading.statuesToError();
                        }
                    }
                });
    }

    /**
     * Single mode hides the bar (it was already removed in initView), SINGLE_HAS_NO_MODE restyles
     * okBtn as the decline button, and multi mode keeps the bar visible from the first line.
     * Outside selection the bar is gone.
     */
    private void setOkBtnState() {
        if (selectFlag) {
            okBtnRootView.setVisibility(View.VISIBLE);

            if (selectMode == SINGLE_MODE) {
                okBtnRootView.setVisibility(View.INVISIBLE);
            } else if (selectMode == SINGLE_MODE) {
                okBtnRootView.setVisibility(View.VISIBLE);
            } else if (selectMode == SINGLE_HAS_NO_MODE) {
                okBtnRootView.setVisibility(View.VISIBLE);
                okBtn.setText("本次不使用会员卡");
                okBtn.setBackgroundResource(R.drawable.bg_btn_membercard_cancel);
                okBtn.setTextColor(getResources().getColor(R.color.no_member_card_color));
            }
        } else {
            okBtnRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Disables okBtn while nothing is selected; it is called after each multi-mode tap.
     */
    private void setOkBtnEnableState() {
        if (mMemberCardAdapter != null) {
            ArrayList<Integer> selectList = mMemberCardAdapter.getSelectList();
            if (selectList == null || selectList.isEmpty()) {
                okBtn.setEnabled(false);
            } else {
                okBtn.setEnabled(true);
            }
        }
    }

    /**
     * Shows the no-card page without hiding the recycler.
     */
    private void toNoCardState() {
        nocardRootView.setVisibility(View.VISIBLE);
    }

    /**
     * For each preselected id, removes from the given list the last bean with that account id,
     * because the inner loop keeps overwriting bean, so at most one bean per id. The caller's list
     * is changed in place.
     */
    private void removeSelectCard(List<MemberCardBean> beans) {
        if (selectCardIds != null && beans != null) {
            for (long id : selectCardIds) {
                MemberCardBean bean = null;
                for (MemberCardBean b : beans) {
                    if (id == b.getAccountId()) {
                        bean = b;
                    }
                }

                if (bean != null) {
                    beans.remove(bean);
                }
            }
        }
    }

    /**
     * Marks cards but does not move them: for each preselected id, the position of every bean with
     * that account id is added to the adapter's selectList, and then all rows are redrawn. For
     * example, ids [9] and beans with account ids [3, 9, 7] add position 1. A repeated id adds the
     * same position twice. setDatas must run first so that selectList is not null.
     */
    private void bringFront(List<MemberCardBean> beans) {
        if (selectCardIds != null && beans != null) {
            for (long id : selectCardIds) {
                for (int i = 0; i < beans.size(); i++) {
                    MemberCardBean b = beans.get(i);

                    if (id == b.getAccountId()) {
                        mMemberCardAdapter.getSelectList().add(i);
                    }
                }
            }
            if (mMemberCardAdapter != null) {
                mMemberCardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key pressed while the tip is visible stores the seen flag before the default
        // handling, so leaving with back also counts as seeing the tip.
        if (tipBgView.getVisibility() == View.VISIBLE) {
            SharedPreferences.Editor edit = SharedPreferenceUtil.getInstance().getSharedPreference(this).edit();
            edit.putBoolean("isshowmembercardtip", true);
            edit.commit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests myvipcard with status 0. If it returns at least one card and the tip was unseen
     * when the call began, it stores the flag and shows the tip. Failures and non-zero codes are
     * ignored, and cardDatas here is a local list that leaves the field alone.
     */
    private void hasMemberCard() {
        final boolean tipSeen = SharedPreferenceUtil.getInstance().getSharedPreference(MyMemberCardActivity.this).getBoolean("isshowmembercardtip", false);
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "api/guest/v34/myvipcard";

        params.put("status", "0");

        NetworkProxy.getInstance().postProxy(MyMemberCardActivity.this, params, url, null,
                new OnSuccessListener() {
                    public void onSuccess(CommonBean bean) {
                        if (bean != null && bean.getCode() == 0) {
                            String result = bean.getsHttpResult();
                            try {
                                JSONObject jo = new JSONObject(result);
                                ArrayList<MemberCardBean> cardDatas = null;

                                if (jo.isNull("data") || (jo.getJSONObject("data").isNull("result"))) {
                                } else {
                                    cardDatas = MemberCardBean.createByJson(jo.getJSONObject("data").getJSONArray("result"));
                                }


                                if (cardDatas != null && !cardDatas.isEmpty() && !tipSeen) {
                                    SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance().getSharedPreference(MyMemberCardActivity.this).edit();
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
     * Rows depend on currViewType, which holds an activity STATE value, and on datas and
     * selectList, which are both replaced in setDatas. In select state there is one select row per
     * card. In use state there is one card row per card, plus a trailing history row when
     * hashistory is set. In history state a leading row goes back to usable cards, followed by the
     * cards.
     */
    private class MemberCardAdapter extends RecyclerView.Adapter {
        private List<MemberCardBean> datas;
        private static final int CARD_ITEM = 0;
        private static final int HISTORY_ITEM = 1;
        private static final int USE_ITEM = 2;
        private static final int SELECT_ITEM = 3;
        /**
         * Colour groups chosen in bindCardViewHolder from the bean's business code.
         */
        private static final int CARD_JIAZHENG = 0;
        private static final int CARD_LIREN = 1;
        private static final int CARD_OTHER = 2;
        private int currViewType = USE_ITEM;
        private ArrayList<Integer> selectList;

        @Override
        public int getItemViewType(int position) {
            if (currViewType == USE_ITEM) {
                // For example, 3 cards with history give card rows at positions 0 to 2 and the
                // history row at 3, and getItemCount returns 4 to match. With null datas the first
                // position is the history row.
                if ((datas == null || position == datas.size()) && hashistory) {
                    return HISTORY_ITEM;
                }
                return CARD_ITEM;
            } else if (currViewType == HISTORY_ITEM) {
                // Position 0 is the switch back to usable cards, so card rows start at 1 and
                // bindCardViewHolder subtracts one.
                if (position == 0) {
                    return USE_ITEM;
                } else {
                    return CARD_ITEM;
                }
            } else if (currViewType == STATE_SELECT) {
                return SELECT_ITEM;
            }
            return CARD_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == CARD_ITEM) {
                viewHolder = new CardViewHolder(LayoutInflater.from(
                        MyMemberCardActivity.this).inflate(R.layout.item_my_member_card, parent, false));
            } else if (viewType == USE_ITEM) {
                viewHolder = new UseViewHolder(LayoutInflater.from(
                        MyMemberCardActivity.this).inflate(R.layout.item_useable_card, parent, false));
            } else if (viewType == HISTORY_ITEM) {
                viewHolder = new HistoryViewHolder(LayoutInflater.from(
                        MyMemberCardActivity.this).inflate(R.layout.item_no_card, parent, false));
            } else if (viewType == SELECT_ITEM) {
                viewHolder = new SelectViewHolder(LayoutInflater.from(
                        MyMemberCardActivity.this).inflate(R.layout.item_select_member_card, parent, false));
            }

            // Null only for a type outside the four handled ones; getItemViewType returns only
            // these four.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            // HistoryViewHolder and UseViewHolder wire their clicks in their constructors, so they
            // need no binding here; UseViewHolder matches no branch.
            if (holder instanceof HistoryViewHolder) {
            } else if (holder instanceof SelectViewHolder) {
                bindSelectViewHolder(holder, position);
            } else if (holder instanceof CardViewHolder) {
                bindCardViewHolder((CardViewHolder) holder, position);
            }
        }

        private void bindCardViewHolder(final CardViewHolder holder, int position) {
            final MemberCardBean bean;

            // Only the history state has a leading row, so only there does the data index differ
            // from the row position.
            if (currViewType == STATE_SELECT) {
                bean = datas.get(position);
            } else if (currViewType == HISTORY_ITEM) {
                bean = datas.get(position - 1);
            } else {
                bean = datas.get(position);
            }

            //设置卡的类型 101家政  102丽人  其他 分别根据不同颜色显示
            if (bean.getCommonBussiness() == 101l) {//jiazheng
                setCardViewState(holder, CARD_JIAZHENG);
            } else if (bean.getCommonBussiness() == 102l) {//liren
                setCardViewState(holder, CARD_LIREN);
            } else {    //other
                setCardViewState(holder, CARD_OTHER);
            }


            holder.moneyTv.setText(DecimalUtils.toString(bean.getParPrice()));
            holder.yeTv.setText("卡内余额: " + DecimalUtils.toStringtForDecimal(bean.getBalancePrice()) + "元");
            holder.typeTv.setText(bean.getCardName());
            holder.toCardRecordBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(MyMemberCardActivity.this, CardPayRecordActivity.class);
                    intent.putExtra("cardId", bean.getAccountId());
                    startActivity(intent);
                }
            });
            holder.membercardPrivilegtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageJumpClass.getInstance().jumpPageMembarPrivilege(MyMemberCardActivity.this, String.valueOf(bean.getAccountId()));
                }
            });
            // Because the hasdiscounts check below runs after this one, its result is the
            // visibility that remains.
            if (currViewType == HISTORY_ITEM) {
                holder.membercardPrivilegtBg.setVisibility(View.INVISIBLE);
                holder.membercardPrivilegtBtn.setVisibility(View.INVISIBLE);
            } else {
                holder.membercardPrivilegtBg.setVisibility(View.VISIBLE);
                holder.membercardPrivilegtBtn.setVisibility(View.VISIBLE);
            }

            if (bean.getHasdiscounts() == 1) {
                holder.membercardPrivilegtBg.setVisibility(View.VISIBLE);
                holder.membercardPrivilegtBtn.setVisibility(View.VISIBLE);
            } else {
                holder.membercardPrivilegtBg.setVisibility(View.INVISIBLE);
                holder.membercardPrivilegtBtn.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Each branch sets the background, the text colours, the split line and the arrow, so a
         * recycled holder never keeps the colours of the previous card.
         */
        private void setCardViewState(CardViewHolder viewHolder, int type) {
            if (type == CARD_JIAZHENG) {
                viewHolder.rootView.setBackgroundResource(R.drawable.jiazheng_bg_color);
                viewHolder.moneyTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.yuanTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.typeTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.huiyuantequan.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.xiaofeijilu.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                viewHolder.sp1.setBackgroundColor(getResources().getColor(R.color.jiazheng_split_color));
                viewHolder.arrawIv.setImageResource(R.drawable.arraw_jiazheng);
            } else if (type == CARD_LIREN) {
                viewHolder.rootView.setBackgroundResource(R.drawable.liren_bg_color);
                viewHolder.moneyTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.yuanTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.typeTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.huiyuantequan.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.xiaofeijilu.setTextColor(getResources().getColor(R.color.liren_text_color));
                viewHolder.sp1.setBackgroundColor(getResources().getColor(R.color.liren_split_color));
                viewHolder.arrawIv.setImageResource(R.drawable.arraw_liren);
            } else {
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

        /**
         * Each bind starts from the unchecked look because holders are recycled. It then applies
         * the checked look when the position is in selectList or, before the first multi tap, when
         * the server flagged the card.
         */
        private void bindSelectViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SelectViewHolder selectViewHolder = (SelectViewHolder) holder;
            selectViewHolder.checkView.setImageResource(R.drawable.icon_red_round_checked_defult);
            selectViewHolder.rootView.setBackgroundResource(R.drawable.select_card_bg);
            final MemberCardBean bean = datas.get(position);

            if (selectList.contains(position)) {
                selectViewHolder.checkView.setImageResource(R.drawable.icon_red_round_checked);
                selectViewHolder.rootView.setBackgroundResource(R.drawable.select_card_bg_selected);
            }

            if (isFirst && bean.getSelect() == 1) {
                selectViewHolder.checkView.setImageResource(R.drawable.icon_red_round_checked);
                selectViewHolder.rootView.setBackgroundResource(R.drawable.select_card_bg_selected);
            }

            selectViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Single modes replace the selection with this row and return at once through
                    // finishSelect, so no redraw is needed.
                    if (selectMode == SINGLE_MODE || selectMode == SINGLE_HAS_NO_MODE) {
                        selectList.clear();
                        selectList.add(position);
                        finishSelect();
                    } else {
                        isFirst = false;
                        if (selectList.contains(position)) {
                            // remove(Integer) removes the value; remove(int) would treat position
                            // as an index.
                            selectList.remove(new Integer(position));
                        } else {
                            //判断是否选过头
                            double totalMoney = 0;
                            // Sums the balances already selected, before this card is added. A new
                            // card is refused once that sum covers currUseMoney, and the first
                            // card is always accepted because the list is empty. For example, with
                            // currUseMoney 100 and one selected balance of 60, the sum of 60 is
                            // below 100, so a card with 50 is added; a third tap then sees 110 and
                            // is refused.
                            for (int i : mMemberCardAdapter.getSelectList()) {
                                MemberCardBean bean = cardDatas.get(i);
                                totalMoney += bean.getBalancePrice();
                            }
                            Log.i("test", "totalMoney=" + totalMoney + ",currUseMoney=" + currUseMoney);
                            if (totalMoney >= currUseMoney && selectList.size() > 0) {
                                ToastUtils.showToast(MyMemberCardActivity.this, "您所选会员卡已足够支付，不能再选哦");
                                selectList.remove(new Integer(position));
                                return;
                            } else {
                                selectList.add(position);
                            }
                        }


                        // Spreads currUseMoney over the selected cards in selectList order: each
                        // card pays its full balance while enough is left, and otherwise pays what
                        // remains. For example, 100 over balances 60 and 50 gives needpay 60 and
                        // then 40. A deselected card keeps its old needpay, but its usage line is
                        // hidden below.
                        double yue = currUseMoney;

                        for (int i : mMemberCardAdapter.getSelectList()) {
                            MemberCardBean b = cardDatas.get(i);

                            if (yue >= b.getBalancePrice()) {
                                b.setNeedpay(b.getBalancePrice());
                            } else {
                                b.setNeedpay(yue);
                            }

                            yue -= b.getBalancePrice();
                        }
                        setOkBtnEnableState();
                    }

                    // Redraws all rows, since one tap can change other cards' needpay and checked
                    // state.
                    notifyDataSetChanged();
                    setOkBtnState();
                }
            });


            selectViewHolder.yueTv.setText("当前余额: " + DecimalUtils.toStringtForDecimal(bean.getBalancePrice()) + "元");
            // A needpay of 0 hides the "used for this order" line.
            if (bean.getNeedpay() != 0) {
                selectViewHolder.useTv.setText("本单使用: " + DecimalUtils.toStringtForDecimal(bean.getNeedpay()) + "元");
                selectViewHolder.useTv.setVisibility(View.VISIBLE);
            } else {
                selectViewHolder.useTv.setVisibility(View.INVISIBLE);
            }

            selectViewHolder.nameTv.setText(bean.getCardName());
            // A discount of 0 or 10 hides the label; the string check also catches a value that
            // prints as "10.0".
            if (bean.getDiscount() == 0 || bean.getDiscount() == 10 || String.valueOf(bean.getDiscount()).equals("10.0")) {
                selectViewHolder.discountTv.setVisibility(View.GONE);
            } else {
                selectViewHolder.discountTv.setVisibility(View.VISIBLE);
                selectViewHolder.discountTv.setText("享" + bean.getDiscount() + "折优惠");
            }

            // In select state, an unselected card hides its usage line even if it kept a needpay
            // from an earlier selection.
            if (currViewType == STATE_SELECT) {
                if (selectList.contains(position)) {
                    if (bean.getNeedpay() != 0) {
                        selectViewHolder.useTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectViewHolder.useTv.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The counts mirror getItemViewType. In select state there is one row per card. In use
            // state there is one extra row when hashistory is set. In history state the leading
            // row is added, so a null or empty history list still shows one row.
            if (currViewType == STATE_SELECT && datas != null) {
                return datas.size();
            } else if (currViewType == USE_ITEM) {
                if (datas == null) {
                    if (hashistory) {
                        return 1;
                    }
                    return 0;
                }
                if (hashistory) {
                    return datas.size() + 1;
                }
                return datas.size();
            } else if (currViewType == HISTORY_ITEM) {
                if (datas == null) {
                    return 1;
                } else {
                    return datas.size() + 1;
                }
            }
            // Any other state, or select state with null datas, shows no rows.
            return 0;
        }

        public List<MemberCardBean> getDatas() {
            return datas;
        }

        /**
         * Starts a new empty selection, because old positions would not match the new list.
         */
        public void setDatas(List<MemberCardBean> datas) {
            this.datas = datas;
            selectList = new ArrayList<>();
            notifyDataSetChanged();
        }

        public int getCurrType() {
            return currViewType;
        }

        public void setCurrType(int currType) {
            this.currViewType = currType;
        }

        public ArrayList<Integer> getSelectList() {
            return selectList;
        }

        public void setSelectList(ArrayList<Integer> selectList) {
            this.selectList = selectList;
        }

        /**
         * Row for picking a card: check mark, name, discount, balance and the amount used for this
         * order.
         */
        class SelectViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rootView;
            private ImageView checkView;
            private JZTextView nameTv;
            private JZTextView discountTv;
            private JZTextView yueTv;
            private JZTextView useTv;

            public SelectViewHolder(View view) {
                super(view);
                rootView = (RelativeLayout) view.findViewById(R.id.rootView);
                checkView = (ImageView) view.findViewById(R.id.checked);
                nameTv = (JZTextView) view.findViewById(R.id.nameTv);
                discountTv = (JZTextView) view.findViewById(R.id.discountTv);
                yueTv = (JZTextView) view.findViewById(R.id.yueTv);
                useTv = (JZTextView) view.findViewById(R.id.useTv);
            }
        }

        /**
         * Trailing row in use state; a tap loads the history list.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout toHistoryBtn;

            public HistoryViewHolder(View view) {
                super(view);
                toHistoryBtn = (RelativeLayout) view.findViewById(R.id.toHistoryBtn);
                toHistoryBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        loadData(STATE_HISTORY);
                    }
                });
            }
        }

        /**
         * Leading row in history state; a tap loads the usable list again.
         */
        class UseViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout toUseableBtn;

            public UseViewHolder(View view) {
                super(view);
                toUseableBtn = (RelativeLayout) view.findViewById(R.id.toUseableBtn);
                toUseableBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        loadData(STATE_USE);
                    }
                });
            }
        }

        /**
         * Card row with colour-themed views, plus buttons for the pay record and the privileges
         * page; every view is looked up under the inner rootView.
         */
        class CardViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rootView;
            private JZTextView moneyTv;
            private JZTextView yuanTv;
            private JZTextView typeTv;
            private JZTextView yeTv;
            private JZTextView xiaofeijilu;
            private JZTextView huiyuantequan;
            private RelativeLayout toCardRecordBtn;
            private RelativeLayout membercardPrivilegtBtn;
            private RelativeLayout membercardPrivilegtBg;
            private ImageView arrawIv;
            private ImageView iv1;
            private View sp1;

            public CardViewHolder(View view) {
                super(view);
                rootView = (RelativeLayout) view.findViewById(R.id.rootView);
                moneyTv = (JZTextView) rootView.findViewById(R.id.moneyTv);
                yuanTv = (JZTextView) rootView.findViewById(R.id.yuanTv);
                typeTv = (JZTextView) rootView.findViewById(R.id.typeTv);
                sp1 = rootView.findViewById(R.id.sp1);
                yeTv = (JZTextView) rootView.findViewById(R.id.yeTv);
                arrawIv = (ImageView) rootView.findViewById(R.id.arrawIv);
                xiaofeijilu = (JZTextView) rootView.findViewById(R.id.xiaofeijilu);
                iv1 = (ImageView) rootView.findViewById(R.id.iv1);
                huiyuantequan = (JZTextView) rootView.findViewById(R.id.huiyuantequan);
                toCardRecordBtn = (RelativeLayout) rootView.findViewById(R.id.toCardRecordBtn);
                membercardPrivilegtBg = (RelativeLayout) rootView.findViewById(R.id.membercardPrivilegtBg);
                membercardPrivilegtBtn = (RelativeLayout) rootView.findViewById(R.id.membercardPrivilegtBtn);
            }
        }
    }
}
