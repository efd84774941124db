/*
 * Drives the home tab: it shows a menu list built from stored home-menu data, adds recommendation
 * pages when the list is scrolled to its end, and fades the title bar in as the list scrolls. Menu
 * data reaches the screen through MyHandler, either from a background database read in configHome
 * or from a list posted on the EventBus. Each MSG_RESULT_OK fills the adapter and then starts the
 * recommendation, config-center and last-used requests. Pull-to-refresh asks the config center
 * again, and userAction decides whether the handler closes the refresh header. A location fix may
 * offer a city switch, and most location outcomes end with a check for orders awaiting payment.
 */
package com.fennenex.dudu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.ThreadPoolManager;
import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.FragmentTabPager;
import com.fennenex.dudu.activity.LocationActivity;
import com.fennenex.dudu.activity.PushOrderActivity;
import com.fennenex.dudu.adapter.HomeMenuAdapter;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.BaseMenuBean;
import com.fennenex.dudu.bean.CategoryBean;
import com.fennenex.dudu.bean.CityBean;
import com.fennenex.dudu.bean.CityStatus;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.HotChannelBean;
import com.fennenex.dudu.bean.LastUsedBean;
import com.fennenex.dudu.bean.NewMenuBean;
import com.fennenex.dudu.bean.OrderBean;
import com.fennenex.dudu.bean.RecommendBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.log.RalsarioLog;
import com.fennenex.dudu.toolbox.DialogUtil;
import com.fennenex.dudu.utils.DatabaseUtil;
import com.fennenex.dudu.utils.DisplayUtil;
import com.fennenex.dudu.utils.ForwardHelper;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;
import com.fennenex.dudu.views.JZButton;
import com.fennenex.dudu.views.NewsWidget;
import com.fennenex.dudu.views.RefreshHeader;
import com.fennenex.dudu.views.WithHorizontalScrollRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the adapter's click listener for menu items, "more" links and the reload button,
 * and as the click listener for the city button.
 */
