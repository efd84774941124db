/*
 * Runs the launch screen. onCreate starts background fetches for the start-page advertisement and
 * a toolbox cache, resets session values, registers push and starts two services, and after 500 ms
 * checks storage permission. A grant leads to an update check whose cancel, no-update and failure
 * callbacks, like a refusal, all end in StartMainActivity, which picks the next screen. That
 * choice reads state shared with the other paths: startPageBean, written by the network thread,
 * and the city and second-activity fields, filled from an incoming VIEW link. Every branch of
 * StartMainActivity finishes this activity, and the back key is ignored meanwhile.
 */
package com.fennenex.dudu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.fennenex.android.lib.commons.DeviceInfoUtils;
import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.android.lib.commons.ThreadPoolManager;
import com.fennenex.dudu.R;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.StartPageBean;
import com.fennenex.dudu.bean.StartPageResultBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.manager.JumpManager;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.receiver.PushMessageReceiver;
import com.fennenex.dudu.service.FetchDataService;
import com.fennenex.dudu.service.StartPageDownLoadService;
import com.fennenex.dudu.service.getPageList;
import com.fennenex.dudu.toolbox.SharedPreferenceUtil;
import com.fennenex.dudu.utils.APPConfig;
import com.fennenex.dudu.utils.CheckUpdateUtils;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.PreferenceUtil;
import com.fennenex.dudu.utils.StopWatch;
import com.fennenex.dudu.utils.UserUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * <p/>
 * 用户欢迎整个APP的欢迎界面 如果存在自定义的首页广告 则显示广告 然后在sdcard中查找对应的首页广告图片显示。
 */
public class WelcomeActivity extends Activity {

    /**
     * Preference key in the "welcome" file under which getToolBox caches the response's data
     * string.
     */
    private static final String TOOLBOX_CONTENT = "toolbox_content";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the storage
     * request.
     */
    private static final int REQUEST_WRITE_STORAGE = 2;

    private List<ImageView> imageViews = null;

    /**
     * Filled from an incoming link's query by getParamsFromBaidu and reset to empty if parsing
     * throws; hasRequestToSecondActivity needs all of these set.
     */
    private String cityIdFromBaidu = "";
    private String cityNameFromBaidu = "";
    private boolean isOpenAppFromBaidu = false;
    private boolean isSkilpToSecondActivity = false;
    private String secondActivityName = "";
    private String secondActivityPid = "";
    private String secondActivityType = "";

    /**
     * Epoch milliseconds taken in onCreate; StartMainActivity subtracts it to hold the welcome
     * screen for at least 2000 ms when an advertisement is shown.
     */
    private long time;// 记录启动时间
    /**
     * First entry of the start-page response, written on the network thread; it stays null if the
     * response has not arrived, is empty or fails, and StartMainActivity then takes the
     * no-advertisement branch.
     */
    private StartPageBean startPageBean = null;