public class HomeFragment extends RalsarioFragment
        implements HomeMenuAdapter.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "HomeFragment";
    public static final int TYPE_HORIZONTAL = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_VERTICAL = 3;

    public static final int REQUEST_CODE_CITY = 200;

    /**
     * Of these codes, only MSG_RESULT_OK and MSG_ERROR have their own branch in MyHandler. Any
     * other code, including the default 0, only leads to the refresh-completion check there.
     */
    public static final int MSG_NO_UPDATE = 1;
    public static final int MSG_RESULT_OK = 2;
    public static final int MSG_NONE = 3;
    public static final int MSG_ERROR = 4;

    private View rootView;
    private View layoutTitle;
    private JZButton btnCity;
    private ImageView imgTitle;
    private NewsWidget btnNews;
    private View line;
    private DatabaseUtil dbUtil;
    /**
     * Every path from background work or network callbacks back to the adapter goes through this
     * handler. Anything that touches views should be sent here rather than run on the worker
     * thread.
     */
    private MyHandler handler;
    private PtrFrameLayout ptrMain;
    private WithHorizontalScrollRecyclerView rvMenu;
    private HomeMenuAdapter adapter;
    private LocationClient mLocationClient;
    private BDLocationListener mLocationListener;
    private boolean hasMore;//首页二，分页字段是否有更多
    private int currentPage=1;//首页二，当前的页数
    /**
     * Last fix from the location listener. Both are set to 0.0 when the SDK delivers a null
     * location.
     */
    private double lat;
    private double lon;
    /**
     * True while a recommendation page request is in flight. loadMore checks it so a second page
     * is not requested before the first one finishes.
     */
    private boolean loading;
    /**
     * Becomes true only after the first MSG_RESULT_OK. Until then onResume does not reload the
     * last-used row, because the adapter has no home data yet.
     */
    private boolean homeLoad;
    /**
     * When true, MyHandler calls refreshComplete after each message. It is set by a
     * pull-to-refresh or a city change, and reset in onActivityCreated.
     */
    private boolean userAction=false;
    /**
     * Title fade distance in pixels (150dp). Scrolling the first item up by this much makes the
     * title bar fully opaque.
     */
    private int defaultHeaderHeight=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbUtil = ((JiaZhengApplication) getActivity().getApplication()).getDatabase();
        handler = new MyHandler(this);
        // Registration is needed for the onEventMainThread methods below to receive events.
        // onDestroy undoes it, so both calls must stay paired.
        EventBus.getDefault().register(this);

        defaultHeaderHeight= DisplayUtil.dip2px(getActivity(),150);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_home,container,false);

        // initView must run first: configHome's message ends in adapter.fillData, and the adapter
        // is only created in initView.
        initView();
        configHome();
        InitLocation();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists from onCreateView onward, so it is not null by the time onResume
        // runs.
        adapter.startAutoScroll();
        // Refreshes the "recently used" row each time the tab returns, but only once the home list
        // has been built.
        if(homeLoad){
            getLastUsedType();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            adapter.stopAutoScroll();
        }
        else{
            adapter.startAutoScroll();
        }
    }

    private void initView(){
        ptrMain= (PtrFrameLayout) rootView.findViewById(R.id.ptr_main);
        final RefreshHeader header=new RefreshHeader(getActivity());
        final LinearLayoutManager manager=new LinearLayoutManager(getActivity());
        rvMenu= (WithHorizontalScrollRecyclerView) rootView.findViewById(R.id.rv_menu);
        layoutTitle=rootView.findViewById(R.id.layout_title);
        btnCity= (JZButton) rootView.findViewById(R.id.btn_city);
        btnNews= (NewsWidget) rootView.findViewById(R.id.news_entry);
        line=rootView.findViewById(R.id.line);
        imgTitle= (ImageView) rootView.findViewById(R.id.img_title);
        btnNews.checkData();
        btnCity.setOnClickListener(this);

        rvMenu.setLayoutManager(manager);
        adapter=new HomeMenuAdapter(getActivity());
        adapter.setClickListener(this);
        rvMenu.setAdapter(adapter);

        // Starts with a fully opaque title, because the list is empty and there is no header image
        // to show through it.
        changeTitle(1);

        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        // Keeps the refresh header visible for at least 1000 ms, even if the reply is quicker, and
        // then takes 500 ms to close it.
        ptrMain.setLoadingMinTime(1000);
        ptrMain.setDurationToCloseHeader(500);
        ptrMain.disableWhenHorizontalMove(true);
        ptrMain.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Assumes the content view's first child is the menu RecyclerView. Pull-to-refresh
                // is allowed only when item 0 is fully visible, so pulling mid-list scrolls the
                // list instead.
                WithHorizontalScrollRecyclerView rv= (WithHorizontalScrollRecyclerView) ((ViewGroup)content).getChildAt(0);
                LinearLayoutManager manager= (LinearLayoutManager) rv.getLayoutManager();
                return manager.findFirstCompletelyVisibleItemPosition()==0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHomeDataFromWeb();
                // Marks the refresh as user-started, so MyHandler calls refreshComplete when the
                // config reply's message arrives.
                userAction=true;
            }
        });

        rvMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Item count at the last page load. For example, with 20 items and item 19 fully
            // visible, loadMore runs and lastLoad becomes 20. Further scrolling at the bottom is
            // ignored until the adapter's count changes, so one page is not requested many times.
            private int lastLoad=0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItemPos=layoutManager.findLastCompletelyVisibleItemPosition();
                //判断是否滑动到底部
                if (lastLoad!=layoutManager.getItemCount() && lastItemPos==layoutManager.getItemCount()-1){
                    loadMore();
                    lastLoad=layoutManager.getItemCount();
                }
                int firstPos=layoutManager.findFirstVisibleItemPosition();
                if(firstPos==0){//说明此时第一个位置可见
                    View v=recyclerView.getChildAt(0);//直接获得其ItemView
                    // v.getTop() is 0 or negative while item 0 is scrolled up, so negating it
                    // gives how far it has moved. For example, with defaultHeaderHeight 300 px and
                    // top 90, percent is 0.3.
                    int top=-v.getTop();//获得其距离屏幕顶部的距离
                    // Past defaultHeaderHeight, changeTitle is not called again, so the title
                    // keeps its last value. A fast fling may therefore leave it below full opacity
                    // until firstPos moves past 0.
                    if(top<=defaultHeaderHeight && top>=0){
                        float percent=(float)top/defaultHeaderHeight;
                        changeTitle(percent);
                    }
                }
                else if(firstPos>0){
                    changeTitle(1);
                }
                else{
                    // findFirstVisibleItemPosition returns NO_POSITION (-1) when the list has no
                    // items, and this branch then makes the title fully transparent.
                    changeTitle(0);
                }

            }
        });
    }

    private void loadMore(){
        // currentPage is bumped before the request, and getRecommend sends that new value.
        // MyHandler resets it to 1 whenever the home list is rebuilt.
        if(hasMore && !loading){
            currentPage++;
            getRecommend();
        }
        else{
            // Reached when the server said there are no more pages, or while a request is still
            // running. The footer is then set to the no-more state.
            adapter.setLoadStatus(HomeMenuAdapter.STATUS_NO_MORE,false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view starts without a pending user refresh, so handler messages won't try to
        // close a refresh header.
        userAction = false;
        btnCity.setText(UserUtils.getInstance().getCurrentCity());
    }

    /**
     * greenrobot EventBus delivers this on the main thread. The list is still routed through
     * MyHandler, so it takes the same path as configHome's database read: fill the adapter, then
     * run the follow-up requests.
     */
    public void onEventMainThread(final List<HashMap<String, Object>> data) {
        Message msg = handler.obtainMessage();
        msg.obj = data;
        msg.what = MSG_RESULT_OK;
        handler.sendMessage(msg);
    }

    /**
     * A city change announced elsewhere rebuilds the menu and keeps the application's currentCity
     * in step. onActivityResult compares against that value to detect a change.
     */
    public void onEventMainThread(CityBean bean) {
        configHome();
        btnCity.setText(UserUtils.getInstance().getCurrentCity());
        JiaZhengApplication.currentCity=UserUtils.getInstance().getCurrentCity();
    }

    private void configHome(){
        // For a city that is not open, nothing is loaded and the adapter keeps its current
        // content.
        if(UserUtils.getInstance().getCityIsOpened()) {
            ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread because it is a database read. The result, which may
                    // be null, is passed to MyHandler, and fillData is skipped when it is null.
                    List<HashMap<String, Object>> list = dbUtil.getHomeMenu(UserUtils.getInstance().getCurrentCityID());

                    Message msg = handler.obtainMessage();
                    msg.obj = list;
                    msg.what = MSG_RESULT_OK;

                    handler.sendMessage(msg);
                }
            });
        }
    }

    private void getLastUsedType(){
        // With no logged-in user the last-used row is cleared by passing null to the adapter.
        if(TextUtils.isEmpty(UserUtils.getInstance().getUserid())){
            adapter.fillLastUsed(null);
        }
        else {
            HashMap<String,String> params=new HashMap<String, String>();
            params.put("uid",UserUtils.getInstance().getUserid());

            NetworkProxy.getInstance().getProxy(getActivity(),params,
                    "api/guest/getthreeordertypesbyuid",
                    null,new OnSuccessListener() {
                        @Override
                        public void onSuccess(CommonBean bean) {
                            if(bean!=null && bean.getCode()==0){
                                try{
                                    // The reply must carry a "data" array. Parsing errors are
                                    // caught and printed, and the row is left as it was.
                                    JSONArray json = new JSONObject(bean.getsHttpResult()).getJSONArray("data");

                                    Type type = new TypeToken<List<LastUsedBean>>() {
                                    }.getType();
                                    Gson gson = new Gson();

                                    List<LastUsedBean> data = gson.fromJson(json.toString(), type);

                                    // An empty or null list leaves the adapter's last-used row
                                    // unchanged. It does not clear it.
                                    if(data!=null && !data.isEmpty()) {
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        // The "type" key tells the adapter which kind of row this
                                        // map describes. The recommendation map uses
                                        // "homepage_recommend" the same way.
                                        map.put("type", "last_used");
                                        map.put("content", data);
                                        adapter.fillLastUsed(map);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            // The client only exists if permission was granted when InitLocation ran. It is
            // stopped and its listener removed so no fix arrives after the fragment is gone.
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.stopAutoScroll();
    }

    private void getHomeDataFromWeb(){
        HashMap<String,String> map=new HashMap<String, String>();
        // Sends the city, device and stored config version so the config center can reply whether
        // the local menu data needs updating. changeCity clears the stored version.
        map.put("cityid", UserUtils.getInstance().getCurrentCityID());
        map.put("deviceToken", UserUtils.getInstance().getToken());

        if(!TextUtils.isEmpty(UserUtils.getInstance().getUserid()))
            map.put("uid", UserUtils.getInstance().getUserid());
        map.put("appCode", "101");
        map.put("configVersion", UserUtils.getInstance().getCurrentVersion());
        map.put("appVersion", UserUtils.getInstance().getAppVerson());
        map.put("stage", "android");


        NetworkProxy.getInstance().getProxy(getActivity(),map,"api/guest/configcenter",null,new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                // The message is obtained before the try block so the catch block can reuse it for
                // MSG_ERROR.
                Message msg=handler.obtainMessage();
                try {
                    if(bean!=null && bean.getCode()==0){
                        JSONObject json=new JSONObject(bean.getsHttpResult()).getJSONObject("data");

                        Log.i(TAG,"json: "+json.toString());

                        int action=json.getInt("action");
                        // action 0 means the server has nothing new. Any other value hands the
                        // whole data object to the database update, and the message keeps what 0,
                        // which only lets MyHandler finish a user refresh.
                        if(action==0){
                            msg.what=MSG_NO_UPDATE;
                        }
                        else{
                            //开启数据更新引擎
                            dbUtil.updateDatabase(UserUtils.getInstance().getCurrentCityID(), json.toString());
                        }
                    }
                    else{
                        // A missing bean or a non-zero code sends MSG_NONE. MyHandler has no
                        // branch for it and only closes the refresh header.
                        msg.what=MSG_NONE;
                    }

                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, including a missing "action" field, shows the "获取数据失败!"
                    // alert through MyHandler.
                    msg.what=MSG_ERROR;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private void getRecommend(){
        // Set before the request so loadMore won't start another page. It is cleared at the end of
        // the callback on every branch shown.
        loading=true;
        // The loading footer is shown with the current hasMore value. The reply then updates
        // hasMore from the server's "hasMore" field.
        adapter.setLoadStatus(HomeMenuAdapter.STATUS_LOADING,hasMore);

        HashMap<String,String> params=new HashMap<String, String>();
        params.put("cityid", UserUtils.getInstance().getCurrentCityID());
        params.put("deviceToken", UserUtils.getInstance().getToken());

        if(!TextUtils.isEmpty(UserUtils.getInstance().getUserid()))
            params.put("uid", UserUtils.getInstance().getUserid());
        params.put("currentPage",currentPage+"");


        NetworkProxy.getInstance().getProxy(getActivity(),params,"/api/guest/homepagerecommend",null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if(bean!=null && bean.getCode()==0){
                            try {
                                JSONObject json=new JSONObject(bean.getsHttpResult()).getJSONObject("data");
                                HashMap<String,Object> map=new HashMap<String, Object>();
                                map.put("type","homepage_recommend");
                                map.put("title",json.getString("title"));
                                map.put("subtitle",json.getString("subTitle"));
                                // Only the exact value 1 counts as more pages. Any other number
                                // ends paging at the next bottom-of-list scroll.
                                hasMore=json.getInt("hasMore")==1;

                                Type type=new TypeToken<List<RecommendBean>>(){}.getType();
                                Gson gson=new Gson();
                                List<RecommendBean> list=gson.fromJson(json.getString("data"),type);
                                map.put("content",list);

                                // A page with no items shows the no-more footer instead of adding
                                // an empty section.
                                if(list!=null && !list.isEmpty()) {
                                    adapter.fillRecommendData(map);
                                }else{
                                    adapter.setLoadStatus(HomeMenuAdapter.STATUS_NO_MORE,hasMore);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                adapter.setLoadStatus(HomeMenuAdapter.STATUS_ERROR,hasMore);
                            }
                        }
                        else{
                            adapter.setLoadStatus(HomeMenuAdapter.STATUS_ERROR,hasMore);
                        }
                        loading=false;
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the city button is handled here. Other ids fall to the default case after the
        // parent's handler has run.
        switch (v.getId()){
            case R.id.btn_city:
                cityClick();
                break;

            default:
                break;
        }
    }

    public void cityClick() {
        Intent intent=new Intent(getActivity(), LocationActivity.class);

        RalsarioLog.writeLogAction(getActivity(), HomeFragment.TAG, "city", 0);
        // Request code 200 is matched in onActivityResult. The slide animation has to be set right
        // after startActivityForResult to apply to this transition.
        startActivityForResult(intent, HomeFragment.REQUEST_CODE_CITY);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.activity_hold);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HomeFragment.REQUEST_CODE_CITY && resultCode == Activity.RESULT_OK) {
            if(UserUtils.getInstance().getCityIsOpened()){
                // Compares with the application's currentCity, which this class updates after each
                // switch, so re-picking the same city does nothing.
                if(!JiaZhengApplication.currentCity.equals(UserUtils.getInstance().getCurrentCity())) {
                    // Handler is created on the main thread here, so changeCity runs on it 500 ms
                    // after the picker returns.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeCity();
                        }
                    }, 500);
                }
            }
        }
    }

    private void changeCity(){
        // Clearing the stored config version makes the next config-center request send an empty
        // configVersion for the new city.
        UserUtils.getInstance().setCurrentVersion("");
        userAction=true;
        btnCity.setText(UserUtils.getInstance().getCurrentCity());

        // configHome's database read leads to MyHandler, which starts the config request. Because
        // userAction was set just before, the refresh header is closed when that message is
        // handled.
        configHome();
        JiaZhengApplication.currentCity=UserUtils.getInstance().getCurrentCity();

        LinearLayoutManager manager= (LinearLayoutManager) rvMenu.getLayoutManager();
        // Jumps back to the top so the title fade matches the new list, not the old scroll offset.
        manager.scrollToPositionWithOffset(0,0);
    }

    @Override
    public void onItemClick(BaseMenuBean bean) {
        if(bean instanceof CategoryBean){
            CategoryBean menu=(CategoryBean)bean;
            NewMenuBean item=new NewMenuBean();
            // The logic id feeds three fields at once and must be a numeric string. A non-numeric
            // value makes Integer.parseInt throw, and nothing here catches it.
            if(!TextUtils.isEmpty(menu.getLogicId()))
            {
                item.setCategoryType(Integer.parseInt(menu.getLogicId()));
                item.setClassification(Integer.parseInt(menu.getLogicId()));
                item.setLogicId(Integer.parseInt(menu.getLogicId()));
            }
            item.setEncryptkey(menu.getEncryKey());
            item.setPhone(menu.getDm());
            item.setJumpUrl(menu.getUrl());
            ForwardHelper.subMenuClick(getActivity(),item, "");
        }
        else if(bean instanceof HotChannelBean){
            HotChannelBean hot=(HotChannelBean)bean;
            NewMenuBean item =new NewMenuBean();
            item.setEncryptkey(hot.getEncryKey());
            if(!TextUtils.isEmpty(hot.getLogicId())) {
                item.setCategoryType(Integer.parseInt(hot.getLogicId()));
                item.setClassification(Integer.parseInt(hot.getLogicId()));
                item.setLogicId(Integer.parseInt(hot.getLogicId()));
            }
            item.setPhone(hot.getDm());
            item.setJumpUrl(hot.getUrl());
            ForwardHelper.subMenuClick(getActivity(), item, "");
        }
        else if(bean instanceof LastUsedBean){
            LastUsedBean item=(LastUsedBean) bean;
            // issupport 0 means the service can't be ordered here, so the item's content is shown
            // in a dismiss-only alert and no navigation happens.
            if(item.getIssupport()==0){
                DialogUtil.getInstance().setContext(getActivity());
                DialogUtil.getInstance().createAlertDiaog("温馨提示", item.getContent(), "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                });
            }
            else{
                NewMenuBean lastBean=new NewMenuBean();
                int type=item.getKey();
                lastBean.setLogicId(type);
                // Last-used entries always go to subMenuClick with classification 2, and
                // "HomeFragment" is passed as the source, unlike the category and hot-channel
                // branches.
                lastBean.setClassification(2);
                lastBean.setName(item.getValue());
                if(!TextUtils.isEmpty(item.getEncryptkey()))
                    lastBean.setEncryptkey(item.getEncryptkey());
                if(!TextUtils.isEmpty(item.getPhone()))
                    lastBean.setPhone(item.getPhone());
                if(!TextUtils.isEmpty(item.getJump()))
                    lastBean.setJumpType(Integer.parseInt(item.getJump()));
                if(!TextUtils.isEmpty(item.getJumpurl()))
                    lastBean.setJumpUrl(item.getJumpurl());
                if(!TextUtils.isEmpty(item.getServicetypetitle()))
                    lastBean.setServiceTypeTitle(item.getServicetypetitle());

                ForwardHelper.subMenuClick(getActivity(),lastBean,"HomeFragment");
            }
        }
        else{
            // Any other bean type opens its URL in the web activity.
            MyHelp.showWebActivity(getActivity(), bean.getUrl());
        }
    }

    @Override
    public void onMoreClick(String url) {
        MyHelp.showWebActivity(getActivity(), url);
    }

    @Override
    public void reloadClick() {
        // The footer's retry button asks for the same currentPage again, because only loadMore
        // increments it.
        getRecommend();
    }

    /**
     * percent runs from 0 (transparent) to 1 (opaque). Above 0.3 the title switches to dark icons
     * and becomes clickable, so it blocks touches to the list behind it. For example, 0.3 keeps
     * the white icons and gives alpha (int)(0.3*255) = 76.
     */
    private void changeTitle(float percent){
        if(percent>0.3f){
            btnNews.setIcon(R.drawable.news_bg);
            btnNews.setDotImage(R.drawable.msg_dot);
            btnCity.setSelected(true);
            layoutTitle.setClickable(true);
        }
        else{
            btnNews.setIcon(R.drawable.news_bg_white);
            btnNews.setDotImage(R.drawable.white_dot);
            btnCity.setSelected(false);
            layoutTitle.setClickable(false);
        }

        // The same alpha is applied to the title background, the divider line and the title image
        // so they fade together.
        layoutTitle.getBackground().setAlpha((int) (percent * 255));
        line.getBackground().setAlpha((int) (percent * 255));
        // Older releases set the image alpha with the int ImageView.setAlpha. Newer ones use
        // setImageAlpha.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN) {
            imgTitle.setAlpha((int) (percent * 255));
        }
        else{
            imgTitle.setImageAlpha((int) (percent * 255));
        }
        layoutTitle.invalidate();
    }

    private void getPrepayOrderCount() {
        if(!TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", UserUtils.getInstance().getUserid());

            NetworkProxy.getInstance().getProxy(getActivity(), params, "api/guest/v32/billcount", null, new OnSuccessListener() {
                @Override
                public void onSuccess(CommonBean bean) {
                    if (bean != null && bean.getCode() == 0) {
                        String orderId = "";
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getsHttpResult());
                            // The "data" field has to be present and non-empty before it is read
                            // as an array. A missing field throws here and is only logged.
                            if (!StringUtils.isEmptyNull(jsonObject.getString("data"))) {
                                if (jsonObject.get("data") != null && jsonObject.getJSONArray("data").length() > 0) {
                                    int count = jsonObject.getJSONArray("data").length();
                                    // With exactly one unpaid order its id is kept so the dialog
                                    // can open that order directly. For more than one, orderId
                                    // stays "".
                                    if (count == 1) {
                                        orderId = jsonObject.getJSONArray("data").getString(0);
                                    }
                                    showPaytip(count, orderId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    private void showPaytip(final int count, final String orderId) {
        DialogUtil.getInstance().setContext(getActivity());
        // Each dialog click handler sets the context again before dismissing, because DialogUtil
        // is a shared instance that other dialogs may have pointed at another context.
        DialogUtil.getInstance().createAlertDiaog("您有" + count + "笔订单需要进行支付，请尽快支付", "去支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().setContext(getActivity());
                DialogUtil.getInstance().dismissAlertDialog();
                if (count == 1) {
                    Intent i = new Intent(getActivity(), PushOrderActivity.class);
                    OrderBean order = new OrderBean();
                    order.setOrderId(orderId);
                    i.putExtra("order", order);
                    startActivity(i);

                } else {
                    // For several unpaid orders the order tab is shown instead. This cast needs
                    // the host activity to be a FragmentTabPager.
                    FragmentTabPager pager = (FragmentTabPager)getActivity();
                    pager.showDetails(FragmentTabPager.TAB_ORDER);

                }
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().setContext(getActivity());
                DialogUtil.getInstance().dismissAlertDialog();
            }
        });
    }

    private void InitLocation() {
        //检查是否获取Android6.0以上的定位权限
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
                    //请求权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        } else {
            //已有权限
            mLocationClient = new LocationClient(getActivity().getApplicationContext());
            //声明LocationClientOption对象
            LocationClientOption option = new LocationClientOption();
            //设置坐标类型
            option.setCoorType("bd09ll");
            // Repeats every 60 s until a usable fix stops the client. After each failed fix it
            // keeps running, so getPrepayOrderCount is called again on every such result.
            option.setScanSpan(1000 * 60);//定位请求间隔60s
            //将配置应用于mLocationClient
            mLocationClient.setLocOption(option);

            //注册监听
            mLocationListener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    try {
                        lat = location == null ? 0.0 : location.getLatitude();
                        lon = location == null ? 0.0 : location.getLongitude();
                        //定位类型63及162~167视为定位失败
                        if (location == null || lat == 0.0 || lon == 0.0 ||
                                63 == location.getLocType()
                                || (162 <= location.getLocType()
                                && 167 >= location.getLocType())) {
                            getPrepayOrderCount();
                        } else {
                            getLocCity();
                            // After one good fix the client is stopped and its listener removed,
                            // so the city prompt appears at most once per start.
                            mLocationClient.stop();
                            mLocationClient.unRegisterLocationListener(mLocationListener);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mLocationClient.registerLocationListener(mLocationListener);
            mLocationClient.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            InitLocation();
        }
    }

    /**
     * Sends the fix to the server and expects a "data" array of areas. The code treats the last
     * element as the city. An empty array throws on index -1 and is only logged, so no payment
     * check follows.
     */
    private void getLocCity() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lat", lat + "");
        hashMap.put("lng", lon + "");
        NetworkProxy.getInstance().getProxy(getActivity(), hashMap, "api/guest/workerLocate", null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        try {
                            if (bean != null && bean.getCode() == 0) {
                                String address = "";
                                JSONObject json = new JSONObject(bean.getsHttpResult());
                                JSONArray dataArray = json.getJSONArray("data");
                                // Walks the array backwards, so the display text starts with the
                                // last (city) entry. For example, entries [a, b, c] give "cba".
                                for (int i = dataArray.length() - 1; i >= 0; i--) {
                                    JSONObject area = dataArray.getJSONObject(i);
                                    address += area.getString("areaname");
                                }
                                MyHelp.ShowAlertMsg(getActivity(),"您的位置:"+address);
                                String locCity = dataArray.getJSONObject(dataArray.length() - 1).getString("areaname");
                                String locCityId=dataArray.getJSONObject(dataArray.length() - 1).getString("areaid");
                                // A different city offers a switch, and the payment check runs
                                // after the user answers. A matching city runs the payment check
                                // right away.
                                if (!locCity.equals(UserUtils.getInstance().getCurrentCity()))
                                    showDialogTip(locCity,locCityId);
                                else
                                    getPrepayOrderCount();
                            }
                            else
                                getPrepayOrderCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showDialogTip(final String city, final String cityId) {
        DialogUtil.getInstance().setContext(getActivity());
        String message = "系统定位到您在" + city + "，是否切换城市？";
        // Closes any dialog still open on the shared DialogUtil before building this one, so only
        // one prompt is shown.
        DialogUtil.getInstance().dismissAlertDialog();
        DialogUtil.getInstance().createAlertDiaog("", message, 0, "切换", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCity.setText(city);
                UserUtils.getInstance().setCurrentCity(city);
                UserUtils.getInstance().setCurrentCityID(cityId);
                // Whether the new city is open is read only after the name, id and code have been
                // stored.
                UserUtils.getInstance().setCurrentCityCode(dbUtil.getCityCode(city));
                CityStatus cityStatus = new CityStatus();
                if (UserUtils.getInstance().getCityIsOpened()) {
                    cityStatus.setCityOpen(true);
                    configHome();
                }
                else
                    cityStatus.setCityOpen(false);
                // The CityStatus post and the static FragmentTabPager.cityBtn update keep other
                // screens showing the same city as this one.
                EventBus.getDefault().post(cityStatus);
                FragmentTabPager.cityBtn.setText(city);
                DialogUtil.getInstance().dismissAlertDialog();
                getPrepayOrderCount();
                // Updating currentCity last keeps onActivityResult's comparison in step with the
                // city just chosen.
                JiaZhengApplication.currentCity=UserUtils.getInstance().getCurrentCity();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
                getPrepayOrderCount();
            }
        });
    }

    /**
     * Static, with only a weak reference to the fragment, so queued messages don't keep a
     * destroyed fragment in memory. Messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<HomeFragment> reference;

        public MyHandler(HomeFragment fragment){
            reference=new WeakReference<HomeFragment>(fragment);
        }

        public void handleMessage(Message msg){
            HomeFragment fragment=reference.get();
            if(fragment!=null) {
                switch (msg.what) {
                    case HomeFragment.MSG_RESULT_OK:
                        if (msg.obj != null) {
                            fragment.adapter.fillData((List<HashMap<String, Object>>) msg.obj);
                        }
                        // A new home list restarts paging at page 1 before recommendations are
                        // requested again.
                        fragment.currentPage=1;
                        fragment.getRecommend();
                        // Every successful list also re-asks the config center. An action-0 reply
                        // then returns MSG_NO_UPDATE, which only closes the refresh header.
                        fragment.getHomeDataFromWeb();
                        fragment.getLastUsedType();
                        fragment.homeLoad=true;
                        break;
                    case HomeFragment.MSG_ERROR:
                        MyHelp.ShowAlertMsg(fragment.getActivity(), "获取数据失败!");
                        break;
                }

                // Runs for every message type, so a user refresh is closed on success, error or
                // no-update alike.
                if(fragment.userAction) {
                    fragment.ptrMain.refreshComplete();
                }
            }
        }
    }
}