    /**
     * Formats the timestamps in the create and destroy log lines.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SharedPreferences pf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the request on its own thread, so onCreate continues at once and the result arrives
        // later through startPageBean.
        getStartPageData();
        // Must be assigned before getToolBox, whose success callback writes through pf.
        pf = getSharedPreferences("welcome", MODE_PRIVATE);

        getToolBox();
        super.onCreate(savedInstanceState);
        StopWatch.begin("welcomeActivity");
        Log.d("Start", "creat" + sdf.format(new Date()));
        setContentView(R.layout.activity_welcome);
        if (StringUtils.isEmptyNull(UserUtils.getInstance().getUserid())) {
            // 如果没有登录，那么设置usermi是空的。
            UserUtils.getInstance().setUidmi("");
        }
        Date date = new Date();
        time = date.getTime();

        // Clears the business and car values set through the application class's static setters.
        JiaZhengApplication.setBusiness(null);
        JiaZhengApplication.setCarbean(null);
        // 获取uuid
        JiaZhengApplication.setUuid(UUID.randomUUID().toString().toUpperCase()
                .replace("-", ""));

        // 更新新的版本数据
        CheckUpdateUtils.initNewVersionData(this);
        // 获取IMEI码
        MyHelp.getImei(this);
        String imei = MyHelp.getImei(this);
        // The device IMEI becomes the push alias for this device.
        MiPushClient.setAlias(this, imei, null);
        PushMessageReceiver.initRalsarioPushService(this);
        // 获得当前应用的版本号
        String verson = DeviceInfoUtils.getVersionString(this);
        UserUtils.getInstance().setAppVerson(verson);
        // Starts FetchDataService and getPageList; neither result is awaited here.
        Intent mIntent = new Intent(this, FetchDataService.class);
        startService(mIntent);
        Intent mPageIntent = new Intent(this, getPageList.class);
        startService(mPageIntent);
        // The permission and update chain starts 500 ms after onCreate, on the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                checkPermission();
            }
        }, 500);
    }

    /**
     * Asks for external storage write permission if it is missing, with the answer arriving in
     * onRequestPermissionsResult; otherwise the update check starts directly.
     */
    private void checkPermission() {
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasStoragePermission)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        else
            checkUpdate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the storage request is handled; an empty grantResults array counts as a refusal,
        // which shows a warning and continues without an update check.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkUpdate();
            } else {
                MyHelp.ShowAlertMsg(this, "拒绝文件权限会导致无法更新软件");
                StartMainActivity();
            }
        }
    }

    /**
     * Checks the stored app version for an update; the cancel, no-update and failure callbacks all
     * continue to StartMainActivity.
     */
    private void checkUpdate() {
        CheckUpdateUtils.CheckUpdate(WelcomeActivity.this,
                UserUtils.getInstance().getAppVerson(), false, new CheckUpdateUtils.CheckUpdateBack() {

                    @Override
                    public void onUserCancle() {
                        StartMainActivity();
                    }

                    @Override
                    public void onNoUpdate() {
                        // 如果不需要更新程序 跳转到主页面显示
                        StartMainActivity();
                    }

                    @Override
                    public void onFail() {
                        // 如果更新失败跳转主页面显示
                        StartMainActivity();
                    }
                });
    }


    /**
     * 启动主页面。若没有定位城市，则进入定位界面，重新定位获取城市，然后跳转到首页。若已定位城市，则直接跳转到首页。
     */
    private void StartMainActivity() {
        // Any exception below, including an interrupted sleep, is caught and the activity simply
        // finishes without opening another screen.
        try {
            // 拿到当前的启动页面的intent
            Intent data = getIntent();
            // 获取到启动页面的跳转动作
            String action = data.getAction();
            // 如果从第三方跳转到应用
            if (Intent.ACTION_VIEW.equals(action)) {
                // A VIEW link with isFromBaidu=true has its parameters copied and continues below;
                // any other VIEW link is handed whole to JumpManager, or dropped if it has no
                // data, and this activity finishes with no further routing.
                Uri uri = data.getData();
                if (null != uri && null != uri.getQueryParameter("isFromBaidu") && uri.getQueryParameter("isFromBaidu").equals("true")) {
                    // 如果是从百度跳转的
                    getParamsFromBaidu(uri);
                } else {
                    if (uri != null) {
                        JumpManager.getInstance().jump(this, uri.toString());
                    }
                    // 如果不是从百度跳转
                    this.finish();
                    return;
                }
            }
            Intent mIntent = new Intent();
            SharedPreferenceUtil.getInstance().getSharedPreference(this).getBoolean(UserUtils.getInstance().getAppVerson(), false);
            // Runs after getParamsFromBaidu, so a link's cityId counts as the current city; an
            // empty city ID sends the user to LocationActivity with first=true, bypassing the
            // advertisement and link targets.
            boolean isLocal = StringUtils.isEmpty(UserUtils.getInstance().getCurrentCityID()) ? false : true;
            if (!isLocal) {
                // 如果没有定位Ta,那么跳转的页面始终为选择城市的页面
                mIntent.setClass(this, LocationActivity.class);
                mIntent.putExtra("first", true);
                startActivity(mIntent);
            } else {
                // 如果是从百度跳转的并且是告知主应用需要获取当前城市信息，那么直接去相应的城市
                if (hasRequestToSecondActivity()) {
                    // Second-activity routing takes precedence over the advertisement.
                    toResponceSecondActivity(mIntent);
                } else {
                    // Fixed advertisement image path in the external storage root; only its
                    // existence is checked here.
                    String savePath = Environment.getExternalStorageDirectory()
                            + "/" + "startpage.png";// 图片保存路径
                    File file = new File(savePath);
                    // 如果有首页广告并且需要显示
                    if (null != startPageBean
                            && null != startPageBean.getImgurl()) {
                        Date date = new Date();
                        long thisTime = date.getTime();
                        long usedTime = thisTime - time;
                        Log.e("-----lll", Long.toString(usedTime));
                        // Keeps the welcome screen up at least 2000 ms in total: at 600 ms after
                        // onCreate the main thread sleeps 1400 ms, and at 2500 ms there is no
                        // sleep.
                        if (usedTime < 2000) {
                            Thread.sleep(2000 - usedTime);
                        }
                        // The URL of the stored image; a match with the server URL plus an
                        // existing file means the cached image is current, and StartPageActivity
                        // gets the bean to show it.
                        String imgurl = SharedPreferenceUtil.getInstance()
                                .getSharedPreference(this)
                                .getString("startPageImgUrl", "");
                        // 如果服务器的图片包含的url地址无变化，那么直接显示
                        if (startPageBean.getImgurl().equals(imgurl)) {
                            // 如果图片存在那么直接显示首页广告
                            if (file.exists()) {
                                mIntent.setClass(this, StartPageActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("startPageBean",
                                        startPageBean);
                                mIntent.putExtras(bundle);
                                startActivity(mIntent);
                            } else {
                                // 本地图片丢失，重新下载
                                Intent intent = new Intent();
                                intent.setClass(this,
                                        StartPageDownLoadService.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("imgUrl",
                                        startPageBean.getImgurl());
                                intent.putExtras(bundle);
                                startService(intent);
                                // This launch goes to FragmentTabPager without the advertisement
                                // while the download runs; CLEAR_TOP with SINGLE_TOP reuses an
                                // existing instance and removes activities above it.
                                mIntent.setClass(this, FragmentTabPager.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mIntent);
                            }
                        } else {
                            // 重新下载图片
                            Intent intent = new Intent();
                            // The server URL differs from the stored one, so the new image is
                            // fetched and this launch is handled like the missing-file case.
                            intent.setClass(this, StartPageDownLoadService.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("imgUrl", startPageBean.getImgurl());
                            intent.putExtras(bundle);
                            startService(intent);
                            mIntent.setClass(this, FragmentTabPager.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mIntent);
                        }
                    } else {
                        // 如果没有首页广告
                        PageJumpClass
                                .getInstance()
                                .jumpPagetoDUDUWebActivity(
                                        this,
                                        PreferenceUtil.getString(this, APPConfig.MjHome),
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
            }
            // Reached after every route that does not throw, so this activity is removed once the
            // next screen is launched.
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    /**
     * 获取外部跳转参数
     */
    public void getParamsFromBaidu(Uri uri) {
        // A missing isFromBaidu or isSkilpToSecondActivity parameter makes equals throw on null
        // and the catch resets every field; the current city is then left unchanged because its
        // setters come after those reads.
        try {
            cityIdFromBaidu = uri.getQueryParameter("cityId");
            cityNameFromBaidu = uri.getQueryParameter("cityName");
            secondActivityName = uri.getQueryParameter("secondActivityName");
            secondActivityPid = uri.getQueryParameter("secondActivityPid");
            secondActivityType = uri.getQueryParameter("secondActivityType");
            isOpenAppFromBaidu = uri.getQueryParameter("isFromBaidu").equals("true");
            isSkilpToSecondActivity = uri.getQueryParameter("isSkilpToSecondActivity").equals("true");
            // Overwrites the user's current city with the link's values, which StartMainActivity
            // then treats as located.
            UserUtils.getInstance().setCurrentCityID(cityIdFromBaidu);
            UserUtils.getInstance().setCurrentCity(cityNameFromBaidu);
        } catch (Exception e) {
            e.printStackTrace();
            cityIdFromBaidu = "";
            cityNameFromBaidu = "";
            secondActivityName = "";
            secondActivityPid = "";
            secondActivityType = "";
            isOpenAppFromBaidu = false;
            isSkilpToSecondActivity = false;
        }
    }

    /**
     * True only when both city values and all three second-activity values are non-empty and both
     * flags are true; for example, a link lacking secondActivityPid falls back to the
     * advertisement flow.
     */
    private boolean hasRequestToSecondActivity() {
        try {
            if (!StringUtils.isEmptyNull(cityIdFromBaidu) && !StringUtils.isEmptyNull(cityNameFromBaidu) &&
                    isSkilpToSecondActivity && isOpenAppFromBaidu && !StringUtils.isEmptyNull(secondActivityName) && !StringUtils.isEmptyNull(secondActivityPid) && !StringUtils.isEmptyNull(secondActivityType)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Passes the link's name and pid as the title and pid extras and picks the screen by numeric
     * type: 101 and 102 open NewSubClassActivity, 103 opens SubClassActivity, and other numbers
     * leave the class unset.
     */
    private void toResponceSecondActivity(Intent mIntent) {
        try {
            mIntent.putExtra("title", secondActivityName);
            mIntent.putExtra("pid", secondActivityPid);
            switch (Integer.parseInt(secondActivityType)) {
                case 101:// 如果是二级类目列表,我们采用通用的二级类目处理方式
                case 102:
                    mIntent.setClass(this, NewSubClassActivity.class);
                    break;
                case 103:
                    mIntent.setClass(this, SubClassActivity.class);
                    break;
                default:
                    break;
            }
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // A non-numeric type such as "abc" throws NumberFormatException, which ends up here
            // and opens the main activity instead.
            PageJumpClass.getInstance().jumpPagetoMainActivity(this);
        }
    }


    @Override
    protected void onDestroy() {
        Log.d("Startend", sdf.format(new Date()));
        super.onDestroy();
    }

    /**
     * Fetches start-page data on a new thread; the callback keeps the first list item as
     * startPageBean, stores the response's homePage as the no-advertisement home URL, and updates
     * the city database on the thread pool.
     */
    private void getStartPageData() {
        new Thread() {
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                NetworkProxy.getInstance().getProxy(WelcomeActivity.this, params, "http://citydata.example/lirencore/api/cityInfo/list", new StartPageResultBean(),
                        new OnSuccessListener() {
                            @Override
                            public void onSuccess(CommonBean result) {
                                if (result != null) {
                                    try {
                                        StartPageResultBean pages = (StartPageResultBean) result.getBean();
                                        // Only the first entry is used; an empty list leaves
                                        // startPageBean null.
                                        if (pages != null && pages.getData() != null && pages.getData().size() > 0) startPageBean = pages.getData().get(0);
                                        // Parses the raw response apart from the bean; a parse or
                                        // cast failure here is caught after startPageBean is
                                        // already set, leaving the home URL and city list
                                        // untouched.
                                        JSONObject data = (JSONObject) new JSONObject(result.getsHttpResult()).get("data");
                                        if (data.has("homePage")) {
                                            PreferenceUtil.WriteString(WelcomeActivity.this, APPConfig.MjHome, data.getString("homePage"));
                                        }
                                        final JSONObject finalObject = data;
                                        // The database update runs on a pool thread with the
                                        // cityList string; a missing cityList key throws inside
                                        // that task and is caught there.
                                        ThreadPoolManager.newInstance().addExecuteTask(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    ((JiaZhengApplication) getApplication()).getDatabase().updateCity(finalObject.getString("cityList"));
                                                } catch (Exception e) {
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
            }
        }.start();
    }

    /**
     * Left empty so the back key cannot leave the welcome screen while routing is pending.
     */
    @Override
    public void onBackPressed() {
    }

    private void getToolBox() {// 预先获取工具箱内容并缓存
        NetworkProxy.getInstance().getProxy(this, null,
                "api/guest/toolbox", null, new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean result) {
                        // A null result or a non-zero code leaves the cached toolbox unchanged;
                        // otherwise the data field string replaces it, written asynchronously
                        // through apply.
                        if (null == result || result.getCode() != 0) {
                            return;
                        }
                        try {
                            String data = new JSONObject(
                                    result.getsHttpResult()).getString("data");
                            pf.edit().putString(TOOLBOX_CONTENT, data).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
